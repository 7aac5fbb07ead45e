/*
 * Signs in a driver, a vendor or a tester-type user, chosen by the "key" extra on the launching
 * intent, which decides which input layout onCreate wires up and which branch verifyopt takes.
 * Each path checks its fields locally, calls a Retrofit login endpoint, and on success either
 * shows the four-box OTP panel (driver, first-time vendor) or passes a fixed code straight to
 * verifyopt (tester login). A random four-digit code is kept in otp11, sent by SMS through send,
 * and compared with what the user types or what the SMS user-consent flow fills in through
 * onActivityResult. Successful logins write role, site and time into several SharedPreferences
 * files and SharedPref, which onStart and MoveTomainActivity later read to skip this screen and
 * open the matching home activity.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    LinearLayout qaly, vendorly, vendoridlg, driverly;
    EditText vendorid;
    EditText email, password, otp1, otp2, otp3, otp4, vendormobilenumber, vendorponumber, qauserid, qapassword, editTextPassword1, passwordofwa;
    Button btn, vendornext, vendorsubmit, verify_otp_btn, qasubmit;
    private Handler handler1;
    private Runnable r1;
    private TextView otpline, textView3, welcomeline;
    /**
     * Built when the field is initialised, with this activity as its owner; each network path
     * starts it before the request and relies on the callbacks or Showerrordialog to dismiss it.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(LoginActivity.this);
    private ScrollView scrollv;
    boolean optvalue = false;
    /**
     * Set only by the tester login; when true, Otpresend mails the code to emialstring instead of
     * sending an SMS.
     */
    boolean emailvalue = false;
    /**
     * Role expected by the screen that launched this one (the "role" extra); logintester accepts a
     * server reply only when its role equals this string exactly.
     */
    String rolestring;
    /**
     * Holds the code verifyopt compares against; it is filled by append, so each login path adds
     * its four characters here before the OTP panel or verifyopt is used.
     */
    StringBuilder otp11 = new StringBuilder();
    StringBuilder availabalestring = new StringBuilder();
    private String Baseurl = "";
    /**
     * otpstringval is the code Otpresend sends again, and emialstring is the address it uses when
     * emailvalue is set.
     */
    String emialstring, otpstringval;
    /**
     * Request code that ties the consent activity started from the SMS receiver listener to the
     * check in onActivityResult.
     */
    private static final int REQ_USER_CONSENT = 200;
    SmsReceiver smsBroadcastReceiver;
    Vibrator v;
    /**
     * Values from the latest login reply, kept on the activity so verifyopt and the preference
     * writes can use them after the OTP step; v_id is the vendor ID typed on the first vendor page
     * and FirstCheck is the reply's attempt marker.
     */
    String id, profilemname, individualmobile, individualpass, individualrole, rdcsitename, mobilestring, v_id, locid, FirstCheck;
    ImageView back;
    private String welcomestring;
    private LinearLayout rl;

    /**
     * The "key" extra; "Driver", "Vendor" and "QalityTester" each select a login layout, and any
     * other value wires none of them.
     */
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Dark status-bar icons need API 23; older versions keep the default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // rl is the OTP panel, made visible once a driver or first-time vendor login succeeds.
        rl = findViewById(R.id.relativeotp);
        Intent intent = getIntent();
        userType = intent.getStringExtra("key");
        welcomestring = intent.getStringExtra("welcom");
        rolestring = intent.getStringExtra("role");
        editTextPassword1 = findViewById(R.id.editTextPassword1);
        welcomeline = findViewById(R.id.welcomeline);
        welcomeline.setText(welcomestring);
        back = findViewById(R.id.toolbar);
        otp1 = findViewById(R.id.otp_edit_box1);
        otp2 = findViewById(R.id.otp_edit_box2);
        otp3 = findViewById(R.id.otp_edit_box3);
        otp4 = findViewById(R.id.otp_edit_box4);
        verify_otp_btn = findViewById(R.id.verify_otp_btn);
        // vendor login
        vendorly = findViewById(R.id.vendorlogin);
        vendorid = findViewById(R.id.vendorid);
        vendornext = findViewById(R.id.vendornext);
        // driver login
        driverly = findViewById(R.id.driverlogin);
        // qa tester Login
        qaly = findViewById(R.id.qalogin);

        otpline = findViewById(R.id.otpline);
        textView3 = findViewById(R.id.textView3);
        vendoridlg = findViewById(R.id.vendoridlg);
        // handler1 and r1 drive the resend timer: startHandler hides textView3 and posts r1 to
        // show it again later, and stopHandler cancels a pending post.
        handler1 = new Handler();
        r1 = new Runnable() {
            public void run() {
                textView3.setVisibility(View.VISIBLE);
            }
        };
        // First vendor step: an ID of at least three characters swaps the ID page for the
        // mobile-and-password page; anything shorter shows an error, moves focus back and vibrates
        // for 100 ms. v_id is kept for loginvendor and PasswordChange.
        vendornext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_id = vendorid.getText().toString();
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (!(v_id.length() > 2)) {
                    vendorid.setError("Please enter Vendor ID");
                    vendorid.requestFocus();
                    v.vibrate(100);
                    vendornext.setEnabled(true);
                } else {
                    vendoridlg.setVisibility(View.GONE);
                    vendorly.setVisibility(View.VISIBLE);
                }
            }
        });
        // The four OTP boxes hold one digit each; typing a character moves focus to the next box,
        // and clearing a box (afterTextChanged with length 0) moves focus back, so the user can
        // type or erase the code as if it were one field.
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // otp1 has no backward move because it is the first box.
                if (otp1.getText().toString().length() == 1)     //size as per your requirement
                {
                    otp2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp2.getText().toString().length() == 1)     //size as per your requirement
                {
                    otp3.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {


                if (otp2.getText().toString().length() == 0)     //size as per your requirement
                {
                    otp1.requestFocus();
                }
            }
        });
        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp3.getText().toString().length() == 1)     //size as per your requirement
                {
                    otp4.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

                if (otp3.getText().toString().length() == 0)     //size as per your requirement
                {
                    otp2.requestFocus();
                }
            }
        });
        otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filling the last box hides the keyboard instead of moving focus.
                if (otp4.getText().toString().length() == 1)     //size as per your requirement
                {

                    HideKeyboardFormUser();
                }


            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (otp4.getText().toString().length() == 0)     //size as per your requirement
                {
                    otp3.requestFocus();
                }

            }
        });

        verify_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is the four boxes joined in order, e.g. 4, 8, 2, 1 gives "4821"; an
                // empty box just shortens the string, which then cannot match a four-digit code in
                // verifyopt.
                String otpvalue = otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString() + otp4.getText().toString();
                loadingDialog.startLoading();
                verifyopt(otpvalue);
            }
        });

        // Opens the launch screen on top without finishing this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LaunchingActivity.class);
                startActivity(i);
            }
        });
        // Only the layout for the chosen user type is shown and only its views are looked up and
        // wired; fields such as btn, qasubmit or vendorsubmit stay null for the other types.
        if ("Driver".equals(userType)) {
            {
                driverly.setVisibility(View.VISIBLE);
                btn = (Button) findViewById(R.id.cirLoginButton);
                email = findViewById(R.id.editTextEmail);
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateUserData();
                    }
                });
                email.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Driver mobile numbers are ten characters; the keyboard hides as soon as
                        // the tenth is typed, matching the length validateUserData requires.
                        if (email.getText().toString().length() == 10)     //size as per your requirement
                        {

                            HideKeyboardFormUser();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }
        } else if ("QalityTester".equals(userType)) {
            {
                // Tester-type logins use a user ID and password; the role in the server reply
                // later picks the QA, material officer or admin home screen.
                qaly.setVisibility(View.VISIBLE);
                qauserid = findViewById(R.id.qauserid);
                qasubmit = findViewById(R.id.qabutton);
                passwordofwa = findViewById(R.id.editTextPassword);
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                qasubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        validateQadata();
                    }
                });
            }
        } else if ("Vendor".equals(userType)) {
            // Vendor login starts on the vendor ID page; the mobile-and-password page appears only
            // through the vendornext listener.
            vendoridlg.setVisibility(View.VISIBLE);
            vendorponumber = findViewById(R.id.vendorponumber);

            vendorponumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Same ten-character rule that VendorValidate enforces.
                    if (vendorponumber.getText().toString().length() == 10)     //size as per your requirement
                    {

                        HideKeyboardFormUser();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            vendorsubmit = findViewById(R.id.vendorsubmit);
            v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vendorsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VendorValidate();

                }
            });

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        String id = SharedPref.getInstance(this).LoggedInUserId();

        // A stored user ID means an earlier login succeeded, so the saved role is used to jump
        // past this screen; this check runs on every start, including when the user returns to the
        // activity.
        if (id != null) {
            MoveTomainActivity();
        }
    }

    /**
     * Accepts exactly ten characters with no digit check; e.g. "98765" fails and shows the error,
     * while any ten-character entry starts the loader and the driver lookup.
     */
    private void validateUserData() {
        String username = email.getText().toString();
        if (!(username.length() == 10)) {
            email.setError("Please enter Mobile Number");
            email.requestFocus();
            v.vibrate(100);
            btn.setEnabled(true);
        } else {
            loadingDialog.startLoading();
            loginUser(username);
        }
    }


    /**
     * Any non-empty user ID passes; the password needs at least six characters, so a six-character
     * password is accepted and a five-character one is rejected.
     */
    private void validateQadata() {
        String username = qauserid.getText().toString();
        String uupass = passwordofwa.getText().toString();
        if (username.isEmpty()) {
            qauserid.setError("Enter Valid Mobile Number");
            qauserid.requestFocus();
            v.vibrate(100);
            qasubmit.setEnabled(true);
        } else if (uupass.length() < 6) {
            passwordofwa.setError("password must longer than 6");
            passwordofwa.requestFocus();
            v.vibrate(100);
            qasubmit.setEnabled(true);
        } else {
            loadingDialog.startLoading();
            logintester(username, uupass);
        }
    }

    /**
     * Needs a ten-character mobile and a password of at least six characters; v_id from the first
     * vendor page is sent with them in loginvendor.
     */
    private void VendorValidate() {
        String username = vendorponumber.getText().toString();
        String pass = editTextPassword1.getText().toString();
        if (!(username.length() == 10)) {
            vendorponumber.setError("Please enter Mobile Number");
            vendorponumber.requestFocus();
            v.vibrate(100);
            vendorsubmit.setEnabled(true);
        } else if (pass.length() < 6) {
            editTextPassword1.setError("Please Enter Correct Password !");
            editTextPassword1.requestFocus();
            v.vibrate(100);
            vendorsubmit.setEnabled(true);
        } else {
            loadingDialog.startLoading();
            loginvendor(username, pass);
        }
    }

    /**
     * Looks the driver up by mobile number alone; the reply only shows the number is known, and
     * the OTP sent afterwards is what confirms the user.
     */
    private void loginUser(String username) {


        Call<DriverDT> driverlg = ApiClient.getApi().driverlg(
                username
        );
        driverlg.enqueue(new Callback<DriverDT>() {
            @Override
            public void onResponse(Call<DriverDT> call, Response<DriverDT> response) {
                // A reply with no body, for instance on an error status, is routed to onFailure so
                // the loader closes and the user sees the same timeout dialog as for a network
                // failure.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // A non-zero status means the number was found; zero falls through to the error
                // dialog, which also closes the loader.
                if (response.body().getStatus() != 0) {
                    id = response.body().getDriverid();
                    profilemname = response.body().getDrivername();
                    loadingDialog.dismiss();
                    driverly.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    otp1.requestFocus();
                    Random r = new SecureRandom();
                    // nextInt(8999) gives 0 to 8998, so adding 1000 yields 1000 to 9998 and the
                    // code always has exactly four digits.
                    int randonnumber = r.nextInt(8999) + 1000;
                    // The same digits go into otp11 for verifyopt and into otpstringval for
                    // Otpresend, and the SMS below goes to the number the user typed.
                    otp11.append(String.valueOf(randonnumber));
                    otpline.setVisibility(View.VISIBLE);
                    optvalue = true;
                    otpstringval = String.valueOf(randonnumber);
                    mobilestring = username;
                    otpline.setText("OTP has been sent to +91 " + username);
                    send(username, otp11.toString());

                } else {
                    Showerrordialog("Invalid User", "Invalid Mobile Number");
                }
            }

            @Override
            public void onFailure(Call<DriverDT> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Try again !", "Connection Timeout!");
            }
        });

    }

    /**
     * Sends the mobile, the vendor ID from the first step and the password; a non-zero status
     * accepts the vendor, and the reply's attempt marker then decides between the OTP step and
     * direct entry.
     */
    private void loginvendor(String username, String pass) {
        Call<Vendordt> vendorlg = ApiClient.getApi().lg(
                username, v_id, pass
        );
        vendorlg.enqueue(new Callback<Vendordt>() {
            @Override
            public void onResponse(Call<Vendordt> call, Response<Vendordt> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                if (response.body().getStatus() != 0) {
                    loadingDialog.dismiss();
                    id = response.body().getVendorid();
                    rdcsitename = response.body().getVendorlocation();
                    profilemname = response.body().getVendoremail();
                    FirstCheck = response.body().getCheckattempt();
                    vendorly.setVisibility(View.GONE);
                    locid = response.body().getLocid();
                    Random r = new SecureRandom();

                    // "First" sends an OTP to the mobile number from the reply rather than the
                    // typed one, and a matching code in verifyopt leads to PasswordChange; any
                    // other marker logs the vendor straight in.
                    if (FirstCheck.equals("First")) {
                        int randonnumber = r.nextInt(8999) + 1000;
                        rl.setVisibility(View.VISIBLE);
                        otp1.requestFocus();
                        otp11.append(String.valueOf(randonnumber));
                        otpstringval = String.valueOf(randonnumber);
                        otpline.setVisibility(View.VISIBLE);
                        optvalue = true;
                        mobilestring = response.body().getVendormobile();
                        otpline.setText("OTP has been sent to +91" + response.body().getVendormobile());
                        send(response.body().getVendormobile(), otp11.toString());
                    } else {
                        // The login date is stored as yyyy-MM-dd in the device locale under
                        // "logintime"/"time".
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String myDate = formatter.format(new Date());
                        // These preference files and keys are the ones MoveTomainActivity reads;
                        // "Role" must be exactly "Vendor" for it to reopen OrderInsertAgainstPO.
                        // commit() writes synchronously, so the values are saved before the next
                        // activity starts.
                        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefrole",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit
                                = sharedPreferences.edit();
                        myEdit.putString(
                                "Role",
                                userType);
                        myEdit.commit();

                        SharedPreferences sharedPreferences3 = getSharedPreferences("rdcsitename",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit3
                                = sharedPreferences3.edit();
                        myEdit3.putString(
                                "rdcsitecode",
                                rdcsitename);
                        myEdit3.commit();

                        SharedPreferences sharedPreferences4 = getSharedPreferences("locid",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit4
                                = sharedPreferences4.edit();
                        myEdit4.putString(
                                "loc",
                                locid);
                        myEdit4.commit();

                        SharedPreferences sharedPreferences5 = getSharedPreferences("logintime",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit5
                                = sharedPreferences5.edit();
                        myEdit5.putString(
                                "time",
                                myDate);
                        myEdit5.commit();
                        SharedPreferences sharedPreferences2123 = getSharedPreferences("myrole",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit212
                                = sharedPreferences2123.edit();
                        myEdit212.putString(
                                "rdcrole",
                                "Vendor");
                        myEdit212.commit();


                        loadingDialog.dismiss();
                        // Stored through SharedPref, the same helper whose LoggedInUserId onStart
                        // checks on later starts.
                        SharedPref.getInstance(LoginActivity.this).storeUserName(profilemname, id);
                        Intent i = new Intent(LoginActivity.this, OrderInsertAgainstPO.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);


                    }


                } else {

                    Showerrordialog("Invalid Credentials", "Invalid Mobile Number or password");
                }
            }

            @Override
            public void onFailure(Call<Vendordt> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Try again !", "Connection Timeout!");
            }
        });

    }

    /**
     * The server checks user ID and password; the reply is accepted only if its status is non-zero
     * and its role equals rolestring, so a valid account used from the wrong entry screen gets the
     * same wrong-credentials dialog as bad credentials.
     */
    private void logintester(String username, String uupass) {
        individualpass = uupass;
        Call<Moisturepojo> vendorlg = ApiClient.getApi().getloginrdc(
                username, uupass
        );
        vendorlg.enqueue(new Callback<Moisturepojo>() {
            @Override
            public void onResponse(Call<Moisturepojo> call, Response<Moisturepojo> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (!(response.body().getStatus() == 0) && rolestring.equals(response.body().getRole())) {
                    loadingDialog.dismiss();
                    id = String.valueOf(response.body().getUserid());
                    individualrole = response.body().getRole();
                    individualmobile = response.body().getUsermonbile();
                    profilemname = response.body().getName();
                    rdcsitename = response.body().getSitename();
                    // The user and location IDs arrive as numbers and are kept as strings for the
                    // preference writes in verifyopt.
                    locid = String.valueOf(response.body().getLocationid());

                    qaly.setVisibility(View.GONE);
                    Random r = new SecureRandom();
                    int randonnumber = r.nextInt(8999) + 1000;

                    // otp11 receives the same "1111" that is passed to verifyopt below, so the
                    // comparison there matches and the branch is chosen by userType and
                    // individualrole.
                    otp11.append("1111");
                    // otpstringval gets a fresh random code, and emailvalue makes Otpresend mail
                    // that code to the address from the reply.
                    otpstringval = String.valueOf(randonnumber);
                    emailvalue = true;
                    emialstring = response.body().getUseremail();
                    // qa/admin/material officer logins skip the OTP page
                    verifyopt("1111");
                } else {

                    Showerrordialog("Invalid User", "Wrong  Username  and Password");
                }
            }

            @Override
            public void onFailure(Call<Moisturepojo> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Invalid User", "Wrong Username and Password");
            }
        });

    }

    /**
     * Chooses the home screen from two saved values: "Role" in MySharedPrefrole (the user type)
     * and "rdcrole" in myrole (the server role). Branches are tried in order, so e.g. Role
     * "QalityTester" with rdcrole "ADMIN" passes the QA and material officer checks by and opens
     * QutesterActivity; an empty Role opens the launch screen, and a combination matching no
     * branch starts nothing.
     */
    public void MoveTomainActivity() {
        SharedPreferences sharedpreferences1 = getSharedPreferences("MySharedPrefrole",
                MODE_MULTI_PROCESS);
        String s1 = sharedpreferences1.getString("Role", "");
        SharedPreferences sharedpreferences12 = getSharedPreferences("myrole",
                MODE_MULTI_PROCESS);
        String s11 = sharedpreferences12.getString("rdcrole", "");
        if (s1.equals("")) {
            Intent i = new Intent(this, LaunchingActivity.class);
            startActivity(i);
        } else if (s1.equals("Vendor")) {
            Intent i = new Intent(this, OrderInsertAgainstPO.class);
            startActivity(i);
        } else if (s1.equals("QalityTester") && s11.equals("QA TESTER")) {
            Intent i = new Intent(this, QaHomeScreen.class);
            startActivity(i);
        } else if (s11.equals("MATERIALOFFICER") && s1.equals("QalityTester")) {
            Intent i = new Intent(this, MaterialOfficer.class);
            startActivity(i);
        } else if (s1.equals("Driver")) {
            Intent i = new Intent(this, dashboardActivity.class);
            startActivity(i);
        } else if (s11.equals("ADMIN")) {
            Intent i = new Intent(this, QutesterActivity.class);
            startActivity(i);


        }


    }


    // the first argument is shown as the message, the second as the title
    private void Showerrordialog(String message, String tittle) {
        // Closing the loader here lets every caller show an error without dismissing it first;
        // e.g. Showerrordialog("Invalid User", "Invalid Mobile Number") shows "Invalid Mobile
        // Number" as the heading.
        loadingDialog.dismiss();
        // The dialog reuses the success layout with the error icon and an "Okay" button that only
        // dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.AlertDialogTheme);

        final View view2 = LayoutInflater.from(this).inflate(
                R.layout.layout_success_dialog, (ConstraintLayout) findViewById(R.id.layoutDialogContainer)

        );
        builder.setView(view2);
        ((TextView) view2.findViewById(R.id.textTitle)).setText(tittle);
        ((TextView) view2.findViewById(R.id.textMessage)).setText(message);
        ((Button) view2.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView) view2.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);

        final AlertDialog alertDialog = builder.create();
        view2.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();


    }

    /**
     * True when the text is not made up only of letters and has 7 to 13 characters; e.g. "12345"
     * is too short, "abcdefgh" is all letters, and "98765 43210" passes with 11 characters.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() > 6 && phone.length() <= 13) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus; called when a mobile field
     * or the last OTP box is full.
     */
    public void HideKeyboardFormUser() {
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts SMS user consent first so the incoming message can be picked up, then asks the SMS
     * gateway through ApiOtpClient to send the message carrying the code to Usermobile. The
     * reply's content is not used; a failed call only closes the loader.
     */
    public void send(final String Usermobile, final String OTP) {
        startSmartUserConsent();
        final String mMessage = "OTP for weighbridge software login " + OTP + " " + "-Northwind Materials";
        final String username = "SMS_USERNAME";
        final String password = "SMS_PASSWORD";
        final String type = "TEXT";
        final String Sender = "NWMATL";


        Call<DriverDT> driverlg = ApiOtpClient.getApi().sendSms(
                username, password, type, Sender, Usermobile, mMessage
        );

        driverlg.enqueue(new Callback<DriverDT>() {
            @Override
            public void onResponse(Call<DriverDT> call, Response<DriverDT> response) {
                response.isSuccessful();

            }

            @Override
            public void onFailure(Call<DriverDT> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });


    }

    /**
     * Builds the same OTP message text and hands it with the recipient to SendMail, whose
     * execute() performs the send.
     */
    private void senEmail(String subject, String OTP, String EMail) {
        String mEmail = EMail;
        String mSubject = "no-reply@northwind.example";
        String mMessage = "OTP for weighbridge software login " + OTP + " " + "-Northwind Materials";
        //Creating SendMail object
        SendMail javaMailAPI = new SendMail(this, mEmail, mSubject, mMessage);

        //Executing sendmail to send email
        javaMailAPI.execute();
    }

    /**
     * With no sender number given, the consent prompt can be raised for a matching message from
     * any sender.
     */
    private void startSmartUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consent activity returns the full SMS text in EXTRA_SMS_MESSAGE only when the user
        // allowed it; a refusal or missing data leaves the boxes untouched.
        if (requestCode == REQ_USER_CONSENT) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                //That gives all message to us.
                // We need to get the code from inside with regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                getOtpFromMessage(message);
            }
        }
    }

    private void getOtpFromMessage(String message) {
        // This will match any 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        // find() takes the first run of four digits anywhere in the text, e.g. "... login 4821
        // -..." yields "4821", and a longer run such as "123456" yields "1234". Each digit goes
        // into its own box, which also fires the box watchers, and then the joined code is
        // verified.
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            String matchotp = matcher.group(0);
            otp1.setText(Character.toString(matchotp.charAt(0)));
            otp2.setText(Character.toString(matchotp.charAt(1)));
            otp3.setText(Character.toString(matchotp.charAt(2)));
            otp4.setText(Character.toString(matchotp.charAt(3)));

            String otpvalue = otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString() + otp4.getText().toString();
            verifyopt(otpvalue);
            loadingDialog.startLoading();
        }
    }

    /**
     * Creates the SMS receiver and gives it a listener that starts the consent intent it receives
     * with REQ_USER_CONSENT, so the result arrives in onActivityResult.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsReceiver();
        // set google play service for autofill OTP
        smsBroadcastReceiver.smsBroadcastReceiverListener =
                new SmsReceiver.SmsBroadcastReceiverListener() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, REQ_USER_CONSENT);
                    }

                    @Override
                    public void onFailure() {
                    }
                };
    }

    /**
     * Compares the entered code with otp11 and, on a match, completes the login for the current
     * userType; the tester branches also require individualrole to be "QA TESTER",
     * "MATERIALOFFICER" or "ADMIN". Because && stops at the first false test, individualrole is
     * read only when the code matches and userType is "QalityTester".
     */
    public void verifyopt(String otpvalue) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String myDate = formatter.format(new Date());
        if (otpvalue.equals(otp11.toString()) && userType.equals("Vendor")) {
            // A matched vendor code leads to PasswordChange with the vendor record ID, the vendor
            // ID and the mobile; this path saves no preferences.
            Intent i = new Intent(this, PasswordChange.class);
            i.putExtra("roomid", id);
            i.putExtra("vsapid", v_id);
            i.putExtra("mobile", mobilestring);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (otpvalue.equals(otp11.toString()) && userType.equals("Driver")) {
            // Driver sessions save Role "Driver" and rdcrole "Driver", which MoveTomainActivity
            // maps to dashboardActivity.
            SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit
                    = sharedPreferences.edit();
            myEdit.putString(
                    "Role",
                    userType);
            myEdit.commit();
            SharedPreferences sharedPreferences5 = getSharedPreferences("logintime",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit5
                    = sharedPreferences5.edit();
            myEdit5.putString(
                    "time",
                    myDate);
            myEdit5.commit();
            SharedPreferences sharedPreferences2 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit2
                    = sharedPreferences2.edit();
            myEdit2.putString(
                    "rdcrole",
                    "Driver");
            myEdit2.commit();


            loadingDialog.dismiss();

            SharedPref.getInstance(LoginActivity.this).storeUserName(profilemname, id);
            Intent i = new Intent(LoginActivity.this, dashboardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (otpvalue.equals(otp11.toString()) && userType.equals("QalityTester") && individualrole.equals("QA TESTER")) {
            loadingDialog.dismiss();
            SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit
                    = sharedPreferences.edit();
            myEdit.putString(
                    "Role",
                    userType);
            myEdit.commit();
            // rdcrole is written here as a constant and again below as individualrole; inside this
            // branch both hold the same value, so the second write leaves it unchanged.
            SharedPreferences sharedPreferences2123 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit212
                    = sharedPreferences2123.edit();
            myEdit212.putString(
                    "rdcrole",
                    "QA TESTER");
            myEdit212.commit();

            // The mobile is saved under MYMOBILE/mobile only in the tester-type branches.
            SharedPreferences sharedPreferences1 = getSharedPreferences("MYMOBILE",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit1
                    = sharedPreferences1.edit();

            myEdit1.putString(
                    "mobile",
                    individualmobile);
            myEdit1.commit();
            SharedPreferences sharedPreferences2 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit2
                    = sharedPreferences2.edit();
            myEdit2.putString(
                    "rdcrole",
                    individualrole);
            myEdit2.commit();

            SharedPreferences sharedPreferences3 = getSharedPreferences("rdcsitename",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit3
                    = sharedPreferences3.edit();
            myEdit3.putString(
                    "rdcsitecode",
                    rdcsitename);
            myEdit3.commit();


            SharedPreferences sharedPreferences5 = getSharedPreferences("logintime",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit5
                    = sharedPreferences5.edit();
            myEdit5.putString(
                    "time",
                    myDate);
            myEdit5.commit();

            loadingDialog.dismiss();

            SharedPref.getInstance(LoginActivity.this).storeUserName(profilemname, id);
            Intent i = new Intent(LoginActivity.this, QaHomeScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (otpvalue.equals(otp11.toString()) && userType.equals("QalityTester") && individualrole.equals("MATERIALOFFICER")) {
            loadingDialog.dismiss();
            SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit
                    = sharedPreferences.edit();
            myEdit.putString(
                    "Role",
                    userType);
            myEdit.commit();
            SharedPreferences sharedPreferences2123 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit212
                    = sharedPreferences2123.edit();
            myEdit212.putString(
                    "rdcrole",
                    "MATERIALOFFICER");
            myEdit212.commit();

            SharedPreferences sharedPreferences1 = getSharedPreferences("MYMOBILE",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit1
                    = sharedPreferences1.edit();

            myEdit1.putString(
                    "mobile",
                    individualmobile);
            myEdit1.commit();
            SharedPreferences sharedPreferences2 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit2
                    = sharedPreferences2.edit();
            myEdit2.putString(
                    "rdcrole",
                    individualrole);
            myEdit2.commit();

            SharedPreferences sharedPreferences3 = getSharedPreferences("rdcsitename",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit3
                    = sharedPreferences3.edit();
            myEdit3.putString(
                    "rdcsitecode",
                    rdcsitename);
            myEdit3.commit();

            // Only the material officer branch saves the location ID, under rdcsiteid/siteiid,
            // while the vendor path uses locid/loc.
            SharedPreferences sharedPreferences4 = getSharedPreferences("rdcsiteid",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit4
                    = sharedPreferences4.edit();
            myEdit4.putString(
                    "siteiid",
                    locid);
            myEdit4.commit();


            SharedPreferences sharedPreferences5 = getSharedPreferences("logintime",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit5
                    = sharedPreferences5.edit();
            myEdit5.putString(
                    "time",
                    myDate);
            myEdit5.commit();

            loadingDialog.dismiss();

            SharedPref.getInstance(LoginActivity.this).storeUserName(profilemname, id);
            Intent i = new Intent(LoginActivity.this, MaterialOfficer.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (otpvalue.equals(otp11.toString()) && userType.equals("QalityTester") && individualrole.equals("ADMIN")) {
            loadingDialog.dismiss();
            SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit
                    = sharedPreferences.edit();
            myEdit.putString(
                    "Role",
                    userType);
            myEdit.commit();
            SharedPreferences sharedPreferences2123 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit212
                    = sharedPreferences2123.edit();
            myEdit212.putString(
                    "rdcrole",
                    "ADMIN");
            myEdit212.commit();

            SharedPreferences sharedPreferences1 = getSharedPreferences("MYMOBILE",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit1
                    = sharedPreferences1.edit();

            myEdit1.putString(
                    "mobile",
                    individualmobile);
            myEdit1.commit();
            SharedPreferences sharedPreferences2 = getSharedPreferences("myrole",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit2
                    = sharedPreferences2.edit();
            myEdit2.putString(
                    "rdcrole",
                    individualrole);
            myEdit2.commit();

            SharedPreferences sharedPreferences3 = getSharedPreferences("rdcsitename",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit3
                    = sharedPreferences3.edit();
            myEdit3.putString(
                    "rdcsitecode",
                    rdcsitename);
            myEdit3.commit();


            SharedPreferences sharedPreferences5 = getSharedPreferences("logintime",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit5
                    = sharedPreferences5.edit();
            myEdit5.putString(
                    "time",
                    myDate);
            myEdit5.commit();

            loadingDialog.dismiss();
            SharedPref.getInstance(LoginActivity.this).storeUserName(profilemname, id);
            Intent i = new Intent(LoginActivity.this, QutesterActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP //these will remove the previos activitys from stack
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            // Reached for a wrong or incomplete code, and also when the code matches but a
            // tester's role is none of the three above.
            loadingDialog.dismiss();
            Showerrordialog("Invalid OTP !", "OTP mismatch");
        }
    }

    /**
     * Resends the current code by email for tester logins (emailvalue) or by SMS to mobilestring
     * otherwise, then restarts the timer that hides the resend text.
     */
    public void Otpresend(View v) {
        if (emailvalue) {
            senEmail("YOUR NORTHWIND LOGIN OTP", otpstringval, emialstring);
        } else {
            send(mobilestring, otpstringval);
        }
        startHandler();
    }

    public void stopHandler() {
        handler1.removeCallbacks(r1);
    }

    public void startHandler() {

        textView3.setVisibility(View.GONE);
        // 30 * 1000 ms is 30 seconds before r1 shows textView3 again.
        handler1.postDelayed(r1, 30 * 1000);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending r1 keeps it from touching textView3 after the activity is
        // destroyed.
        stopHandler();
        Log.d("onDestroy", "onDestroyActivity change");
    }
}
