/*
 * Lists a vendor's purchase orders, filtered by site, behind a login that lasts only for the
 * calendar day it was made. When onCreate passes that check it resolves a vendor id, starts three
 * requests (the PO list, a version check and a fixed status call) and wires the site spinner and
 * the navigation drawer. The PO list fills polist and the spinner's site names, and each spinner
 * choice rebuilds newlist and a fresh PoAdapter from polist. A newer server version reveals the
 * drawer's update item and opens a dialog, and both download the APK after the storage permission
 * check. A stale or missing login clears stored session keys and closes the screen.
 */
package com.example.csoulution;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dcastalia.localappupdate.DownloadApk;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared state: id is the vendor whose POs are shown, polist holds every PO from the server, and
 * newlist holds the subset for the chosen site.
 */
public class OrderInsertAgainstPO extends AppCompatActivity {
    String id;
    final LoadingDialog loadingDialog = new LoadingDialog(OrderInsertAgainstPO.this);
    private NavigationView navigationView;
    private TextView name;
    private ImageView nextnavigator;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private RecyclerView rv;
    private PoAdapter pad;
    private List<Po> polist;
    Context mContext;
    Spinner spinnerpo;
    String locname;
    TextView ver,lastupdt;
    private List<Po> newlist;
    public ImageView noorder;
    List<Po> pl = new ArrayList<>();
    /**
     * Formats as year-month-day, e.g. "2025-07-05", which is the form the login time must match
     * exactly.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Computed once when the activity instance is created, so it holds the date at launch, not at
     * each check.
     */
    String myDate = format.format(new Date());
    String mdate ;
    boolean UpdateAvailable = false;
    String Myupdate="";
    float verforupdate;
    String vuserid,currentlocation = "";
    /**
     * Sent to the server for the version check and compared as a string with the server's current
     * version.
     */
    String Currentversion = "9.5";
    String updatedate = "05 Jul 2025,\n Saturday" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_insert_against_po);
        polist = new ArrayList<>();
        newlist = new ArrayList<>();
        SharedPreferences sprli = getSharedPreferences("logintime", Context.MODE_MULTI_PROCESS);
        mdate = sprli.getString("time","");
        // The stored login time must equal today's formatted date; a missing key yields "" and
        // never matches, so that case also falls into the logout branch below.
        if (SharedPref.getInstance(this).isLoggedIn() && mdate.equals(myDate)) {

            mContext = this;
            // The download is named after the current version plus 0.1: Float.parseFloat("9.5") is
            // 9.5, adding 0.1 gives 9.6, and the float prints as "9.6", so the APK name becomes
            // "V9.6".
            verforupdate = (float) (Float.parseFloat(Currentversion) + 0.1);
            Intent intent = getIntent();
            vuserid = intent.getStringExtra("vendorid");
            // A vendor id passed by the caller takes precedence, and only without it does the
            // screen show the logged-in user's own POs.
            if (vuserid != null) {
                id = intent.getStringExtra("vendorid");
            } else {
                id = SharedPref.getInstance(OrderInsertAgainstPO.this).LoggedInUserId();
            }
            // Dismissed by loadrecycler's callbacks once the PO list arrives or fails.
            loadingDialog.startLoading();
            rv = findViewById(R.id.completerecycler);
            noorder = findViewById(R.id.noorder);
            drawer = findViewById(R.id.drawer_layout);
            Toolbar toolbar = findViewById(R.id.backB);
            setSuppportActionBar(toolbar);

            navigationView = findViewById(R.id.nav_view);
            drawer = findViewById(R.id.drawer_layout);

            // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon
            // to match the drawer's current open or closed state.
            toggle = new ActionBarDrawerToggle(OrderInsertAgainstPO.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            String uname = SharedPref.getInstance(OrderInsertAgainstPO.this).LoggedInUser();
            spinnerpo = findViewById(R.id.spinnerpo);
            View headerView = navigationView.getHeaderView(0);
            name = headerView.findViewById(R.id.two);

            name.setText(uname);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(OrderInsertAgainstPO.this));
            // These three requests run in parallel; the spinner gets its items only once
            // loadrecycler's reply arrives.
            loadrecycler();
            checkupdateversion();
            insertmanual();


            spinnerpo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner rows use android.R.layout.simple_spinner_item, whose root is a
                    // TextView, which is what makes this cast hold.
                    locname = ((TextView) view).getText().toString();
                    // The placeholder entry, which is also the spinner's first selection after its
                    // adapter is set, leaves the list as it is.
                    if (!locname.equals("Select Location")) {
                        loadingDialog.startLoading();
                        newlist.clear();
                        // Site names are compared upper-cased, matching how loadrecycler built the
                        // spinner entries, so "Plant A" and "plant a" both match the choice "PLANT
                        // A".
                        for (Po Po : polist) {
                            if (locname.equals(Po.getSitename().toUpperCase(Locale.ROOT))) {
                                noorder.setVisibility(View.GONE);
                                newlist.add(Po);
                                loadingDialog.dismiss();
                            }
                        }
                        // A new adapter is set for every choice instead of mutating the old one,
                        // and an empty result shows the no-order image.
                        pad = new PoAdapter(newlist, getApplicationContext());
                        rv.setAdapter(pad);
                        if (newlist.isEmpty()) {
                            noorder.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });





            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

                @Override

                public boolean onNavigationItemSelected(MenuItem item) {


                    // Each handled item returns true to mark the tap consumed; unhandled ids fall
                    // through to return false.
                    switch (item.getItemId()) {


                        case R.id.createsparespo:
                            Intent i3 = new Intent(OrderInsertAgainstPO.this, ExpenseMain.class);
                            // The current vendor id is forwarded so the expense screen works on
                            // the same vendor.
                            i3.putExtra("vendor_id",id);
                            i3.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i3);
                            return true;


                        case R.id.invoice:
                            Intent i2 = new Intent(OrderInsertAgainstPO.this, invoiceActivity.class);
                            i2.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(i2);
                            return true;

                        case R.id.logout: {

                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderInsertAgainstPO.this);
                            builder.setMessage("Do you want to Logout ?");
                            builder.setTitle("Alert !");
                            // Not cancelable, so the user must choose Yes or No to close the
                            // dialog.
                            builder.setCancelable(false);
                            // On "Yes" the role, site code, login time and stored role keys are
                            // removed with commit, which writes synchronously before the screen
                            // finishes and the shared login state is cleared.
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    SharedPreferences preferences1 = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor et = preferences1.edit();
                                    et.remove("Role");
                                    et.commit();

                                    SharedPreferences preferences3 = getSharedPreferences("rdcsitename", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor at3 = preferences3.edit();
                                    at3.remove("rdcsitecode");
                                    at3.commit();

                                    SharedPreferences preferences4 = getSharedPreferences("logintime", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor at4 = preferences4.edit();
                                    at4.remove("time");
                                    at4.commit();

                                    SharedPreferences preferences44 = getSharedPreferences("myrole", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor at44 = preferences44.edit();
                                    at44.remove("rdcrole");
                                    at44.commit();

                                    finish();
                                    SharedPref.getInstance(getApplicationContext()).logout();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return true;
                        }

                        // Sends a plain-text share through the system chooser; any exception is
                        // swallowed and the item still counts as handled.
                        case R.id.nav_share: {
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Concrete Co");
                                String shareMessage = "Download Sample Concrete Co Weighment Mobile Application\n";
                                shareMessage = shareMessage + "http://203.0.113.10/app01/" + "appdownload.php" + " \n\n";
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(shareIntent, "choose one"));
                            } catch (Exception e) {

                            }

                            return true;
                        }
                        case R.id.transactionsummary:
                            Intent i1 = new Intent(OrderInsertAgainstPO.this, CompleteTransactionReport.class);
                            i1.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i1);
                            return true;

                        // The same download path as the update dialog: it runs if storage access
                        // is granted, otherwise it only asks for permission and the user must tap
                        // again.
                        case R.id.update: {
                            String upurl = ApiClient.BASE_URL + "app01/" + "appdownload.php";
                            if (checkper()) {
                                DownloadApk downloadapk = new DownloadApk(OrderInsertAgainstPO.this);
                                downloadapk.startDownloadingApk(upurl, "V" + String.valueOf(verforupdate));
                            } else {
                                requestpermission();
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });


            // The footer shows the hard-coded version with a "V" prefix and the fixed update text.
            ver = findViewById(R.id.version);
            lastupdt = findViewById(R.id.lastUpdate);
            ver.setText("V" + Currentversion);
            lastupdt.setText(updatedate);
        }
        else {

            // Reached when the user is logged out or the stored login time is not today; it clears
            // the role, transaction and login-time keys, then closes the screen and logs out.
            SharedPreferences preferences = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
            SharedPreferences.Editor at = preferences.edit();
            at.remove("Role");
            at.commit();

            SharedPreferences preferences1 = getSharedPreferences("", Context.MODE_PRIVATE);

            SharedPreferences.Editor at1 = preferences1.edit();
            at1.remove("Transaction");
            at1.commit();

            SharedPreferences spref = getSharedPreferences("logintime", Context.MODE_PRIVATE);
            SharedPreferences.Editor at3 = spref.edit();
            at3.remove("time");
            at3.commit();
            finish();
            SharedPref.getInstance(getApplicationContext()).logout();
        }

    }



    /**
     * Requests the vendor's POs, keeps the full list in polist, and builds the spinner from the
     * placeholder followed by each distinct upper-cased site name in arrival order.
     */
    private void loadrecycler() {
        Call<Vendordt> getorderdt = ApiClient.getApi().vendordata(id);
        getorderdt.enqueue(new Callback<Vendordt>() {
            @Override
            public void onResponse(Call<Vendordt> call, Response<Vendordt> response) {
                List<String> data = new ArrayList<>();
                if (response.isSuccessful()) {
                    polist = response.body().getPo();
                    data.add("Select Location");
                    for (Po Po : response.body().getPo()) {
                        // Deduplication runs on the upper-cased name, so sites "Depot", "DEPOT"
                        // and "Plant" give the entries "Select Location", "DEPOT" and "PLANT".
                        if (!data.contains(Po.getSitename().toUpperCase(Locale.ROOT))) {
                            data.add(Po.getSitename().toUpperCase(Locale.ROOT));
                        }

                    }

                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerpo.setAdapter(dataAdapter1);
                    loadingDialog.dismiss();
                    // Nothing is selected yet at this point, so newlist is empty and the no-order
                    // image is shown until a site is chosen.
                    if (newlist.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-2xx replies go through onFailure, so they also dismiss the dialog and
                    // show the error toast.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Vendordt> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(OrderInsertAgainstPO.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void setSuppportActionBar(Toolbar toolbar) {
    }

    /**
     * Sends the vendor id, the device's ANDROID_ID and the current version; a reply whose current
     * version differs from Currentversion in any way, even "9.50" against "9.5", counts as an
     * update.
     */
    private void checkupdateversion() {

        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check_v = ApiClient.getApi().GetUp(id, Deviceid, Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {

                if (response.body() != null && !Currentversion.equals(response.body().getCurrent_v())) {

                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    // The update item is revealed in the drawer only after such a reply arrives.
                    MenuItem target = navigationView.getMenu().findItem(R.id.update);
                    target.setVisible(true);
                    ShowUpdateDialog(response.body().getV_file(), (response.body().getCurrent_v()), response.body().getUpdate_at());


                }
            }

            // A failed check is ignored, so the update item stays as the menu defines it and no
            // dialog appears.
            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {

            }
        });
    }

    /**
     * The dialog text uses the server's version and update time, while the download always uses
     * BASE_URL with the fixed download path and is named from verforupdate.
     */
    private void ShowUpdateDialog(String url, String new_v, String up_time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New Version Is Available " + new_v + "\n" + up_time);
        builder.setTitle("Update ");
        // With no negative button and cancel disabled, the only way to close the dialog is to tap
        // "Update App".
        builder.setCancelable(false);
        builder.setPositiveButton("Update App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String upurl = ApiClient.BASE_URL + "app01/" + "appdownload.php";
                if (checkper()) {
                    DownloadApk downloadapk = new DownloadApk(OrderInsertAgainstPO.this);
                    downloadapk.startDownloadingApk(upurl, "V" + String.valueOf(verforupdate));
                } else {
                    requestpermission();
                }

            }


        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Restarts the screen with the same intent, so onCreate runs again, including the day-login
     * check and all three requests.
     */
    public void onLogonclick(View view) {

        finish();
        startActivity(getIntent());
    }


    /**
     * The local id shadows the field, so this request always sends "3" rather than the vendor id,
     * and neither outcome is handled.
     */
    public void insertmanual() {
        String id = "3";
        Call<Setstatus> get1 = ApiClient.getApi().getmanual(id);
        get1.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {


            }

            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {

            }
        });

    }




    boolean checkper() {

        int writechk = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readchk = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Denied is -1, so the sum is 0 only when both are granted
        return writechk + readchk == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Below API 23 permissions are granted at install time, so no request is made there.
     */
    void requestpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the read permission given the order in
        // requestpermission; any other request code, or an empty result from a cancelled request,
        // also shows the toast.
        if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;


}
