/*
 * Runs a driver dashboard. onCreate first checks the saved login and the day it happened. If that
 * check fails, it clears the session keys and closes. Otherwise it fills the views, starts a
 * repeating location upload when location permission exists, asks the server for a newer app
 * version and loads the driver's orders. loadrecycler's response stores the active, complete and
 * cancel lists, which the tab handlers myfun, completeclick and deniedlist later swap into one
 * RecyclerView. The drawer menu handles logout, sharing and the update download.
 */
package com.example.csoulution;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dcastalia.localappupdate.DownloadApk;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class dashboardActivity extends AppCompatActivity {
    private RecyclerView rv;
    /**
     * Adapter for the active list; a new one is built each time loadrecycler or myfun shows that
     * list.
     */
    private ActiveAdapterForDriver activeadpter;
    private requestAdapter Radapter;
    private CompleteAdapter Cadapter;
    private DeniedAdapter Dadapter;
    private List<RequestModel> pendingList;

    private DrawerLayout drawer;

    private ActionBarDrawerToggle toggle;

    private NavigationView navigationView;
    private LinearLayout activelinear;
    ScrollView myscroll;
    TextView pending, complete, denied, name;
    ImageView pend, comp, cancell, logo, noorder;
    private List<CompleteModel> completeModelList;

    private List<Deniedmodal> DemilList;

    ProgressBar pb;
    /**
     * Built when the activity is constructed, with the activity as its context; onCreate starts it
     * and either loadrecycler callback dismisses it.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(dashboardActivity.this);
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
    Context mContext;
    TextView ver, lastupdt;
    /**
     * Today's date as yyyy-MM-dd, fixed once when the activity object is created; onCreate
     * compares it with the login day stored in preferences.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String myDate = format.format(new Date());
    /**
     * Currentversion plus 0.1, so "9.5" gives 9.6; it is used only to name the downloaded apk
     * "V9.6".
     */
    float verforupdate;
    boolean UpdateAvailable = false;
    /**
     * File name returned by the version check; the update menu item appends it to the download
     * folder path.
     */
    String Myupdate = "";
    /**
     * Last location string built by the upload loop, in the form sent to uploadadress.
     */
    String currentlocation = "";
    String id;
    /**
     * Shown as "V9.5", sent to the server's version check and compared with the server's
     * current_v, so changing it affects all three.
     */
    String Currentversion = "9.5";
    String updatedate = "05 Jul 2025,\n Saturday";

    /**
     * Login day read from the logintime preferences; it must equal myDate for the session to
     * count.
     */
    String mdate;

    /**
     * Filled only by a successful loadrecycler response; the tab handlers read these lists without
     * fetching again.
     */
    private List<Active> Activedata;
    private List<Complete> Completedata;
    private List<Cancel> Canceldata;
    private List<Pending> Pendingdata;
    private List<DriverDT> Driverdata;

    /**
     * The session check runs before any view lookup, so a failed check returns before views are
     * touched. pending, complete, denied, noorder and rv are all looked up before the screen's
     * async calls can answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        try {
            this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Float.parseFloat("9.5") gives 9.5; adding 0.1 as a double and casting back gives 9.6f,
        // which prints as "9.6".
        verforupdate = (float) (Float.parseFloat(Currentversion) + 0.1);
        SharedPreferences sp5 = getSharedPreferences("logintime", Context.MODE_MULTI_PROCESS);
        // A missing key falls back to the default, which never matches a yyyy-MM-dd date, so it
        // fails the check below.
        mdate = sp5.getString("time", "");

        // The session counts only when SharedPref reports a login and the stored login day equals
        // today's date. A login from any earlier day fails, so the driver must sign in again on
        // each new day.
        if (!SharedPref.getInstance(this).isLoggedIn() || !mdate.equals(myDate)) {
            //clear the stored session values and log out
            SharedPreferences Role = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
            SharedPreferences.Editor at = Role.edit();
            at.remove("Role");
            at.commit();

            SharedPreferences tr = getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor at1 = tr.edit();
            at1.remove("Transaction");
            at1.commit();

            SharedPreferences sp3 = getSharedPreferences("logintime", Context.MODE_PRIVATE);
            SharedPreferences.Editor at3 = sp3.edit();
            at3.remove("time");
            at3.commit();

            // finish() only marks the activity to close, so logout still runs. The return stops
            // the rest of onCreate from running on an activity that is closing.
            finish();
            SharedPref.getInstance(getApplicationContext()).logout();
            return;
        }
        // turn on warnings for resources that are not closed
        try {
            // Turns on the platform CloseGuard by reflection so unclosed resources are reported.
            // If the class or method cannot be reached, the RuntimeException ends onCreate with a
            // crash.
            Class.forName("dalvik.system.CloseGuard")
                    .getMethod("setEnabled", boolean.class)
                    .invoke(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }


        // Logged-in user id, kept in a field because the location upload sends it on every tick.
        id = SharedPref.getInstance(this).LoggedInUserId();

        // Stays on screen until a loadrecycler callback dismisses it, on success or failure.
        loadingDialog.startLoading();

        pb = findViewById(R.id.progress);

        cancell = findViewById(R.id.cancell);
        pend = findViewById(R.id.pend);
        comp = findViewById(R.id.comp);
        ver = findViewById(R.id.version);
        lastupdt = findViewById(R.id.lastUpdate);
        ver.setText("V" + Currentversion);
        lastupdt.setText(updatedate);

        drawer = findViewById(R.id.drawer_layout);


        noorder = findViewById(R.id.noorder);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSuppportActionBar(toolbar);

        String uname = SharedPref.getInstance(this).LoggedInUser();
        pending = findViewById(R.id.pending);
        SharedPref.getInstance(this).LoggedInUserId();



        mContext = this;
        // Asynchronous. Its callback arrives on the main thread after onCreate has finished, by
        // which time navigationView has been looked up.
        checkupdateversion();
        // Fine location is requested only when neither fine nor coarse location is granted; with
        // either one granted, the upload loop starts. Request code 1 is answered in
        // onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // upload the current location every 10 seconds
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return; // the screen is gone: stop uploading
                    }
                    // A tracker is built on every tick and released through stopUsingGPS in both
                    // branches below, so none outlives its tick.
                    GPSTracker gps = new GPSTracker(getApplicationContext(), dashboardActivity.this);

                    if (gps.canGetLocation()) {

                        double lat = gps.getLatitude();
                        double longi = gps.getLongitude();

                        // A latitude or longitude of exactly zero is treated as no fix, and
                        // nothing is sent.
                        if (lat != 0 && longi != 0) {
                            // For lat 12.5 and longi 77.25 this gives "Lati:12.5Longi:77.25", with
                            // no separator between the two parts.
                            currentlocation = "Lati:" + Double.toString(lat) + "Longi:" + Double.toString(longi);
                            Call<Setstatus> uploadaddress = ApiClient.getApi().uploadadress(id, currentlocation);
                            uploadaddress.enqueue(new Callback<Setstatus>() {
                                @Override
                                public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                                    response.isSuccessful();
                                }

                                @Override
                                public void onFailure(Call<Setstatus> call, Throwable t) {
                                }
                            });
                            gps.stopUsingGPS(); // each round makes a new tracker
                        } else {
                            gps.stopUsingGPS();
                        }


                    }
                    // Rescheduled on every tick, even when no location could be read. Uploads
                    // therefore repeat every 10 s until the finishing check above stops the chain.
                    handler.postDelayed(this, 10000);
                }
            };
            // First tick comes 1 s after onCreate.
            handler.postDelayed(r, 1000);
        }

        complete = findViewById(R.id.complete);
        denied = findViewById(R.id.denied);


        rv = findViewById(R.id.completerecycler);
        // The lists arrive asynchronously. rv, pending, complete, denied and noorder must already
        // be found when the response lands.
        loadrecycler();

        myscroll = findViewById(R.id.myscroll);
        navigationView = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's navigation icon to the drawer; syncState makes the icon match
        // whether the drawer is open or closed.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Header view 0 of the drawer holds the user name and the logo.
        name = navigationView.getHeaderView(0).findViewById(R.id.two);
        logo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting with the same intent reruns onCreate, which checks the session again
                // and reloads all data.
                finish();
                startActivity(getIntent());
            }
        });
        name.setText(uname);
        showcounter();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Logout returns true itself and unknown ids return false. nav_share and update
                // break out of the switch, so both go on to the share chooser below it.
                switch (item.getItemId()) {

                    case R.id.logout:
                        AlertDialog.Builder builder = new AlertDialog.Builder(dashboardActivity.this);
                        builder.setMessage("Do you want to Logout ?");
                        builder.setTitle("Alert !");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the same keys as the failed-session path in
                                        // onCreate, plus rdcrole in myrole, then closes and logs
                                        // out through SharedPref.
                                        SharedPreferences Role = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at = Role.edit();
                                        at.remove("Role");
                                        at.commit();

                                        SharedPreferences tr = getSharedPreferences("", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at1 = tr.edit();
                                        at1.remove("Transaction");
                                        at1.commit();

                                        SharedPreferences sp3 = getSharedPreferences("logintime", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at3 = sp3.edit();
                                        at3.remove("time");
                                        at3.commit();

                                        SharedPreferences sp4 = getSharedPreferences("myrole", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at4 = sp4.edit();
                                        at4.remove("rdcrole");
                                        at4.commit();

                                        finish();
                                        SharedPref.getInstance(getApplicationContext()).logout();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes the dialog and leaves the driver logged in on the
                                        // dashboard.
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return true;

                    case R.id.nav_share:
                        break;

                    case R.id.update:
                        // Joins BASE_URL, the app01/ folder and the file name the version check
                        // stored. The menu item is made visible only when that check finds a
                        // different version.
                        String upurl = ApiClient.BASE_URL + "app01/" + Myupdate;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(upurl));
                        startActivity(i);
                        break;

                    default:
                        return false;
                }

                // Opens a chooser with a plain-text download invitation; any exception while
                // starting it is swallowed.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Building Materials");
                    String shareMessage = "Download Example Building Materials Weighment Mobile Application" + "\n";
                    shareMessage = shareMessage + "http://203.0.113.10/app01/appdownload.php" + " \n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }

                return true;
            }
        });
    }

    /**
     * Sends the user id, the device's ANDROID_ID and Currentversion to GetUp. A non-null body
     * whose current_v differs from Currentversion stores the file name, reveals the update menu
     * item and opens the update dialog. Any difference triggers this, not only a higher number,
     * and failures do nothing.
     */
    private void checkupdateversion() {
        String id = SharedPref.getInstance(this).LoggedInUserId();
        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check_v = ApiClient.getApi().GetUp(id, Deviceid, Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                if (response.body() != null && !Currentversion.equals(response.body().getCurrent_v())) {
                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    MenuItem target = navigationView.getMenu().findItem(R.id.update);
                    target.setVisible(true);
                    ShowUpdateDialog(response.body().getV_file(), response.body().getCurrent_v(), response.body().getUpdate_at());

                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
            }
        });
    }

    /**
     * Opens an update prompt that cannot be cancelled and has only an Update App button. Tapping
     * it downloads from the fixed appdownload.php path under BASE_URL and names the file "V" plus
     * verforupdate. If storage permission is missing, it requests permission instead of
     * downloading.
     */
    private void ShowUpdateDialog(String url, String new_v, String up_time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New Version Is Available " + new_v + "\n" + up_time);
        builder.setTitle("Update ");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Update App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String upurl = ApiClient.BASE_URL + "app01/appdownload.php";
                        if (checkper()) {
                            DownloadApk downloadApk = new DownloadApk(dashboardActivity.this);


                            downloadApk.startDownloadingApk(upurl, "V" + String.valueOf(verforupdate));
                        } else {
                            requestpermission();
                        }
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Fetches the driver's data for the logged-in id. On an HTTP success it dismisses the loading
     * dialog, stores the four lists, writes the three server counters and shows either the active
     * list or the no-order image. A non-2xx response is passed to onFailure with its status code,
     * so both failure paths dismiss the dialog and show the same toast.
     */
    private void loadrecycler() {

        String id = SharedPref.getInstance(this).LoggedInUserId();
        Call<DriverDT> getorderdt = ApiClient.getApi().getdriverdata(id);
        getorderdt.enqueue(new Callback<DriverDT>() {
            @Override
            public void onResponse(Call<DriverDT> call, Response<DriverDT> response) {
                if (response.isSuccessful()) {
                    loadingDialog.dismiss();
                    Activedata = response.body().getActive();
                    Completedata = response.body().getComplete();
                    Canceldata = response.body().getCancel();
                    Pendingdata = response.body().getPending();
                    // The counters come from the server's own counter fields, not from the sizes
                    // of the lists received here.
                    pending.setText(String.valueOf(response.body().getActivecounter()));
                    complete.setText(String.valueOf(response.body().getCompletecounter()));
                    denied.setText(String.valueOf(response.body().getCancelcounter()));
                    if (Activedata.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    } else {
                        rv.setHasFixedSize(true);
                        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                        activeadpter = new ActiveAdapterForDriver(Activedata, getApplicationContext());
                        rv.setAdapter(activeadpter);

                    }
                    if (rv == null) {
                        Toast.makeText(getApplicationContext(), "RecyclerView is null!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<DriverDT> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSuppportActionBar(Toolbar toolbar) {
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the activity handles back only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Active tab handler. It shows the progress bar, then either the no-order image for an empty
     * list or a fresh adapter over Activedata. The selected icon is tinted black and the other two
     * with the error color.
     */
    public void myfun(View view) {
        pb.setVisibility(View.VISIBLE);
        noorder.setVisibility(View.GONE);

        if (Activedata.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);
        } else {
            activeadpter = new ActiveAdapterForDriver(Activedata, getApplicationContext());
            pb.setVisibility(View.GONE);
            rv.setAdapter(activeadpter);
        }

        pend.setColorFilter(getResources().getColor(R.color.black));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.error));
    }


    public void showcounter() {
        String id = SharedPref.getInstance(this).LoggedInUserId();

        Call<Conter> cm = ApiClient.getApi().getcounters(id);
        cm.enqueue(new Callback<Conter>() {
            @Override
            public void onResponse(Call<Conter> call, Response<Conter> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Conter> call, Throwable t) {

            }
        });
    }

    /**
     * Cancel tab handler. The adapter is set even when Canceldata is empty, so the old rows are
     * replaced and the no-order image shows over an empty list.
     */
    public void deniedlist(View view) {
        pb.setVisibility(View.VISIBLE);
        noorder.setVisibility(View.GONE);

        Dadapter = new DeniedAdapter(Canceldata, getApplicationContext());

        if (Canceldata.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);
        }
        rv.setAdapter(Dadapter);
        pb.setVisibility(View.GONE);
        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Reloads the screen the same way as tapping the header logo.
     */
    public void onLogonclick(View view) {
        finish();
        startActivity(getIntent());
    }

    /**
     * Builds a custom warning dialog saying there are no requests. The transparent window
     * background lets the layout's own shape show. Both buttons dismiss it and start a new
     * dashboard with the CLEAR_TOP and CLEAR_TASK flags.
     */
    public void alert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(dashboardActivity.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(dashboardActivity.this).inflate(R.layout.layout_warning_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer));
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Sorry!");
        ((TextView) view.findViewById(R.id.textMessage)).setText("You dont have any request");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_warning);

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent i = new Intent(dashboardActivity.this, dashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent i = new Intent(dashboardActivity.this, dashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Complete tab handler. It follows the same steps as deniedlist over Completedata and tints
     * the complete icon black.
     */
    public void completeclick(View view) {
        pb.setVisibility(View.VISIBLE);
        noorder.setVisibility(View.GONE);
        Cadapter = new CompleteAdapter(Completedata, getApplicationContext());
        if (Completedata.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);
        }

        rv.setAdapter(Cadapter);
        pb.setVisibility(View.GONE);
        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.black));
        cancell.setColorFilter(getResources().getColor(R.color.error));
    }

    /**
     * Tints all three tab icons with the error color and changes no list.
     */
    public void activelist(View view) {

        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.error));
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both storage
     * permissions are granted. With one denied, 0 + -1 gives -1 and the method returns false.
     */
    boolean checkper() {
        int exter = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return exter == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 200. Below API 23 nothing is requested, because such versions grant
     * permissions at install time.
     */
    void requestpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    /**
     * A granted code 200 does nothing further. Every other outcome shows the settings hint,
     * including denials, unknown codes and empty results from a cancelled request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // location allowed: reopen, so that onCreate starts the location upload
            finish();
            startActivity(getIntent());
        } else if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }
}
