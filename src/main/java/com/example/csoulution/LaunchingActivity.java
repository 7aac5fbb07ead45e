/*
 * Startup screen that checks with the server for a newer app version and offers role tiles that
 * open the login screen. onCreate shows a loading dialog, works out the next version number and
 * starts the asynchronous version check, and every callback path dismisses that dialog. When the
 * server reports a different version, an update dialog appears. Its button either downloads the
 * package or asks for storage permissions, and a grant does not start the download, so the button
 * must be tapped again.
 */
package com.example.csoulution;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.dcastalia.localappupdate.DownloadApk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchingActivity extends AppCompatActivity {

    private LinearLayout vendor, qa, driver, mo, admin;
    /**
     * Built during field initialization with this activity as its context, before onCreate runs.
     * It is shared by onCreate and the version-check callbacks.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(LaunchingActivity.this);
    String Myupdate = "";
    float verforupdate;
    boolean UpdateAvailable = false;
    String currentlocation = "";
    /**
     * Sent to the server and compared with the version the server reports. The strings must match
     * exactly for the update dialog to stay hidden.
     */
    String Currentversion = "9.5";
    String updatedate = "05 Jul 2025,\n Saturday";
    String pathoflick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launching);
        loadingDialog.startLoading();
        // Currentversion plus 0.1, used only to name the downloaded package: 9.5 + 0.1 gives 9.6,
        // so the file is named "V9.6". A non-numeric Currentversion makes parseFloat throw here.
        verforupdate = (float) (Float.parseFloat(Currentversion) + 0.1);
        checkupdateversion();

        // Initialize views for each role
        vendor = findViewById(R.id.vendor);
        qa = findViewById(R.id.qualitytester);
        driver = findViewById(R.id.driver);
        mo = findViewById(R.id.mo);
        admin = findViewById(R.id.adminicon);

        // Set onClickListener for Vendor
        vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // Every tile sends "key" and "welcom". Vendor and Driver each have their own key
                // and send no "role" extra.
                i.putExtra("key", "Vendor");
                i.putExtra("welcom", "Welcome\nVendor");
                startActivity(i);
            }
        });

        // Set onClickListener for QA Tester
        qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("key", "QalityTester");
                i.putExtra("welcom", "Welcome\nQA Tester");
                i.putExtra("role", "QA TESTER");
                startActivity(i);
            }
        });

        // Set onClickListener for Driver
        driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("key", "Driver");
                i.putExtra("welcom", "Welcome\nDriver");
                startActivity(i);
            }
        });

        // Set onClickListener for Material Officer
        mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // Material Officer, QA Tester and Admin all share the "QalityTester" key and
                // differ only in the "role" extra.
                i.putExtra("key", "QalityTester");
                i.putExtra("welcom", "Welcome\nMaterial\nOfficer");
                i.putExtra("role", "MATERIALOFFICER");
                startActivity(i);
            }
        });

        // Set onClickListener for Admin
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("key", "QalityTester");
                i.putExtra("welcom", "Welcome\nAdmin");
                i.putExtra("role", "ADMIN");
                startActivity(i);
            }
        });
    }


    private void checkupdateversion() {
        SharedPref sharedPref = SharedPref.getInstance(LaunchingActivity.this);
        sharedPref.LoggedInUserId();
        // The device's ANDROID_ID is sent along with the fixed "1" argument and the current
        // version string.
        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check_v = ApiClient.getApi().GetUp("1", Deviceid, Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                // A null body, as from an error response, is handled like an up-to-date app: the
                // loading dialog closes and no update is offered.
                if (response.body() == null || Currentversion.equals(response.body().getCurrent_v())) {
                    loadingDialog.dismiss();
                } else {
                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    pathoflick = response.body().getV_file();
                    Showerrordialog(response.body().getCurrent_v(), response.body().getUpdate_at());
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    private void Showerrordialog(String version, String update_at) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchingActivity.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(LaunchingActivity.this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("New Version Available " + version + " Please Update");
        ((TextView) view.findViewById(R.id.textMessage)).setText(update_at);
        ((Button) view.findViewById(R.id.buttonAction)).setText("UPDATE");

        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);
        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download address is ApiClient.BASE_URL followed by a fixed script path.
                String upurl = ApiClient.BASE_URL + "rdc01/rdcappdownload.php";
                if (checkper()) {
                    DownloadApk downloadapk = new DownloadApk(LaunchingActivity.this);
                    downloadapk.startDownloadingApk(upurl, "V" + String.valueOf(verforupdate));
                } else {
                    requestpermission();
                }
            }
        });

        // Replaces the default dialog background with a transparent one, so only the inflated
        // layout is drawn.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    boolean checkper() {

        int write_res = ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int Read_res = ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted. One grant and one denial give -1, and two denials give -2.
        return write_res + Read_res == PackageManager.PERMISSION_GRANTED;
    }

    void requestpermission() {
        // Runtime permission requests exist only from API 23. Below that no request is made, since
        // storage permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for READ_EXTERNAL_STORAGE, is checked. A grant does nothing here,
        // and the download waits for another tap on UPDATE.
        if (requestCode != 200 || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }
}
