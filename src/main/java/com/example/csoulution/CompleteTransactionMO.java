/*
 * Binds each Com0letemo of a site to an item_transaction_mo row showing vehicle, item and PO,
 * driver and vendor, all weights with moisture, and both weighment times. Rows are display-only:
 * no click listener is set.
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
 * Completed transactions of a site with their gross, tare and net weights.
 */
public class CompleteTransactionMO extends RecyclerView.Adapter<CompleteTransactionMO.ViewHolder> {
    private List<Com0letemo> completelist;
    private Context context;

    public CompleteTransactionMO(List<Com0letemo> completelist, Context context) {
        this.completelist = completelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_mo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Com0letemo adds nothing to Complete, so every getter used here comes from Complete or
        // Active.
        Com0letemo data = completelist.get(position);
        holder.vehicle.setText(data.getVehiclenumber());
        holder.item.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        // Driver and vendor are joined by two spaces, e.g. "driver  vendor".
        holder.driver.setText(data.getDrivername() + "  " + data.getVendorname());
        // For example, gross 12000, tare 4000, net 8000 and moisture 2 give "Gross : 12000  Tare :
        // 4000  Net : 8000  Moisture : 2".
        holder.weight.setText("Gross : " + data.getGross() + "  Tare : " + data.getTare()
                + "  Net : " + data.getNet() + "  Moisture : " + data.getMoisture());
        // Gross time comes first, then the tare time, joined by " / ".
        holder.time.setText(data.getGrosstime() + " / " + data.getTaretime());
    }

    @Override
    public int getItemCount() {
        return completelist.size();
    }

    /**
     * The view ids must exist in item_transaction_mo, because DeniedAdapterforMO binds the same
     * layout.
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
