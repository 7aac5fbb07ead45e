/*
 * Main screen for a logged-in material officer. onCreate admits the user only when SharedPref
 * reports a login and the stored login date equals today; otherwise it clears the saved session
 * keys and closes. A valid session reads the site code from preferences and shows the
 * active-materials fragment. The bottom bar swaps between active, complete and denied fragments,
 * each given the site code, and a drawer offers logout, navigation, update and share entries. The
 * server is asked whether a different app version exists; if so, the update entry and a download
 * dialog appear. A two-minute idle timer, reset on each user interaction and paused while in the
 * background, restarts the activity so the login check runs again.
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
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dcastalia.localappupdate.DownloadApk;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialOfficer extends AppCompatActivity {
    private DrawerLayout drawer;
    Context mContext;
    private ActionBarDrawerToggle toggle;
    private TextView ver,name,lastupdt;
    public ImageView btnSpeak;
    private NavigationView navigationView;
    String sitecode,mdate;
    boolean UpdateAvailable=false;
    float verforupdate;
    String Myupdate = "";
    /**
     * Year-month-day, the same form onCreate compares against the stored login time.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Today's date, fixed when the activity instance is created; a restart by the idle timer
     * builds a new instance and so picks up a new day.
     */
    String myDate= format.format(new Date());
    String currentlocation="";
    /**
     * The version this build reports: shown in the drawer as "V9.5", sent to the server, and used
     * to derive verforupdate.
     */
    String Currentversion ="9.5";
    String updatedate="05 Jul 2025,\n Saturday";
    private Handler handler1;
    private Runnable r1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_officer);
        SharedPreferences s = getSharedPreferences("logintime",
                Context.MODE_MULTI_PROCESS);
        // Empty when no login time was saved, which fails the date comparison below and sends the
        // user to the logged-out branch.
        mdate = s.getString("time", "");
        // A login stored on an earlier day fails here even if SharedPref still reports a login, so
        // a session lasts only until the date changes.
        if (SharedPref.getInstance(this).isLoggedIn() && mdate.equals(myDate)){
            // Float.parseFloat("9.5") plus 0.1 gives 9.6, cast back to float, so downloads are
            // labelled "V9.6". It is computed once here and used by both update paths.
            verforupdate = (float) (Float.parseFloat(Currentversion) + 0.1);
            SharedPreferences sh = getSharedPreferences("rdcsitename",
                    Context.MODE_MULTI_PROCESS);
            // Empty if no site was saved; passed on unchanged as the fragments' "value" argument.
            sitecode = sh.getString("rdcsitecode", "");
            BottomNavigationView boootomnav=findViewById(R.id.bottomnavigation);
            Bundle bd = new Bundle();
            bd.putString("value", sitecode);
            MaterilaActive act = new MaterilaActive();
            act.setArguments(bd);
            // navlistener reads sitecode only when an item is selected, so it sees the value set
            // just above.
            boootomnav.setOnNavigationItemSelectedListener(navlistener);
            // The first fragment is shown directly rather than through navlistener, so it needs
            // the same "value" bundle that navlistener builds.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,act).commit();

            mContext = this;
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSuppportActionBar(toolbar);
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            drawer = findViewById(R.id.drawer_layout);
            toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            // The check runs asynchronously, and the drawer's update item keeps its initial state
            // until a response arrives.
            checkupdateversion();
            String uname=SharedPref.getInstance(this).LoggedInUser();
            // The user name view is in the drawer header, reached through header view 0 rather
            // than the activity layout.
            name=navigationView.getHeaderView(0).findViewById(R.id.two);
            name.setText(uname);
            ver=findViewById(R.id.version);
            lastupdt=findViewById(R.id.lastUpdate);
            ver.setText("V"+Currentversion);
            lastupdt.setText(updatedate);
            btnSpeak=findViewById(R.id.btnSpeak);
            btnSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(MaterialOfficer.this,ActivityImportPO.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MaterialOfficer.this.startActivity(i);
                }
            });
            handler1 = new Handler();
            // finish followed by startActivity(getIntent()) creates a fresh instance, so onCreate
            // repeats the login-date check and the version check.
            r1 = new Runnable() {
                public void run() {
                    finish();
                    startActivity(getIntent());
                }
            };
            // Starts the first countdown; each touch resets it through onUserInteraction.
            startHandler();

            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    switch (item.getItemId()) {


                        case R.id.logout:
                            // Logout needs confirmation, and because the dialog is not cancelable,
                            // back and outside taps do not close it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialOfficer.this);
                            builder.setMessage("Do you want to Logout ?");
                            builder.setTitle("Alert !");
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //  remove preferences---------------------------------------------------------------------------------------------------
                                            SharedPreferences preferences = getSharedPreferences("MySharedPrefrole",
                                                    Context.MODE_PRIVATE);
                                            // Each key is removed with a synchronous commit, so it
                                            // is gone from storage before finish runs. The same
                                            // six file-and-key pairs are cleared in the logged-out
                                            // branch of onCreate.
                                            SharedPreferences.Editor at = preferences.edit();
                                            at.remove("Role");
                                            at.commit();

                                            SharedPreferences preferences1 = getSharedPreferences("MYMOBILE",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor at1 = preferences1.edit();
                                            at1.remove("mobile");
                                            at1.commit();

                                            SharedPreferences preferences2 = getSharedPreferences("myrole",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor at2 = preferences2.edit();
                                            at2.remove("rdcrole");
                                            at2.commit();

                                            SharedPreferences preferences3 = getSharedPreferences("rdcsitename",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor at3 = preferences3.edit();
                                            at3.remove("rdcsitecode");
                                            at3.commit();

                                            SharedPreferences preferences4 = getSharedPreferences("rdcsiteid",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor at4 = preferences4.edit();
                                            at4.remove("siteiid");
                                            at4.commit();

                                            SharedPreferences preferences5 = getSharedPreferences("logintime",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor at5 = preferences5.edit();
                                            at5.remove("time");
                                            at5.commit();

                                            // finish only schedules the teardown, so the
                                            // SharedPref logout on the next line still runs.
                                            finish();
                                            SharedPref.getInstance(getApplicationContext()).logout();



                                        }
                                    }
                            );
                            builder.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }
                            );


                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                            return true;

                        case R.id.maptm:
                            Intent i1 = new Intent(getApplicationContext(), MapTM.class);
                            MaterialOfficer.this.startActivity(i1);
                            return true;

                        case R.id.waybridge:
                            Intent i = new Intent(getApplicationContext(), WeyBridge.class);
                            MaterialOfficer.this.startActivity(i);
                            return true;

                        case R.id.spares:
                            Intent i2 = new Intent(getApplicationContext(), ExpenseMain.class);
                            MaterialOfficer.this.startActivity(i2);
                            return true;

                        case R.id.update:

                            // Same download path under ApiClient.BASE_URL that the update dialog
                            // uses.
                            String upurl= ApiClient.BASE_URL + "rdc01/rdcappdownload.php";
                            // Downloads only when both storage permissions are held; otherwise
                            // this tap just requests them.
                            if (checkper()) {

                                DownloadApk downloadapk = new DownloadApk(MaterialOfficer.this);
                                // The download is named "V" plus verforupdate, for example "V9.6".
                                downloadapk.startDownloadingApk(upurl,
                                        "V" + String.valueOf(verforupdate));
                            } else {
                                requestpermission();
                            }
                            // falls through to the share intent

                        case R.id.nav_share:
                            // Any exception from building or starting the chooser is swallowed,
                            // and the item still counts as handled.
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Works");
                                String shareMessage = "Download Example Works Weighment Mobile Application" + "\n";
                                shareMessage = shareMessage + "http://203.0.113.10/rdc01/rdcappdownload.php" + " \n\n";
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                MaterialOfficer.this.startActivity(Intent.createChooser(shareIntent, "choose one"));
                            } catch (Exception e) {
                            }
                            return true;


                        default:
                            // Returning false tells NavigationView the item was not handled.
                            return false;

                    }

                }
            });

        }else {
            // Reached with no login or a login date that is not today. It clears the same
            // preference keys as the logout dialog, closes the activity and logs out of
            // SharedPref, without setting up any of the screen.
            SharedPreferences.Editor at = getSharedPreferences("MySharedPrefrole", MODE_PRIVATE).edit();
            at.remove("Role");
            at.commit();
            SharedPreferences.Editor at1 = getSharedPreferences("MYMOBILE", MODE_PRIVATE).edit();
            at1.remove("mobile");
            at1.commit();
            SharedPreferences.Editor at2 = getSharedPreferences("myrole", MODE_PRIVATE).edit();
            at2.remove("rdcrole");
            at2.commit();
            SharedPreferences.Editor at3 = getSharedPreferences("rdcsitename", MODE_PRIVATE).edit();
            at3.remove("rdcsitecode");
            at3.commit();
            SharedPreferences.Editor at4 = getSharedPreferences("rdcsiteid", MODE_PRIVATE).edit();
            at4.remove("siteiid");
            at4.commit();
            SharedPreferences.Editor at5 = getSharedPreferences("logintime", MODE_PRIVATE).edit();
            at5.remove("time");
            at5.commit();
            finish();
            SharedPref.getInstance(getApplicationContext()).logout();
            stopHandler();

        }
    }
    private void setSuppportActionBar(Toolbar toolbar) {


    }


    private void checkupdateversion() {


        // The server receives the user id, this device's ANDROID_ID and Currentversion through
        // GetUp.
        String id = SharedPref.getInstance(this).LoggedInUserId();
        final String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check_v = ApiClient.getApi().GetUp(id, Deviceid, Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {

                // This is a plain string comparison, so a server reply of "9.6" or "9.4" against
                // "9.5" both count as an update. A null body or an equal string leaves everything
                // as it was.
                if (response.body() != null && !Currentversion.equals(response.body().getCurrent_v())) {

                    // Myupdate and UpdateAvailable record the server's file and the update state.
                    // Making the update menu item visible lets the download start later from the
                    // drawer.
                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    MenuItem target = navigationView.getMenu().findItem(R.id.update);
                    target.setVisible(true);
                    ShowUpdateDialog(response.body().getV_file(), response.body().getCurrent_v(),
                            response.body().getUpdate_at());
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
            }
        });
    }
    /**
     * Shows the server's new version and update time in a non-cancelable dialog whose only button
     * is Update App.
     */
    private void ShowUpdateDialog(String url, String new_v, String up_time) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New Version Is Available " + new_v + "\n" + up_time);
        builder.setTitle("Update ");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Update App",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String upurl = ApiClient.BASE_URL + "rdc01/rdcappdownload.php";
                        if (checkper()) {
                            DownloadApk downloadapk = new DownloadApk(MaterialOfficer.this);
                            downloadapk.startDownloadingApk(upurl,
                                    "V" + String.valueOf(verforupdate));
                            // Cancels the pending idle restart once the download has begun; a
                            // later touch starts the countdown again through onUserInteraction.
                            stopHandler();

                        } else {
                            requestpermission();
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * Restarts the activity the same way the idle timer does, so onCreate re-runs the login check.
     */
    public void onLogonclick(View view) {
        finish();
        startActivity(getIntent());
    }


    // permission
    boolean checkper() {
        int c = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int r = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted: one denial gives -1, two give -2.
        return c + r == PackageManager.PERMISSION_GRANTED;


    }

    void requestpermission() {
        // Below API 23 nothing is requested, since storage permissions are then granted at install
        // time. Request code 200 ties the answer to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the read permission because it is requested first, is checked. On
        // success nothing else happens, so the user must tap update again to download.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


        } else {
            // Also shown for any other request code and for an empty result, which Android
            // delivers when the request is interrupted.
            Toast.makeText(this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Built with the activity before onCreate runs, but it reads sitecode only when a tab is
     * tapped, so each fragment gets the code loaded in onCreate.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navlistener=
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Bundle bd=new Bundle();
                    bd.putString("value",sitecode);
                    Fragment selectedFragment = null;
                    // Each tap builds a new fragment rather than reusing the earlier one, so its
                    // content is rebuilt from the "value" argument on every switch.
                    switch (item.getItemId()){
                        case R.id.nav_active:

                            MaterilaActive actfrag = new MaterilaActive();
                            actfrag.setArguments(bd);
                            selectedFragment = actfrag;

                            break;

                        case R.id.nav_complete:
                            MaterialComplete cmfrag = new MaterialComplete();
                            cmfrag.setArguments(bd);
                            selectedFragment = cmfrag;
                            break;

                        case R.id.nav_cancel:
                            MaterialDenied cancelfrag = new MaterialDenied();
                            cancelfrag.setArguments(bd);
                            selectedFragment = cancelfrag;

                            break;

                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,selectedFragment).commit();
                    return true;
                }
            };

    public void stopHandler() {
        // the handler is only created for a logged-in session
        if (handler1 != null) {
            handler1.removeCallbacks(r1);
        }
    }

    public void startHandler() {
        if (handler1 != null) {
            handler1.removeCallbacks(r1); // onCreate and onResume both start it: keep one pending
            // 2 * 60000 ms is 120000 ms; after that long without a touch, r1 finishes and
            // relaunches the activity.
            handler1.postDelayed(r1, 2 * 60000); //for 2 minutes
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stopping the handler when the user interactions with the application
        startHandler();//again starting the handler

    }

    @Override
    protected void onPause() {
        // Pausing the timer means time spent in another app does not count; onResume then starts a
        // fresh two-minute wait.
        stopHandler();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending restart, so r1 cannot call finish and startActivity after the
        // activity is destroyed.
        stopHandler();
    }

}
