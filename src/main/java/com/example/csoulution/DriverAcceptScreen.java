/*
 * Shows one delivery order's details, taken from the launching Intent, and takes a vehicle through
 * two weighbridge weighings: gross first, then tare. onCreate fills the views and fires one-off
 * server calls for default moisture, weighbridge status and the open ticket. It then starts a
 * 2-second polling loop that fetches the current reading. Depending on fields set by those async
 * callbacks (flag, vehiclemapp, secondtransactiontap, readerstate, timecheck, allow), each poll
 * shows a countdown, a status message, or the live weight with a capture button. Progress between
 * the two weighings lives in SharedPreferences files named from the order id, so it survives
 * leaving the screen.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverAcceptScreen extends AppCompatActivity {
    /**
     * lineardetails is hidden while the tare wait runs; capturescreen is revealed only when the
     * server says the vehicle has reached the plant.
     */
    private LinearLayout lineardetails , capturescreen;
    private TextView confirmchallan;
    private Button confirmbtn;
    private TextView materialname,ponumber,vwhiclwnumber,challanno, drivername, vendoremail,vendormobile, drivermobile, creationtime,location;
    private TextView vendorname;
    /**
     * One loading dialog is shared by every network action; it is started before a call and
     * dismissed in that call's callbacks.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(DriverAcceptScreen.this);
    private String userid,itemname,grossname,datename;
    private LinearLayout lyconfirm;
    public String id;
    private String ponum;
    /**
     * weighmentno mirrors the "Transaction" preference of this order: "2" means the gross weighing
     * is stored, so the next capture is the tare. weigmentfnl is the value written after the first
     * capture. reachplant is "" until the confirm button sets it to "1". Receiptticketid is the
     * server ticket sent with each capture.
     */
    public String Receiptticketid,weighmentno="1",weigmentfnl="2",reachplant="";
    private String last;
    private Button buttoncapture,verify_otp_btn;
    /**
     * weight is set only by the polling loop, at the same time the capture button is shown. allow
     * becomes "yes" or "no" from the weighbridge status reply and stays null until that reply
     * arrives.
     */
    private String weight ,c_time,allow,hardware ,moistureup,newTime;
    private String role;
    private String vehicleno, orderid;
    /**
     * Set by secondcheck from the text of the RFID reply and read by the polling loop to choose
     * the tare-stage message.
     */
    private String readerstate = "nottapped";
    /**
     * Overwritten with the message of each default-moisture reply; the polling loop parses it as
     * the end time of the quality-check countdown.
     */
    private String newtime1 = "123";
    private TextView weightindicator;
    boolean moistureval = false;
    private ScrollView otp;
    private EditText otp1,otp2,otp3,otp4;
    private TextView weighttype,challannoone;
    public int counter;
    /**
     * flag is true once GetWeighbridge has found a ticket for this vehicle and order.
     * secondtransactiontap is true when the RFID check reports "Yes" for the second check.
     */
    boolean flag =false;boolean secondtransactiontap =false;
    /**
     * The polling loop calls reachplantstatus only while both reachrdcplant and checkflag are
     * false. Both reply branches set checkflag to false, so these calls stop only after a "yes"
     * reply.
     */
    boolean reachrdcplant = false; private String checkweigment; boolean checkflag=false;
    /**
     * The date fields are reused as parse targets by checktime and by the polling loop. When a
     * parse fails, the field keeps its previous value, which starts as the creation time of the
     * activity.
     */
    Date date =new Date();
    Date date1 = new Date();Date date2=new Date();
    List<Weighbridgestatus> wl= new ArrayList<>();
    StringBuilder availabalestring = new StringBuilder();
    private  String sitename,sitename1,isconfirm,receiptticketid;
    private ImageButton IBDelete;
    /**
     * timecheck becomes true once two minutes have passed since the gross weighing, and it is
     * never reset afterwards. vehiclemapp comes from checkmapped.
     */
    boolean timecheck = false;boolean vehiclemapp = false;
    /**
     * Holds the only running countdown. Every code path that starts a new countdown cancels this
     * one first, and onDestroy cancels it too.
     */
    private CountDownTimer timer;
    /**
     * Holds the most recent error dialog so the next error can replace it instead of stacking on
     * top of it.
     */
    private AlertDialog errordialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_accept_screen);
        // id and userid both hold the logged-in user id: id is sent with the moisture and
        // reach-plant calls, userid with the reject call.
        id = SharedPref.getInstance(DriverAcceptScreen.this).LoggedInUserId();
        lineardetails =  findViewById(R.id.lineardetails);
        confirmchallan = findViewById(R.id.confirmchallanno);
        confirmbtn = findViewById(R.id.confirmbtn);
        lyconfirm = findViewById(R.id.confirmbox);
        capturescreen= findViewById(R.id.LParent);
        buttoncapture = findViewById(R.id.capture);
        weightindicator = findViewById(R.id.weightindicator);
        otp = findViewById(R.id.otpscroll); otp1 = findViewById(R.id.otp_edit_box1);
        otp2 = findViewById(R.id.otp_edit_box2);
        otp3 = findViewById(R.id.otp_edit_box3);
        otp4 = findViewById(R.id.otp_edit_box4);
        weighttype =findViewById(R.id.weighttype); challannoone = findViewById(R.id.challannoone);
        IBDelete = findViewById(R.id.BRemoveAll);
        userid = SharedPref.getInstance(DriverAcceptScreen.this).LoggedInUserId();

        // The role comes from the "myrole" file and is "" when it is unset, so only an exact
        // "ADMIN" role shows the reject button.
        SharedPreferences  role1 = this.getSharedPreferences("myrole", Context.MODE_MULTI_PROCESS);
        role = role1.getString("rdcrole","");

        verify_otp_btn = findViewById(R.id.verify_otp_btn);

        Intent intent =getIntent();
        String vehiclenumber1 = intent.getStringExtra("vehiclenumber");
        // The Intent must carry "vehiclenumber", since toUpperCase is called on it directly. Only
        // the RFID and weighbridge lookups use the upper-case copy; the label below shows the raw
        // extra.
        vehicleno = vehiclenumber1.toUpperCase(Locale.ROOT);
        orderid=intent.getStringExtra("orderid");
        // These names select per-order preference files. For example, order "45" uses the files
        // "45", "45gross" and "45date".
        grossname=orderid+"gross";

        if (role.equals("ADMIN")) {
            IBDelete.setVisibility(View.VISIBLE);
        }
        IBDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showalert();
            }
        });

        materialname = findViewById(R.id.materialname);
        String name = intent.getStringExtra("itemname");
        materialname.setText(name);
        itemname = intent.getStringExtra("itemname");

        ponumber= findViewById(R.id.ponum);
        String ponumbertext = intent.getStringExtra("ponumber");
        ponumber.setText(ponumbertext);

        vwhiclwnumber = findViewById(R.id.vehiclenumber);
        String vwhiclenumber = intent.getStringExtra("vehiclenumber");
        vwhiclwnumber.setText(vwhiclenumber);

        challanno= findViewById(R.id.challanno);
        sitename1 = intent.getStringExtra("sitename");

        // The extra key is read as "chllanno", spelled exactly as written here, so the sender must
        // use that same spelling.
        String challannoo = intent.getStringExtra("chllanno");
        challanno.setText(challannoo);

        drivername = findViewById(R.id.drivername);
        drivername.setText(SharedPref.getInstance(DriverAcceptScreen.this).LoggedInUser());

        vendoremail = findViewById(R.id.vendoremail);
        String vendormail = intent.getStringExtra("email");
        vendoremail.setText(vendormail);

        vendormobile =findViewById(R.id.VendorMobile);
        String vendormobilenumber = intent.getStringExtra("vendormobile");
        vendormobile.setText(vendormobilenumber);

        drivermobile =findViewById(R.id.drivermobile);
        ponum = intent.getStringExtra("ponumber");
        String drivernumber = intent.getStringExtra("drivermobile");
        drivermobile.setText(drivernumber);

        creationtime = findViewById(R.id.creationtime);
         c_time = intent.getStringExtra("creationtime");
        creationtime.setText(c_time);

        location= findViewById(R.id.location);
        String sitenametext = intent.getStringExtra("sitename");
        location.setText(sitenametext);
        sitename = intent.getStringExtra("sitename");

        String challannoooone = intent.getStringExtra("challanone");
        challannoone.setText(challannoooone);


        confirmchallan.setText(sitename);

        // Fired before polling starts so that newtime1 is usually filled by the first tick;
        // because the call is asynchronous, this is not guaranteed.
        addmoisture();

        // Stays visible until a reach-plant reply arrives, and the first of those calls is made by
        // the first successful poll.
        loadingDialog.startLoading();

        // Fills allow, which decides whether the capture branch also re-checks the RFID tag.
        checkweighbridgestatus(sitename);

        datename = orderid+"date";
        // Loads weighmentno from preferences and asks the server for this vehicle's ticket,
        // setting flag and Receiptticketid before polling begins.
        GetWeighbridge();
       // The runnable reposts itself every 2000 ms on the main thread. The only thing that stops
       // it is the isFinishing/isDestroyed check at its top.
       final Handler handler = new Handler();
       final Runnable r = new Runnable() {
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return; // the screen is gone: stop polling
                }
                // The reply lists readings for this site and order. Each reading runs the same
                // branch logic, so with several readings the last one's text stays on screen.
                Call<List<Weighbridgestatus>> uploadaddress = ApiClient.getApi().getweight(sitename,orderid);
                uploadaddress.enqueue(new Callback<List<Weighbridgestatus>>() {
                    @Override
                    public void onResponse(Call<List<Weighbridgestatus>> call, Response<List<Weighbridgestatus>> response) {
                        List<Weighbridgestatus> wl = response.body();
                        if (response.isSuccessful()) {
                            // Asks on each poll whether the vehicle has reached the plant, until a
                            // "yes" sets reachrdcplant.
                            if (!(reachrdcplant || checkflag)) {
                                reachplantstatus();
                            }

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                            String myDate = df.format(new Date());

                            // Once a ticket id is known, weighmentno is re-read from disk because
                            // catureweight and GetWeighbridge write it; a missing key yields "".
                            if (Receiptticketid!= null) {
                                SharedPreferences sh1 = getSharedPreferences(orderid, Context.MODE_MULTI_PROCESS);
                                weighmentno = sh1.getString("Transaction", "");
                            }

                            // The tare stage is checked in a fixed order. First, while the
                            // two-minute wait is running, checktime keeps the countdown current.
                            // Next, if the second check has not passed, a tag message is shown and
                            // the RFID state is re-queried. Only after both does control fall
                            // through to the normal weight display.
                            if (weighmentno.equals("2") && !timecheck){
                                checktime();
                                    // The loop body does not use the reading, so any non-empty
                                    // list hides the details and shows the tare label.
                                    for (Weighbridgestatus reading : wl) {
                                        lineardetails.setVisibility(View.GONE);
                                        weighttype.setText("Tare Weight");
                                    }

                            }else if (weighmentno.equals("2") && !secondtransactiontap && readerstate.equals("tapped")){
                                weightindicator.setText("Fastag is not Matched !");
                                weighttype.setText("Tare Weight");
                                secondcheck();
                                buttoncapture.setVisibility(View.GONE);
                            }
                            else if (weighmentno.equals("2") && !secondtransactiontap && readerstate.equals("nottapped")){
                                weightindicator.setText("Fastag is not Tapped !");
                                weighttype.setText("Tare Weight");
                                secondcheck();
                                buttoncapture.setVisibility(View.GONE);
                            }
                            else {
                                for (Weighbridgestatus reading : wl) {
                                    // The server sends this exact text instead of a number while
                                    // quality checking is pending, and the countdown replaces the
                                    // weight.
                                    if (reading.getWeight().equals("Moisture isn't Check")) {
                                        if (newtime1!=null){
                                            // countdown to the time returned by the moisture update
                                            try {
                                                date1 = df.parse(newtime1);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                date2 = df.parse(myDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // Example: a target of 10:05:00 with a current time of
                                            // 10:03:30 gives 90000 ms, so 90 s of countdown. If
                                            // the target has already passed, the duration is not
                                            // positive and the timer goes straight to onFinish.
                                            long milliseconds = date1.getTime() - date2.getTime();
                                            long seconds = milliseconds / 1000;
                                            long minuites = (seconds / 60);
                                            String minuitestring = String.valueOf(minuites);
                                            int milliTime = (Integer.parseInt(String.valueOf(seconds)) * 1000);
                                            if (timer != null) {
                                                timer.cancel(); // one countdown at a time, whatever the polls
                                            }
                                            timer = new CountDownTimer(seconds * 1000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    // Example: 90000 ms left shows "1:30 Left". Seconds
                                                    // are not zero-padded, so 65 s shows "1:5", and
                                                    // whole hours are dropped by the % 60.
                                                    long second = (millisUntilFinished / 1000) % 60;
                                                    long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                                                    weightindicator.setText(minutes + ":" + second + " Left");                                                }

                                                @Override
                                                public void onFinish() {
                                                    weightindicator.setText("Let's Go");
                                                }
                                            }.start();
                                            // Re-posting the moisture default on every such poll
                                            // refreshes newtime1 with the server's latest target
                                            // time.
                                            addmoisture();
                                        }else {
                                            addmoisture();
                                            weightindicator.setText("Quality Checking Is Pending !");
                                        }

                                    } else if (flag == true||vehiclemapp == true) {
                                        if (flag == true) {
                                            // The tag has not been confirmed yet, so the RFID
                                            // state and the ticket are both re-queried, and the
                                            // next poll sees the new values.
                                            if (secondtransactiontap == false){
                                                secondcheck();
                                                GetWeighbridge();

                                                weightindicator.setText("Fastag is Not Tapped !");
                                                buttoncapture.setVisibility(View.GONE);
                                            }
                                            else{
                                                // A reading under 1 kg is treated as an empty
                                                // bridge: the value is shown but the button is
                                                // hidden. A non-numeric reading would throw here.
                                                if ((Double.parseDouble((reading.getWeight()))<1)) {
                                                    secondcheck();
                                                    weightindicator.setText(reading.getWeight() + "  KG");
                                                    buttoncapture.setVisibility(View.GONE);
                                                } else {
                                                    // When allow is "no", the weight is shown without
                                                    // re-querying the RFID tag. When allow is "yes" or
                                                    // still null, the tag is re-checked on each poll
                                                    // while the button stays visible.
                                                    if ("no".equals(allow)) {
                                                        weightindicator.setText(reading.getWeight() + "  KG");
                                                        buttoncapture.setVisibility(View.VISIBLE);
                                                    weight = reading.getWeight();
                                                        }
                                                    else {
                                                        buttoncapture.setVisibility(View.VISIBLE);
                                                        weight = reading.getWeight();
                                                        secondcheck();
                                                        weightindicator.setText(reading.getWeight() + "  KG");
                                                    }
                                                }
                                            }
                                        } else {
                                            secondcheck();
                                            GetWeighbridge();
                                            weightindicator.setText("Fastag is Not Tapped !");
                                            buttoncapture.setVisibility(View.GONE);
                                        }
                                    } else {
                                        GetWeighbridge();
                                        checkmapped();
                                        weightindicator.setText("Fastag is Not Mapped !");
                                        buttoncapture.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    // A failed poll is ignored; the next scheduled run retries it.
                    @Override
                    public void onFailure(Call<List<Weighbridgestatus>> call, Throwable t) {
                    }

                });
                handler.postDelayed(this, 2000);
            }
        };handler.postDelayed(r, 2000);

        // Sends reachplant "1" so the server records the driver's arrival. The reply then reveals
        // the capture screen and dismisses the loading dialog.
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.startLoading();
                reachplant="1";
                MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.qcaudio);
                mediaPlayer.start();
                reachplantstatus();
            }
        });

        // OTP flow.
            otp1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (otp1.getText().toString().length()==1) {
                        otp2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            otp2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (otp2.getText().toString().length()==1) {
                        otp3.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (otp2.getText().toString().length()==0){
                        otp1.requestFocus();
                    }
                }
            });

            otp3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (otp3.getText().toString().length()==1) {
                        otp4.requestFocus();
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    if (otp3.getText().toString().length()==0){
                        otp2.requestFocus();
                    }
                }
            });
             // The last box hides the keyboard instead of moving focus on, because no box follows
             // it.
             otp4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (otp4.getText().toString().length()==1) {
                        HideKeyboardFormUser();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (otp4.getText().toString().length()==0){
                        otp3.requestFocus();
                    }
                }
            });

        // Without a stored gross weight, this is the first weighing and it is captured directly.
        // Otherwise the tare must satisfy gross > tare ≥ 1 and a net above 30% of gross. Example:
        // gross 20000 and tare 8000 give a net of 12000, above 6000, so it is captured. A tare of
        // 15000 gives a net of 5000 and is rejected.
        buttoncapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.startLoading();
               // Reads the gross weight saved by the first capture; a missing key returns the
               // default "" and counts as no gross weighing yet.
               SharedPreferences getshare = DriverAcceptScreen.this.getSharedPreferences(grossname, Context.MODE_MULTI_PROCESS);
                String gross = getshare.getString("weight","");
               if (gross == ""){
                   catureweight();
               }
               else {
                    if (Double.parseDouble(gross)> Double.parseDouble(weight)&&Double.parseDouble(weight)>=1){
                        if ( Double.parseDouble(gross)- Double.parseDouble(weight)>((Double.parseDouble(gross)*30)/100))
                        {
                            catureweight();
                        }
                        else {
                            loadingDialog.dismiss();
                            Showerrordialog("Oops ! Invalid Tare Data OR  Minimum 30% Net Require");
                        }
                    }
                    else{
                        loadingDialog.dismiss();
                        Showerrordialog("Oops ! Invalid Tare Data OR  Minimum 30% Net Require");
                    }
               }
            }
        });
        verify_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otp1.getText().toString()+otp2.getText().toString()+otp3.getText().toString()+otp4.getText().toString();
                if (!otp.equals("1111")){
                    loadingDialog.dismiss();
                      Showerrordialog("Invalid OTP");
                }
            }
        });
    }

    /**
     * Items whose name contains "SAND" in any case get a default moisture of "2.0", and all others
     * get "0". The value is posted with the order, the user and the current time. itemname must be
     * present, since toUpperCase is called on it directly.
     */
    private void addmoisture(){
        if (itemname.toUpperCase(Locale.ROOT).contains("SAND")) {
            moistureup = "2.0";

        } else {
            moistureup = "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String myDate = format.format(new Date());

        Call<Setstatus> uploadaddress1 = ApiClient.getApi().defaultmoisture(orderid, moistureup, id, myDate);
        uploadaddress1.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                // A null body, as with an HTTP error status, is routed to onFailure so the user
                // sees the same message as for a network failure.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // Whatever the status, the reply message becomes newtime1. The status only decides
                // moistureval, where "1" means true.
                if (response.body().getStatus().equals("1")) {
                     moistureval = true;
                   newtime1= response.body().getMessage();
                } else {
                     moistureval = false;
                  newtime1= response.body().getMessage();
                }
            }
            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                Showerrordialog("Something went wrong");
            }
        });
    }

    private void catureweight(){
        // last tells the server which weighing this is: "1" for the tare (second), "0" for the
        // gross (first).
        if (weighmentno.equals("2")){
            last= "1";
        }
        else {
           last = "0";
        }

        // The gross time saved below uses this same dd/MM/yyyy pattern, and checktime parses it
        // with that pattern, so the two must stay in sync.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        String myDate = format.format(new Date());
        Call<Setstatus> uploadweight = ApiClient.getApi().insertweight(orderid,weight,Receiptticketid,myDate,last,ponum,sitename1);
        uploadweight.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
               // An empty body is routed to onFailure so the loading dialog is dismissed and an
               // error is shown.
               if (response.body() == null) {
                   onFailure(call, new Throwable("HTTP " + response.code()));
                   return;
               }
               if (response.body().getStatus().equals("1")) {

                   // After a successful tare, all three per-order entries are removed. A later
                   // visit for the same order then starts again from the gross weighing.
                   if (weighmentno.equals("2")) {
                       SharedPreferences sharedPreferences = DriverAcceptScreen.this.getSharedPreferences(orderid, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at = sharedPreferences.edit();
                       at.remove("Transaction");
                       // commit() writes synchronously, so the cleared state is on disk before the
                       // next screen starts.
                       at.commit();

                       SharedPreferences sharedPreferences1 = DriverAcceptScreen.this.getSharedPreferences(grossname, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at1 = sharedPreferences1.edit();
                       at1.remove("weight");
                       at1.commit();

                       SharedPreferences sharedPreferences3 = DriverAcceptScreen.this.getSharedPreferences(datename, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at3 = sharedPreferences3.edit();
                       at3.remove("grosstime");
                       at3.commit();


                           MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.secondaudio);
                           mediaPlayer.start();
                       // The role is read again at this point and routed the same way as in
                       // onBackPressed.
                       String rdcrole = getSharedPreferences("myrole", Context.MODE_MULTI_PROCESS).getString("rdcrole","");

                       if (rdcrole.equals("Driver")){
                           Intent i = new Intent(DriverAcceptScreen.this, dashboardActivity.class);
                           startActivity(i);
                           finish();
                       }else if (rdcrole.equals("MATERIALOFFICER")) {
                           Intent i = new Intent(DriverAcceptScreen.this, MaterialOfficer.class);
                           startActivity(i);
                           finish();
                       }
                       else {
                           Intent i = new Intent(DriverAcceptScreen.this, QutesterActivity.class);
                           startActivity(i);
                           finish();
                       }
                   }
                   else {
                       // After a successful gross weighing, three values are stored: the
                       // Transaction "2" that switches the next visit to tare, the gross weight
                       // for the 30% check, and the gross time for the two-minute wait. The app
                       // then moves to the unloading screen.
                       SharedPreferences mysharedpreference = DriverAcceptScreen.this.getSharedPreferences( orderid, Context.MODE_PRIVATE);
                       SharedPreferences.Editor myEdit = mysharedpreference.edit();
                       myEdit.putString("Transaction",weigmentfnl);
                       myEdit.commit();

                       SharedPreferences sharedPreferences1 = DriverAcceptScreen.this.getSharedPreferences(grossname , Context.MODE_PRIVATE);
                       SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
                       myEdit1.putString("weight",weight);
                       myEdit1.commit();

                       SharedPreferences sharedPreferences5 = DriverAcceptScreen.this.getSharedPreferences(datename, Context.MODE_PRIVATE);
                       SharedPreferences.Editor myEdit5 = sharedPreferences5.edit();
                       myEdit5.putString("grosstime",myDate);
                       myEdit5.commit();

                       MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.firstaudio);
                       mediaPlayer.start();
                       Intent i = new Intent(DriverAcceptScreen.this, UnloadMaterial.class);
                       startActivity(i);
                       finish();

                       }
                   loadingDialog.dismiss();
               }else{
                   loadingDialog.dismiss();
                   Showerrordialog("Please Wait !");
               }

            }

            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Something wrong !");

            }
        });
    }

    /**
     * Posts the reach flag for this order and user. A "yes" reply reveals the capture screen and
     * plays the quality-check sound, except when newtime1 holds the "moisture updated !" message.
     * Any other reply shows the confirm box instead. Both branches dismiss the loading dialog that
     * onCreate or the confirm button started.
     */
    private void reachplantstatus(){
        Call<ReachPlant> uploadaddress = ApiClient.getApi().reachsite(orderid, id,reachplant);
        uploadaddress.enqueue(new Callback<ReachPlant>() {
            @Override
            public void onResponse(Call<ReachPlant> call, Response<ReachPlant> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (response.body().getReachplant().equals("yes")) {
                    reachrdcplant = true;
                    checkflag = false;
                    if (!newtime1.equals("moisture updated !")){
                        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.qcaudio);
                        mediaPlayer.start();
                    }
                    capturescreen.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                } else {
                    checkflag = false;
                    reachrdcplant = false;
                    lyconfirm.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ReachPlant> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Something went wrong");
            }
        });
    }

    /**
     * A status of "0" means the site's weighbridge cannot be used: the server message is shown and
     * kept in hardware, and allow becomes "no". Any other status sets allow to "yes".
     */
    private void checkweighbridgestatus(String sitename){
        Call<Setstatus> uploadaddress1 = ApiClient.getApi().weighbridgestatus(sitename);
        uploadaddress1.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (response.body().getStatus().equals("0")){
                    Showerrordialog(response.body().getMessage());
                    allow = "no";
                    hardware =response.body().getMessage();
                }

                else {
                    allow = "yes";
                }
            }
            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                Showerrordialog("Something went wrong");
            }

        });
    }

    /**
     * Sets readerstate and secondtransactiontap for the polling loop's tare-stage branches; the
     * result is seen from the next poll on.
     */
    private void secondcheck(){
        Call<Checkrfid> uploadaddress = ApiClient.getApi().checkrfid(vehicleno,sitename);
        uploadaddress.enqueue(new Callback<Checkrfid>() {
            @Override
            public void onResponse(Call<Checkrfid> call, Response<Checkrfid> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // The reader counts as not tapped only when the RFID text equals this message
                // exactly, including its double space; any other text counts as tapped.
                if (response.body().getRfid().equals("Please Tap Fastag  card !")) {
                             readerstate ="nottapped";
                        }else {
                             readerstate = "tapped";
                        }
                if (response.body().getSecondcheck().equals("Yes")){
                    secondtransactiontap  = true;
                }else {
                    secondtransactiontap = false;
                }
            }
            @Override
            public void onFailure(Call<Checkrfid> call, Throwable t) {
                    Showerrordialog("Something went wrong");

            }
        });
    }

    /**
     * weighmentno is read synchronously before the request, so the reply branches compare against
     * the value on disk at call time.
     */
    private void GetWeighbridge(){
        SharedPreferences  getshareTransaction = this.getSharedPreferences(orderid, Context.MODE_MULTI_PROCESS);
        weighmentno = getshareTransaction.getString("Transaction","");
        Call<Setstatus> uploadaddress = ApiClient.getApi().getweighbridge(vehicleno,orderid,sitename);
        uploadaddress.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
               if (response.body() == null) {
                   onFailure(call, new Throwable("HTTP " + response.code()));
                   return;
               }
               // Status "1" is an open ticket whose id arrives in the message.
               if (response.body().getStatus().equals("1")) {
                   Receiptticketid =response.body().getMessage();
                   flag=true;
               }else
                   if (response.body().getStatus().equals("0")) {
                       flag = false;
                       SharedPreferences sharedPreferences = DriverAcceptScreen.this.getSharedPreferences(orderid, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at = sharedPreferences.edit();
                       at.remove("Transaction");
                       at.commit();

                       SharedPreferences sharedPreferences1 = DriverAcceptScreen.this.getSharedPreferences(grossname, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at1 = sharedPreferences1.edit();
                       at1.remove("weight");
                       at1.commit();

                       SharedPreferences sharedPreferences3 = DriverAcceptScreen.this.getSharedPreferences(datename, Context.MODE_PRIVATE);
                       SharedPreferences.Editor at3 = sharedPreferences3.edit();
                       at3.remove("grosstime");
                       at3.commit();

                        }

                   else {


                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                        // Any other status also carries a ticket id. Unless Transaction is already
                        // "2", the method saves Transaction "2", the gross time taken from
                        // getCreatedid, and the reply's status field under "weight". This moves
                        // the screen straight to the tare stage.
                        String myDate = response.body().getCreatedid();
                        Receiptticketid =response.body().getMessage();
                        flag=true;
                        if (!weighmentno.equals("2")){

                            SharedPreferences mysharedpreference = DriverAcceptScreen.this.getSharedPreferences( orderid, Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit = mysharedpreference.edit();
                            myEdit.putString("Transaction",weigmentfnl);
                            myEdit.commit();

                            SharedPreferences sharedPreferences5 = DriverAcceptScreen.this.getSharedPreferences(datename, Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit5 = sharedPreferences5.edit();
                            myEdit5.putString("grosstime",myDate);
                            myEdit5.commit();

                            SharedPreferences sharedPreferences1 = DriverAcceptScreen.this.getSharedPreferences(grossname , Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
                            myEdit1.putString("weight",response.body().getStatus());
                            myEdit1.commit();
                        }
                   }
            }
            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                Showerrordialog("Something went wrong");
            }
        });
    }

    /**
     * Reuses the success-dialog layout with an error title, icon and a single "Okay" button. Any
     * previous error dialog is dismissed first.
     */
    private void Showerrordialog(String s) {
      AlertDialog.Builder builder = new AlertDialog.Builder( DriverAcceptScreen.this, R.style.AlertDialogTheme );
         View view1 = LayoutInflater.from(DriverAcceptScreen.this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view1);
        ((TextView)view1.findViewById(R.id.textTitle)).setText("Please Try again !");
        ((TextView)view1.findViewById(R.id.textMessage)).setText(s);
        ((Button)view1.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView)view1.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);

        final AlertDialog alertDialog = builder.create();
        if (errordialog != null) {
            errordialog.dismiss(); // the polls report again each round: show one message, not a stack
        }
        errordialog = alertDialog;

        view1.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        if (alertDialog.getWindow()!= null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Uses the window token of the focused view, which is the last OTP box when this is called
     * from its watcher. With no focused view, getCurrentFocus returns null.
     */
    public void HideKeyboardFormUser() {
        View view = this.getCurrentFocus();
        InputMethodManager hideKeyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        hideKeyboard.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Back goes to the home screen for the role: "Driver" to the dashboard, "MATERIALOFFICER" to
     * its own screen, and any other role, including "", to QutesterActivity. The call to finish
     * means this screen is not kept behind the new one.
     */
    @Override
    public void onBackPressed() {
        String rdcrole = getSharedPreferences("myrole", Context.MODE_MULTI_PROCESS).getString("rdcrole","");
        if (rdcrole.equals("Driver")){
            Intent i = new Intent(DriverAcceptScreen.this, dashboardActivity.class);
            startActivity(i);
            finish();
        }else if (rdcrole.equals("MATERIALOFFICER")){
            Intent i = new Intent(DriverAcceptScreen.this, MaterialOfficer.class);
            startActivity(i);
            finish();
        }
        else {
            Intent i = new Intent(DriverAcceptScreen.this, QutesterActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer write to views after destroy; the polling
        // runnable stops itself through its isDestroyed check.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Adds two minutes to the stored gross time and compares the result with now. Example: gross
     * 10:00:00 and now 10:01:15 give 45 s left, so "0:45 Left" counts down to "Start" while
     * timecheck stays false. At 10:02:10, timecheck becomes true and polling moves past the wait.
     */
    private void checktime (){
        String oldTime = getSharedPreferences(datename, Context.MODE_MULTI_PROCESS).getString("grosstime","");
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String myDate = df.format(new Date());
        try {
            Calendar cal = Calendar.getInstance();
            date = df.parse(oldTime);
            cal.setTime(date);
            cal.add(Calendar.MINUTE, 2);
            newTime = df.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            date1 = df.parse(newTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = df.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An exact tie (b == 0) takes the else branch with a zero duration. The timer then
        // finishes at once, and the next poll finds the time passed.
        int b = date1.compareTo(date2);
        if (b < 0) {
            timecheck=true;
        }
        else{
            long milliseconds = date1.getTime() - date2.getTime();
            long seconds = milliseconds / 1000;
            int milliTime = (Integer.parseInt(String.valueOf(seconds))*1000);
            if (timer != null) {
                timer.cancel(); // one countdown at a time, whatever the polls
            }
            timer = new CountDownTimer(seconds*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = (millisUntilFinished / 1000) % 60;
                    long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                    weightindicator.setText(minutes+":"+second+" Left");
                }
                @Override
                public void onFinish() {
                    weightindicator.setText("Start");
                }
            }.start();
            timecheck=false;
        }
};

    /**
     * Any RFID status other than "0" counts as mapped. Failures are silent, because the polling
     * loop calls this again while the vehicle stays unmapped.
     */
    public void checkmapped(){
        Call<Checkrfid> uploadaddress = ApiClient.getApi().checkrfid(vehicleno,sitename);
        uploadaddress.enqueue(new Callback<Checkrfid>() {
            @Override
            public void onResponse(Call<Checkrfid> call, Response<Checkrfid> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (!response.body().getStatus().equals("0")) {
                    vehiclemapp  = true;
                }else {
                    vehiclemapp = false;

                }
            }
            @Override
            public void onFailure(Call<Checkrfid> call, Throwable t) {
            }
        });

    }

    /**
     * Asks for confirmation before rejecting the order. The button labelled "Cancel" (buttonYes)
     * only closes the dialog; the one labelled "Yes" (buttonNo) performs the reject.
     */
    private void showalert() {
        AlertDialog.Builder builder = new AlertDialog.Builder( DriverAcceptScreen.this,
                R.style.AlertDialogTheme );
        View view = LayoutInflater.from(DriverAcceptScreen.this).inflate(
                R.layout.layout_warning_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView)view.findViewById(R.id.textTitle)).setText("Warning !");
        ((TextView)view.findViewById(R.id.textMessage)).setText("do you want to reject this record");
        ((Button)view.findViewById(R.id.buttonYes)).setText("Cancel");
        ((Button)view.findViewById(R.id.buttonNo)).setText("Yes");
        ((ImageView)view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_warning);
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.startLoading();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String myDate = format.format(new Date());

                // Posts the reject with the current time in minutes and both status booleans
                // false.
                Call<Setstatus> mm = ApiClient.getApi().setStatus(orderid,userid,myDate,false,false);
                mm.enqueue(new Callback<Setstatus>() {
                    @Override
                    public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                        loadingDialog.dismiss();
                        // A missing body or a status other than "1" keeps the user here with an
                        // error.
                        if (response.body() == null || !response.body().getStatus().equals("1")) {
                            Showerrordialog("Something went wrong !");
                            return;
                        }
                        // QutesterActivity is started from the application context, which is not
                        // an activity, so FLAG_ACTIVITY_NEW_TASK is required.
                        Intent i = new Intent(getApplicationContext(),QutesterActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                    }

                    @Override
                    public void onFailure(Call<Setstatus> call, Throwable t) {
                        loadingDialog.dismiss();

                      Showerrordialog("Something went wrong !");
                    }
                });
                // The confirmation dialog closes at once; the loading dialog stays until the
                // reject reply arrives.
                alertDialog.dismiss();

            }
        });
        if (alertDialog.getWindow()!= null){
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
        alertDialog.show();
}
}
