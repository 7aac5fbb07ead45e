/*
 * Lets a user pick a vendor from a dropdown, enter a mobile number and password, and register that
 * vendor with the server. onCreate reads the site code, role and site id from shared preferences,
 * shows the loading dialog and calls loadpo. loadpo fills the spinner either with the single
 * vendor ID passed in the "vendorid" intent extra or with labels built from the unmapped vendors
 * in the response. Picking an entry copies its email and contact person into the form and sets
 * flag. Submit then runs validate, addvendor and setvendortoid in that order, and on a final
 * status "1" a credentials email is sent and ActivityImportPO is started.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapPO extends AppCompatActivity {

    private Spinner spinlocation,spinrole,vendor,po;
    private Button submitButton;
    private Button addbutton;
    private EditText vendorpass,mobile,email;
    private TextView locationtxt,roletxt,vemail,vname;
    private Button cancelUserDataButton;
    Unmapped unmappedpo ;
    String vendorsapid,vendorname,sitename,rolename,role,roleid,passwordstring, po_numer, vendor_id;
    /**
     * Lookaheads require at least one digit, one lowercase letter, one uppercase letter and one
     * character from the listed symbol set, and the tail limits the whole string to 8 to 20
     * characters; for example "Abcdef1!" matches while "abcdef1!" fails for lacking an uppercase
     * letter.
     */
    private static final String PASSWORD_PATTERN = "^"+"(?=.*[0-9])"+"(?=.*[a-z])"+"(?=.*[A-Z])"+"(?=.*[!@#&()\u2013[{}]:;',?/*~$^+=<>]).{8,20}"+"$";
    private EditText vmobile, userNameEditText;
    Vibrator v;
    /**
     * pl holds the unmapped vendors when no intent vendor ID was given, and ml holds the mapped
     * vendors when one was; the spinner listener searches whichever list belongs to the current
     * path.
     */
    private List<Unmapped> pl = new ArrayList<>();
    private List<Mapped> ml = new ArrayList<>();
    private Button openInputPopupDialogButton = null;
    private List<UserLIst> ul = new ArrayList<>();
    /**
     * Becomes true only when a spinner selection matched a vendor entry, and submit refuses to
     * validate while it is false.
     */
    private Boolean flag=false;
    /**
     * po_id is the selected entry's vendor ID and is sent to updatepodetails and in the email;
     * vendorsapidviaintent is null when the screen was opened without the "vendorid" extra, and
     * that decides the branch in loadpo and in the listener.
     */
    String uname, vemailaddress, po_id, vendor_name, vendorsapidviaintent, siteidofmo, siteid;
    List<Locationlist> ls = new ArrayList<>();
    List<RoleList> rl = new ArrayList<>();
    private View popupInputDialogView = null;
    private ArrayList<String> playerNames = new ArrayList<>();
    UserLIst vencorlist;
    /**
     * Shared by every network step; the request callbacks dismiss it when they finish, including
     * on failure.
     */
    final LoadingDialog loadingDialog = new LoadingDialog(MapPO.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_po);

        SharedPreferences prefsitename = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
        sitename = prefsitename.getString("rdcsitecode", "");
        SharedPreferences shrdprf4 = getSharedPreferences("myrole", Context.MODE_MULTI_PROCESS);
        role = shrdprf4.getString("rdcrole", "");
        SharedPreferences shrdprf5 = getSharedPreferences("rdcsiteid", Context.MODE_MULTI_PROCESS);
        siteidofmo = shrdprf5.getString("siteiid", "");

        // Started before loadpo so it covers the list request, whose callbacks dismiss it.
        loadingDialog.startLoading();
        po = (Spinner) findViewById(R.id.spinnerpo);
        submitButton = (Button) findViewById(R.id.submitButton);
        // Must be read before loadpo runs, because loadpo branches on it to choose the spinner
        // contents.
        vendorsapidviaintent = getIntent().getStringExtra("vendorid");
        loadpo();
        vendorpass =(EditText) findViewById(R.id.vendorpass);
        vemail =(TextView) findViewById(R.id.spinnervendor);
        vname =(TextView) findViewById(R.id.vendorname);
        vmobile =(EditText) findViewById(R.id.vendormobile);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a matched selection there is no email, contact name or po_id to send, so
                // an error dialog is shown instead.
                if (flag==false){
                    Showerrordialog("Select Vendor Map Details");
                }else {
                    validate();
                }

            }
        });

        po.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is the spinner row's label: the bare ID in the intent path, or the
                // composite "ID( contact )" label built in loadpo otherwise.
                vendorsapid = ((TextView) view).getText().toString();
                // Choosing the placeholder row clears flag, so a later submit shows the error
                // dialog again.
                if (!vendorsapid.equals("Select Vendor ID")) {
                    loadingDialog.startLoading();
                    if (vendorsapidviaintent!=null) {
                        // ml is only filled once the mapped-list response arrives, so a selection
                        // made before then finds no match.
                        for (Mapped mapped : ml) {
                            if (vendorsapid.equals(mapped.getVendorid())) {
                                po_id=mapped.getVendorid();
                                vemail.setText(mapped.getVendoremail());
                                vname.setText(mapped.getContactperson());
                                vendor_name=mapped.getContactperson();
                                flag=true;
                                loadingDialog.dismiss();
                        }

                    }}else {
                        for (Unmapped unmapped : pl) {
                            // The label is rebuilt exactly as loadpo built it, e.g. ID "ab12" with
                            // contact "Depot" gives "AB12( Depot )". po_id keeps the raw ID, not
                            // the uppercased one, and because the loop has no break, the last
                            // matching entry sets the fields.
                            if (vendorsapid.equals(unmapped.getVendorid().toUpperCase(Locale.ROOT) + "( " + unmapped.getContactperson() + " )")) {
                                po_id=unmapped.getVendorid();
                                vemail.setText(unmapped.getVendoremail());
                                vname.setText(unmapped.getContactperson());
                                vendor_name=unmapped.getContactperson();
                                flag=true;
                                loadingDialog.dismiss();
                            }

                        }

                    }

                }else {
                    flag=false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadpo()
    {
        SharedPreferences pref = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
        String id = pref.getString("rdcsitecode", "");
        // One call object is created and enqueued exactly once, in whichever branch runs.
        Call<Fetchsitepolist> cm = ApiClient.getApi().getpo(id);
        // With an intent vendor ID, the spinner shows only the placeholder and that ID at once,
        // and the response is needed only to supply ml for the detail lookup.
        if (vendorsapidviaintent!=null){
            List<String> data = new ArrayList<String>();
            data.add("Select Vendor ID");
            data.add(vendorsapidviaintent);
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(),
                    android.R.layout.simple_spinner_item, data);

            // Drop down layout style - list view with radio button
            dataAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            po.setAdapter(dataAdapter1);
            cm.enqueue(new Callback<Fetchsitepolist>() {
                @Override
                public void onResponse(Call<Fetchsitepolist> call, Response<Fetchsitepolist> response) {
                    if (response.isSuccessful()) {
                        ml = response.body().getMapped();
                        loadingDialog.dismiss();
                    } else {
                        // Non-success HTTP codes are routed through onFailure so they get the same
                        // dismissal and error dialog.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }
                @Override
                public void onFailure(Call<Fetchsitepolist> call, Throwable t) {
                    loadingDialog.dismiss();
                    Showerrordialog("Something went wrong");
                }
            });

        } else {
            cm.enqueue(new Callback<Fetchsitepolist>() {
                @Override
                public void onResponse(Call<Fetchsitepolist> call, Response<Fetchsitepolist> response) {
                    // On an unsuccessful response data stays empty, so the spinner gets an adapter
                    // with no rows at all, not even the placeholder.
                    List<String> data = new ArrayList<String>();
                    if (response.isSuccessful()) {
                        pl = response.body().getUnmapped();
                        data.add("Select Vendor ID");

                        for (Unmapped unmapped : response.body().getUnmapped()) {
                            // The contains check drops repeated labels, so two unmapped rows with
                            // the same ID and contact appear once in the list.
                            if (!data.contains(unmapped.getVendorid().toUpperCase(Locale.ROOT) + "( " + unmapped.getContactperson() + " )")) {
                                data.add(unmapped.getVendorid().toUpperCase(Locale.ROOT) + "( " + unmapped.getContactperson() + " )");
                            }
                        }
                    }
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(),
                            android.R.layout.simple_spinner_item, data);

                    // Drop down layout style - list view with radio button
                    dataAdapter1
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    po.setAdapter(dataAdapter1);
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Fetchsitepolist> call, Throwable t) {
                    loadingDialog.dismiss();
                    Showerrordialog("Something went wrong");
                }
            });

        }

    }
    /**
     * Inflates the shared dialog layout with a fixed title, an error icon and the given message;
     * the Okay button only dismisses it, and the transparent window background lets the layout's
     * own shape show.
     */
    private void Showerrordialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout)findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Please select Mendetiory Fields !");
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
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }
    /**
     * Uses the same dialog layout as Showerrordialog, but with a success title and a check icon.
     */
    private void ShowSuccess(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout)findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Vendor Updated Sucessfully !");
       ((TextView) view.findViewById(R.id.textMessage)).setText(message);
        ((Button) view.findViewById(R.id.buttonAction)).setText("Okay");
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.checkcircle);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }
    /**
     * Creates the vendor for the site code read in onCreate. A status of "1" carries the created
     * id, which is passed to setvendortoid; any other status shows the server's message. The
     * loading dialog started in validate stays up until one of these branches ends.
     */
    public void addvendor(String vmobile, String vemailaddress, String vendor_name, String pass)
    {
        Call<Setstatus> uploadaddress = ApiClient.getApi().addnewvendor(vendor_name, vmobile, vemailaddress, sitename, pass);
        uploadaddress.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
               // A missing body, such as on an error HTTP code, goes through onFailure so the
               // dialog is dismissed and an error is shown.
               if (response.body() == null) {
                   onFailure(call, new Throwable("HTTP " + response.code()));
                   return;
               }
               if (response.body().getStatus().equals("1")){
                   vendor_id= response.body().getCreatedid();
                   setvendortoid(vendor_id,vendor_name,vmobile,vemailaddress);
               } else {
                   loadingDialog.dismiss();
                   Showerrordialog(response.body().getMessage());
               }
            }
            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Something went wrong");
            }
        });

    }

    /**
     * Links the newly created vendor id to po_id and the contact name. Only on status "1" does it
     * send the credentials email and start ActivityImportPO with the clear-top and clear-task
     * flags; otherwise it shows the server message.
     */
    private void setvendortoid(String vendor_id, String vendor_name, String vmobile, String vemailaddress) {
        Call<Setstatus> uploadaddress = ApiClient.getApi().updatepodetails(vendor_id,po_id,vendor_name);
        uploadaddress.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (response.body().getStatus().equals("1")) {
                   // The email body takes its password from passwordstring, which validate set
                   // before addvendor ran.
                   senEmail("YOUR UPDATE MOBILE NUMBER LOGIN Credential",po_id,vemailaddress,vmobile);
                    loadingDialog.dismiss();
                    Intent i11 = new Intent(MapPO.this, ActivityImportPO.class);
                    i11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i11);
                } else {
                    loadingDialog.dismiss();
                    Showerrordialog(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                loadingDialog.dismiss();
                Showerrordialog("Something went wrong");
            }
        });
    }

    /**
     * Checks run in a fixed order: the mobile number must be exactly 10 characters, then the
     * password must be at least 8 characters, then it must match PASSWORD_PATTERN. The first
     * failure marks its field, vibrates for 100 ms, dismisses the dialog and stops, so "98765"
     * fails on the mobile check whatever the password is. Only when all checks pass is addvendor
     * called, and that path dismisses the dialog later.
     */
    private void validate() {
        loadingDialog.startLoading();
        String mobile = vmobile.getText().toString();
        String pass = vendorpass.getText().toString();
        passwordstring=pass;
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        // Only the character count is checked here, not whether the characters are digits.
        if (mobile.length() != 10) {
            vmobile.setError("Enter Valid Mobile Number !");
            vmobile.requestFocus();
            v.vibrate(100);
            loadingDialog.dismiss();
            submitButton.setEnabled(true);
        }   else if (pass.length() < 8) {

            vendorpass.setError("Password zmust Contains 8 Character !");
            vendorpass.requestFocus();
            loadingDialog.dismiss();
            v.vibrate(100);
            submitButton.setEnabled(true);
        } else if (!pattern.matcher(pass).find()) {
            vendorpass.setError("Password Should be alpha numeric !!");
            vendorpass.requestFocus();
            loadingDialog.dismiss();
            v.vibrate(100);
            submitButton.setEnabled(true);
        }
        else {
            // The email is taken from the read-only text that the spinner selection filled in, not
            // from user input.
            vemailaddress = vemail.getText().toString();
            passwordstring=pass;

            addvendor(mobile,vemailaddress,vendor_name,pass);

        }
    }
    /**
     * Builds the message from the mobile number, po_id and passwordstring, then hands it to
     * SendMail with the recipient and subject and calls execute.
     */
    private void senEmail(String subject, String po_id, String vemail, String vmobile) {
       String mSubject = subject;
     String mEmail = vemail;
        String mMessage="Your Northfield Wighment Application LogIn Mobile Number  is " + vmobile+ " AND VendorID is "+ po_id +" has been waiting for log in in Mobile App .Thank You. - Northfield Materials . \n Password IS  : "+passwordstring;
        SendMail javaMailAPI = new SendMail(this, mEmail, mSubject, mMessage);
        javaMailAPI.execute();

    }
}
