/*
 * Lists a driver's Active rows in driver_list_row. Clicking a row starts DriverAcceptScreen with
 * that row's order, vehicle, item, PO, site, challan and contact values as string extras. Item
 * name and PO number share the title line, for example "Sand (PO12)".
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
 * The driver's active transactions. A row opens the weighment screen for that order.
 */
public class ActiveAdapterForDriver extends RecyclerView.Adapter<ActiveAdapterForDriver.ViewHolder> {
    private List<Active> activelist;
    /**
     * May be an application or other non-Activity context, which is why the launch below sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    public ActiveAdapterForDriver(List<Active> activelist, Context context) {
        this.activelist = activelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener below can capture this row's data.
        final Active data = activelist.get(position);
        holder.title.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        holder.vehicle.setText(data.getVehiclenumber());
        holder.site.setText(data.getSitename());
        holder.time.setText(data.getCreationtime());
        holder.detail.setText("Challan : " + data.getChllanno());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DriverAcceptScreen.class);
                // Starting an activity from a context that is not an Activity requires NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // weight, weight2, status and drivername are not passed on.
                i.putExtra("orderid", data.getOrderid());
                i.putExtra("vehiclenumber", data.getVehiclenumber());
                i.putExtra("itemname", data.getItemname());
                i.putExtra("ponumber", data.getPonumber());
                i.putExtra("sitename", data.getSitename());
                i.putExtra("chllanno", data.getChllanno());
                i.putExtra("challanone", data.getChallanone());
                i.putExtra("email", data.getEmail());
                i.putExtra("vendormobile", data.getVendormobile());
                i.putExtra("drivermobile", data.getDrivermobile());
                i.putExtra("creationtime", data.getCreationtime());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read each time the view lays out.
        return activelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder looks up its five views once, so binding only sets text.
         */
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
