/*
 * Binds completed transactions into item_vendor_row rows with no click handling. Each row shows a
 * title of vehicle, item and PO number, the challan net, the weighed gross, tare and net, and the
 * tare time.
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
 * Completed transactions (a PO's, or the vendor's report for a period), shown read-only.
 */
public class VendorCompleteAdapter extends RecyclerView.Adapter<VendorCompleteAdapter.ViewHolder> {
    /**
     * Held by reference, so a changed list needs a notify call before the rows reflect it.
     */
    private List<Complete> completelist;
    private Context context;

    public VendorCompleteAdapter(List<Complete> completelist, Context context) {
        this.completelist = completelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Complete data = completelist.get(position);
        // For example, vehicle MH12AB1234, item GGBS and PO 4500001001 give "MH12AB1234  GGBS
        // (4500001001)".
        holder.title.setText(data.getVehiclenumber() + "  " + data.getItemname() + " (" + data.getPonumber() + ")");
        // The weight recorded with the challan is shown apart from the weighbridge figures on the
        // next line.
        holder.line1.setText("Challan : " + data.getChllanno() + "  Challan Net : " + data.getWeight() + " KG");
        // The values are printed as received, and the adapter does no arithmetic, giving for
        // example "Gross : 30000  Tare : 12000  Net : 18000 KG".
        holder.line2.setText("Gross : " + data.getGross() + "  Tare : " + data.getTare() + "  Net : " + data.getNet() + " KG");
        // The tare timestamp serves as the row's date line.
        holder.line3.setText(data.getTaretime());
    }

    @Override
    public int getItemCount() {
        return completelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, line1, line2, line3;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.rowtitle);
            line1 = v.findViewById(R.id.rowline1);
            line2 = v.findViewById(R.id.rowline2);
            line3 = v.findViewById(R.id.rowline3);
        }
    }
}
