/*
 * Shows a list of Po lines in vendor_po rows with the ship-to address, the need-by date, the item
 * name with its PO number and the available quantity in kilograms. Tapping a row's nextnavigator
 * view starts VendorActiviity. It passes the line's PO, quantity, address and creator fields as
 * intent extras, along with the logged-in user id from SharedPref.
 */
package com.example.csoulution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PoAdapter  extends RecyclerView.Adapter<PoAdapter.ViewHolder>{
    private List<Po> vendordts;
    private Context context;
    /**
     * The given list is kept rather than copied, so later changes to it appear only after the
     * adapter is notified.
     */
    public PoAdapter(List<Po> vendordts, Context applicationContext) {
        this.vendordts=vendordts;
        this.context=applicationContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_po, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Po vendordata = vendordts.get(position);
        holder.adres.setText(vendordata.getShipto());
        // Keeps the text before the first space, so a "<date> <time>" value shows just the date; a
        // value with no space is shown whole.
        String[] parts = vendordata.getNeedbydt().split(" ", 2);
        holder.time.setText(parts[0]);
        holder.name.setText(vendordata.getItemname()+" ("+vendordata.getPonumber()+") ");

        // The quantity gets a " KG" suffix, so a value of 12 shows as "12 KG".
        holder.weight.setText(vendordata.getAvailableqty()+" KG");
        holder.myimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(context, VendorActiviity.class);
                // The stored context may be an application context, and starting an activity from
                // outside an Activity needs FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ponumber",vendordata.getPonumber());
                // Taken from the logged-in session at tap time, not from the Po line.
                i.putExtra("vendordbid",SharedPref.getInstance(context).LoggedInUserId());
                i.putExtra("shipto",vendordata.getShipto());
                i.putExtra("billto",vendordata.getBillto());

                i.putExtra("pogendt",vendordata.getPocreationtime());
                i.putExtra("issueqty",vendordata.getIsuueqty());
                i.putExtra("availableqty",vendordata.getAvailableqty());
                i.putExtra("address",vendordata.getSitename());
                i.putExtra("neeby",vendordata.getNeedbydt());
                i.putExtra("genby",vendordata.getCreatedid());
                i.putExtra("poid",vendordata.getPonumberid());
                i.putExtra("lineid",vendordata.getLineid());
                i.putExtra("itemanem",vendordata.getItemname());
                i.putExtra("vemail",vendordata.getVemail());

                context.startActivity(i);
            }
        });


    }
    @Override
    public int getItemCount() {
        return vendordts.size();
    }
    /**
     * Looks up each row's views once when the row is created, so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView price,adres,time,name,weight,myimg;
        public ViewHolder(View v) {
            super(v);
         price = (TextView)itemView.findViewById(R.id.price);
         adres = (TextView)itemView.findViewById(R.id.adress);
         time = (TextView) itemView.findViewById(R.id.datetime);
         name = (TextView) itemView.findViewById(R.id.itemname);
         weight = (TextView) itemView.findViewById(R.id.weight);
         // The forward navigator is a TextView and receives the row's click listener.
         myimg = (TextView) itemView.findViewById(R.id.nextnavigator);

        }
    }
}
