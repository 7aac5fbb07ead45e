/*
 * Shows one order's detail screen by fetching the order for the logged-in collector and filling a
 * list and two text views from the reply. The order id comes from the launching intent and the
 * collector id from the logged-in user. A loading dialog opens in onCreate and is closed by
 * whichever callback runs, success or failure. The back action returns to the dashboard.
 */
package com.example.csoulution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetails extends AppCompatActivity {
    /**
     * Shown as soon as onCreate starts and dismissed only inside the network callbacks, so it
     * covers the whole wait for the order data.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(OrderDetails.this);
    String orderId;
    String Collector_id;
    RecyclerView rv;
    private List<Order> orderss;
    private orderDetailsAdapter Oadapter;
    TextView partyname,contact,partyaddress,volume,total;
    private List<orderInfo> orderdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        loadingDialog.startLoading();

         // The launching activity must put the order id under the "order_id" extra, otherwise the
         // request below is sent with a null id.
         orderId = getIntent().getStringExtra("order_id");
        // The logged-in user's id is sent as the collector id, so the server returns the order
        // only in the context of this user.
        Collector_id = SharedPref.getInstance(OrderDetails.this).LoggedInUserId();
        rv = findViewById(R.id.orderdetailsrecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(OrderDetails.this));

        contact = findViewById(R.id.partycontact);
        partyaddress = findViewById(R.id.partyAddress);
        // Retrofit runs these callbacks on the main thread on Android, which is why the views
        // below can be set directly from onResponse.
        Call<orderInfo> getorderdt = ApiClient.getApi().thisorder(Collector_id,orderId);
        getorderdt.enqueue(new Callback<orderInfo>() {
            @Override
            public void onResponse(Call<orderInfo> call, Response<orderInfo> response) {
                if(response.isSuccessful()){
                    // The reply's order lines feed the RecyclerView, while party mobile and
                    // destination address go to the two text views.
                    orderss = response.body().getOrders();
                    Oadapter = new orderDetailsAdapter(orderss,getApplicationContext());
                    rv.setAdapter(Oadapter);
                    contact.setText(response.body().getPartyMobile());
                    partyaddress.setText(response.body().getToAddress());
                    loadingDialog.dismiss();

                } else {
                    // Non-2xx replies are routed into onFailure, so the error toast and dialog
                    // dismissal live in one place.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }
            @Override
            public void onFailure(Call<orderInfo> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"sorry",Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * CLEAR_TOP brings back an existing dashboard instance and closes every activity stacked above
     * it, this one included.
     */
    public void goback(View v){
        Intent intent = new Intent(this, dashboardActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
