/*
 * Lists purchase orders in a RecyclerView, one item_po row per order. Callers fill it through
 * addItems, which appends to the end, and reset it through clearItems, and each call redraws every
 * row. onBindViewHolder copies an order's fields into the row's TextViews and puts "N/A" in place
 * of a missing ship-to, bill-to or creation date. Tapping a row starts ExpenseInfo with that
 * order's id and its expense and spares lines.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class POCAdapter extends RecyclerView.Adapter<POCAdapter.POCViewHolder> {
    private Context context;
    /**
     * Owned by the adapter and starts empty; only addItems and clearItems change it.
     */
    private List<PurchaseOrder> poList;

    public POCAdapter(Context context) {
        this.context = context;
        this.poList = new ArrayList<>();
    }

    public void addItems(List<PurchaseOrder> newItems) {
        poList.addAll(newItems);
        // notifyDataSetChanged rebinds every row, not just the range that was appended.
        notifyDataSetChanged();
    }

    public void clearItems() {
        poList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public POCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_po, parent, false);
        return new POCViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull POCViewHolder holder, int position) {
        PurchaseOrder po = poList.get(position);
        // The int id is turned into text so that setText does not read it as a string resource id.
        holder.tvPoId.setText(String.valueOf(po.getId()));
        holder.tvShipTo.setText(po.getShipTo() != null ? po.getShipTo() : "N/A");
        holder.tvBillTo.setText(po.getBillTo() != null ? po.getBillTo() : "N/A");

        // Shows year-month-day only, so the time of day in the parsed date is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        holder.tvCreationDate.setText(po.getCreationDate() != null ?
                sdf.format(po.getCreationDate()) : "N/A");
        // Status and contact person get no "N/A" fallback.
        holder.tv_status.setText(po.getStatus());
        holder.tv_vendorname_value.setText(po.getCONTACT_PERSON());

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ExpenseInfo.class);
            // Pass the PO id and its expense/spares lines to the detail screen
            intent.putExtra("PO_ID", po.getId());
            // The list is copied into an ArrayList because the parcelable array extra needs that
            // type; each Expense is then written through its Parcelable form.
            intent.putParcelableArrayListExtra("EXPENSE_AND_SPARES",new ArrayList<>(po.getExpenseAndSpares()));

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return poList.size();
    }

    static class POCViewHolder extends RecyclerView.ViewHolder {
        TextView tvPoId, tvShipTo, tvBillTo, tvCreationDate,tv_status,tv_vendorname_value;

        public POCViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPoId = itemView.findViewById(R.id.tv_po_id_value);
            tvShipTo = itemView.findViewById(R.id.tv_ship_to_value);
            tvBillTo = itemView.findViewById(R.id.tv_bill_to_value);
            tvCreationDate = itemView.findViewById(R.id.tv_creation_date_value);
            tv_status=itemView.findViewById(R.id.tv_status);
            tv_vendorname_value=itemView.findViewById(R.id.tv_vendorname_value);
        }
    }
}
