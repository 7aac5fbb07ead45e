/*
 * Binds each Expense line to an item_vendor_row: code and name as the title, then the description,
 * then quantity, unit and price, then the total. Values print as received, and the total is not
 * recomputed from quantity times price.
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
 * The material lines of one spares/expense PO.
 */
public class ExpenseLineAdapter extends RecyclerView.Adapter<ExpenseLineAdapter.ViewHolder> {
    private List<Expense> expenselist;
    private Context context;

    public ExpenseLineAdapter(List<Expense> expenselist, Context context) {
        this.expenselist = expenselist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Expense data = expenselist.get(position);
        // Code and name are joined by two spaces; a null part prints as "null".
        holder.title.setText(data.getItemcode() + "  " + data.getItemname());
        holder.line1.setText(data.getMaterialdesc());
        // For example, quantity "5", uom "NOS" and price "120" give "5 NOS x 120".
        holder.line2.setText(data.getQuantity() + " " + data.getUom() + " x " + data.getPrice());
        // Shows the total string received, e.g. "Total : 600".
        holder.line3.setText("Total : " + data.getTotal());
    }

    @Override
    public int getItemCount() {
        return expenselist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, line1, line2, line3;

        /**
         * Looks up the four text views once per holder, so binding only sets text on them.
         */
        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.rowtitle);
            line1 = v.findViewById(R.id.rowline1);
            line2 = v.findViewById(R.id.rowline2);
            line3 = v.findViewById(R.id.rowline3);
        }
    }
}
