/*
 * Lets the logged-in user pick a start and an end date and lists that user's completed
 * transactions between them. Both fields start at today's date in yyyy-MM-dd form. Tapping a field
 * opens a date picker that writes back in the same form. loadreport runs once on creation and
 * again on each press of the show button; it sends the user id and both field texts to getreport
 * and fills a VendorCompleteAdapter from the reply.
 */
package com.example.csoulution;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in vendor's completed transactions between two dates ("yyyy-MM-dd"), both today
 * until picked.
 */
public class CompleteTransactionReport extends AppCompatActivity {
    /**
     * Created when the activity is constructed and reused for every load, so each startLoading is
     * paired with one dismiss.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(CompleteTransactionReport.this);
    /**
     * Locale.US keeps the digits Western Arabic whatever the device locale, so the text sent
     * always has this fixed form.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    EditText startdate, enddate;
    RecyclerView rv;
    ImageView noorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_transaction_report);
        startdate = findViewById(R.id.startdate);
        enddate = findViewById(R.id.enddate);
        noorder = findViewById(R.id.noorder);
        rv = findViewById(R.id.reportrecycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Both ends default to today, so the first load covers the current day only.
        String today = format.format(new Date());
        startdate.setText(today);
        enddate.setText(today);
        startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickdate(startdate);
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickdate(enddate);
            }
        });
        Button show = findViewById(R.id.showreport);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadreport();
            }
        });
        loadreport();
    }

    private void pickdate(final EditText field) {
        // The picker opens on the current date each time, not on the date already in the field.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker and Calendar both number months from zero, so month passes through
                // unchanged; March arrives as 2 and formats as "03".
                calendar.set(year, month, day);
                field.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void loadreport() {
        loadingDialog.startLoading();
        String id = SharedPref.getInstance(this).LoggedInUserId();
        // The dates are sent as the fields' text; no ordering of start and end is checked here.
        Call<ReportModel> call = ApiClient.getApi().getreport(id, startdate.getText().toString(), enddate.getText().toString());
        call.enqueue(new Callback<ReportModel>() {
            @Override
            public void onResponse(Call<ReportModel> call, Response<ReportModel> response) {
                loadingDialog.dismiss();
                // A non-2xx reply or an empty body only closes the dialog and leaves the previous
                // list on screen.
                if (response.isSuccessful() && response.body() != null) {
                    List<Complete> report = response.body().getReport();
                    // Each load replaces the adapter, so the list shows whichever reply arrived
                    // last.
                    rv.setAdapter(new VendorCompleteAdapter(report, CompleteTransactionReport.this));
                    // noorder is hidden again when a later report has rows, so it follows each
                    // load.
                    noorder.setVisibility(report.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ReportModel> call, Throwable t) {
                loadingDialog.dismiss();
                // Only a network or parsing failure reaches this toast; an unsuccessful reply
                // stays silent.
                Toast.makeText(CompleteTransactionReport.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
