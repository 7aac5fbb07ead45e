/*
 * Shows one purchase-order line that arrives through intent extras, with a navigation drawer for
 * logout and app update. onCreate copies the extras into fields and text views, wires the drawer,
 * the transactions button and the floating action button, and then starts an asynchronous version
 * check. If the server reports a different version, the hidden update menu item is revealed and an
 * update dialog is offered. Both update paths download the APK only when checkper passes, and
 * otherwise call requestpermission.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dcastalia.localappupdate.DownloadApk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorActiviity extends AppCompatActivity {
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
    private List<Po> poList;

    private DrawerLayout drawer;
    private TextView popno,nameof,shiptotxt,billtotxt,needbytxt,sitenametxt,creetedbytxt,lineidtxt,issueqtytxt,availableqtytxt,creationtimetxt,lastupdt,ver;
    private Button btnsee;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    FloatingActionButton floatactionbt;
    Context mContext;

    String ponumber,shipto,billto,vendoremail;
    String newTime;
    float verforupdate;



    String needby,itemname,creationtime,issueqty,availableqty,sitenamne,vendorsapid,createdby,ponumberid,lineid;

    /**
     * Created when the activity object is constructed. onCreate starts it and dismisses it once
     * the extras have been copied into the views.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(VendorActiviity.this);
    boolean UpdateAvailable=false;
    String Myupdate="";
    String currentlocation="";
    /**
     * Sent to the server on each version check and compared against its reply. It is also shown in
     * the drawer as "V9.5".
     */
    String Currentversion="9.5";
    /**
     * Shown as-is in the drawer; the \n splits it over two lines.
     */
    String updatedate="05 Jul 2025,\n Saturday";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_activiity);
        loadingDialog.startLoading();
        mContext = this ;

        floatactionbt=(FloatingActionButton)findViewById(R.id.floataction);
        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSuppportActionBar(toolbar);
        // Worked example: parseFloat("9.5") gives 9.5, plus .1 gives 9.6, and the cast to float
        // prints as "9.6". So the downloaded file is named "V9.6".
        verforupdate = (float) (Float.parseFloat(Currentversion)+.1);


        // Each key must match what the launching screen put in, spelling included. A missing key
        // gives null, and TextView.setText(null) shows an empty field.
        Intent intent=getIntent();
        ponumber=intent.getStringExtra("ponumber");
        shipto=intent.getStringExtra("shipto");
        billto=intent.getStringExtra("billto");
        creationtime=intent.getStringExtra("pogendt");
        issueqty=intent.getStringExtra("issueqty");
        availableqty=intent.getStringExtra("availableqty");
        sitenamne=intent.getStringExtra("address");
        vendorsapid=intent.getStringExtra("vendordbid");
        needby=intent.getStringExtra("neeby");
        createdby=intent.getStringExtra("genby");
        ponumberid=intent.getStringExtra("poid");


        lineid = intent.getStringExtra("lineid");
        itemname = intent.getStringExtra("itemanem");
        vendoremail = intent.getStringExtra("vemail");



        popno=(TextView)findViewById(R.id.ponum);
        shiptotxt=(TextView)findViewById(R.id.shiptotxt);
        billtotxt=(TextView)findViewById(R.id.billtotetxt);
        needbytxt=(TextView)findViewById(R.id.nrrdbydt);
        creationtimetxt=(TextView)findViewById(R.id.pogendate);
        issueqtytxt=(TextView)findViewById(R.id.isuueqty);
        availableqtytxt=(TextView)findViewById(R.id.availableqty);
        lineidtxt=(TextView)findViewById(R.id.linenid);
        creetedbytxt=(TextView)findViewById(R.id.creted);
        sitenametxt=(TextView)findViewById(R.id.sitename);




        btnsee=(Button)findViewById(R.id.seetransaction);

        shiptotxt.setText(shipto);
        popno.setText(ponumber);
        billtotxt.setText(billto);
        needbytxt.setText(needby);
        creationtimetxt.setText(creationtime);
        issueqtytxt.setText(issueqty);
        availableqtytxt.setText(availableqty);
        lineidtxt.setText(lineid);
        creetedbytxt.setText(createdby);
        sitenametxt.setText(sitenamne);



        loadingDialog.dismiss();
        navigationView=(NavigationView)findViewById(R.id.nav_view);
        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        toggle=new ActionBarDrawerToggle(this,drawer, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Called only after navigationView is assigned, because the response callback uses it to
        // reveal the update menu item.
        checkupdateversion();

        ver=(TextView)findViewById(R.id.version);
        lastupdt=(TextView)findViewById(R.id.lastUpdate);
        ver.setText("V"+Currentversion);
        lastupdt.setText(updatedate);



  btnsee.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

          // Hands over the PO id and vendor id under the keys that VendorTransactions reads.
          Intent i = new Intent(getApplicationContext(), VendorTransactions.class);
          i.putExtra("ponumberid", ponumberid);
          i.putExtra("vendordbid", vendorsapid);
          startActivity(i);

      }
  });

  floatactionbt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

          // Opens the insert form for this PO line, passing the site, vendor email, available
          // quantity and item name.
          Intent i = new Intent(getApplicationContext(), PoInsertFormActivity.class);
          i.putExtra("ponumberid", ponumberid);
          i.putExtra("sitename", sitenamne);
          i.putExtra("sitename", sitenamne);
          i.putExtra("vemail", vendoremail);
          i.putExtra("vemail", vendoremail);
          i.putExtra("availablety", availableqty);
          i.putExtra("itemname", itemname);
          startActivity(i);

      }
  });


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()){

                    // Logout is confirmed in a dialog that cannot be dismissed by tapping outside
                    // it.
                    case R.id.logout :

                        AlertDialog.Builder builder = new AlertDialog.Builder(VendorActiviity.this);
                        builder.setMessage("Do you want to Logout ?");
                        builder.setTitle("Alert !");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each key is removed with commit(), which writes
                                        // synchronously. The role, site code and location are
                                        // therefore cleared before the screen closes.
                                        SharedPreferences preferences = getSharedPreferences("MySharedPrefrole", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor et = preferences.edit();
                                        et.remove("Role");
                                        et.commit();

                                        SharedPreferences preferences3 = getSharedPreferences("rdcsitename", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at3 = preferences3.edit();
                                        at3.remove("rdcsitecode");
                                        at3.commit();

                                        SharedPreferences preferences4 = getSharedPreferences("locid", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor at4 = preferences4.edit();
                                        at4.remove("loc");
                                        at4.commit();

                                        finish();

                                        // finish() only schedules the close, so this call still
                                        // runs after it.
                                        SharedPref.getInstance(getApplicationContext()).logout();



                                    }
                                });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return true;
                    case  R.id.update:
                        // Downloads from a fixed path under ApiClient.BASE_URL. Without both
                        // storage permissions it only asks for them, and the user must tap Update
                        // again once they are granted.
                        String upurl=ApiClient.BASE_URL + "rdc01/rdcappdownload.php";
                        if(checkper()){
                            DownloadApk downloadapk=new DownloadApk(VendorActiviity.this);
                            downloadapk.startDownloadingApk(upurl,"V"+String.valueOf(verforupdate));


                        }else {
                            requestpermission();
                        }

                }

                // Reached after the update case and for any other item. Returning false leaves the
                // tapped item unselected.
                return false;
            }
        });
        String uname=SharedPref.getInstance(this).LoggedInUser();
        View hview=navigationView.getHeaderView(0);
        nameof=(TextView)hview.findViewById(R.id.two);
        nameof.setText(uname);

    }

    private void setSuppportActionBar(Toolbar toolbar) {
    }

    /**
     * Sends the logged-in user id, the device's ANDROID_ID and Currentversion to the server. A
     * failed request is ignored and no update is offered.
     */
    private void checkupdateversion() {
        String id=SharedPref.getInstance(this).LoggedInUserId();
        String Deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<CheckVersion> check_v=ApiClient.getApi().GetUp(id,Deviceid,Currentversion);
        check_v.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                // This is a plain string comparison, not a numeric one. Any reply whose current
                // version text differs from "9.5" counts as an update, and a null body is skipped.
                if(response.body() != null && !Currentversion.equals(response.body().getCurrent_v())){
                    Myupdate = response.body().getV_file();
                    UpdateAvailable=true;
                    MenuItem target=navigationView.getMenu().findItem(R.id.update);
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
     * Shows the new version and its update time in a non-cancelable dialog. "Update App" follows
     * the same permission-then-download path as the drawer's update item.
     */
    private void ShowUpdateDialog(String url,String new_v,String up_time) {



        AlertDialog.Builder builder = new AlertDialog.Builder(VendorActiviity.this);
        builder.setMessage("New Version Is Available "+new_v+"\n"+up_time);
        builder.setTitle("Update ");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Update App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String upurl=ApiClient.BASE_URL + "rdc01/rdcappdownload.php";
                        if(checkper()){
                            DownloadApk downloadapk=new DownloadApk(VendorActiviity.this);
                            downloadapk.startDownloadingApk(upurl,"V"+String.valueOf(verforupdate));


                        }else {
                            requestpermission();
                        }
                    }
                });
        builder.setNegativeButton(
                "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }
    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The sum is 0 only when both checks are
     * 0; for example, 0 + -1 = -1 fails.
     */
    boolean checkper(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;

    }
    /**
     * Runtime requests exist from API 23 on. Below that, permissions are granted at install, and
     * this method does nothing.
     */
    void requestpermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * Only request code 200 is accepted, and only grantResults[0] is checked. That entry is
     * READ_EXTERNAL_STORAGE, the first permission requested. A grant does not start the download
     * by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode != 200 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(VendorActiviity.this, "Please Give Permission from Setting", Toast.LENGTH_SHORT).show();
        }
    }

}
