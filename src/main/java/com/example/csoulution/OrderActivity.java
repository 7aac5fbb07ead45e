/*
 * Loads the saved items of one order and lists them. The order id from the "orderid" extra names a
 * private preferences file, and the list is held as Gson JSON under the "task list" key. The
 * adapter receives the same list object the activity edits, so myedit can change an item, save the
 * whole list back under that key and refresh the rows.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The saved items of one order (extra "orderid"), kept as JSON under "task list" in the
 * preferences file named after the order. OrderItemAdapter deletes rows; myedit changes an
 * item's weight.
 */
public class OrderActivity extends AppCompatActivity {
    ArrayList<OrderPojo> orderlist;
    OrderItemAdapter adapter;
    SharedPreferences sharedPreferences;
    TextView volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        String orderid = getIntent().getStringExtra("orderid");
        // Each order uses its own preferences file, so items of different orders never mix.
        sharedPreferences = getSharedPreferences(orderid, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("task list", null);
        // With no saved value the JSON is null, Gson returns null, and the next check replaces it
        // with an empty list.
        orderlist = new Gson().fromJson(json, new TypeToken<ArrayList<OrderPojo>>() {
        }.getType());
        if (orderlist == null) {
            orderlist = new ArrayList<>();
        }
        volume = findViewById(R.id.volume);
        // Shows the item count, for example 3 for three saved items, not a volume value.
        volume.setText(String.valueOf(orderlist.size()));
        RecyclerView rv = findViewById(R.id.orderrecycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderItemAdapter(orderlist, OrderActivity.this);
        rv.setAdapter(adapter);
    }

    /**
     * Edits the weight of the first item whose name equals itemname exactly. The dialog accepts
     * decimal numbers and is prefilled with the current weight. If several items share the name
     * only the first is edited, and if none matches nothing happens.
     */
    public void myedit(String itemname) {
        for (final OrderPojo item : orderlist) {
            if (item.getItemname().equals(itemname)) {
                final EditText weight = new EditText(this);
                weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                weight.setText(item.getWeights());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(itemname);
                builder.setView(weight);
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is changed only on Save; Cancel leaves both the list and the
                        // stored JSON as they were.
                        item.setWeights(weight.getText().toString());
                        // Rewrites the whole list under the same key; apply() saves in the
                        // background, so the change is visible to later reads right away.
                        sharedPreferences.edit().putString("task list", new Gson().toJson(orderlist)).apply();
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();
                // Ends after the first match so only one dialog opens.
                return;
            }
        }
    }
}
