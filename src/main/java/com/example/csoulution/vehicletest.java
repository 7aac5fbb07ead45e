/*
 * Shows one material order, passed in through intent extras, and lets the user link a FASTAG/RFID
 * tag to its vehicle, record moisture and accept the order, reject it, or mark it as not reached.
 * onCreate fills the detail views from the extras. It uses the role stored in shared preferences
 * to choose which controls appear. It then starts a one-second poll of the vehicle's tag state.
 * Each poll reply switches between the form panel (sc) and the tag-mapping panel (con), driven by
 * the shared flags maporupdate and flag1. The threshold icons must set first, second and uhfno
 * before the map button is pressed, because those fields choose between updating a tag slot and
 * inserting a new vehicle-tag pair.
 */
package com.example.csoulution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class vehicletest extends AppCompatActivity {
    private LinearLayout linearbt;
    private LinearLayout ly;
    private ConstraintLayout con;
    private ScrollView sc;
    /**
     * Started in onCreate before any network call. The first poll reply that takes a non-mapping
     * branch dismisses it, and so do the accept, reject and vehicle-update callbacks.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(vehicletest.this);
    private String orderid;
    private ImageView iconopen;
    private String id1;
    /**
     * When true and a poll reports a status other than "1", the mapping panel is forced open with
     * cancel hidden. It is set for the MATERIALOFFICER and ADMIN roles and by the threshold icons,
     * and cleared by cancel.
     */
    public boolean flag1=false;
    /**
     * While true, every poll reply keeps the mapping panel visible and refreshes the tapped tag
     * number. It is set by mapnew and the threshold icons, and cleared by cancel or by a
     * successful map call.
     */
    public boolean maporupdate=false;
    /**
     * Set by the first threshold icon (second by the other one). If either is true, the map button
     * takes the updatevehicle path with uhfno instead of insertvehicle. Nothing in this class sets
     * them back to false, so once chosen the update path holds for the life of the activity.
     */
    public boolean first=false;
    public  boolean second=false;
    RadioGroup radio;
    EditText moisture;
    EditText rfid;
    RadioButton radioButton;
    /**
     * Starts even, so the first openmoistuure call shows the moisture controls. Each call flips
     * the parity, alternating show and hide.
     */
    int cunter=2;
    private TextView location;
    private TextView vendormobile;
    private TextView vendoremail;
    private TextView ponumber;
    private TextView challannoone;
    private TextView challanno;
    private TextView vwhiclwnumber;
    private TextView drivermobile;
   private TextView moisturetest;
   private TextView drivername;
   private TextView creationtime;
   private TextView rfidno;
    private TextView rfid1;
    private TextView rfid2;
   private TextView materialname;
   private TextView vendorname,vehiclenoformap;
    private Button map,mapnew,aceept,reject,cancel,notreach;
    private LinearLayout moistureview;
    private ImageButton IBDelete;
    private String rfidstring;
    private String userid;
    private Boolean flag=false;
    ImageView IVThresholdS1;
    ImageView IVThresholdS2;
    /**
     * Tag slot sent to updatevehicle: "RFID" from the first threshold icon, "RFID2" from the
     * second. It stays empty when the mapping panel was opened through mapnew.
     */
    private  String uhfno="";
    private String itemname;
    private String role;
    private String rolename;
    /**
     * Sent as the truck-condition value with every moisture update. No code in this class changes
     * it from "0".
     */
    private String truckcondition="0";
    private TextView pdf;
    private String filename;
    private String vehicleno;
    private String driverid;
    private String sitename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicletest);
        // Shown until a poll reply lands in a non-mapping branch. If every early poll fails, the
        // dialog stays up until a later one succeeds.
        loadingDialog.startLoading();
        userid= SharedPref.getInstance(this).LoggedInUserId();

        Intent intent= getIntent();
        // An unset "rdcrole" gives "", so every role comparison below is false and only the base
        // layout and mapnew remain.
        SharedPreferences sprole = getSharedPreferences("myrole",MODE_MULTI_PROCESS);
        role=sprole.getString("rdcrole","");
        pdf = findViewById(R.id.pdf);
         sc= findViewById(R.id.acceptreject);
         challannoone=findViewById(R.id.challannoone);
        reject=findViewById(R.id.rejectbt);
        aceept=findViewById(R.id.acceptbt);
        moisture=findViewById(R.id.moistureedit);
        orderid  =intent.getStringExtra("orderid");
        mapnew=findViewById(R.id.mapnew);
        cancel=findViewById(R.id.cancel);
        radio  = findViewById(R.id.radio);
        linearbt=findViewById(R.id.linearbt);
        moisturetest = findViewById(R.id.moisturetest);
        // With no radio checked, getCheckedRadioButtonId returns -1 and findViewById returns null,
        // so radioButton is null.
        int selectedId = radio.getCheckedRadioButtonId();
        radioButton = (RadioButton)findViewById(selectedId);
        notreach=findViewById(R.id.notreach);
        con=findViewById(R.id.constaiint);
        rfid1=findViewById(R.id.rfid1);
        rfid2=findViewById(R.id.rfid2);
        vehiclenoformap=findViewById(R.id.vehiclenoformap);
        map=findViewById(R.id.btnmap);
        rfidno=findViewById(R.id.rfidno);
        IVThresholdS1=findViewById(R.id.IVThresholdS1);
        IVThresholdS2=findViewById(R.id.IVThresholdS2);
        iconopen=findViewById(R.id.iconopen);
        sitename=intent.getStringExtra("sitename");
      // Upper-cased with Locale.ROOT so the vehicle number sent to checkrfid and the map calls
      // does not depend on device locale rules. A missing "vehiclenumber" extra makes this call
      // throw.
      vehicleno=intent.getStringExtra("vehiclenumber").toUpperCase(Locale.ROOT);
      materialname=(TextView) findViewById(R.id.materialname);
      materialname.setText(intent.getStringExtra("itemname"));
        ponumber = (TextView) findViewById(R.id.ponum);
     itemname=intent.getStringExtra("itemname");
        ponumber.setText(intent.getStringExtra("ponumber"));
        // The extra keys "challanone" and "chllanno" are read exactly as spelled, so the starting
        // intent must use the same spellings.
        String challannoooone=intent.getStringExtra("challanone");
        challannoone.setText(challannoooone);
        vwhiclwnumber = (TextView) findViewById(R.id.vehiclenumber);
        vwhiclwnumber.setText(intent.getStringExtra("vehiclenumber"));
        challanno = (TextView) findViewById(R.id.challanno);
        challanno.setText(intent.getStringExtra("chllanno"));
        drivername=findViewById(R.id.drivername);
        drivername.setText(intent.getStringExtra("drivername"));
        vendoremail=findViewById(R.id.vendoremail);
        vendoremail.setText(intent.getStringExtra("email"));
        vendormobile=findViewById(R.id.VendorMobile);
        vendormobile.setText(intent.getStringExtra("vendormobile"));
        drivermobile=findViewById(R.id.drivermobile);
        drivermobile.setText(intent.getStringExtra("drivermobile"));
        creationtime=findViewById(R.id.creationtime);
        IBDelete= findViewById(R.id.BRemoveAll);
        filename=intent.getStringExtra("filename");
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The document URL is the API base URL plus "rdc01/" plus the filename extra, e.g.
                // filename "x.pdf" gives BASE_URL + "rdc01/x.pdf". A missing extra concatenates as
                // "null".
                String pdfUrl=ApiClient.BASE_URL+"rdc01/"+filename;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                startActivity(browserIntent);

            }
        });
        location=findViewById((R.id.location));
        location.setText(intent.getStringExtra("sitename"));
        moistureview=findViewById(R.id.moistureview);
        // Both threshold icons start hidden; only the two role branches below make them visible.
        IVThresholdS1.setVisibility(View.GONE);
        IVThresholdS2.setVisibility(View.GONE);
        // MATERIALOFFICER and ADMIN both show the moisture area and tag icons, hide mapnew and set
        // flag1 so the poll can force the mapping panel. Each calls checkischecked, which hides
        // the entry form once moisture is already recorded; ADMIN additionally gets the delete
        // button.
        if (role.equals("MATERIALOFFICER")){
            moistureview.setVisibility(View.VISIBLE);
            IVThresholdS1.setVisibility(View.VISIBLE);
            IVThresholdS2.setVisibility(View.VISIBLE);
            mapnew.setVisibility(View.GONE);
            creationtime.setText(intent.getStringExtra("lastaction"));
            flag1=true;
            checkischecked();
        }
        if (role.equals("ADMIN")){
            IVThresholdS1.setVisibility(View.VISIBLE);
            IVThresholdS2.setVisibility(View.VISIBLE);
            moistureview.setVisibility(View.VISIBLE);
            mapnew.setVisibility(View.GONE);
            creationtime.setText(intent.getStringExtra("lastaction"));
            flag1=true;
            IBDelete.setVisibility(View.VISIBLE);
            checkischecked();
        }
        notreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reachplant="0";
                // Reports the truck as not reached by sending reach flag "0". A reply of "no"
                // sends the user to QaHomeScreen, and any other value shows a retry message.
                Call<ReachPlant> uploadaddress = ApiClient.getApi().reachsite(orderid,userid,reachplant);
                uploadaddress.enqueue(new Callback<ReachPlant>() {
                    @Override
                    public void onResponse(Call<ReachPlant> call, Response<ReachPlant> response) {
                        // A null body, from an error status or an empty reply, is passed to
                        // onFailure with the HTTP code, so every failure ends in the same error
                        // dialog.
                        if (response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }
                        if (response.body().getReachplant().equals("no")){
                            Intent i = new Intent(getApplicationContext(), QaHomeScreen.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(i);
                        }
                        else {
                            Showerrordialog("Try again !");

                        }
                    }

                    @Override
                    public void onFailure(Call<ReachPlant> call, Throwable t) {
                        Showerrordialog("Something went wrong");

                    }
                });

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing flag1 matters here. Otherwise the next poll with a status other than
                // "1" would reopen the mapping panel immediately and hide cancel.
                con.setVisibility(View.GONE);
                flag1=false;
                maporupdate=false;
                sc.setVisibility(View.VISIBLE);

            }
        });
        IVThresholdS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses tag slot "RFID" and the update path. Setting maporupdate keeps the
                // mapping panel open across polls until cancel or a successful map.
                uhfno="RFID";
                first=true;
                flag1=true;
                maporupdate=true;
                sc.setVisibility(View.GONE);
                con.setVisibility(View.VISIBLE);
            }
        });
        IVThresholdS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first icon but for slot "RFID2".
                uhfno="RFID2";
                second=true;
                flag1=true;
                maporupdate=true;
                sc.setVisibility(View.GONE);
                con.setVisibility(View.VISIBLE);
            }
        });
        mapnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves first and second untouched, so a map click from here, with no icon
                // pressed earlier, inserts a new vehicle-tag pair.
                maporupdate=true;
                sc.setVisibility(View.GONE);
                con.setVisibility(View.VISIBLE);
            }
        });
        IBDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showalert();
            }
        });
        // Poll the RFID state of the vehicle every second
        final Handler handler = new Handler();
        // Each tick enqueues one checkrfid call and reschedules itself one second later without
        // waiting for the reply. If the server takes longer than a second, replies from several
        // ticks can be in flight and handled in any order.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return; // the screen is gone: stop polling
                }

                Call<Checkrfid> uploadaddress = ApiClient.getApi().checkrfid(vehicleno,sitename);
                uploadaddress.enqueue(new Callback<Checkrfid>() {
                    @Override
                    public void onResponse(Call<Checkrfid> call, Response<Checkrfid> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }
                        // Three outcomes. In mapping mode the panel stays open with the latest
                        // tag. If status is not "1" and flag1 is set, the panel is forced open
                        // with cancel hidden (e.g. a MATERIALOFFICER with status "0"). Otherwise
                        // the form panel is shown (e.g. status "1").
                        if (maporupdate) {
                            con.setVisibility(View.VISIBLE);
                            vehiclenoformap.setText(vehicleno);
                            rfidno.setText(response.body().getRfid());
                        } else {
                            if (!response.body().getStatus().equals("1") && flag1) {
                                con.setVisibility(View.VISIBLE);
                                vehiclenoformap.setText(vehicleno);
                                rfidno.setText(response.body().getRfid());
                                cancel.setVisibility(View.GONE);
                                loadingDialog.dismiss();
                            } else {
                                sc.setVisibility(View.VISIBLE);
                                loadingDialog.dismiss();
                            }
                        }
                        // Both tag slots refresh on every successful reply, whichever panel is
                        // showing.
                        rfid1.setText(response.body().getRfid1());
                        rfid2.setText(response.body().getRfid2());

                    }

                    // A failed poll changes nothing; the already scheduled next tick retries.
                    @Override
                    public void onFailure(Call<Checkrfid> call, Throwable t) {

                    }
                });

                handler.postDelayed(this, 1000);
            }

        };

        // The first poll runs one second after onCreate, not immediately.
        handler.postDelayed(r, 1000);

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting always goes through the confirmation dialog first.
                showalert();

            }
        });

        aceept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double moistureValue;
                try {
                    // Empty or non-numeric input throws NumberFormatException here and stops with
                    // an error before any request.
                    moistureValue = Double.parseDouble(moisture.getText().toString());
                } catch (NumberFormatException e) {
                    Showerrordialogtry("Invalid Moisture Data ");
                    return;
                }
                // Values above 30 are refused. For items whose name contains "SAND" in any case,
                // values below 2 are also refused. E.g. 1.5 is refused for "river sand" but
                // accepted for "cement", and 31 is refused for both.
                if (moistureValue>30){
                    Showerrordialogtry("Invalid Moisture Data ");
                }
                else if (itemname.toUpperCase(Locale.ROOT).contains("SAND") && moistureValue<2){
                    Showerrordialogtry("Minimum 2% Require !");
                }
                else {
                loadingDialog.startLoading();
                // Sends the field's raw text, not the parsed number, so input such as "05" reaches
                // the server as typed.
                Call<Setstatus> uploadaddress = ApiClient.getApi().updatemoisture(moisture.getText().toString(),orderid,truckcondition,userid);
                uploadaddress.enqueue(new Callback<Setstatus>() {
                    @Override
                    public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }
                        // Status "1" routes a QA TESTER to QaHomeScreen and every other role to
                        // MaterialOfficer. Any other status keeps the user here with a retry
                        // message.
                        if (response.body().getStatus().equals("1")){

                            if (role.equals("QA TESTER")){
                                Intent i = new Intent(getApplicationContext(), QaHomeScreen.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);
                            }
                            else {
                                Intent i = new Intent(getApplicationContext(), MaterialOfficer.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);
                            }
                                   }
                        else {
                            Showerrordialogtry("something went wrong !");

                        }

                        loadingDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<Setstatus> call, Throwable t) {
                        loadingDialog.dismiss();
                        Showerrordialogtry("something went wrong !");

                    }
                });
            }

            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag text comes from the last poll reply. The exact string "Please Tap Fastag
                // card !", with two spaces, is treated as no tag tapped yet.
                rfidstring = rfidno.getText().toString();
                // The update path checks only for the no-tag placeholder. The insert path below
                // also refuses the bare "FASTAG :" text.
                if (first || second) {
                    if (!rfidstring.equals("Please Tap Fastag  card !")) {
                        Call<Setstatus> uploadaddress = ApiClient.getApi().updatevehicle(vehicleno,rfidstring,uhfno);
                        uploadaddress.enqueue(new Callback<Setstatus>() {
                            @Override
                            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                                if (response.body() == null) {
                                    onFailure(call, new Throwable("HTTP " + response.code()));
                                    return;
                                }
                                // On success the mapping mode ends and the form panel returns.
                                // Otherwise the server message is shown with a pointer to the
                                // desktop software, and the panel stays open.
                                if (response.body().getStatus().equals("1")) {
                                    maporupdate=false;
                                    con.setVisibility(View.GONE);
                                    sc.setVisibility(View.VISIBLE);
                                    Showerrordialog(response.body().getMessage());
                                }    else {
                                    Showerrordialog(response.body().getMessage()+" , Update  using Computer Software" );
                                }
                            }

                            @Override
                            public void onFailure(Call<Setstatus> call, Throwable t) {
                                // Any failure, including a null body passed in from onResponse,
                                // restarts the activity with the same intent extras.
                                finish();
                                startActivity(getIntent());
                            }
                        });
                    } else {
                        Showerrordialog("Please select mandatory !");
                    }
                } else {
                    if (rfidstring.equals("Please Tap Fastag  card !") || rfidstring.equals("FASTAG :")  ) {
                        Showerrordialog("Please select mandatory fields!");
                    } else {
                         Call<Setstatus> uploadaddress = ApiClient.getApi().insertvehicle(vehicleno,rfidstring);
                         uploadaddress.enqueue(new Callback<Setstatus>() {
                         @Override
                             public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                                 if (response.body() == null) {
                                     onFailure(call, new Throwable("HTTP " + response.code()));
                                     return;
                                 }
                                 // Same success handling as the update path above.
                                 if (response.body().getStatus().equals("1")) {
                                     maporupdate=false;
                                     con.setVisibility(View.GONE);
                                     sc.setVisibility(View.VISIBLE);
                                     Showerrordialog(response.body().getMessage());
                                }
                                 else {
                                     // On a failed insert, the server's created id is offered for
                                     // attaching to this order through showalert1, alongside the
                                     // error message.
                                     showalert1(response.body().getCreatedid());
                                     Showerrordialog(response.body().getMessage()+" ,Update  using Computer Software");
                                 }

                              }

                          // A failure, an error reply included, restarts the activity with the same intent extras.
                          @Override
                          public void onFailure (Call < Setstatus > call, Throwable t){
                               finish();
                              startActivity(getIntent());

                              }
                          });
                          }

                              }
                       }
        });
    }
    private  void showalert(){


        // Confirms rejection. The "Cancel" label is placed on buttonYes and "Yes" on buttonNo, so
        // the listeners below act on the labels the user sees, not on the view ids.
        AlertDialog.Builder builder = new AlertDialog.Builder(vehicletest.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(vehicletest.this).inflate(
                R.layout.layout_warning_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Warning !");
        ((TextView) view.findViewById(R.id.textMessage)).setText("do you want to reject this record");
        ((Button) view.findViewById(R.id.buttonYes)).setText("Cancel");
        ((Button) view.findViewById(R.id.buttonNo)).setText("Yes");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_warning);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                loadingDialog.startLoading();
                // Time of the rejection in "yyyy-MM-dd HH:mm" form with the device's default
                // locale, sent with the status call.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String myDate=format.format(new Date());
                // Sends the order, the user, the timestamp and two false flags to setStatus.
                Call<Setstatus> mm = ApiClient.getApi().setStatus(orderid,userid,myDate,false,false);
                mm.enqueue(new Callback<Setstatus>() {
                    @Override
                    public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                        loadingDialog.dismiss();
                        // The loading dialog is dismissed before this check, so it closes on both
                        // a null body and a status other than "1".
                        if (response.body() == null || !response.body().getStatus().equals("1")) {
                            Showerrordialogtry("Something went wrong !");
                            return;
                        }

                        // Moves on to QutesterActivity once the server reports the rejection.
                        Intent i = new Intent(getApplicationContext(), QutesterActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                    }

                    @Override
                    public void onFailure(Call<Setstatus> call, Throwable t) {
                        loadingDialog.dismiss();
                        Showerrordialogtry("Something went wrong !");

                    }
                });



                // The dialog closes as soon as the request is queued; the result is reported by
                // the callback.
                alertDialog.dismiss();
            }
        });

        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();


    }
    private  void Showerrordialog(String message){
        // Error dialog whose title is fixed as "No any RFID Available !" for every message. It is
        // also used for not-reached and map results, where only the message text differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(vehicletest.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(vehicletest.this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("No any RFID Available !");
        ((TextView) view.findViewById(R.id.textMessage)).setText(message);
        ((Button) view.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);

        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }  private  void Showerrordialogtry(String message){
        // Same success layout as Showerrordialog but titled "Try again !". Used for validation
        // errors and failed moisture, reject and update calls.
        AlertDialog.Builder builder = new AlertDialog.Builder(vehicletest.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(vehicletest.this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Try again !");
        ((TextView) view.findViewById(R.id.textMessage)).setText(message);
        ((Button) view.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);

        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }
    public void checkischecked(){

        // Fetches weighbridge entries for this site and order. Any entry whose weight is not
        // exactly "Moisture isn't Check" hides the moisture entry, radio, buttons and not-reached
        // control. An empty list or an unsuccessful reply leaves them visible.
        Call<List<Weighbridgestatus>> uploadaddress = ApiClient.getApi().getweight(sitename,orderid);
        uploadaddress.enqueue(new Callback<List<Weighbridgestatus>>()
        {
            @Override
            public void onResponse(Call<List<Weighbridgestatus>> call, Response<List<Weighbridgestatus>> response) {
                if (response.isSuccessful()){
                    for (Weighbridgestatus Weighbridgestatus:response.body()){
                        if (Weighbridgestatus.getWeight().equals("Moisture isn't Check")){

                        }
                        else {
                            moisture.setVisibility(View.GONE);
                            radio.setVisibility(View.GONE);
                            linearbt.setVisibility(View.GONE);
                            notreach.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<List<Weighbridgestatus>> call, Throwable t) {

            }
        });
    }
    /**
     * Takes a View so its signature fits a click handler. Even cunter shows the four moisture
     * controls and odd hides them. iconopen is made visible on the hide branch, and nothing here
     * hides it again.
     */
    public void openmoistuure(View view){
        if (cunter%2==0){
            moisture.setVisibility(View.VISIBLE);
            radio.setVisibility(View.VISIBLE);
            linearbt.setVisibility(View.VISIBLE);
            notreach.setVisibility(View.VISIBLE);
        }
        else{
            moisture.setVisibility(View.GONE);
            radio.setVisibility(View.GONE);
            linearbt.setVisibility(View.GONE);
            notreach.setVisibility(View.GONE);
            iconopen.setVisibility(View.VISIBLE);


        }
        cunter++;


    }
    private void checkweighbridgestatus(String sitename) {
        // Shows the server message when the site's weighbridge status is "0"; any other status
        // shows nothing.
        Call<Setstatus> uploadaddress1 = ApiClient.getApi().weighbridgestatus(sitename);
        uploadaddress1.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                if (response.body().getStatus().equals("0")){
              Showerrordialogtry(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                {

                    Showerrordialogtry("Something went wrong");

                }

            }
        });
    }
    private void showalert1(String createdid){
        // Asks whether to attach the vehicle id returned by a failed insert to this order. As in
        // showalert, the "Yes" label sits on buttonNo.
        AlertDialog.Builder builder = new AlertDialog.Builder(vehicletest.this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(vehicletest.this).inflate(
                R.layout.layout_warning_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Alert !");
        ((TextView) view.findViewById(R.id.textMessage)).setText("do you want to Update Vehicle Number ");
        ((Button) view.findViewById(R.id.buttonYes)).setText("Cancel");
        ((Button) view.findViewById(R.id.buttonNo)).setText("Yes");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_warning);
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                loadingDialog.startLoading();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String  myDate=format.format(new Date());
                // Sends the order id and the created id; the server's message is shown whatever
                // status it returns.
                Call<Setstatus> mm = ApiClient.getApi().Updatevehicle(orderid,createdid);
                mm.enqueue(new Callback<Setstatus>() {
                    @Override
                    public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                        // A null body is passed to onFailure before any dismissal, and onFailure
                        // dismisses the loading dialog itself.
                        if (response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }
                        loadingDialog.dismiss();
                        Showerrordialogtry(response.body().getMessage());
                    }

                    @Override
                    public void onFailure(Call<Setstatus> call, Throwable t) {
                        loadingDialog.dismiss();
                        Showerrordialogtry("Something went wrong !");


                    }
                });
                // Closes right after queuing; the loading dialog covers the wait for the reply.
                alertDialog.dismiss();
            }
        });

        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();


    }

}
