/*
 * Serves as the signed-in home screen. On creation it accepts the session only when SharedPref
 * reports a login and the stored login date equals today's; otherwise it clears the stored role,
 * mobile, site and login-time keys and closes. A valid session shows a bottom-tab fragment area
 * fed with the stored mobile number and a side drawer with logout, share and update entries. It
 * also starts a server version check whose reply can open a download prompt. A two-minute Handler
 * timer restarts the activity when the user is idle; user interaction, onResume and onPause reset,
 * start or cancel it, and each restart re-runs the session check.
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
import android.widget.ImageButton;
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

public class QaHomeScreen extends AppCompatActivity {
    Context mContext;
    private Handler handler1 ;
    /**
     * Posted by startHandler and removed by stopHandler; when it runs it replaces this activity
     * with a fresh instance of itself.
     */
    private Runnable r1;
    private DrawerLayout drawer ;
    private NavigationView navigationView ;
    private ActionBarDrawerToggle toggle ;
    private TextView name , ver , lastupdt ;
    private ImageButton mappobt ;
    private String Mobile ;
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Today's date as yyyy-MM-dd, fixed when the activity object is built, so a session lasts only
     * until the end of the day its login time was saved on.
     */
    String myDate = format.format(new Date());
    String mdate;
    boolean UpdateAvailable = false ;
    /**
     * Set from the server reply in checkupdateversion together with UpdateAvailable.
     */
    String Myupdate = "" ;
    String currentlocation = "" ;
    /**
     * Sent to the server in checkupdateversion, shown as "V9.5" in the drawer, and compared by
     * exact string equality with the server's current version.
     */
    String  Currentversion = "9.5" ;
    String updatedate = "05 Jul 2025,\n Saturday";
    /**
     * Label for the downloaded file: 9.5 parsed as a float plus 0.1 gives 9.6, so the download is
     * named "V9.6".
     */
    float verforupdate ;
    /**
     * Built at field initialisation with this activity as its context, and shared by the map
     * button and the bottom-tab listener.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(QaHomeScreen.this) ; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_home_screen);

        SharedPreferences get_logintime = getSharedPreferences("logintime",Context.MODE_MULTI_PROCESS);
        // A login saved on an earlier day gives a different string from myDate, so the check below
        // sends the user down the logout branch.
        mdate = get_logintime.getString("time","") ;

        /* User Session  */
        if(SharedPref.getInstance(this).isLoggedIn() && mdate.equals(myDate)){
            SharedPreferences sh1= getSharedPreferences("MYMOBILE", Context.MODE_MULTI_PROCESS);
            Mobile = sh1.getString("mobile", "") ;
            // Computed once per onCreate because both download paths read it later.
            verforupdate = (float)(Float.parseFloat(Currentversion) + 0.1) ;

            final BottomNavigationView boootomnav = findViewById(R.id.bottomnavigation) ;
            Bundle bd = new Bundle() ;
            // The stored mobile number travels to each tab fragment under the key "value", the
            // same key navlistener uses.
            bd.putString("value" , Mobile );
            MoisturePending act  = new MoisturePending() ;
            act.setArguments(bd);

            boootomnav.setOnNavigationItemSelectedListener(navlistener) ;

            // Loads the first tab directly, because the bottom-bar listener only fires when the
            // user selects a tab.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,act).commit() ;


            

            //**************For Side Navgation Menu ****************//

            mContext = this;
            drawer = findViewById(R.id.drawer_layout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSuppportActionBar( toolbar); ;
            navigationView = findViewById(R.id.nav_view);
            
            drawer = findViewById(R.id.drawer_layout);
            // Links the drawer to the toolbar's navigation button; syncState then matches the icon
            // to the drawer's current open or closed state.
            toggle = new ActionBarDrawerToggle(this,drawer ,toolbar ,R.string.navigation_drawer_open ,
                    R.string.navigation_drawer_close) ;
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            String uname = SharedPref.getInstance(this).LoggedInUser();

            // Runs asynchronously. Its callback reads navigationView, which is assigned above
            // before this call.
            checkupdateversion();

            ver = findViewById(R.id.version);
            lastupdt = findViewById(R.id.lastUpdate);
            ver.setText("V"+Currentversion);
            lastupdt.setText(updatedate);

            mappobt = findViewById(R.id.btnSpeak);
            mappobt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog is shown and dismissed within the same click, before
                    // MapPO is started.
                    loadingDialog.startLoading();
                    Intent i = new Intent(QaHomeScreen.this, MapPO.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    loadingDialog.dismiss();
                    startActivity(i);
                }
            });

            // The no-argument Handler binds to the current thread's Looper, here the main thread,
            // so r1 runs on the UI thread.
            handler1 = new Handler() ;
            r1 = new Runnable( ) {
                @Override
                public void run() {
                    // Finishing and then starting the same intent creates a new instance. Its
                    // onCreate repeats the login and date check, so an idle session that crosses
                    // midnight ends up logged out.
                    finish() ;
                    startActivity(getIntent()) ;
                }
            } ;

            /*1000 milliseconds = 1 sec*/
            startHandler() ;
            // The user name comes from SharedPref and goes into the first drawer header view.
            name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.two);
            name.setText(uname) ;
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                    // Returning true marks a handled item. Unknown ids return false from the
                    // default case.
                    switch (menuItem.getItemId()) {
                        case R.id.logout:
                            final AlertDialog.Builder builder = new AlertDialog.Builder(QaHomeScreen.this);
                            builder.setMessage("Do you want to Logout ?");
                            builder.setTitle("Alert !");
                            // With cancel disabled, the dialog closes only through Yes or No.
                            builder.setCancelable(false);
                            builder.setPositiveButton
                                    ("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Removes the same five keys as the invalid-session
                                                    // branch. Each commit writes synchronously, so the
                                                    // keys are gone before finish and the SharedPref
                                                    // logout.
                                                    SharedPreferences preferences = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor at = preferences.edit();
                                                    at.remove("Role");
                                                    at.commit();
                                                    SharedPreferences preferences1 = getSharedPreferences("MYMOBILE", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor at1 = preferences1.edit();
                                                    at1.remove("mobile");
                                                    at1.commit();

                                                    SharedPreferences preferences2 = getSharedPreferences("myrole", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor at2 = preferences2.edit();
                                                    at2.remove("rdcrole");
                                                    at2.commit();

                                                    SharedPreferences preferences3 = getSharedPreferences("rdcsitename", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor at3 = preferences3.edit();
                                                    at3.remove("rdcsitecode");
                                                    at3.commit();

                                                    SharedPreferences preferences4 = getSharedPreferences("logintime", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor at4 = preferences4.edit();
                                                    at4.remove("time");
                                                    at4.commit();
                                                    finish();
                                                    SharedPref.getInstance(getApplicationContext()).logout();
                                                }
                                            });
                            builder.setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            break;



                        case R.id.nav_share:
                            try {
                                // Plain-text send intent shown through a chooser. Any exception is
                                // swallowed, so a failed share leaves the screen unchanged.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Company");
                                String shareMessage = "Download Sample Company Weighment Mobile Application\n";
                                shareMessage = shareMessage + "http://203.0.113.10/app01/appdownload.php \n\n";
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(shareIntent, "choose one"));
                            } catch (Exception e) {
                            }
                            break;
                        case R.id.update:
                            // The download always uses this fixed path under BASE_URL, whatever
                            // file name the server returned.
                            String upurl = ApiClient.BASE_URL + "app01/appdownload.php";
                            // Without both storage permissions only the request is made.
                            // onRequestPermissionsResult does not start the download, so the user
                            // must tap Update again after granting.
                            if (checkper()){
                                DownloadApk downloadapk = new DownloadApk(QaHomeScreen.this);
                                downloadapk.startDownloadingApk(upurl,"V" + String.valueOf(verforupdate));
                            }else{
                                requestpermission();
                            }

                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });

        }else{
            // Invalid or stale session: clears role, mobile, site code and login time, then closes
            // and logs out through SharedPref.
            SharedPreferences preferences = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
            SharedPreferences.Editor at = preferences.edit();
            at.remove("Role");
            at.commit();
            SharedPreferences preferences1 = getSharedPreferences("MYMOBILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor at1 = preferences1.edit();
            at1.remove("mobile");
            at1.commit();

            SharedPreferences preferences2 = getSharedPreferences("myrole", Context.MODE_PRIVATE);
            SharedPreferences.Editor at2 = preferences2.edit();
            at2.remove("rdcrole");
            at2.commit();

            SharedPreferences preferences3 = getSharedPreferences("rdcsitename", Context.MODE_PRIVATE);
            SharedPreferences.Editor at3 = preferences3.edit();
            at3.remove("rdcsitecode");
            at3.commit();

            SharedPreferences preferences4 = getSharedPreferences("logintime", Context.MODE_PRIVATE);
            SharedPreferences.Editor at4 = preferences4.edit();
            at4.remove("time");
            at4.commit();
            finish();
            SharedPref.getInstance(getApplicationContext()).logout();
            stopHandler() ;
        }

    }


    private void setSuppportActionBar(Toolbar toolbar) {
    }

    /**
     * Restarts the activity the same way r1 does, which repeats the session check.
     */
    public void onLogonclick(View view) {
        finish();
        startActivity(getIntent());
    }

    private void checkupdateversion() {
        String id = SharedPref.getInstance(this).LoggedInUserId();
        // The user id, the device's ANDROID_ID and the current version string are sent together in
        // the version request.
        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // enqueue runs the call off the main thread. On Android, Retrofit delivers the callbacks
        // on the main thread, so the menu and dialog can be touched directly.
        Call<CheckVersion> check_v = ApiClient.getApi().GetUp(id, Deviceid, Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {


                // Any difference counts as an update: a server "9.6" and a server "9.4" both
                // differ from "9.5" and trigger the prompt. A null body is skipped.
                if (response.body() != null && !Currentversion.equals(response.body().getCurrent_v())) {
                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    // The update menu entry becomes visible only after a reply that reports a
                    // different version.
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
     * Shows a non-cancellable prompt with the new version and its update time. Its single button
     * starts the same download as the drawer's update entry.
     */
    private void ShowUpdateDialog(String url, String new_v, String up_time) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New Version Is Available " + new_v + "\n" + up_time);
        builder.setTitle("Update ");
        builder.setCancelable(false);
        builder.setPositiveButton
                ("Update App",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String upurl = ApiClient.BASE_URL + "app01/appdownload.php";
                                if (checkper()){
                                    DownloadApk downloadapk = new DownloadApk(QaHomeScreen.this);
                                    downloadapk.startDownloadingApk(upurl,"V" + String.valueOf(verforupdate));
                                    // Cancels the pending inactivity restart so it does not finish
                                    // the activity while the download starts. The next interaction
                                    // or onResume schedules it again.
                                    stopHandler() ;
                                }else{
                                    requestpermission();
                                }
                            }
                        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
     * granted. One denial gives -1, and two give -2.
     */
    boolean checkper(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                +ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 200 is the one onRequestPermissionsResult checks. Below Android M nothing is
     * requested, because those versions grant permissions at install.
     */
    void requestpermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The toast appears for another request code, for an empty result (an interrupted
        // request), or when the first entry, the read permission, is denied.
        if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }
    
    //For Navigation items

    private BottomNavigationView.OnNavigationItemSelectedListener navlistener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each tab selection builds a new fragment that receives the stored mobile number in a
            // fresh bundle.
            Fragment selectedFragment = null ;
            loadingDialog.startLoading();
            Bundle bd = new Bundle() ;
            bd.putString("value" , Mobile );
            switch (item.getItemId()){
                case R.id.nav_active:
                    MoisturePending actfrag  = new MoisturePending() ;
                    actfrag.setArguments(bd);
                    selectedFragment = actfrag ;
                    break;
                case R.id.nav_complete :
                    MoistureComplete cmfrag  = new MoistureComplete() ;
                    cmfrag.setArguments(bd);
                    selectedFragment = cmfrag ;
                    break;

            }
            // replace removes whichever tab fragment is currently in the container before adding
            // the selected one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,selectedFragment).commit() ;
            loadingDialog.dismiss();
            return true;
        }
    };

    public void stopHandler() {
        // the handler is only created for a valid session
        if (handler1 != null) {
            // Removes only the pending r1 post, leaving any other messages on the handler
            // untouched.
            handler1.removeCallbacks(r1);
        }
    }

    public void startHandler() {
        handler1.removeCallbacks(r1); // onCreate and onResume both start it: keep one pending
        // 2*60*1000 = 120000 ms, so r1 fires after two minutes unless rescheduled first.
        handler1.postDelayed(r1, 2*60*1000);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onPause() {
        // Cancelling here keeps the restart from firing while the screen is in the background.
        // onResume then schedules a full two minutes again.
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
        // Drops any pending r1 so the handler does not restart an activity that has already been
        // destroyed.
        stopHandler();
    }

}
