/*
 * Shows one spares/expense PO from the intent extras "PO_ID" and "EXPENSE_AND_SPARES", and lets
 * any user whose role is not "Vendor" approve or reject it. Both buttons call updatestatus, which
 * sends the PO id as text, the chosen status and the logged-in user id to updateSpares. A reply
 * with status 1 shows the server message and closes the screen; any other reply, or a failure,
 * shows a toast and keeps the screen open.
 */
package com.example.csoulution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One spares/expense PO: its lines, and (for staff, not vendors) approve or reject through
 * updatespares.php.
 */
public class ExpenseInfo extends AppCompatActivity {
    final LoadingDialog loadingDialog = new LoadingDialog(ExpenseInfo.this);
    int po_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_info);
        Intent intent = getIntent();
        // A missing extra gives 0, which is then shown and sent as PO 0.
        po_id = intent.getIntExtra("PO_ID", 0);
        // This extra must be present: ExpenseLineAdapter calls size() on the list it is given.
        ArrayList<Expense> expenses = intent.getParcelableArrayListExtra("EXPENSE_AND_SPARES");

        TextView poidtxt = findViewById(R.id.expensepoid);
        poidtxt.setText("PO : " + po_id);
        RecyclerView rv = findViewById(R.id.expenserecycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new ExpenseLineAdapter(expenses, this));

        // Reads the "rdcrole" key of the "myrole" preferences file. Only the exact string "Vendor"
        // hides the buttons; a missing key gives "" and the buttons stay visible.
        SharedPreferences rolepref = getSharedPreferences("myrole", MODE_MULTI_PROCESS);
        if (rolepref.getString("rdcrole", "").equals("Vendor")) {
            findViewById(R.id.statusbuttons).setVisibility(View.GONE);
        }
        Button approve = findViewById(R.id.approvepo);
        Button reject = findViewById(R.id.rejectpo);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status strings "Approved" and "Rejected" are sent verbatim to the server.
                updatestatus("Approved");
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatestatus("Rejected");
            }
        });
    }

    private void updatestatus(String status) {
        loadingDialog.startLoading();
        String user_id = SharedPref.getInstance(this).LoggedInUserId();
        // po_id goes as its decimal text, so 42 is sent as "42".
        Call<UpdateResponse> call = ApiClient.getApi().updateSpares(String.valueOf(po_id), status, user_id);
        call.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                loadingDialog.dismiss();
                // Success needs all three: a 2xx reply, a body, and status 1. A body with any
                // other status falls to the else branch.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    Toast.makeText(ExpenseInfo.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Closes only after success, so the buttons stay usable for a retry after any
                    // failure.
                    finish();
                } else {
                    Toast.makeText(ExpenseInfo.this, "Status not updated", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(ExpenseInfo.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
