/*
 * Records a delivery against a purchase order: vehicle, driver, challan number and net weight, an
 * optional second challan, and optional PDF invoices, then sends a create or update request
 * through Retrofit. onCreate reads the intent extras, wires the listeners and starts the vehicle
 * and driver list requests. A submit tap runs either checkvehicle or the edit-mode shortcut, then
 * validate, then orderinsert. These steps share state through fields: driverid, ready, vavailable,
 * loctaionmatch, the two invoice flags and the Base64 slots. An orderid extra switches every step
 * from create to edit.
 */
package com.example.csoulution;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoInsertFormActivity extends AppCompatActivity {

    /**
     * Shares the value 1 with PICK_FILE_REQUEST without clashing, because this code is only
     * compared in onRequestPermissionsResult and the other only in onActivityResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Filled only by the status "1" branch of checkvehicle, and shown in validate's vehicle error
     * text.
     */
    String ActiveVehicleSiteName;
    AutoCompleteTextView autoCompleteTextView;
    ArrayAdapter<String> adapter;
    int myid;
    Vibrator v;
    private EditText net_1;
    private TextView passtext;
    Bitmap bitmap;
    private boolean driverstate;
    String driverlist;
    String siteid;
    private EditText challan_no1;
    private EditText invoicenumbe;
    private EditText invoicenumbe2;
    String drivernamefororder;
    private TextView onechallan;
    private RadioGroup radioGroup;
    private RadioButton radioYes;
    private RadioButton radioNo;
    private RadioGroup radioGroup1;
    private RadioButton radioYes1;
    private RadioButton radioNo1;
    private Button buttonChooseFile;
    private Button buttonChooseFile1;
    private ImageButton plusButton;
    private TextView invoicadditiona;
    private TextView invoicadditional;
    String creationtime;
    String roleid;
    String rolename;
    String sitename;
    private TextView lable, driverlbl;
    private String challanoneno;
    private String Netonen;
    private EditText comnfirmpass;
    private TextView confirmtext;
    private LinearLayout additionalchallan;
    private TextView aditional;
    private EditText userNameEditText;
    String orderid;
    private EditText email;
    CircleImageView img;
    private TextView locationtxt, emailtxt, roletxt;
    private Button addbutton;
    private Button cancelUserDataButton;
    private Spinner spinrole, vehiclenumber;
    private LinearLayout invoice;
    private Spinner drivername;
    private Spinner spinlocation;
    private EditText challanno, gross, tare, net;
    private EditText password;
    private EditText mobile;
    /**
     * False until checkvehicle reports the vehicle free or the edit-mode shortcut sets it;
     * validate rejects the vehicle while it is false.
     */
    private boolean vavailable;
    private AutoCompleteTextView sp, spin;
    private ImageView btnimg;
    private Button btnsubmitpo;
    String vehicleno1, challanno1, net1;
    String aalilableqty, itemname, ponumberid;
    String ponumberid1;
    /**
     * A driverid of "0" means no driver is chosen, and validate stops at the driver check while it
     * holds. It is set from the vehicle list, the driver text or, in edit mode, from loadspinner.
     */
    String driverid = "0", vendorid, challannumber = " ", vehiclenumberinput;
    String DriverName;
    /**
     * Left empty when the driver text matches no listed driver; the driver field's focus listener
     * then opens the Add New Driver dialog.
     */
    String drivernameforsubmit = "";
    String vendoremail;
    /**
     * Distance in metres, compared in getCurrentLocation with the result of
     * Location.distanceBetween.
     */
    int RADIUS = 100;
    /**
     * Both coordinates stay 0 until getlocationofsite returns the site position, so no distance is
     * measured before that.
     */
    float Locationlati = 0.0f;
    float Locationlongi = 0.0f;
    final LoadingDialog loadingDialog = new LoadingDialog(PoInsertFormActivity.this);
    private Button openInputPopupDialogButton=null;
    private ListView userDataListView=null;
    private boolean isFormVisible = false;
    /**
     * Tracks whether optionalForm is shown. validate checks the second challan's number, net and
     * files only while it is true.
     */
    private boolean optionalFormflag = false;
    private View popupInputDialogView=null;
    private ArrayList<String> playerNames=new ArrayList<>();
    /**
     * Set to 1 when the matching radio group is on Yes and to 0 on No. Each flag decides whether
     * onActivityResult may fill its Base64 slot and whether validate demands a file. Both flags
     * are sent as "1" or "0".
     */
    int withinvoiceone = 0;
    int withinvoicetwo = 0;
    /**
     * Hold the Base64 text of the chosen PDFs. They are empty strings until onActivityResult
     * stores a file.
     */
    private String base64File1 = "";
    private String base64File2 = "";
    /**
     * True while the chooser was opened by the second challan's button.
     */
    private boolean pickSecondInvoice = false;

    /**
     * Replaced by each successful loadspinner; the driver field's focus listener searches it by
     * "NAME(mobile)" text.
     */
    List<UserLIst> rs = new ArrayList<>();
    /**
     * Replaced by loadvehicles; the vehicle field's focus listener searches it for the typed
     * number.
     */
    List<Vehiclelist> vs = new ArrayList<>();
    String encodedimage;
    /**
     * Holds "" before any check, "yes" once the vehicle is free or the edit shortcut runs, and
     * "no" when checkvehicle reports the vehicle active. validate reaches the second-challan
     * checks and the insert only on "yes".
     */
    String ready = "";
    String rdcsite;
    /**
     * Sent unchanged as "0" in the create payload.
     */
    String MRNNO = "0", ROYALTI_PASS = "0";
    String grossweight = "0";
    String tareweight = "0";
    String netweight = "0";
    private FusedLocationProviderClient fusedLocationClient;

    List<Locationlist> ls = new ArrayList<>();
    List<RoleList> rl = new ArrayList<>();

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());  // 24-hour format
    /**
     * Formatted once, when the activity object is built, at minute precision. A form left open for
     * half an hour still submits the opening time.
     */
    String myDate = format.format(new Date());  // Format the current date and time
    /**
     * True when the device's last known position lies within RADIUS of the site; the submit button
     * then refuses with an error dialog.
     */
    boolean loctaionmatch = false;
    private LinearLayout optionalForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_insert_form);
        //site id from shared preference
        SharedPreferences preferences20 = this.getSharedPreferences("locid", android.content.Context.MODE_MULTI_PROCESS);
        // The site id is read from preferences with an empty-string default when none was stored.
        siteid = preferences20.getString("loc", "");
        //init
        initMainActivityControls();


        Intent intent = getIntent();
        // Whether orderid is null later decides between create and edit mode.
        ponumberid = intent.getStringExtra("ponumberid");
        itemname = intent.getStringExtra("itemname");
        String[] itemNamesArray = {"GGBS", "FLYASH", "CEMOPC", "CEMOPCFREE", "CEMPPC", "ALCOFINE", "CEM1", "CEM2", "CEM3", "FLYASHFREE", "GGBSFREE", "ULTFNE", "CEMSRC", "CEMPSC", "CEMPSCFREE", "ULTPOZ100", "MSILICAFRE", "MICROFINE", "CEMPPCFREE"};
        // List.contains(null) is false, so a missing itemname hides the plus button and no second
        // challan can be opened.
        boolean isItemNameInArray = Arrays.asList(itemNamesArray).contains(itemname);
        plusButton=(ImageButton) findViewById(R.id.plusButton);

        if (isItemNameInArray) {
            // Code to execute if itemname is in the array


            plusButton.setVisibility(View.VISIBLE); // Make the View visible
            System.out.println("View is now VISIBLE.");


        } else {
            // Code to execute if itemname is not in the array
            plusButton.setVisibility(View.GONE);
            System.out.println("View is now GONE.");
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        optionalForm = findViewById(R.id.optionalForm);
        radioGroup = findViewById(R.id.radioGroup);
        radioYes = findViewById(R.id.radioYes);
        radioNo = findViewById(R.id.radioNo);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioYes1 = findViewById(R.id.radioYes1);
        radioNo1 = findViewById(R.id.radioNo1);
        aalilableqty = intent.getStringExtra("availablety");
        sitename = intent.getStringExtra("sitename");
        vendoremail = intent.getStringExtra("vemail");
        challanno1 = intent.getStringExtra("chllanno");
        vehicleno1 = intent.getStringExtra("vehicleno");
        ponumberid1 = intent.getStringExtra("ponumberid");
        net1 = intent.getStringExtra("net");
        DriverName = intent.getStringExtra("dribvername");
        challanoneno = intent.getStringExtra("challannoone");
        Netonen = intent.getStringExtra("netone");

        buttonChooseFile = findViewById(R.id.buttonChooseFile);
        buttonChooseFile1 = findViewById(R.id.buttonChooseFile1);
        challan_no1 = findViewById(R.id.challan_no1);
        invoicenumbe = findViewById(R.id.invoicenumbe);
        invoicenumbe2 = findViewById(R.id.invoicenumbe2);
        net_1 = findViewById(R.id.net_1);
        aditional = findViewById(R.id.aditional);
        orderid = intent.getStringExtra("orderid");
        invoicadditiona = findViewById(R.id.invoicadditiona);
        invoicadditional = findViewById(R.id.invoicadditional);
        additionalchallan = findViewById(R.id.additionalchallan);

        //promt location
        String myrole = getSharedPreferences("myrole", android.content.Context.MODE_MULTI_PROCESS).getString("rdcrole", "");
        // Only the MATERIALOFFICER role runs the plant-distance check; every other role keeps
        // loctaionmatch false, so submit is never blocked by location.
        if (myrole.equals("MATERIALOFFICER")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which repeats the same site
                // lookup before measuring distance.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                Call<LocationPoJo> uploadaddress = ApiClient.getApi().getlocationofsite(sitename);
                uploadaddress.enqueue(new Callback<LocationPoJo>() {
                    @Override
                    public void onResponse(Call<LocationPoJo> call, Response<LocationPoJo> response) {
                        // The coordinates arrive as strings and are parsed to float before
                        // getCurrentLocation compares them with the device's last known position.
                        if (response.isSuccessful() == true && response.body().getLatitude() != null) {
                            Locationlati = Float.parseFloat(response.body().getLatitude());
                            Locationlongi = Float.parseFloat(response.body().getLongitude());
                            getCurrentLocation();
                        } else {
                            // An unsuccessful response leaves submit allowed. onFailure changes
                            // nothing, so loctaionmatch keeps its current value, false at start.
                            loctaionmatch = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<LocationPoJo> call, Throwable t) {

                    }
                });
            }

        }
        //*****************************************************************************************************************
        plusButton.setOnClickListener(view -> {
                // The first challan's net must be non-empty and not "0" before the second challan
                // can be toggled. For example, net "0" only shows a toast. Net "12" with the form
                // hidden opens it and sets the flag. An open form with any text in the second
                // challan fields stays open and shows a toast.
                String chalan = challanno.getText().toString().replaceAll("\\r", "");
                 String netweight = net.getText().toString();
                String challanone = challan_no1.getText().toString().replaceAll("\\r", "");
                String net_one = net_1.getText().toString().replaceAll("\\r", "");
                if (netweight.equals("0") || netweight.isEmpty()) {
                    Toast.makeText(this, "Chalan Weight is Zero", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, netweight, Toast.LENGTH_SHORT).show();
                    // Hiding is allowed only when both second-challan fields are empty, so a
                    // closed form never carries values that validate would skip.
                    if (optionalForm.getVisibility() == View.GONE) {
                        // If it's currently hidden, show it
                        optionalForm.setVisibility(View.VISIBLE);
                        optionalFormflag = true;
                        plusButton.setImageResource(R.drawable.ic_baseline_remove_24);
                    } else if (challanone.equals("") && net_one.equals("")) {
                        // If it's currently visible, hide it
                        optionalForm.setVisibility(View.GONE);
                        optionalFormflag = false;
                        plusButton.setImageResource(R.drawable.ic_baseline_plus_one_24);
                    } else {
                        Toast.makeText(this, "There is  2nd Challan Available", Toast.LENGTH_SHORT).show();
                    }
            }

        });
        // General OnClickListener for both buttons
        View.OnClickListener fileChooserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. Comparing the tapped view with
                // buttonChooseFile1 records which slot onActivityResult should fill.
                pickSecondInvoice = v == buttonChooseFile1;
                openFileChooser();
            }
        };
        // RadioGroup for the first radio buttons
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group would pass -1 here, but the handled ids are only the Yes and No
                // buttons. Switching back to No does not empty base64File1, so a file chosen
                // earlier is still sent.
                RadioButton selectedRadioButton = findViewById(checkedId);
                String selectedValue = selectedRadioButton.getText().toString();
                Toast.makeText(PoInsertFormActivity.this, selectedValue, Toast.LENGTH_SHORT).show();
                onechallan = findViewById(R.id.onechallan);
                // Yes shows the file button and relabels the number field as an invoice number. No
                // hides both the button and the invoice row.
                if (checkedId == R.id.radioYes) {
                    buttonChooseFile.setVisibility(View.VISIBLE);
                    onechallan.setText("Enter Invoice Number");
                    withinvoiceone = 1;
                } else if (checkedId == R.id.radioNo) {
                    buttonChooseFile.setVisibility(View.GONE);
                    invoicadditiona.setVisibility(View.GONE);
                    onechallan.setText("Enter Challan No Number");
                    withinvoiceone = 0;
                }
            }
        });

        // RadioGroup for the second set of radio buttons
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The second group works like the first and also hides the additional challan row
                // on No. withinvoicetwo gates base64File2 in onActivityResult and in validate.
                if (checkedId == R.id.radioYes1) {
                    buttonChooseFile1.setVisibility(View.VISIBLE);
                    aditional.setText("Enter Second Invoice Number");
                    withinvoicetwo = 1;
                } else if (checkedId == R.id.radioNo1) {
                    buttonChooseFile1.setVisibility(View.GONE);
                    invoicadditional.setVisibility(View.GONE);
                    additionalchallan.setVisibility(View.GONE);
                    aditional.setText("Enter  Second Challan  Number");
                    withinvoicetwo = 0;
                }
            }
        });

        // First buttonChooseFile (e.g., for invoice selection)
        buttonChooseFile.setOnClickListener(fileChooserClickListener);


        buttonChooseFile1.setOnClickListener(fileChooserClickListener);
        // Dismissed by the first successful loadspinner response, not by loadvehicles.
        loadingDialog.startLoading();
        lable = findViewById(R.id.weightdatas);
        //getting vendor id from shared pref
        vendorid = SharedPref.getInstance(this).LoggedInUserId();
        //getting all widgets
        spin = findViewById(R.id.drivername);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        btnsubmitpo = findViewById(R.id.cirLoginButton);
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vehiclenumberinput = autoCompleteTextView.getText().toString();
        ////////////////////////////////////////////////////
        driverlbl = findViewById(R.id.driverlbl);
        challanno = findViewById(R.id.challanno);

        String[] raitems = new String[]{"ADMAEA", "ADMBA", "ADMCORR", "ADMCORRFRE", "ADMCRST", "ADMHPCEA", "ADMHPCEA1", "ADMHPCEAFR", "ADMHRWRA", "ADMHRWRAFR", "ADMLPCEA", "ADMLPCEAFR"
                , "ADMMPCEA", "ADMMPCEAFR", "ADMNONSHR", "ADMPCEA", "ADMRA", "ADMRAFREE", "ADMSFWRA", "ADMVMA", "ADMWPA", "ADMWPAFREE", "ICE", "WATER", "WATERFREE", "ULTFNE"
                , "ULTPOZ100", "MSILICA", "MSILICAFRE", "PCPP1", "PCPPM", "ALCOFINE", "ALCOFREE"};

        List<String> raitemslist = Arrays.asList(raitems);

        // The && short-circuits, so availablety is parsed only for items in raitems. The threshold
        // 2000 is in the units of that extra. Below it, the vehicle field is locked so no vehicle
        // can be entered, and a dialog explains why.
        if (raitemslist.contains(itemname) && Double.parseDouble(aalilableqty) < 2000) {
            btnsubmitpo.setEnabled(true);
            autoCompleteTextView.setEnabled(false);
            Showerrordialog("Available Quantity is less than 2 MT, please contact MO.");
        }
        //********************//mo checking for aggregates*************************************************************************
        String[] Aggregates1 = new String[]{"BOMIC", "CA10MM", "CA10MMFREE", "CA10MMS", "CA12MM", "CA12MMFREE", "CA20MM", "CA20MMFREE", "CA20MMS", "CA25MMFREE", "CA40MM", "CEM1", "CEM5"
                , "CEMOPC", "CEMOPCFREE", "CEMPPC", "CEMPPCFREE", "CEMPSC", "CEMPSCFREE", "CEMSRC", "EPSTB", "FACSSAND", "FACSSFREE", "FAGBS", "FAGBSFREE", "FAMSAND", "FAMSFREE", "FARSAND", "FARSFREE", "FASLAG"
                , "FAWSAND", "FAWSFREE", "FIBREPE", "FIBREPP", "FIBRESS", "FIBRESSFRE", "FLYASH", "FLYASHFREE", "GGBS", "GGBSFREE", "MICROFINE", "SAND1", "SAND2", "SAND3", "SLAG"};
        List<String> aggregatelist = Arrays.asList(Aggregates1);
        // Same check for the aggregates list with a threshold of 20000. For example, availablety
        // "15000" for an item in this list locks the vehicle field. No code appears in both lists,
        // so at most one dialog is shown.
        if (aggregatelist.contains(itemname) && Double.parseDouble(aalilableqty) < 20000) {
            btnsubmitpo.setEnabled(true);
            autoCompleteTextView.setEnabled(false);
            Showerrordialog("Available Quantity is less than 20 MT, please contact MO.");
        }
        //*******************************************************************************************************
        //load spineer text
        net = findViewById(R.id.netweight);
        // Both requests run concurrently and their callbacks may arrive in either order; each
        // fills its own adapter.
        loadspinner();
        loadvehicles();
        //******************************************************************************************
        myid = Integer.parseInt(SharedPref.getInstance(this).LoggedInUserId());
        //************************************************************************************************
        challanno.setOnClickListener(view -> {
            spin.requestFocus();

        });
        btnsubmitpo.setOnClickListener(view -> {
            // The button is disabled at once so only one submit is in flight. Each validation
            // failure and server error turns it back on.
            if (!btnsubmitpo.isEnabled()) {
                return;
            }
            btnsubmitpo.setEnabled(false);
            // Inside the plant radius the submit is refused with a dialog, and no request is sent.
            if (loctaionmatch == true) {
                Showerrordialog(" You can not create Transaction From Plnat !");
            } else {
                loadingDialog.startLoading();
                String vehiclenumberup = autoCompleteTextView.getText().toString().toUpperCase(Locale.ROOT).replaceAll("\\r", "");
                // In edit mode, an unchanged vehicle with a driver name skips the server check.
                // When the vehicleno extra is absent, equals(null) is false and DriverName is
                // never dereferenced.
                if (vehiclenumberup.equals(vehicleno1) && !DriverName.isEmpty()) {
                    vavailable = true;
                    ready = "yes";
                    driverstate = true;
                    validate();
                } else {
                    // Every other case asks the server whether the vehicle is still active;
                    // validate then runs from checkvehicle's callback.
                    checkvehicle(vehiclenumberup);
                }


            }

        });



        // The listener runs when focus is both gained and lost. Entries before the match reset the
        // driver, and the match fills it and breaks. For example, with vs = [A, B] and text B, A
        // clears driverid, then B sets it. Text that matches nothing leaves driverid "0" and the
        // driver field empty.
        autoCompleteTextView.setOnFocusChangeListener((v, focus) -> {
            drivernamefororder = ((TextView) v).getText().toString();
            if (!drivernamefororder.equals("Select Vehicle")) {
                for (Vehiclelist u : vs) {

                    if (drivernamefororder.equals(u.getVehiclenumber())) {
                        driverid = String.valueOf(u.getDriverrid());

                        spin.setText(u.getDrivername().toUpperCase(Locale.ROOT) + "(" + u.getDrivermobile() + ")");
                        drivernameforsubmit = u.getDrivername();
                        // stop at the matching vehicle so later entries don't clear its driver
                        break;

                    } else {
                        driverid = "0";
                        drivernameforsubmit="";
                        spin.setText("");
                    }
                }
            }

        });
        // A tap clears the driver choice and text, then requests focus, so the focus listener
        // re-evaluates against an empty string. drivernameforsubmit keeps its previous value here.
        spin.setOnClickListener(view -> {
            driverid = "0";
            spin.setText("");
            spin.requestFocus();
        });
        //*******************

       spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                challanno.requestFocus();}

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The text must equal the "NAME(mobile)" form that loadspinner builds. Typed text in any
        // other form, or the "Add new Driver" entry, matches nothing.
        spin.setOnFocusChangeListener((v, focus) -> {
            drivernamefororder = ((TextView) v).getText().toString();
            if (!drivernamefororder.equals("Select Driver")) {
                for (UserLIst u : rs) {
                    String driver = u.getUsername().toUpperCase(Locale.ROOT) + "(" + u.getUsermobile() + ")";
                    if(driver.equals(drivernamefororder)){

                        driverid = String.valueOf(u.getUserid());
                        drivernameforsubmit=u.getUsername();
                        challanno.requestFocus();
                        challanno.setCursorVisible(true);

                    }
                }
            }//this close for if condition
            // An empty drivernameforsubmit after the search opens the dialog. This can happen on
            // any focus change, including when the field first gains focus.
            if (drivernameforsubmit.equals("")) {
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PoInsertFormActivity.this);
                alertDialogBuilderUserInput.setTitle("Add New Driver");
                alertDialogBuilderUserInput.setIcon(R.drawable.rdcimg01);
                alertDialogBuilderUserInput.setCancelable(false);
                // Must run before setView and before the listeners below, because it assigns
                // popupInputDialogView, addbutton and cancelUserDataButton.
                initPopupViewControls();
                //...set the created view to show in the popup dialog...
                alertDialogBuilderUserInput.setView(popupInputDialogView);
                final AlertDialog alert = alertDialogBuilderUserInput.create();

                alert.show();
                addbutton.setOnClickListener(view -> {
                    loadingDialog.startLoading();
                    String username1 = userNameEditText.getText().toString();
                    String mobile1 = mobile.getText().toString();
                    String email = "no any";
                    // The name needs at least 5 characters and the mobile at least 10. A
                    // 4-character name or a 9-digit mobile gets the invalid-details dialog. The
                    // email is always sent as the fixed text "no any".
                    if (username1.length() >= 5 && mobile1.length() >= 10) {
                        Call<Setstatus> uploadaddress = ApiClient.getApi().addnewdriver(username1, mobile1, email, sitename);
                        uploadaddress.enqueue(new Callback<Setstatus>() {
                            @Override
                            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {

                                // A response without a body, such as a non-2xx reply, goes to
                                // onFailure with the HTTP code as the message.
                                if (response.body() == null) {
                                    onFailure(call, new Throwable("HTTP " + response.code()));
                                    return;
                                }
                                // Status "1" closes the dialog and reloads the driver list so the
                                // new driver appears. Status "2" shows the server's message and
                                // also reloads.
                                if (response.body().getStatus().equals("1")) {
                                    loadingDialog.dismiss();
                                    alert.cancel();
                                    loadspinner();
                                    challanno.requestFocus();
                                    challanno.setCursorVisible(true);

                                } else if (response.body().getStatus().equals("2")) {
                                    loadingDialog.dismiss();
                                    alert.cancel();
                                    Showerrordialog(response.body().getMessage());
                                    loadspinner();
                                } else {
                                    // The loading dialog is not dismissed directly here; the
                                    // reloaded list's success path dismisses it.
                                    loadspinner();
                                    alert.cancel();
                                    Showerrordialog("Something went wrong");
                                }
                            }

                            @Override
                            public void onFailure(Call<Setstatus> call, Throwable t) {
                                loadingDialog.dismiss();
                                // The list is reloaded even after a failed add.
                                loadspinner();
                                Showerrordialog("Something went wrong");

                            }
                        });

                    } else {
                        loadingDialog.dismiss();
                        Showerrordialog("Invalid mobile or name Details");
                    }

                });

                // Cancel only closes the dialog. drivernameforsubmit stays empty, so the next
                // focus change on the driver field opens it again.
                cancelUserDataButton.setOnClickListener(view -> {
                    alert.dismiss();
                });
            }//this closing for add new Dreiver

        });

        //*******************************************************************************
        if (orderid != null) {
//using orderid to check  which action is caried out insert or edit
            autoCompleteTextView.setText(vehicleno1);
            autoCompleteTextView.setText(vehicleno1);
            challanno.setText(challanno1);
            // In edit mode the second challan opens when the order has one, and validate then
            // requires its number, net and both invoice files.
            if (challanoneno != null && !challanoneno.isEmpty()) {
                // Showing the form and setting the flag here keeps validate's second-challan rules
                // in force for the prefilled values.
                optionalForm.setVisibility(View.VISIBLE);
                optionalFormflag = true;
                plusButton.setImageResource(R.drawable.ic_baseline_remove_24);
                challan_no1.setText(challanoneno);
                net_1.setText(Netonen);
            }
            // The net is filled last. The plus button's net check reads this field, so until it is
            // set that check sees the value from the layout.
            net.setText(net1);
        }
    }

    /**
     * Asks the server about the driver by id. Both status branches set driverstate to true. A null
     * body or a failed call dismisses the loading dialog and shows the generic error.
     */
    private void checkdriver(String driverid) {
        Call<Setstatus> uploadaddress1 = ApiClient.getApi().checkdriverstat(driverid);
        uploadaddress1.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {

                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                if (response.body().getStatus().equals("1")) {
                    driverstate = true;


                } else {
                    driverstate = true;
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
     * Checks run in a fixed order and the first failure wins. Each failure sets an error, focuses
     * the field, vibrates for 100 ms, re-enables submit and dismisses the loading dialog. The
     * vehicle and number checks come before the ready gate, so a busy vehicle with bad input
     * reports the input error first.
     */
    private void validate() {
        btnsubmitpo.setEnabled(false);
        // Everything except letters and digits is stripped before the length check. For example,
        // "AB 12-CD 3456" becomes "AB12CD3456", 10 characters, which passes the minimum of 8.
        String vehiclenumberup = autoCompleteTextView.getText().toString().toUpperCase(Locale.ROOT).replaceAll("[^a-zA-Z0-9]", "").replaceAll("\\r", "");
        String challannumber = challanno.getText().toString().replaceAll("\\r", "");
        String netweight = net.getText().toString().replaceAll("\\r", "");
        String challanone = challan_no1.getText().toString().replaceAll("\\r", "");
        String net_one = net_1.getText().toString().replaceAll("\\r", "");
        String invoiceone=  invoicenumbe.getText().toString().replaceAll("\\r", "");
        String invoicetwo=invoicenumbe2.getText().toString().replaceAll("\\r", "");


        if (vehiclenumberup.length() < 8 || vavailable == false || vehiclenumberup.isEmpty()) {
            autoCompleteTextView.setError("Enter Vehicle Number or Vehicle Number is Active in " + ActiveVehicleSiteName);
            autoCompleteTextView.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        } else if (driverid.equals("0")) {
            driverlbl.setError("select driver");
            driverlbl.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        } else if (challannumber.isEmpty()) {
            challanno.setError("Enter Challan No");
            challanno.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        }
        else if (netweight.isEmpty()) {
            // The error is placed on the weight label rather than the net field.
            lable.setError("Enter Valid Weight  Data");
            lable.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        } else if (Double.parseDouble(netweight) > Double.parseDouble(aalilableqty)) {
            net.setError("more than available Qty !");
            net.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        } else if (Double.parseDouble(netweight)<1) {
            net.setError("Challan Qty Should Not be Zero !");
            net.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        } else if (!ready.equals("no") && !ready.equals("")) {
            if(optionalFormflag == true  && challanone.isEmpty() ){
                challan_no1.setError("Please Enter Additional Chalan No !");
                challan_no1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();

            }else if ( net_one.isEmpty() && optionalFormflag == true) {
                net_1.setError("more than available Qty !");
                net_1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else if (optionalFormflag == true && net_one.isEmpty() || net_one.equals("0") ) {
                net_1.setError("Please Enter Additional Net  !");
                net_1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else if (optionalFormflag == true &&  Double.parseDouble(net_one) > Double.parseDouble(aalilableqty)) {
                net_1.setError("more than available Qty  !");
                net_1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else if (challanone.equals(challannumber)) {
                challan_no1.setError("Challan No could not be same  !");
                net_1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else if(withinvoiceone!=0 && base64File1 ==""){
                challan_no1.setError("Upload Invoice File  !");
                net_1.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();

            }else if (optionalFormflag == true && (Double.parseDouble(net_one) < 1 ||  Double.parseDouble(netweight)<1)) {
                challanno.setError(" In case of double  Net Weight Require !");
                challanno.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();

            }else if(withinvoicetwo!=0 && base64File2 ==""){
                challanno.setError(" Invoice File Require in Second Challan  !");
                challanno.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else if (optionalFormflag == true && (base64File1 =="" || base64File2 =="")) {
                challanno.setError(" Invoice  Require in Double  Challan case !");
                challanno.requestFocus();
                v.vibrate(100);
                btnsubmitpo.setEnabled(true);
                loadingDialog.dismiss();
            }else  {
                // ponumberid is the value read from the intent extra in onCreate.
                orderinsert(vehiclenumberup, challannumber, netweight, ponumberid, challanone,net_one);
            }


        } else {
            // Reached when ready is "no" or "", so a busy vehicle or a missing check ends here.
            autoCompleteTextView.setError("vehicle is still Active !");
            autoCompleteTextView.requestFocus();
            v.vibrate(100);
            btnsubmitpo.setEnabled(true);
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the create payload when orderid is null. Otherwise it sends the edit fields only.
     * Both paths open CompleteActivity on status "1".
     */
    private void orderinsert(String vehiclenumberup, String challannumber, String netweight, String ponumberid, String challanone, String net_one ) {
        String sanitizedNetOne;
        // An empty or blank second net becomes "0" for the create payload. The edit call below
        // receives net_one unchanged.
        if (net_one != null && !net_one.trim().isEmpty()) {
            sanitizedNetOne = net_one;
        } else {
            sanitizedNetOne = "0";
        }
        // Gross, tare and the two condition fields go out as "0", moisture as "0.00" and acceptby
        // as "1". The form collects only the net weight.
        String gross = "0";
        String tare = "0", condi = "0", moisper = "0.00", acceptby = "1";
        InsertTransaction transaction = new InsertTransaction(myDate, driverid, vendorid, ponumberid, gross, tare, netweight, MRNNO, challannumber, ROYALTI_PASS, vehiclenumberup, moisper, acceptby
                , encodedimage, condi, condi, vendoremail,challanone,sanitizedNetOne,String.valueOf(withinvoiceone),String.valueOf(withinvoicetwo),base64File1,base64File2);
        // Create sends the invoice flags and both Base64 files. Edit sends only the order id,
        // vehicle, driver, challan numbers and nets, so files and invoice flags are not updated.
        if (orderid == null) {
            Call<Setstatus> uploadaddress = ApiClient.getApi().addnewtransaction(transaction);
            uploadaddress.enqueue(new Callback<Setstatus>() {
                @Override
                public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {

                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // finish removes this form from the back stack, so back from CompleteActivity
                    // does not return to the filled form.
                    if (response.body().getStatus().equals("1")) {
                        loadingDialog.dismiss();

                        Intent i = new Intent(PoInsertFormActivity.this, CompleteActivity.class);
                        startActivity(i);
                        PoInsertFormActivity.this.finish();

                    } else {
                        loadingDialog.dismiss();
                        btnsubmitpo.setEnabled(true);
                        Showerrordialog(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<Setstatus> call, Throwable t) {
                    btnsubmitpo.setEnabled(true);
                    loadingDialog.dismiss();
                    Showerrordialog("Something went wrong");
                }
            });

        } else {
            Call<Setstatus> uploadaddress = ApiClient.getApi().updatetransaction(orderid, vehiclenumberup, driverid, challannumber
                    , netweight, challanone, net_one);
            uploadaddress.enqueue(new Callback<Setstatus>() {
                @Override
                public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus().equals("1")) {
                        Intent i = new Intent(PoInsertFormActivity.this, CompleteActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // Edit failures show the server message as a toast as well as a generic
                        // dialog.
                        Toast.makeText(PoInsertFormActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        btnsubmitpo.setEnabled(true);
                        Showerrordialog("Something went Wrong !");
                    }
                }

                @Override
                public void onFailure(Call<Setstatus> call, Throwable t) {
                    loadingDialog.dismiss();
                    btnsubmitpo.setEnabled(true);
                    Toast.makeText(PoInsertFormActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    Showerrordialog("Something went wrong");

                }
            });
        }

    }

    /**
     * Fetches the logged-in user's vehicles and installs them as suggestions. A threshold of 1
     * lists matches after the first typed character. An unsuccessful response changes nothing and
     * is not retried; only onFailure retries.
     */
    private void loadvehicles() {
        //using cm with the retrofit to get data from our url
        //make request for getting spinner data
        String id1 = SharedPref.getInstance(this).LoggedInUserId();
        Call<List<Vehiclelist>> cm = ApiClient.getApi().getcehicle(id1);
        cm.enqueue(new Callback<List<Vehiclelist>>() {
            @Override
            public void onResponse(Call<List<Vehiclelist>> call, Response<List<Vehiclelist>> response) {
                List<String> data = new ArrayList<String>();


                if (response.isSuccessful()) {
                    vs = response.body();
                    // "Select Vehicle" is the first suggestion. The vehicle focus listener ignores
                    // that exact text.
                    data.add("Select Vehicle");
                    //Add all the data in list for  making array list which is use to fill spinner
                    for (Vehiclelist vehicle : response.body()) {

                        // Suggestions are upper-cased for display, while the focus listener
                        // compares the field text with the unmodified getVehiclenumber value.
                        data.add(vehicle.getVehiclenumber().toUpperCase(Locale.ROOT));
                    }
                    //using native array adapter  for getting drop down item on spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                    //specifying the layout to use  with item of drop down
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    autoCompleteTextView.setThreshold(1);
                    //assigning the adapters to spinner
                    autoCompleteTextView.setAdapter(dataAdapter);


                }
            }


            @Override
            public void onFailure(Call<List<Vehiclelist>> call, Throwable t) {
                loadvehicles();
            }
        });
    }

    ////////////////////////////////////////////////***************************************************************
    private void loadspinner() {
        SharedPreferences preferences = getSharedPreferences("rdcsitename", android.content.Context.MODE_MULTI_PROCESS);
        String rdcsite = preferences.getString("rdcsitecode", "");
        //make request for getting spinner data
        String role = "DRIVER";
        Call<List<UserLIst>> cm = ApiClient.getApi().getuser(role, sitename);
        cm.enqueue(new Callback<List<UserLIst>>() {
            @Override
            public void onResponse(Call<List<UserLIst>> call, Response<List<UserLIst>> response) {
                List<String> data = new ArrayList<String>();


                if (response.isSuccessful()) {
                    rs = response.body();
                    // In edit mode the current driver is listed first. The user whose
                    // "NAME(mobile)" text equals the upper-cased DriverName is left out of the
                    // rest and supplies driverid. For example, DriverName "NAME(123)" against user
                    // name "name" and mobile "123" gives "NAME(123)", a match.
                    if (DriverName == null) {
                        data.add("Select Driver");
                    } else {
                        data.add(DriverName.toUpperCase(Locale.ROOT));
                    }

                    for (UserLIst user : response.body()) {
                        if (DriverName != null) {
                            String drivernameandmobile = DriverName.toUpperCase(Locale.ROOT);
                            String d = user.getUsername().toUpperCase(Locale.ROOT) + "(" + user.getUsermobile() + ")";

                            if (drivernameandmobile.equals(d)) {
                                driverid = String.valueOf(user.getUserid());
                                continue;
                            } else {
                                data.add(user.getUsername().toUpperCase(Locale.ROOT) + "(" + user.getUsermobile() + ")");
                            }
                        } else

                        {
                            // In create mode every user is added in "NAME(mobile)" form. Both
                            // branches add the same text.
                            if (user.getUserrole().equals("VENDOR") && user.getUserid() == myid) {
                                data.add(user.getUsername().toUpperCase(Locale.ROOT) + "(" + user.getUsermobile() + ")");
                                continue;
                            } else {
                                data.add(user.getUsername().toUpperCase(Locale.ROOT) + "(" + user.getUsermobile() + ")");

                            }
                        }

                    }

                    // Always the last entry. No user text equals it, so picking it leaves
                    // drivernameforsubmit empty and the focus listener opens the add dialog.
                    data.add("Add new Driver");

                    //using native array adapter  for getting drop down item on spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                    //specifying the layout to use  with item of drop down
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin.setThreshold(1);
                    //assigning the adapters to spinner
                    spin.setAdapter(dataAdapter);

                    // Closes the loading dialog started in onCreate; also ends the wait after
                    // adding a driver.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserLIst>> call, Throwable t) {
                // Each failure retries the same request straight away; loadvehicles does the same.
                loadspinner();
            }
        });
    }

    ////////////////////////////////////////////////*******************************************************************************


    private void initMainActivityControls(){
        // The null check makes repeat calls no-ops, so the view is looked up once.
        if(openInputPopupDialogButton == null){

            openInputPopupDialogButton = (Button) findViewById(R.id.useraddbtn);

        }
    }

    /**
     * Inflates a fresh popup on every call and repoints every popup field at it. The listeners set
     * after this call therefore bind to the dialog being shown. The role, location, password and
     * email controls are hidden, leaving the name and mobile inputs and the two buttons visible.
     */
    private void initPopupViewControls(){
        //...get the layout inflater to poppulate the view...
        LayoutInflater layoutInflater = LayoutInflater.from(PoInsertFormActivity.this);

        //...inflate the view from xml...
        popupInputDialogView = layoutInflater.inflate(R.layout.popupform, null);

        //...get control references...
        userNameEditText = (EditText) popupInputDialogView.findViewById(R.id.userName);
        mobile = (EditText) popupInputDialogView.findViewById(R.id.mobile);
        email = (EditText) popupInputDialogView.findViewById(R.id.email);
        comnfirmpass=(EditText)popupInputDialogView.findViewById(R.id.confirmpassword);
        password =(EditText)popupInputDialogView.findViewById(R.id.password);
        spinrole = (Spinner)popupInputDialogView.findViewById(R.id.role);
        cancelUserDataButton = (Button) popupInputDialogView.findViewById(R.id.button_cancel_user_data);
        addbutton=(Button) popupInputDialogView.findViewById(R.id.button_save_user_data);
        spinlocation = (Spinner) popupInputDialogView.findViewById(R.id.location);
        roletxt= popupInputDialogView.findViewById(R.id.roletext);
        confirmtext= popupInputDialogView.findViewById(R.id.confirmtext);
        passtext= popupInputDialogView.findViewById(R.id.passtext);
        locationtxt= popupInputDialogView.findViewById(R.id.locationtext);

        emailtxt= popupInputDialogView.findViewById(R.id.emailtxt);
        roletxt.setVisibility(View.GONE);
        locationtxt.setVisibility(View.GONE);
        spinrole.setVisibility(View.GONE);
        spinlocation.setVisibility(View.GONE);
        comnfirmpass.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        passtext.setVisibility(View.GONE);
        confirmtext.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        emailtxt.setVisibility(View.GONE);
    }


    /**
     * Reuses the success-dialog layout with an error title and icon. The window background is made
     * transparent so the layout's own shape is what shows; the button only dismisses.
     */
    private void Showerrordialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PoInsertFormActivity.this, R.style.AlertDialogTheme
        );
        View view = LayoutInflater.from(PoInsertFormActivity.this).inflate(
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
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        alertDialog.show();
    }

    //for showing success
    private void ShowSuccess(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PoInsertFormActivity.this, R.style.AlertDialogTheme
        );
        View view = LayoutInflater.from(PoInsertFormActivity.this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText("Order Updated Sucessfully !");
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
     * Asks the server whether the vehicle is still active. In create mode both validate and
     * checkdriver may run from here. In edit mode only validate runs, once.
     */
    public void checkvehicle(String vnoo) {
        Call<Setstatus> uploadaddress = ApiClient.getApi().checkvehiclestat(vnoo);
        uploadaddress.enqueue(new Callback<Setstatus>() {
            @Override
            public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {

                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // Status "1" means the vehicle is active elsewhere. ready becomes "no" and the
                // site name goes into the error text.
                if (response.body().getStatus().equals("1")) {

                    vavailable = false;
                    ready = "no";
                    ActiveVehicleSiteName=response.body().getSitename();
                    autoCompleteTextView.setError("vehicle is still Active !"+ActiveVehicleSiteName);
                    loadingDialog.dismiss();
                    btnsubmitpo.setEnabled(true);

                } else {
                    // Any other status marks the vehicle free. In create mode validate runs at
                    // once with ready "yes".
                    vavailable = true;
                    ready = "yes";
                    if (orderid == null) validate();

                }
                // This part runs whatever the status above; in edit mode validate is called from
                // here only.
                if (orderid != null) {
                    // In edit mode after status "1", validate sees ready "no" and reports the
                    // still-active error.
                    driverstate = true;
                    validate();
                } else {
                    // In create mode checkdriver runs after this callback whatever the status,
                    // even after validate has already sent the order.
                    checkdriver(driverid);
                }

            }


            @Override
            public void onFailure(Call<Setstatus> call, Throwable t) {
                // On a transport failure submit comes back on and nothing is validated.
                loadingDialog.dismiss();
                btnsubmitpo.setEnabled(true);
                Showerrordialog("Something went wrong");
            }
        });
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for one PDF. The result arrives in
     * onActivityResult under PICK_FILE_REQUEST.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, "Select a file"), PICK_FILE_REQUEST);
    }

    /**
     * Two gates: the resolver must report the MIME type application/pdf, and PdfRenderer must open
     * the file and find at least one page. The finally block closes the renderer before the
     * descriptor, even after a return inside try.
     */
    private boolean isValidPdf(Uri uri) {
        PdfRenderer renderer = null;
        ParcelFileDescriptor pfd = null;

        try {
            // Check MIME type
            String mimeType = getContentResolver().getType(uri);
            if (!"application/pdf".equals(mimeType)) {
                return false;
            }

            pfd = getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                renderer = new PdfRenderer(pfd);
                return renderer.getPageCount() > 0;
            }

        } catch (Exception e) {
            // Any exception while opening or rendering, such as a damaged file or a read refusal,
            // counts as not a PDF.
            return false;
        } finally {
            try {
                if (renderer != null) renderer.close();
                if (pfd != null) pfd.close();
            } catch (IOException e) {
            }
        }

        // Reached when openFileDescriptor returns null.
        return false;
    }

    /**
     * Reads the provider's SIZE column for the file. A missing row, a read error or a size outside
     * 1 to 4 MB gives false.
     */
    private boolean isValidFileSize(Uri uri) {
        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                long sizeInBytes = cursor.getLong(sizeIndex);

                // Reject if file is empty (0 bytes)
                if (sizeInBytes <= 0) {
                    return false;
                }

                // Limit: max 4 MB
                long maxSize = 4 * 1024 * 1024; // 4MB
                return sizeInBytes <= maxSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without a URI is ignored and leaves both slots
        // unchanged.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri fileUri = data.getData();

            // The PDF check runs before the size check. A non-PDF gets the invalid-file toast even
            // when it is also too large.
            if (!isValidPdf(fileUri)) {
                Toast.makeText(this, "\u274c Invalid PDF file.", Toast.LENGTH_LONG).show();
                return;
            }

            if (!isValidFileSize(fileUri)) {
                Toast.makeText(this, "\u274c File is empty (0 KB) or exceeds 4MB.", Toast.LENGTH_LONG).show();
                return;
            }

            // The name is fetched before encoding, so it is known even if reading the bytes fails
            // below.
            String fileName = getFileName(fileUri);

            try {
                String base64String = convertFileToBase64(fileUri);

                // Both choose-file buttons share one request code, so the slot is the one of the
                // button that opened the chooser.
                if (withinvoiceone != 0 && !pickSecondInvoice) {
                    // A file is kept only when the Yes radio for its slot is on. Otherwise the
                    // encoded text is dropped, though its name is still shown.
                    base64File1 = base64String;
                }
                if (withinvoicetwo != 0 && pickSecondInvoice) {
                    base64File2 = base64String;
                }

                // Both slots report their file name in the same filename1 view, so it shows the
                // most recent pick.
                TextView selectedFileNameTextView = findViewById(R.id.filename1);
                selectedFileNameTextView.setText(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error reading file", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads the whole file into memory in 1 KB chunks and encodes it. Base64.DEFAULT inserts line
     * breaks. A file at the 4 MB limit becomes about 5.6 million characters plus those breaks.
     */
    private String convertFileToBase64(Uri fileUri) throws IOException {
        // Get the file bytes
        ContentResolver contentResolver = getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(fileUri);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        byte[] fileBytes = outputStream.toByteArray();
        // Convert to Base64 string
        return Base64.encodeToString(fileBytes, Base64.DEFAULT);
    }
    /**
     * content URIs use the provider's DISPLAY_NAME. Other schemes, or a missing name, fall back to
     * the last path segment. For example, "/docs/inv.pdf" gives "inv.pdf", and a path without '/'
     * is returned whole.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }




    /**
     * Either fine or coarse permission is enough. The last known location can be null, for example
     * when none has been recorded, and then loctaionmatch keeps its value. distanceBetween writes
     * metres into results[0]. For example, 80 m is within RADIUS 100 and sets loctaionmatch true;
     * 150 m sets it false.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission, skip the check
            return;
        }
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // If location is not null, get latitude and longitude
                        if (location != null) {
                            double currentLatitude = location.getLatitude();
                            double currentLongitude = location.getLongitude();
                            float[] results = new float[1];
                            Location.distanceBetween(currentLatitude, currentLongitude, Locationlati, Locationlongi, results);
                            float distanceInMeters = results[0];

                            // Check if within the specified radius
                            if (distanceInMeters > RADIUS) {
                                // Vehicle is outside the allowed radius
                                loctaionmatch = false;

                            } else {
                                       loctaionmatch = true;

                            }
                        }
                    }
                });
    }

    /**
     * Only the location request code is handled. Denial leaves loctaionmatch false, so submit is
     * not blocked by distance.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The site coordinates are fetched first, as onCreate does when the permission is
                // already granted, so the distance is measured from the site.
                Call<LocationPoJo> uploadaddress = ApiClient.getApi().getlocationofsite(sitename);
                uploadaddress.enqueue(new Callback<LocationPoJo>() {
                    @Override
                    public void onResponse(Call<LocationPoJo> call, Response<LocationPoJo> response) {
                        // As in onCreate, coordinates are parsed only from a successful response
                        // that carries a latitude; otherwise no distance check happens.
                        if (response.isSuccessful() == true && response.body().getLatitude() != null) {
                            Locationlati = Float.parseFloat(response.body().getLatitude());
                            Locationlongi = Float.parseFloat(response.body().getLongitude());
                            getCurrentLocation();
                        }
                    }

                    @Override
                    public void onFailure(Call<LocationPoJo> call, Throwable t) {

                    }
                });
            } else {
                // Permission denied, handle accordingly
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();

            }

        }
    }

}
