/*
 * Binds each Complete in the list to a driver_list_row, showing item and PO, vehicle, site, tare
 * time and a weight summary. Tapping a row starts OrderDetails with that row's order id in the
 * "order_id" extra. The list is held by reference, not copied.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The driver's completed transactions with their weights. A row opens the order's details.
 */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.ViewHolder> {
    private List<Complete> completelist;
    private Context context;

    public CompleteAdapter(List<Complete> completelist, Context context) {
        this.completelist = completelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener captures this row's own data instead of looking the position
        // up again later.
        final Complete data = completelist.get(position);
        // For example, item "Sand" with PO "4501" shows as "Sand (4501)"; a null part prints as
        // "null".
        holder.title.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        holder.vehicle.setText(data.getVehiclenumber());
        holder.site.setText(data.getSitename());
        holder.time.setText(data.getTaretime());
        // The three weights share one trailing unit, e.g. "Gross : 12000  Tare : 4000  Net : 8000
        // KG".
        holder.detail.setText("Gross : " + data.getGross() + "  Tare : " + data.getTare() + "  Net : " + data.getNet() + " KG");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OrderDetails.class);
                // Starting an activity from a non-Activity context, such as an application
                // context, throws unless FLAG_ACTIVITY_NEW_TASK is set, so the flag lets any
                // context be passed in.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("order_id", data.getOrderid());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return completelist.size();
    }

    /**
     * Looks up the five text views once per holder, so binding only sets text on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, vehicle, site, time, detail;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.rowtitle);
            vehicle = (TextView) v.findViewById(R.id.rowvehicle);
            site = (TextView) v.findViewById(R.id.rowsite);
            time = (TextView) v.findViewById(R.id.rowtime);
            detail = (TextView) v.findViewById(R.id.rowdetail);
        }
    }
}
