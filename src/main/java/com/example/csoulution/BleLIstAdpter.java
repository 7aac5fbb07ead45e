/*
 * Lists saved scale connection entries in a RecyclerView and lets the user delete them. The
 * adapter keeps the caller's list by reference and binds each ConnectionSet's name, text, length
 * and time into a row. On a delete tap it removes the entry from that same list, notifies the
 * view, and rewrites the remaining list as JSON under "Connection List" in the "ConnectionSet"
 * preferences, so the stored copy follows each deletion.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class BleLIstAdpter extends RecyclerView.Adapter<BleLIstAdpter.BleitemViewHolder> {
    /**
     * This is the caller's list object, not a copy, so removals made here are seen by the caller
     * too.
     */
    private ArrayList<ConnectionSet> Btstringlist;

    /**
     * Used only to open the preferences file during binding.
     */
    private Context context;

    public static class BleitemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView scalename;
        public TextView scalestring;
        public TextView stringlength;
        public TextView time;
        public ImageButton deletebt;
        public BleitemViewHolder(View itemView) {
            super(itemView);

            scalename   = itemView.findViewById(R.id.itemname);
            scalestring    =itemView.findViewById(R.id.adress);
            stringlength = itemView.findViewById(R.id.weight);
            time = itemView.findViewById(R.id.datetime);
            deletebt = itemView.findViewById(R.id.delete);

        }
    }

    public BleLIstAdpter(ArrayList<ConnectionSet> btStringlist, Context applicationContext) {
        this.Btstringlist = btStringlist;
        this.context = applicationContext;
    }

    @NonNull
    @Override
    public BleitemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.btstringrecycler, parent,false);
        BleitemViewHolder evh =new BleitemViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull BleitemViewHolder holder, int position) {
        // The position is in range here because RecyclerView binds only rows below getItemCount.
        ConnectionSet currentItem = Btstringlist.get(position);
        holder.scalename.setText(currentItem.getBle_name());
        holder.scalestring.setText(currentItem.getUnwanted());
        holder.stringlength.setText(String.valueOf(currentItem.getLength()));
        holder.time.setText(currentItem.getDatetime());
        // MODE_PRIVATE keeps the file to this app. It is looked up on each bind and captured by
        // the click listener.
        SharedPreferences newpref =  context.getSharedPreferences("ConnectionSet", Context.MODE_PRIVATE);
        holder.deletebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is read at the tap, not at bind time: an earlier removal may
                // have shifted it, and a row already removed has none.
                int at = holder.getBindingAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                // Removing before notifying keeps getItemCount in step. With three entries,
                // deleting row 1 moves the old row 2 to row 1, and the range change rebinds from
                // row 1 onward.
                Btstringlist.remove(at);
                notifyItemRemoved(at);
                notifyItemRangeChanged(at, Btstringlist.size());
                SharedPreferences.Editor editor = newpref.edit();
                Gson gson = new Gson();
                // The whole remaining list replaces the stored value, so deleting the last entry
                // stores "[]". apply writes in the background.
                String json = gson.toJson(Btstringlist);
                editor.putString("Connection List", json);
                editor.apply();
            }
        });
    }




    /**
     * The count is read from the live shared list, so it reflects removals made by the delete
     * button.
     */
    @Override
    public int getItemCount() {
        return Btstringlist.size();
    }

}
