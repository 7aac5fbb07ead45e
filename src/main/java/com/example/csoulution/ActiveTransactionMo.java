/*
 * Lists a site's Activemo rows and routes each click according to the row's moisture and fastag
 * values. A row goes to vehicletest, with driver name, file name and last action, until moisture
 * is recorded and fastag is "1". After that it goes to DriverAcceptScreen with its creation time.
 * Both paths share the order, site, vehicle, item, PO, challan and contact extras.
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
 * Active transactions of a site for the MO/admin. A row opens the vehicle check (moisture and
 * fastag) while no moisture is recorded or the vehicle has no fastag, and the weighment screen
 * after that.
 */
public class ActiveTransactionMo extends RecyclerView.Adapter<ActiveTransactionMo.ViewHolder> {
    private List<Activemo> activelist;
    private Context context;

    public ActiveTransactionMo(List<Activemo> activelist, Context context) {
        this.activelist = activelist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_mo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Activemo data = activelist.get(position);
        holder.vehicle.setText(data.getVehiclenumber());
        holder.item.setText(data.getItemname() + " (" + data.getPonumber() + ")");
        // Name and mobile are separated by two spaces on one line.
        holder.driver.setText(data.getDrivername() + "  " + data.getDrivermobile());
        // The weight view shows moisture, not weight: null or empty gives "Moisture Pending", and
        // "12" gives "Moisture : 12 %".
        holder.weight.setText(data.getMoisture() == null || data.getMoisture().isEmpty()
                ? "Moisture Pending" : "Moisture : " + data.getMoisture() + " %");
        holder.time.setText(data.getCreationtime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Moisture "12" with fastag "0" opens vehicletest; moisture "12" with fastag "1"
                // opens DriverAcceptScreen. "1".equals also treats a null fastag as not set.
                if (data.getMoisture() == null || data.getMoisture().isEmpty() || !"1".equals(data.getFastag())) {
                    i = new Intent(context, vehicletest.class);
                    i.putExtra("drivername", data.getDrivername());
                    i.putExtra("filename", data.getFilename());
                    i.putExtra("lastaction", data.getLastaction());
                } else {
                    i = new Intent(context, DriverAcceptScreen.class);
                    i.putExtra("creationtime", data.getCreationtime());
                }
                // Set after the branch so that both targets get the flag, which a non-Activity
                // context needs to start an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("orderid", data.getOrderid());
                i.putExtra("sitename", data.getSitename());
                i.putExtra("vehiclenumber", data.getVehiclenumber());
                i.putExtra("itemname", data.getItemname());
                i.putExtra("ponumber", data.getPonumber());
                i.putExtra("challanone", data.getChallanone());
                i.putExtra("chllanno", data.getChllanno());
                i.putExtra("email", data.getEmail());
                i.putExtra("vendormobile", data.getVendormobile());
                i.putExtra("drivermobile", data.getDrivermobile());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activelist.size();
    }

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
