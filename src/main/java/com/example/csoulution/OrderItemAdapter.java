/*
 * Binds OrderPojo items to rows of the myorder layout, showing name, weight, box type, dimensions,
 * date and a Base64-decoded image. The adapter keeps the caller's list itself, so a delete here
 * removes the item from that same list. After each delete the remaining list is written as JSON
 * under "task list" in a preferences file named after the deleted item's order id, and the item
 * count is shown in OrderActivity's volume view. Edit and delete touch OrderActivity only when the
 * context given is that activity.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderitemViewHolder> {

    private ArrayList<OrderPojo> mOrderList;
    private Context context;


    public static class OrderitemViewHolder extends RecyclerView.ViewHolder {

        public TextView itemDesc;
        private ArrayList<OrderPojo> mOrderList;
        private Context context;
        public TextView itemWeight;
        public ImageView itemImage;
        public TextView Boxtype;
        public TextView name;
        public TextView lbh;
        public TextView time;
        public ImageButton delete;
        public ImageButton edit;

        public OrderitemViewHolder(View itemView) {
            super(itemView);
            itemDesc = itemView.findViewById(R.id.description);
            itemWeight = itemView.findViewById(R.id.weight);
            itemImage = itemView.findViewById(R.id.imageView);
            Boxtype = itemView.findViewById(R.id.boxtype);
            name = itemView.findViewById(R.id.name);
            lbh = itemView.findViewById(R.id.lbh);
            time = itemView.findViewById(R.id.time);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.editorder);

        }
    }


    public OrderItemAdapter(ArrayList<OrderPojo> MorderList,Context AppContext) {

        // The list is stored by reference, not copied, so removals in the delete handler also
        // change the caller's list.
        mOrderList = MorderList;
        context = AppContext;
    }

    @Override
    public OrderitemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myorder, parent, false);
        OrderitemViewHolder evh = new OrderitemViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(OrderitemViewHolder holder, int position) {
        OrderPojo currentItem = mOrderList.get(position);
        holder.itemDesc.setText(currentItem.getItemname());
        // Weight is shown with a unit suffix, e.g. 12.5 becomes "12.5 KG".
        holder.itemWeight.setText(currentItem.getWeights() + " KG");
        holder.Boxtype.setText(currentItem.getBoxtype());
        holder.name.setText(currentItem.getItemname());
        // BitmapFactory returns null for bytes that are not a readable image, and
        // setImageBitmap(null) then leaves the row without an image.
        byte[] imageBytes = Base64.decode(currentItem.getImagebyte(), Base64.DEFAULT);
        Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        holder.itemImage.setImageBitmap(decodedImage);
        // Every whitespace character is stripped, so "10 x 20 x 30" becomes "10x20x30".
        holder.lbh.setText(currentItem.getLbh().replaceAll("\\s", ""));
        holder.time.setText(currentItem.getDate());

        // Opened at bind time with the item's order id as the file name and captured by the delete
        // listener below.
        SharedPreferences sharedPreferences = context.getSharedPreferences(currentItem.getOrderid(),  Context.MODE_PRIVATE);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getBindingAdapterPosition(); // the row's position now, not at bind time
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
               // Removing by the live adapter position keeps the right item even after earlier
               // deletes have shifted the rows.
               mOrderList.remove(at);
                notifyItemRemoved(at);
                // Rebinds the rows that moved up after the removal so their positions stay
                // current.
                notifyItemRangeChanged(at,mOrderList.size());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                // The whole remaining list overwrites the stored one: deleting one of three items
                // saves a two-item JSON array and sets the count text to "2".
                String json = gson.toJson(mOrderList);
                editor.putString("task list",json);
                editor.apply();

                // Only an OrderActivity context has the volume view, so an application context
                // skips the count update.
                if (context instanceof OrderActivity) {
                    TextView convetext = ((OrderActivity) context).findViewById(R.id.volume);
                    convetext.setText(String.valueOf(mOrderList.size()));
                }



            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item bound at this position is the one passed to myedit, identified by its
                // name.
                if (context instanceof OrderActivity) {
                    ((OrderActivity)context).myedit(currentItem.getItemname());
                }

            }
        });



    }



    @Override
    public int getItemCount() {
        return mOrderList.size();
    }
}
