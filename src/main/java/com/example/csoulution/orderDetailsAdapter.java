/*
 * Binds an order's item lines into order_details_row rows with three text lines each: item name
 * with description, weight in kilograms with volume, and box type.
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
 * The item lines of one order (order_info.php).
 */
public class orderDetailsAdapter extends RecyclerView.Adapter<orderDetailsAdapter.ViewHolder> {
    private List<Order> orderlist;
    private Context context;

    public orderDetailsAdapter(List<Order> orderlist, Context context) {
        this.orderlist = orderlist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order data = orderlist.get(position);
        holder.item.setText(data.getItemname() + "  " + data.getItemdesc());
        // A fixed " KG" suffix is appended, so the weight must arrive in kilograms; the volume
        // follows unformatted.
        holder.weight.setText(data.getWeight() + " KG  " + data.getVolume());
        holder.box.setText(data.getBoxtype());
    }

    @Override
    public int getItemCount() {
        return orderlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item, weight, box;

        /**
         * Each view is looked up once per holder and reused on every rebind.
         */
        public ViewHolder(View v) {
            super(v);
            item = (TextView) v.findViewById(R.id.orderitem);
            weight = (TextView) v.findViewById(R.id.orderweight);
            box = (TextView) v.findViewById(R.id.orderbox);
        }
    }
}
