/*
 * Binds a vendor's active transactions into item_vendor_row rows, one row per Active entry showing
 * vehicle, driver, challan with net weight, and creation time. When a PO line was given, tapping a
 * row starts PoInsertFormActivity with extras that merge the transaction's own fields with the PO
 * line's id, item, available quantity, site and e-mail. When the PO line is null, the rows are
 * display-only.
 */
package com.example.csoulution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * Active transactions of one PO for the vendor. A row opens the dispatch form in edit mode; the PO
 * line (po) supplies the site, e-mail, item and available quantity the form needs.
 */
public class VendorActiveAdapter extends RecyclerView.Adapter<VendorActiveAdapter.ViewHolder> {
    private List<Active> activelist;
    /**
     * Shared by every row; it fills the PO part of the form extras whichever transaction is
     * tapped.
     */
    private Po po;
    private Context context;

    public VendorActiveAdapter(List<Active> activelist, Po po, Context context) {
        this.activelist = activelist;
        this.po = po;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener can capture it; each bind captures the entry at its
        // own position.
        final Active data = activelist.get(position);
        holder.title.setText(data.getVehiclenumber());
        holder.line1.setText(data.getDrivername() + "  " + data.getDrivermobile());
        // For example, challan CH-201 with weight 12000 reads "Challan : CH-201  Net : 12000 KG".
        holder.line2.setText("Challan : " + data.getChllanno() + "  Net : " + data.getWeight() + " KG");
        holder.line3.setText(data.getCreationtime());
        // With no PO line there is nothing to fill the form's PO fields, so no click listener is
        // attached.
        if (po == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PoInsertFormActivity.class);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in the current task
                // instead.
                if (!(context instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Extras are looked up by exact key, so these key spellings must stay unchanged
                // for the receiving screen to find its values.
                i.putExtra("orderid", data.getOrderid());
                i.putExtra("ponumberid", po.getPonumberid());
                i.putExtra("itemname", po.getItemname());
                i.putExtra("availablety", po.getAvailableqty());
                i.putExtra("sitename", po.getSitename());
                i.putExtra("vemail", po.getVemail());
                i.putExtra("vehicleno", data.getVehiclenumber());
                // The name is upper-cased with Locale.ROOT so the result does not depend on the
                // device locale, and the mobile number follows in brackets: name "driver one" with
                // mobile 900 becomes "DRIVER ONE(900)". A null driver name throws here.
                i.putExtra("dribvername", data.getDrivername().toUpperCase(Locale.ROOT) + "(" + data.getDrivermobile() + ")");
                i.putExtra("chllanno", data.getChllanno());
                i.putExtra("net", data.getWeight());
                // The second challan number and its weight come from separate fields of the same
                // transaction.
                i.putExtra("challannoone", data.getChallanone());
                i.putExtra("netone", data.getWeight2());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activelist.size();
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
