/*
 * Binds each Cancel in the list to the same driver_list_row layout that CompleteAdapter uses,
 * showing item and PO, vehicle, site, the last action time, and a fixed "Rejected" label. Rows
 * have no click action.
 */
package com.example.csoulution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The driver's rejected transactions.
 */
public class DeniedAdapter extends RecyclerView.Adapter<DeniedAdapter.ViewHolder> {
    private List<Cancel> cancellist;
    private Context context;

    public DeniedAdapter(List<Cancel> cancellist, Context context) {
        this.cancellist = cancellist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Not final, since no listener captures it.
        Cancel data = cancellist.get(position);
        holder.title.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        holder.vehicle.setText(data.getVehiclenumber());
        holder.site.setText(data.getSitename());
        // lastaction fills the time slot, where completed rows show the tare time.
        holder.time.setText(data.getLastaction());
        // Every row is labelled "Rejected" whatever its status field holds; this adapter never
        // reads status.
        holder.detail.setText("Rejected");
    }

    @Override
    public int getItemCount() {
        return cancellist.size();
    }

    /**
     * Uses the same five view ids as CompleteAdapter's holder, because both bind driver_list_row.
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
