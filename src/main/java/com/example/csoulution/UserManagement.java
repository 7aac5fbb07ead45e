/*
 * Runs a user-admin screen: a bottom bar swaps between three user lists, and a floating button
 * opens a form to add a user. onCreate reads the site code from the "rdcsitename" preferences and
 * hands it to each list fragment under "value", showing the vendor list first. Each time the form
 * opens, its views are inflated anew and roles and locations are fetched. Choosing a spinner entry
 * sets roleid or siteid by matching the upper-cased label back to the fetched lists. Saving runs
 * validate, which stops at the first failed check; only then does insertuser post the user, and on
 * success it restarts this activity.
 */
package com.example.csoulution;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagement extends AppCompatActivity {
    private EditText userNameEditText;
    private EditText mobile, comnfirmpass, email, password;
    private Spinner spinrole, spinlocation;
    private Button addbutton;
    private TextView confirmtext, passtext, locationtxt, roletxt;
    private FloatingActionButton openInputPopupDialogButton = null;
    private Button cancelUserDataButton = null;
    private ListView userDataListView = null;
    private View popupInputDialogView = null;
    /**
     * siteid and roleid stay null until a spinner pick matches a fetched entry, and validate
     * refuses to submit while either is null. sitecode is set once in onCreate and read into each
     * fragment bundle.
     */
    String siteid, roleid, rolename, sitename, sitecode;
    /**
     * Both lists are replaced by the reply bodies; the spinner listeners search them to turn a
     * label back into an id.
     */
    List<Locationlist> ls = new ArrayList<>();
    List<RoleList> rl = new ArrayList<>();
    /**
     * One dialog is shared by the location fetch and the insert; it is built during field setup,
     * before onCreate runs.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(this);
    /**
     * Requires 8 to 20 characters with at least one digit, one lowercase letter, one uppercase
     * letter and one of the listed symbols. Example: "Abcdef1!" has 8 characters, a digit, lower
     * and upper letters and '!', so it passes; "abcdef1!" fails for lack of an uppercase letter.
     */
    private static final String PASSWORD_PATTERN =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#&()–[{}]:;',?/*~$^+=<>]).{8,20}$";

    /**
     * Each tap builds a new fragment and bundle holding the current sitecode; returning true lets
     * the bar mark the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navlistener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Fragment selectedFragment = null;
                    Bundle bd = new Bundle();
                    bd.putString("value", sitecode);

                    switch (item.getItemId()) {
                        case R.id.nav_qa:
                            UserQaFragment qafrag = new UserQaFragment();
                            qafrag.setArguments(bd);
                            selectedFragment = qafrag;
                            break;

                        case R.id.nav_mo:
                            UserMoFragment mofrag = new UserMoFragment();
                            mofrag.setArguments(bd);
                            selectedFragment = mofrag;
                            break;

                        case R.id.nav_venodr:
                            UserVendorFragment vendorfrag = new UserVendorFragment();
                            vendorfrag.setArguments(bd);
                            selectedFragment = vendorfrag;
                            break;

                    }
                    // replace removes whichever list fragment is in the container, so only one
                    // list shows at a time.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedFragment).commit();


                    return true;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        // A missing key yields "", which is passed to the fragments unchanged.
        SharedPreferences sh = getSharedPreferences("rdcsitename", MODE_MULTI_PROCESS);
        sitecode = sh.getString("rdcsitecode", "");
        // v must be set here because every failed check in validate vibrates through it.
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        BottomNavigationView boootomnav = findViewById(R.id.bottomnavigation);
        Bundle bd = new Bundle();
        bd.putString("value", sitecode);

        UserVendorFragment act = new UserVendorFragment();
        act.setArguments(bd);

        boootomnav.setOnNavigationItemSelectedListener(navlistener);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, act).commit();
        initMainActivityControls();
        // Set a click listener for the "Add New User" dialog button
        openInputPopupDialogButton = (FloatingActionButton) findViewById(R.id.useraddbtn);
        openInputPopupDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserManagement.this);
                alertDialogBuilder.setTitle("Add New User");
                alertDialogBuilder.setIcon(R.drawable.rdcimg01);
                // With cancelling turned off, back presses and outside taps leave the form open;
                // the cancel button closes it.
                alertDialogBuilder.setCancelable(false);
                // Inflate and initialize the custom view to be used as a dialog body view
                initPopupViewControls();
                alertDialogBuilder.setView(popupInputDialogView);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                addbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userName = userNameEditText.getText().toString();
                        String mob = mobile.getText().toString();
                        String email1 = email.getText().toString();
                        String pass = password.getText().toString();
                        String confirmpasswordtext = comnfirmpass.getText().toString();

                        // validate does both the checking and, when every check passes, the
                        // upload.
                        validate(userName, mob, email1, pass, confirmpasswordtext);
                    }
                });
                cancelUserDataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismiss/hide the dialog UI
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Binds the add button only if it is still unbound.
     */
    private void initMainActivityControls() {
        if (openInputPopupDialogButton == null) {
            openInputPopupDialogButton = (FloatingActionButton) findViewById(R.id.useraddbtn);
        }
    }

    private void initPopupViewControls() {
        // Get layout inflater object.
        popupInputDialogView = LayoutInflater.from(this).
                inflate(R.layout.popupform, null);
        userNameEditText = (EditText) popupInputDialogView.findViewById(R.id.userName);
        mobile = (EditText) popupInputDialogView.findViewById(R.id.mobile);
        email = (EditText) popupInputDialogView.findViewById(R.id.email);
        comnfirmpass = (EditText) popupInputDialogView.findViewById(R.id.confirmpassword);
        password = (EditText) popupInputDialogView.findViewById(R.id.password);
        spinrole = (Spinner) popupInputDialogView.findViewById(R.id.role);
        cancelUserDataButton = (Button) popupInputDialogView.findViewById(R.id.button_cancel_user_data);
        addbutton = (Button) popupInputDialogView.findViewById(R.id.button_save_user_data);
        spinlocation = (Spinner) popupInputDialogView.findViewById(R.id.location);
        roletxt = (TextView) popupInputDialogView.findViewById(R.id.roletext);
        confirmtext = (TextView) popupInputDialogView.findViewById(R.id.confirmtext);
        passtext = (TextView) popupInputDialogView.findViewById(R.id.passtext);
        locationtxt = (TextView) popupInputDialogView.findViewById(R.id.locationtext);

        // Both fetches are asynchronous, so the spinners have no entries until their replies
        // arrive, in either order; no pick can set an id before then.
        loadrole();
        loadlocation();

        spinrole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Adapter labels are upper-cased with Locale.ROOT, so names are compared the same
                // way. If two names upper-case to the same label, the last match's id wins.
                // Choosing the placeholder clears any earlier id.
                rolename= ((TextView) view).getText().toString();
                if (!rolename.equals("Select Role")) {
                    for (RoleList role : rl) {
                        if (role.getRolename().toUpperCase(Locale.ROOT).equals(rolename)) {
                            // The id is kept as text because the upload passes it as a string.
                            roleid =String.valueOf( role.getRoleid());
                        }
                    }
                } else {
                    roleid = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinlocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same matching as roles: upper-cased names, last match wins, and the placeholder
                // clears the previous siteid.
                sitename= ((TextView) view).getText().toString();
                if (!sitename.equals("Select Location")) {
                    for (Locationlist location : ls) {
                        if (location.getLocationname().toUpperCase(Locale.ROOT).equals(sitename)) {
                            siteid =String.valueOf( location.getLocationid());
                        }
                    }
                } else {
                    siteid = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    /**
     * The loading dialog stays up until a reply arrives. A network failure closes it and says so.
     */
    private void loadlocation() {

        loadingDialog.startLoading();
        // Every location fetch sends user id "1".
        String userid = "1";
        Call<List<Locationlist>> cm = ApiClient.getApi().getlocation(userid);
        cm.enqueue(new Callback<List<Locationlist>>() {
            @Override
            public void onResponse(Call<List<Locationlist>> call, Response<List<Locationlist>> response) {
                List<String> data = new ArrayList<>();

                // On a non-success reply the spinner keeps no adapter and ls is unchanged.
                // Example: names "Pune" and "Delhi" give entries "Select Location", "PUNE",
                // "DELHI", so position 0 is the placeholder.
                if (response.isSuccessful()) {
                    ls = response.body();
                    data.add("Select Location");
                    Iterator<Locationlist> locations = response.body().iterator();
                    while (locations.hasNext()) {
                        data.add(locations.next().getLocationname().toUpperCase(Locale.ROOT));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Drop down layout style - list view with radio button
                    spinlocation.setAdapter(dataAdapter);
                }
                // The dialog is dismissed on both success and error replies.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Locationlist>> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Something went wrong");
            }
        });
    }

    /**
     * Works like loadlocation but without a loading dialog; a failure leaves the role list empty.
     */
    private void loadrole() {
        // Every role fetch sends user id "1".
        String userid = "1";
        Call<List<RoleList>> cm = ApiClient.getApi().getrole(userid);
        cm.enqueue(new Callback<List<RoleList>>() {
            @Override
            public void onResponse(Call<List<RoleList>> call, Response<List<RoleList>> response) {
                List<String> data = new ArrayList<>();

                if (response.isSuccessful()) {
                    rl = response.body();
                    data.add("Select Role");
                    Iterator<RoleList> roles = response.body().iterator();
                    while (roles.hasNext()) {
                        RoleList role = roles.next();
                        // Roles named Vendor, in any case, stay in rl but are left off the
                        // spinner, so they cannot be picked here. Example: "Driver", "Vendor", "QA
                        // Tester" give "Select Role", "DRIVER", "QA TESTER".
                        if (!role.getRolename().toUpperCase(Locale.ROOT).equals("VENDOR")) {
                            data.add(role.getRolename().toUpperCase(Locale.ROOT));
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Drop down layout style - list view with radio button
                    spinrole.setAdapter(dataAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<RoleList>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a custom dialog titled "Please Try Again !" with the given text and an error icon;
     * insertuser also uses it for its success message. The Okay button only dismisses it.
     */
    private void Showerrordialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Please Try Again !");
        ((TextView) view.findViewById(R.id.textMessage)).setText(message);

        ((Button) view.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_error);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        if (alertDialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }
    Vibrator v;
    /**
     * Runs the checks in a fixed order and stops at the first failure: mobile length exactly 10, a
     * site, a role, email of at least 5 characters, matching passwords, a non-empty name, then the
     * password pattern. Each failure marks the field or shows a dialog, vibrates for 100 ms and
     * enables the add button. Example: mobile "98765" has length 5, so only its error shows, even
     * if other fields are also wrong.
     */
    private void validate(String userName, String mob, String email1, String pass, String confirmpasswordtext) {

        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        // Length counts every character, so ten letters or spaces also pass this check.
        if (mob.length() != 10) {
            mobile.setError(" Mobile Number Invalid !");
            mobile.requestFocus();
            v.vibrate(100);
            addbutton.setEnabled(true);
            return;
        }else   if (siteid == null) {

            Showerrordialog("Select RDC site ");
            v.vibrate(100);
            addbutton.setEnabled(true);
        }else if (roleid==null)
            {
                Showerrordialog("Select User Role ");
                v.vibrate(100);
                addbutton.setEnabled(true);
            }
            else if (email1.length() < 5) {
                email.setError("invalid Email !");
                email.requestFocus();
                v.vibrate(100);
                addbutton.setEnabled(true);
            } else if (!confirmpasswordtext.equals(pass)) {
                password.setError("Confirm Password Missmatch !");
                password.requestFocus();
                v.vibrate(100);
                addbutton.setEnabled(true);
            }
            else if (userName.isEmpty()) {
                userNameEditText.setError("Enter user name!");
                userNameEditText.requestFocus();
                v.vibrate(100);
                addbutton.setEnabled(true);
            }
            else if (!pattern.matcher(pass).find()) {
                password.setError("Password Must Contains [A-a-&]!");
                password.requestFocus();
                userNameEditText.requestFocus();
                v.vibrate(100);
                addbutton.setEnabled(true);
            }
            else {

                insertuser(userName, mob, email1, pass, confirmpasswordtext);
            }

    }

    /**
     * Blocks only when both ids are null; validate has already required each to be set before
     * calling this.
     */
    private void insertuser(String userName, String mob, String email1, String pass, String confirmpasswordtext) {

        if (siteid==null && roleid==null){
            Showerrordialog("Invalid Details ");
        }
        else {
            loadingDialog.startLoading();
            // Only pass is sent; the confirmation copy was checked in validate and is unused from
            // here on.
            Call<Setstatus> uploadaddress = ApiClient.getApi().addnewuser(userName, mob, email1, pass, siteid, roleid);
            uploadaddress.enqueue(new Callback<Setstatus>() {
                @Override
                public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                    // A reply without a body, such as an error status, goes to onFailure with the
                    // HTTP code, so the dialog closes and the generic message shows.
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }

                    // Status is compared as the text "1"; any other value shows the server's
                    // message and leaves the form open.
                    if (response.body().getStatus().equals("1")) {
                        loadingDialog.dismiss();
                        Showerrordialog("user inserted successfully");
                        // Finishing and starting the same intent relaunches this screen, so the
                        // lists and form start fresh.
                        finish();
                        startActivity(getIntent());

                    } else {
                        loadingDialog.dismiss();
                        Showerrordialog(response.body().getMessage());
                    }

                }

                @Override
                public void onFailure(Call<Setstatus> call, Throwable t) {

                    // Any failure, an error reply included, shows a generic message, with no retry.
                    loadingDialog.dismiss();
                    Showerrordialog("Something went wrong");
                }
            });
        }
    }

}
