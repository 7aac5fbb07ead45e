/*
 * Shows the main dashboard for a logged-in user whose session is dated today. It lists active,
 * completed and cancelled transactions for the stored site, offers a location picker and a
 * navigation drawer, and checks the server for a newer app version. onCreate first validates the
 * session, then loads locations and transactions and runs the version check, all as asynchronous
 * Retrofit calls. Changing location writes the choice to preferences and recreates the activity. A
 * Handler also recreates the activity after two minutes without user interaction, so the data
 * reloads. onPause, onResume and each touch stop or restart that timer.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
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

public class QutesterActivity extends AppCompatActivity {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private TextView name;
    private  TextView ver;
    private TextView lastupdt;
    private Runnable r1;
    private Handler handler1;
    ImageView logo;
    /**
     * The loading dialog is created along with the activity object; loadlocation shows it, and the
     * location and transaction callbacks both dismiss it.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(this);
    private RecyclerView rv;
    public CompleteTransactionMO completeTransactionMO;
    /**
     * The lists start empty and are replaced by the transaction response. A tab tapped before that
     * response arrives shows the no-order image.
     */
    public List<Com0letemo> completemo = new ArrayList<>();
    public List<Activemo> activelist = new ArrayList<>();
    public List<Canceledmo>canceledmos = new ArrayList<>();
    public ActiveTransactionMo activeadapter;
    public DeniedAdapterforMO deniedAdapterforMO;
    TextView pending;
    Spinner spinnerpo;
    String sitename,sitecode;
    TextView  complete;
    TextView denied;
    ProgressBar pb;
    ImageView comp,cancell,noorder,pend;
    Context mContext;
    /**
     * Holds the version label used for downloads: 9.5 parsed from Currentversion plus 0.1 gives
     * 9.6, so the download is labelled "V9.6".
     */
    float verforupdate;
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
    private Boolean compfalg = false;
    private Boolean deniedflag= false;
    boolean UpdateAvailable = false;
    String Myupdate = "";
     List<Locationlist> ls = new ArrayList<>();
     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
     /**
      * Computed once when the activity object is created, in yyyy-MM-dd form. The session date
      * stored under "time" must equal it exactly.
      */
     String myDate = format.format(new Date());
     String currentlocation = "";
     /**
      * This string is sent to the version check, and any different version string returned by the
      * server is treated as an update.
      */
     String Currentversion = "9.5";
     String updatedate = "05 Jul 2025,\n Saturday";
     String mdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qutester);

        // The session is valid only if SharedPref reports a login and the stored "time" equals
        // today's date. A missing key reads as an empty string, which never matches, so the user
        // is logged out.
        SharedPreferences shared = getSharedPreferences("logintime", Context.MODE_MULTI_PROCESS);

         mdate = (shared.getString("time", ""));
        if (SharedPref.getInstance(this).isLoggedIn() && mdate.equals(myDate)) {

            mContext =this;
            // The float is widened to double before 0.1 is added, and the sum is cast back to
            // float.
            verforupdate = (float) (Float.parseFloat(Currentversion)+0.1);
            drawer = findViewById(R.id.drawer_layout);
            Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
            setSuppportActionBar(toolbar);
            navigationView = (NavigationView)findViewById(R.id.nav_view);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            toggle=new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            String uname = SharedPref.getInstance(this).LoggedInUser();
            View navHeaderView = navigationView.getHeaderView(0);
            name =(TextView) navHeaderView.findViewById(R.id.two);
            name.setText(uname);
            ver = findViewById(R.id.version);
             lastupdt=findViewById(R.id.lastUpdate);
            ver.setText("V"+Currentversion);
            lastupdt.setText(updatedate);
            spinnerpo = findViewById(R.id.spinnerpo);
            pb =findViewById(R.id.progress);
            complete = (TextView) findViewById(R.id.complete);
            denied = (TextView) findViewById(R.id.denied);
            noorder = findViewById(R.id.noorder);
            cancell = findViewById(R.id.cancell);
            pend = findViewById(R.id.pend);
            comp = findViewById(R.id.comp);
            pending  = findViewById(R.id.pending);

            SharedPreferences sh = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
            // The transaction query reads the site from this key. The location spinner stores the
            // selected location's display text here.
            sitecode  =sh.getString("rdcsitecode", "");
            rv = findViewById(R.id.completerecycler);
            rv.setHasFixedSize(true);
            rv.setLayoutManager( new LinearLayoutManager(this));
            // All three requests run in parallel and their callbacks may arrive in any order. The
            // spinner and the transaction list are filled independently.
            loadlocation();
            loadrecycler();
            checkupdateversion();
            handler1 = new Handler();
            // Finishing and then restarting with the same intent rebuilds the screen, which
            // repeats the session check and every network load.
            r1 = new Runnable() {
                @Override
                public void run() {
                    finish();
                    startActivity(getIntent());
                }
            };
            startHandler();
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.address:
                            Intent adr = new Intent(getApplicationContext(),LocationUpdate.class);
                            startActivity(adr);
                            return true;

                        case R.id.nav_message:
                            Intent m = new Intent(QutesterActivity.this, UserManagement.class);
                            // Both launches from the drawer with these flags use the same
                            // combination as the matching button handlers below.
                            m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(m);
                            return true;

                        case R.id.waybridge:
                            Intent i = new Intent(getApplicationContext(),WeyBridge.class);
                            startActivity(i);
                            return true;

                        case R.id.spares:
                            Intent e=new Intent(getApplicationContext(),ExpenseMain.class);
                            startActivity(e);
                            return true;

                        case R.id.ActivePO:
                            Intent currentp = new Intent(QutesterActivity.this, ActivityImportPO.class);
                            currentp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(currentp);
                            return true;

                        case R.id.nav_share:
                            // Any exception from building or starting the share chooser is
                            // ignored, and the item is still reported as handled.
                            try {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Materials Ltd");
                                String shareMessage = "Download Sample Materials Ltd Weighment Mobile Application\n";
                                shareMessage = shareMessage +"http://203.0.113.10/app01/appdownload.php \n\n";
                                // Add data to the intent, the receiving app will decide what to do with it.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(shareIntent, "choose one"));
                            } catch(Exception ex) {
                            }
                            return true;

                        case R.id.update:
                            String upurl =ApiClient.BASE_URL + "app01/appdownload.php";
                            // Downloading needs both storage permissions. Without them, only the
                            // request is made, and the user must tap Update again after granting.
                            if(checkper()) {
                                DownloadApk downloadapk = new DownloadApk(QutesterActivity.this);
                                downloadapk.startDownloadingApk(upurl,"V"+ String.valueOf(verforupdate));
                            }
                            else {
                                requestpermission();
                            }
                            return true;
                        case R.id.logout:
                            AlertDialog.Builder builder = new AlertDialog.Builder(QutesterActivity.this);
                            builder.setMessage("Do you want to Logout ?");
                            builder.setTitle("Alert !")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            // Logout removes the same five preference keys as the
                                            // invalid-session path at the end of onCreate. It then
                                            // finishes the activity and clears SharedPref's login
                                            // state.
                                            SharedPreferences  preferences = getSharedPreferences("MySharedPrefrole", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.remove("Role");
                                            editor.commit();

                                            SharedPreferences  preferences1 = getSharedPreferences("MYMOBILE", MODE_PRIVATE);
                                            SharedPreferences.Editor editor1 = preferences1.edit();
                                            editor1.remove("mobile");
                                            editor1.commit();

                                            SharedPreferences  preferences2 = getSharedPreferences("myrole", MODE_PRIVATE);
                                            SharedPreferences.Editor editor2 = preferences2.edit();
                                            editor2.remove("rdcrole");
                                            editor2.commit();

                                            SharedPreferences  preferences3 = getSharedPreferences("rdcsitename", MODE_PRIVATE);
                                            SharedPreferences.Editor editor3 = preferences3.edit();
                                            editor3.remove("rdcsitecode");
                                            editor3.commit();

                                            SharedPreferences  preferences4 = getSharedPreferences("logintime", MODE_PRIVATE);
                                            SharedPreferences.Editor editor4 = preferences4.edit();
                                            editor4.remove("time");
                                            editor4.commit();
                                            finish();
                                            SharedPref.getInstance(getApplicationContext()).logout();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return true;
                    }
                    // Unhandled items return false, so the drawer does not mark them as selected.
                    return false;
                }
            });

            spinnerpo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                    // The spinner items are plain strings shown in the platform's
                    // simple_spinner_item layout, so the selected view is read as a TextView.
                    sitename  =((TextView) selectedItemView).getText().toString();

                    // Index 0 is the placeholder row added in loadlocation. Setting the adapter
                    // fires a selection of that row, and it is skipped here, so it neither saves
                    // nor reloads.
                    if(!sitename.equals("Select Location")) {

                        SharedPreferences sh = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
                        sitecode  =sh.getString("rdcsitecode", "");

                        // The activity is recreated only when the choice differs from the stored
                        // site. Without this check, the automatic selection after each reload
                        // would restart the activity in a loop.
                        if (!sitecode.equals(sitename)) {
                            SharedPreferences sharedPreferences3 = getSharedPreferences("rdcsitename", Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit3 = sharedPreferences3.edit();
                            myEdit3.putString("rdcsitecode", sitename);
                            myEdit3.commit();

                            finish();
                            startActivity(getIntent());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });




        }  else {
            SharedPreferences  preferences = getSharedPreferences("MySharedPrefrole", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("Role");
            editor.commit();

            SharedPreferences  preferences1 = getSharedPreferences("MYMOBILE", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = preferences1.edit();
            editor1.remove("mobile");
            editor1.commit();

            SharedPreferences  preferences2 = getSharedPreferences("myrole", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = preferences2.edit();
            editor2.remove("rdcrole");
            editor2.commit();

            SharedPreferences  preferences3 = getSharedPreferences("rdcsitename", MODE_PRIVATE);
            SharedPreferences.Editor editor3 = preferences3.edit();
            editor3.remove("rdcsitecode");
            editor3.commit();

            SharedPreferences  preferences4 = getSharedPreferences("logintime", MODE_PRIVATE);
            SharedPreferences.Editor editor4 = preferences4.edit();
            editor4.remove("time");
            editor4.commit();
            finish();
            SharedPref.getInstance(getApplicationContext()).logout();
            // handler1 is still null on this path because it is created only in the logged-in
            // branch. stopHandler checks for null, so this call does nothing.
            stopHandler();
        }
    }

    /**
     * Fetches transactions for sitecode and stores the active, completed and cancelled lists along
     * with three server-side counters. The active list is shown by default. The no-order image
     * appears when that list is empty.
     */
    private  void loadrecycler (){

        Call<MaterialOfficerModel> call1 = ApiClient.getApi().materialofficertransaction(sitecode);
        call1.enqueue(new Callback<MaterialOfficerModel>() {
            @Override
            public void onResponse(Call<MaterialOfficerModel> call, Response<MaterialOfficerModel> response) {
                if(response.isSuccessful()) {
                    loadingDialog.dismiss();
                    completemo = response.body().getCom0letemo();
                    canceledmos = response.body().getCanceledmo();
                    activelist = response.body().getActivemo();
                    pending.setText(String.valueOf(response.body().getActivecounter()));
                    complete.setText(String.valueOf(response.body().getCompletecounter()));
                    denied.setText(String.valueOf(response.body().getCancelcounter()));
                    if (activelist.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);

                    } else {
                        activeadapter = new ActiveTransactionMo(activelist, getApplicationContext());
                        activeadapter.notifyDataSetChanged();
                        noorder.setVisibility(View.GONE);
                        rv.setAdapter(activeadapter);

                    }
                } else {
                    // Non-2xx responses go through the same path as network errors, which
                    // dismisses the loading dialog and shows a toast.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }

            }

            @Override
            public void onFailure(Call<MaterialOfficerModel> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(QutesterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSuppportActionBar (Toolbar toolbar){

    }


    public void vendorlist(View view) {
    }

    /**
     * This and the two handlers after it are click targets from the layout. Each opens another
     * screen with CLEAR_TOP and CLEAR_TASK set.
     */
    public void pendingtransaction(View view) {
        Intent m = new Intent(QutesterActivity.this,MaterialOfficer.class);

        m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(m);
    }

    public void mapandgetpo(View view) {

                    Intent m = new Intent(QutesterActivity.this,ActivityImportPO.class);

                    m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(m);
    }

    public void driverlistadd(View view) {
    }

    public void manageuser(View view) {
        Intent m = new Intent(QutesterActivity.this, UserManagement.class);
        m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(m);
    }

    /**
     * Sends the logged-in user id, the device's ANDROID_ID and Currentversion to the server. Any
     * response body whose current version differs from Currentversion reveals the Update drawer
     * item and opens the update dialog. Failures are ignored silently.
     */
    private  void checkupdateversion(){
        String id = SharedPref.getInstance(this).LoggedInUserId();
        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check = ApiClient.getApi().GetUp(id,Deviceid,Currentversion);
        check.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                // The comparison is plain string inequality. A server answer of "9.4" counts as an
                // update just as "9.6" does.
                if (response.body() != null && !Currentversion.equals(response.body().getCurrent_v())) {
                    Myupdate = response.body().getV_file();
                    UpdateAvailable = true;
                    MenuItem target = navigationView.getMenu().findItem(R.id.update);
                    target.setVisible(true);
                    ShowUpdateDialog(response.body().getV_file(),response.body().getCurrent_v(),response.body().getUpdate_at());
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled and has only a positive button. Tapping it downloads from the
     * fixed download path under BASE_URL and labels the file with verforupdate, not with new_v.
     */
    private void ShowUpdateDialog(String url,String new_v,String up_time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QutesterActivity.this);
        builder.setMessage("New Version Is Available "+new_v+"\n"+up_time);
        builder.setTitle("Update ");
        builder.setCancelable(false);

        builder.setPositiveButton("Update App",(dialog, which) -> {
            String upurl =ApiClient.BASE_URL + "app01/appdownload.php";
            if(checkper()) {
                DownloadApk downloadapk = new DownloadApk(QutesterActivity.this);
                downloadapk.startDownloadingApk(upurl,"V"+ String.valueOf(verforupdate));
                // Stopping the idle timer keeps the two-minute reload from recreating the activity
                // while the download is in progress.
                stopHandler();
            }
            else {
                requestpermission();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Starts the loading dialog and requests the location list for user id "1". On success it puts
     * "Select Location" at index 0 and then each location name, so spinner position n matches ls
     * index n-1.
     */
    private void loadlocation() {
        loadingDialog.startLoading();
        String userid = "1";
        Call<List<Locationlist>> cm = ApiClient.getApi().getlocation(userid);
        cm.enqueue(new Callback<List<Locationlist>>() {
            @Override
            public void onResponse(Call<List<Locationlist>> call, Response<List<Locationlist>> response) {
                List<String > data = new ArrayList<>();
                if(response.isSuccessful()){
                    ls = response.body();
                    data.add("Select Location");

                    for(Locationlist siteinfo : response.body()){
                        data.add(siteinfo.getLocationname());
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, data );
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerpo.setAdapter(dataAdapter);
                    loadingDialog.dismiss();
                }
                // Reached on both success and non-2xx responses, so the dialog closes even when
                // the spinner is left unfilled.
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Call<List<Locationlist>> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });

    }
    /**
     * Recreates the activity, which repeats the session check and reloads all data.
     */
    public void onLogonclick(View view) {
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the active list and marks the pending icon black, with the other two in the error
     * colour. The no-order image shows when the list is empty. The progress bar is shown and
     * hidden within this same synchronous call.
     */
    public void myfun(View view) {
        deniedflag = compfalg = false;
        pb.setVisibility(View.VISIBLE);
        noorder.setVisibility(View.GONE);
        activeadapter = new ActiveTransactionMo(activelist, getApplicationContext());
        if (activelist.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);

        }
        rv.setAdapter(activeadapter);
        pb.setVisibility(View.GONE);
        pend.setColorFilter(getResources().getColor(R.color.black));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.error));
    }

    /**
     * Shows the cancelled list the same way, with the cancelled icon in black.
     */
    public void deniedlist(View view) {
        deniedflag  = true;
        noorder.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        deniedAdapterforMO = new DeniedAdapterforMO(canceledmos, getApplicationContext());
        if (canceledmos.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);

        }
        rv.setAdapter(deniedAdapterforMO);
        pb.setVisibility(View.GONE);
        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Shows the completed list the same way, with the complete icon in black.
     */
    public void completeclick(View view) {
        compfalg = true;
        pb.setVisibility(View.VISIBLE);
        noorder.setVisibility(View.GONE);
        completeTransactionMO = new CompleteTransactionMO(completemo, getApplicationContext());
        if (completemo.isEmpty()) {
            noorder.setVisibility(View.VISIBLE);

        }
        pb.setVisibility(View.GONE);
        rv.setAdapter(completeTransactionMO);
        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.black));
        cancell.setColorFilter(getResources().getColor(R.color.error));

    }

    /**
     * Only resets all three tab icons to the error colour. The list and the flags are left
     * unchanged.
     */
    public void activelist(View view) {
        pend.setColorFilter(getResources().getColor(R.color.error));
        comp.setColorFilter(getResources().getColor(R.color.error));
        cancell.setColorFilter(getResources().getColor(R.color.error));
    }
    boolean checkper() {
        // Each check returns 0 when granted and -1 when denied. The sum equals PERMISSION_GRANTED
        // (0) only when both are granted: 0+0=0, while 0+(-1) or -1+(-1) is negative.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED;
    }


    void requestpermission() {
        // Runtime permission requests exist only from API 23. On older versions nothing is
        // requested, because install-time permissions apply there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for READ_EXTERNAL_STORAGE, is examined. A grant produces no
        // message, and the user must start the download again.
        if (requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null check covers the invalid-session path of onCreate, where handler1 is never created.
     */
    public void stopHandler() {
        if (handler1 != null) {
            handler1.removeCallbacks(r1);
        }
    }

    public void startHandler() {
        handler1.removeCallbacks(r1); // onCreate and onResume both start it: keep one pending
        handler1.postDelayed(r1, 2 * 60000); // reload after 2 minutes without interaction
    }

    /**
     * Each touch or key press restarts the two-minute countdown, so the reload happens only after
     * two idle minutes.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onPause() {
        // Cancelling the timer while paused keeps the reload from recreating an activity that is
        // in the background.
        stopHandler();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startHandler();
    }

    protected void onDestroy() {

        super.onDestroy();
        // Removes any pending reload so the runnable never runs finish on a destroyed activity.
        stopHandler();
        Log.d("onDestroy", "onDestroyActivity change");
    }
}
