/*
 * Binds each Canceledmo of a site to the same item_transaction_mo layout that
 * CompleteTransactionMO uses. The challan number and status go in the weight slot, and the last
 * action time goes in the time slot. Rows are display-only.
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
 * Rejected transactions of a site.
 */
public class DeniedAdapterforMO extends RecyclerView.Adapter<DeniedAdapterforMO.ViewHolder> {
    private List<Canceledmo> canceledlist;
    private Context context;

    public DeniedAdapterforMO(List<Canceledmo> canceledlist, Context context) {
        this.canceledlist = canceledlist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_mo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Canceledmo adds driver and vendor names to Cancel; everything else comes from Cancel.
        Canceledmo data = canceledlist.get(position);
        holder.vehicle.setText(data.getVehiclenumber());
        holder.item.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        // Driver and vendor are joined by two spaces, as in the completed list.
        holder.driver.setText(data.getDrivername() + "  " + data.getVendorname());
        // The weight slot holds text instead, e.g. challan 123 shows as "Challan : 123  " followed
        // by the status string as received.
        holder.weight.setText("Challan : " + data.getChllanno() + "  " + data.getStatus());
        // The last action time stands where completed rows show the gross and tare times.
        holder.time.setText(data.getLastaction());
    }

    @Override
    public int getItemCount() {
        return canceledlist.size();
    }

    /**
     * The field names follow the completed layout, so "weight" here carries the challan line.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicle, item, driver, weight, time;

        public ViewHolder(View v) {
            super(v);
            vehicle = (TextView) v.findViewById(R.id.rowvehicle);
            item = (TextView) v.findViewById(R.id.rowitem);
            driver = (TextView) v.findViewById(R.id.rowdriver);
            weight = (TextView) v.findViewById(R.id.rowweight);
            time = (TextView) v.findViewById(R.id.rowtime);
        }
    }
}
