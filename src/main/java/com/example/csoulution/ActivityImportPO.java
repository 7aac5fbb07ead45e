/*
 * Lets the site import its POs and pick a vendor. onCreate reads the site code from shared
 * preferences and loads the vendor list with getpo. The import button calls fetch with the site
 * code and the current local time, then reloads the list. The inner VendorAdapter reads the
 * activity's ml on every bind, so ml is replaced before a new adapter is set. One loading dialog
 * serves both calls.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Imports the site's POs (importpo.php) and lists the site's vendors that have a login; a vendor
 * row opens MapPO for that vendor id.
 */
public class ActivityImportPO extends AppCompatActivity {
    private RecyclerView rv;
    private Button importbtn;
    String sitecode;
    /**
     * Written only in loadvendors before the adapter is attached, so getItemCount never runs with
     * it unset.
     */
    List<Mapped> ml;
    /**
     * Built with the activity itself at field initialization; both calls reuse this one dialog.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(ActivityImportPO.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_po);
        SharedPreferences sh = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
        // An empty string results when no site code was saved, and it is sent to the server as is.
        sitecode = sh.getString("rdcsitecode", "");
        rv = findViewById(R.id.vendorrecycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        importbtn = findViewById(R.id.importbtn);
        importbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importpo();
            }
        });
        loadvendors();
    }

    private void importpo() {
        loadingDialog.startLoading();
        // Local device time as yyyy-MM-dd HH:mm:ss, formatted in the default locale.
        String timeanddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Call<Setstatus> cm = ApiClient.getApi().fetch(sitecode, timeanddate);
        cm.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(ActivityImportPO.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Reloads after a successful import, and starts the dialog again after the
                    // dismiss above.
                    loadvendors();
                }
            }

            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                loadingDialog.dismiss();
                // A non-success HTTP response takes the onResponse path and shows nothing; only
                // transport failures reach this toast.
                Toast.makeText(ActivityImportPO.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadvendors() {
        loadingDialog.startLoading();
        Call<Fetchsitepolist> cm = ApiClient.getApi().getpo(sitecode);
        cm.enqueue(new Callback<Fetchsitepolist>() {
            @Override
            public void onResponse(Call<Fetchsitepolist> call, Response<Fetchsitepolist> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    ml = response.body().getMapped();
                    // A new adapter is created on every load, and it reads the freshly assigned
                    // ml.
                    rv.setAdapter(new VendorAdapter());
                }
            }

            @Override
            public void onFailure(Call<Fetchsitepolist> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * An inner, non-static class, so it reads the activity's ml and starts MapPO from the
     * activity.
     */
    class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Mapped data = ml.get(position);
            // Title shows the contact person, detail the vendor id and extra the vendor email.
            holder.title.setText(data.getContactperson());
            holder.detail.setText(data.getVendorid());
            holder.extra.setText(data.getVendoremail());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ActivityImportPO.this, MapPO.class);
                    // Only the vendor id is passed to MapPO.
                    i.putExtra("vendorid", data.getVendorid());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ml.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, detail, extra;

            ViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.rowtitle);
                detail = (TextView) v.findViewById(R.id.rowdetail);
                extra = (TextView) v.findViewById(R.id.rowextra);
            }
        }
    }
}
