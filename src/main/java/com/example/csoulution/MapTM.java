/*
 * Binds a vehicle number to an RFID value reported by the server for this site. onCreate loads the
 * logged-in user's vehicle list into the autocomplete field, then starts a Handler loop. Once per
 * second, while the field is non-empty, the loop asks checkrfid for the typed number and shows the
 * returned RFID. The map button requires the typed number to match a loaded vehicle, an RFID other
 * than the placeholder prompt, and a checked transport-type radio before it sends updatevehicle.
 * The loop stops only once the activity is finishing or destroyed.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapTM extends AppCompatActivity {

    private RadioGroup tratypemain,radioweighttype;
    private RadioButton rdbtn,rdweighttype;

    Button btnmap,cancel;
    TextView rfidno;
    AutoCompleteTextView tmnumber;

    final LoadingDialog loadingDialog = new LoadingDialog(MapTM.this);

    /**
     * sitename is the site code read from preferences and is sent with every RFID poll.
     */
    String sitename,vehicleno="",vid="";
    /**
     * Recomputed on each map click by scanning vs.
     */
    boolean vehicleckeck=false;
    /**
     * Stays empty until gettmlist responds, so a click before then can never pass the vehicle
     * check.
     */
    List<Vehiclelist> vs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_tm);

        SharedPreferences prfs = getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
        sitename = prfs.getString("rdcsitecode", "");

        btnmap= (Button) findViewById(R.id.btnmap);
        cancel= (Button) findViewById(R.id.cancel);
        rfidno= (TextView) findViewById(R.id.rfidno);
        tmnumber= (AutoCompleteTextView) findViewById(R.id.tmnumber);
        loadvehicles();
        // loadvehicles never dismisses this dialog; the first poll tick does, either right away
        // when the field is empty or when an RFID response arrives.
        loadingDialog.startLoading();

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return; // the screen is gone: stop polling
                }
                // With the field empty no request is sent; the dialog is dismissed and the loop
                // simply reschedules.
                if (!tmnumber.getText().toString().equals(""))
                {   Call<Checkrfid> uploadaddress = ApiClient.getApi().checkrfid(tmnumber.getText().toString(), sitename);
                    uploadaddress.enqueue(new Callback<Checkrfid>() {
                        @Override
                        public void onResponse(Call<Checkrfid> call, Response<Checkrfid> response)
                        {
                            // A null body is passed to onFailure, which does nothing, so the shown
                            // RFID and the dialog stay as they were.
                            if (response.body() == null) {
                                onFailure(call, new Throwable("HTTP " + response.code()));
                                return;
                            }
                            // Each successful poll overwrites the displayed RFID and hides the
                            // cancel button.
                            rfidno.setText(response.body().getRfid());
                            cancel.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<Checkrfid> call, Throwable t) {

                        }
                    });
                }else {
                    loadingDialog.dismiss();
                }
                // The loop reposts itself whatever the request outcome, without waiting for the
                // response, which keeps a steady one-second cadence.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(r, 1000);

            tmnumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String vedid = ((TextView) view).getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        tmnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        btnmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radioweighttype = (RadioGroup) findViewById(R.id.transtype);
                // get selected radio button from radioGroup
                int selectedId121 = radioweighttype.getCheckedRadioButtonId();
                rdbtn =(RadioButton) findViewById(selectedId121);

                // Matching is an exact comparison of the typed text with each vehicle number and
                // stops at the first hit. If vs is empty the loop body never runs, so vehicleckeck
                // keeps its value from the previous click.
                for (Vehiclelist vehicle : vs) {
                    if (tmnumber.getText().toString().equals( vehicle.getVehiclenumber())) {
                        vehicleckeck =true;
                        break;
                    }else{
                        vehicleckeck = false;
                    }
                }
                if (tmnumber.getText().toString().equals("") || rfidno.getText().toString().equals("Please Tap Fastag  card !") || vehicleckeck==false) {
                    Showerrordialog("Please Select TM number !","Please Enter Correct Details ");
                } else if (selectedId121<1){
                    Showerrordialog("Please Select  RFID Type  !","Please Enter Correct Details ");
                }
                else {
                    // Sends the typed number, the displayed RFID and the checked radio's label in
                    // upper case.
                    Call<Setstatus> uploadaddress = ApiClient.getApi().updatevehicle(tmnumber.getText().toString(), rfidno.getText().toString(),  rdbtn.getText().toString().toUpperCase(Locale.ROOT));
                    uploadaddress.enqueue(new Callback<Setstatus>() {
                        @Override
                        public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                            if (response.body() == null) {
                                onFailure(call, new Throwable("HTTP " + response.code()));
                                return;
                            }
                            if (response.body().getStatus().equals("1")){
                                // The arguments are message then title, so here the server's text
                                // becomes the dialog title and "Updated |" becomes the message.
                                Showerrordialog("Updated |",response.body().getMessage());
                            }else {
                                Showerrordialog("Duplication Not Allowed",response.body().getMessage()+" , Update  using Computer Software");
                            }

                        }
                        @Override
                        public void onFailure(Call<Setstatus> call, Throwable t) {
                            // On failure the activity restarts itself with the same intent, which
                            // reloads the vehicle list and starts a new poll loop.
                            finish();
                            startActivity(getIntent());
                        }
                    });

                }
            }
        });

    }
    /**
     * Fetches the vehicles for the logged-in user id. On success it stores them in vs and fills
     * the field's adapter with a "Select Vehicle" row followed by each number in upper case.
     * Threshold 1 makes suggestions appear after one typed character, and an unsuccessful response
     * leaves the field without an adapter.
     */
    private void loadvehicles() {
        String id1 = SharedPref.getInstance(this).LoggedInUserId();
        Call<List<Vehiclelist>> cm = ApiClient.getApi().gettmlist(id1);
        cm.enqueue(new Callback<List<Vehiclelist>>() {
            @Override
            public void onResponse(Call<List<Vehiclelist>> call, Response<List<Vehiclelist>> response) {
                List<String> data = new ArrayList<String>();
                if (response.isSuccessful()) {
                    vs = response.body();
                    data.add("Select Vehicle");
                    for (Vehiclelist vehicle : response.body()) {
                                 data.add(vehicle.getVehiclenumber().toUpperCase(Locale.ROOT));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                            android.R.layout.simple_spinner_item, data);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    tmnumber.setThreshold(1);
                    tmnumber.setAdapter(dataAdapter);

                }


            }

            @Override
            public void onFailure(Call<List<Vehiclelist>> call, Throwable t) {
                Showerrordialog("Something went wrong", "Please Try again !");
            }
        });


    }


    /**
     * The first parameter goes into the message view and the second into the title view, above an
     * error icon; the Okay button only dismisses the dialog.
     */
    private void Showerrordialog(String message,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_success_dialog,
                (ConstraintLayout)findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText(title);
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

}
