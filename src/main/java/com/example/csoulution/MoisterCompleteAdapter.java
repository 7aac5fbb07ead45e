/*
 * Binds moisture records into rows showing item and PO number, vehicle, site, time and a moisture
 * line. A record counts as pending when its moisture text is null or empty, and only pending rows
 * respond to a tap, by opening the vehicle check screen with the record's details as intent
 * extras. The same adapter serves both the pending and the complete lists, and the pending rule is
 * applied row by row rather than per list.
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
 * The QA tester's moisture lists (pending and complete). A pending row (no moisture recorded)
 * opens the vehicle check for that order.
 */
public class MoisterCompleteAdapter extends RecyclerView.Adapter<MoisterCompleteAdapter.ViewHolder> {
    /**
     * Used by reference, so changes to the caller's list appear after the adapter is notified.
     */
    private List<Completemoisture> moisturelist;
    private Context context;

    public MoisterCompleteAdapter(List<Completemoisture> moisturelist, Context context) {
        this.moisturelist = moisturelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Completemoisture data = moisturelist.get(position);
        // For example, moisture "12.5" gives "Moisture : 12.5 %" and a tap does nothing, while ""
        // or null gives "Moisture Pending" and a tap opens the check screen.
        final boolean pending = data.getMoisture() == null || data.getMoisture().isEmpty();
        // Item "Coal" with PO "P1" shows as "Coal (P1)".
        holder.title.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        holder.vehicle.setText(data.getVehiclenumber());
        holder.site.setText(data.getSitename());
        holder.time.setText(data.getCreationtime());
        holder.detail.setText(pending ? "Moisture Pending" : "Moisture : " + data.getMoisture() + " %");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pending) {
                    return;
                }
                Intent i = new Intent(context, vehicletest.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context without this flag throws.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras are passed under these exact keys, spellings included; renaming one
                // changes what the receiving screen finds under it.
                i.putExtra("orderid", data.getOrderid());
                i.putExtra("sitename", data.getSitename());
                i.putExtra("vehiclenumber", data.getVehiclenumber());
                i.putExtra("itemname", data.getItemname());
                i.putExtra("ponumber", data.getPonumber());
                i.putExtra("challanone", data.getChallanone());
                i.putExtra("chllanno", data.getChllanno());
                i.putExtra("drivername", data.getDrivername());
                i.putExtra("email", data.getEmail());
                i.putExtra("vendormobile", data.getVendormobile());
                i.putExtra("drivermobile", data.getDrivermobile());
                i.putExtra("filename", data.getFilename());
                i.putExtra("lastaction", data.getLastaction());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return moisturelist.size();
    }

    /**
     * Holds the five text views of driver_list_row so binding does not look them up again.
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
