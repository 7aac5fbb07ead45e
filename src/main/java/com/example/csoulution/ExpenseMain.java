/*
 * Shows a paged list of purchase orders and opens an expense entry screen from a floating button.
 * onCreate reads the saved role and site code, sets up the adapter and requests page 1, and the
 * scroll listener then asks fetchPOData for each later page. fetchPOData picks the endpoint by
 * role and hands each page's orders to the adapter. It shares the currentPage and isLoading fields
 * with the listener, so only one page request is pending at a time.
 */
package com.example.csoulution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseMain extends AppCompatActivity {
    private POCAdapter poAdapter;
    private ProgressBar progressBar;
    private int currentPage = 1;
    private boolean isLoading = false;
    private final int VENDOR_ID = 22225;
    private final int PAGE_SIZE = 10;
    FloatingActionButton floatactionbt;
    private RecyclerView rvPoList;
    String siteid;
    String rdcrole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_main);
        // Both stored values default to an empty string when nothing was saved. An empty role is
        // not "Vendor", so fetchPOData takes the site-code branch and sends whatever site code was
        // read below.
        SharedPreferences rolepref = getSharedPreferences("myrole", MODE_MULTI_PROCESS);
        rdcrole= rolepref.getString("rdcrole","");

        SharedPreferences shid = getSharedPreferences("rdcsitename", MODE_MULTI_PROCESS);
        siteid=shid.getString("rdcsitecode", "");
        // Initialize views
        rvPoList = findViewById(R.id.rv_po_list);
        progressBar = findViewById(R.id.progress_bar);

        // Setup RecyclerView
        poAdapter = new POCAdapter(this);
        rvPoList.setLayoutManager(new LinearLayoutManager(this));
        rvPoList.setAdapter(poAdapter);
        floatactionbt=findViewById(R.id.floataction);

        // Initial data load
        fetchPOData(currentPage);

        // Setup scroll listener for pagination
        rvPoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Paging needs three things: no pending request, the last visible row within five
                // rows of the end, and an item count that is a whole multiple of PAGE_SIZE. A
                // short page therefore ends paging. Example: with 10 rows and row 5 visible, 10 <=
                // 10 passes and page 2 is fetched. If page 2 brings 7 rows the count is 17, 17 %
                // 10 is 7, and no more pages are asked for. An empty list passes the multiple test
                // too, since 0 % 10 is 0.
                if (!isLoading && totalItemCount <= (lastVisibleItem + 5) &&
                        totalItemCount % PAGE_SIZE == 0) {
                    // The page number moves forward before the request is sent, so each failure
                    // callback has to step it back.
                    currentPage++;
                    fetchPOData(currentPage);
                }
            }
        });

        floatactionbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(getApplicationContext(),SapresandExpense.class);
                startActivity(i);
            }
        });
    }

    /**
     * Sets isLoading and shows the progress bar, then queues an asynchronous request. Every
     * callback path (success, error response, network failure) clears isLoading and hides the bar
     * again. If page 1 fails, currentPage drops to 0, and the next qualifying scroll raises it
     * back to 1.
     */
    private void fetchPOData(int page) {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);

        // Make the API call
        if(rdcrole.equals("Vendor")){
            // The vendor id comes from the "vendor_id" intent extra when present, otherwise from
            // the logged-in user id. Integer.parseInt throws NumberFormatException if the chosen
            // string is not a whole number, before any request is made.
            Call<POResponse> call = ApiClient.getApi().getcreatedpo(page, Integer.parseInt(getIntent().getStringExtra("vendor_id") != null ? getIntent().getStringExtra("vendor_id") : SharedPref.getInstance(this).LoggedInUserId()));
            call.enqueue(new Callback<POResponse>() {
                @Override
                public void onResponse(@NonNull Call<POResponse> call, @NonNull Response<POResponse> response) {
                    // A successful response with no body or a null order list is handled the same
                    // way as an HTTP error.
                    if (response.isSuccessful() && response.body() != null && response.body().getPoDetails() != null) {
                        List<PurchaseOrder> poList = response.body().getPoDetails();
                        poAdapter.addItems(poList);
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ExpenseMain.this, "Error fetching data", Toast.LENGTH_SHORT).show();
                        currentPage--; // the page is asked for again on the next scroll
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<POResponse> call, @NonNull Throwable t) {
                    Toast.makeText(ExpenseMain.this, "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    currentPage--; // the page is asked for again on the next scroll
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                }
            });

        }else{
            // Non-vendor roles query by site code instead of vendor id. The callbacks below match
            // the vendor branch line for line.
            Call<POResponse> call = ApiClient.getApi().getcreatedpoformo(page, siteid);
            call.enqueue(new Callback<POResponse>() {
                @Override
                public void onResponse(@NonNull Call<POResponse> call, @NonNull Response<POResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getPoDetails() != null) {
                        List<PurchaseOrder> poList = response.body().getPoDetails();
                        poAdapter.addItems(poList);
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ExpenseMain.this, "Error fetching data", Toast.LENGTH_SHORT).show();
                        currentPage--; // the page is asked for again on the next scroll
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<POResponse> call, @NonNull Throwable t) {
                    Toast.makeText(ExpenseMain.this, "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    currentPage--; // the page is asked for again on the next scroll
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

    }
}
