/*
 * Screen for changing a vendor's password in three stages: local checks on the typed fields, a
 * login call that confirms the current password, then an update call that stores the new one. The
 * login call uses the "mobile" and "vsapid" intent extras, and the update uses the user id taken
 * from the "roomid" extra. Every outcome after the local checks ends in the same custom dialog.
 * Its button either closes the dialog or, after a successful change, opens the vendor login
 * screen.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordChange extends AppCompatActivity {
    private Button cancel,submit;
    private EditText currentpassword,newpass,comfirmpass;

    //for Password Validation
    private static final String PASSWORD_PATTERN =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#&()–[{}]:;',?/*~$^+=<>]).{8,20}$";
    /**
     * Gives a 100 ms buzz with each field error.
     */
    Vibrator v;
    /**
     * Read once in onCreate from the "roomid" extra and sent to the update call as the user id.
     */
    private String useid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        useid=getIntent().getStringExtra("roomid");
        //Initioalize
        currentpassword=findViewById(R.id.cpass);
        newpass=findViewById(R.id.newpass);
        comfirmpass=findViewById(R.id.confirmpss);

        submit=findViewById(R.id.button_save_user_data);
        cancel=findViewById(R.id.button_cancel_user_data);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
       //Onclick
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen without making any network call.
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpass=currentpassword.getText().toString();
                String newpasstxt=newpass.getText().toString();
                String comfirmtxt=comfirmpass.getText().toString();

                // The pattern needs at least one digit, one lowercase letter, one uppercase letter
                // and one of the listed symbols. Because it is anchored with ^ and $, the whole
                // text must also be 8 to 20 characters long.
                Pattern pattern = Pattern.compile(PASSWORD_PATTERN);

                if (pattern.matcher(newpasstxt).find()==false || pattern.matcher(newpasstxt).find() == false || newpasstxt.length() < 8) {
                    newpass.setError("New Password Must Contains [A-a-&] 8 char!");
                    newpass.requestFocus();
                    v.vibrate(100);
                    // The button stays enabled after each local error so the user can correct the
                    // field and submit again.
                    submit.setEnabled(true);
                } else {
                    // The new and confirmation fields must match exactly, including case.
                    if (comfirmtxt.equals(newpasstxt))
                    {
                        // This check runs before any network call, so an unchanged password never
                        // reaches the server.
                        if(newpasstxt.equals(oldpass)){
                            newpass.setError("Not to be same as older password");
                            newpass.requestFocus();
                            v.vibrate(100);
                            submit.setEnabled(true);
                        }else{
                            // The current password is checked with the server's vendor login first.
                            Call<Vendordt> check = ApiClient.getApi().lg(getIntent().getStringExtra("mobile"), getIntent().getStringExtra("vsapid"), oldpass);
                            // Runs asynchronously; Retrofit delivers the callback on the main
                            // thread, so the views can be changed directly.
                            check.enqueue(new Callback<Vendordt>() {
                                @Override
                                public void onResponse(Call<Vendordt> call, Response<Vendordt> response) {
                                    // A missing body, such as on an error status, is sent to
                                    // onFailure so it shows the same generic dialog.
                                    if (response.body() == null) {
                                        onFailure(call, new Throwable("HTTP " + response.code()));
                                        return;
                                    }
                                    // Any nonzero status counts as a correct current password;
                                    // zero means the login was refused.
                                    if (response.body().getStatus() != 0) {
                                        //Upload
                                        Upload(newpasstxt,comfirmtxt,useid);
                                    } else {
                                        currentpassword.setError("Current Password is wrong !");
                                        currentpassword.requestFocus();
                                        v.vibrate(100);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Vendordt> call, Throwable t) {
                                    // Because of the parameter order of Showerrordialog,
                                    // "Something went wrong" becomes the title and "Try again !"
                                    // the message.
                                    Showerrordialog("Try again !","Something went wrong");
                                }
                            });
                        }


                    } else {
                        comfirmpass.setError("Confirm Password Not Match");
                        comfirmpass.requestFocus();
                        v.vibrate(100);
                        submit.setEnabled(true);
                    }

                }
            }
        });

    }

    /**
     * Sends only the user id and the new password. Success is the status string "1"; any other
     * status shows the server's message as the dialog title.
     */
    private void Upload(String newpasstxt, String comfirmtxt, String useid) {
       Call<Setstatus> uploadaddress= ApiClient.getApi().updatepass(useid,newpasstxt);
       uploadaddress.enqueue(new Callback<Setstatus>() {
           @Override
           public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
             if(response.body() == null)
             {
                 Showerrordialog("Try again !","Something went wrong");
             }else if(response.body().getStatus().equals("1"))
             {
                 Showerrordialog("Changed !","Password Change Successfully");
             }else{
                 Showerrordialog("Try again !",response.body().getMessage());
             }
           }

           @Override
           public void onFailure(Call<Setstatus> call, Throwable t) {
               Showerrordialog("Try again !","Something went wrong");
           }
       });
    }

    /**
     * The first argument fills the message text and the second the title, and the title also
     * decides what the button does.
     */
    private void Showerrordialog(String message, String title) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_success_dialog,
                (ConstraintLayout)findViewById(R.id.layoutDialogContainer)
        );
        builder.setView(view);
        //Inti
        ((TextView) view.findViewById(R.id.textTitle)).setText(title);
        ((TextView) view.findViewById(R.id.textMessage)).setText(message);
        ((Button) view.findViewById(R.id.buttonAction))
                .setText("Okay");
            ((ImageView) view.findViewById(R.id.imageIcon))
                    .setImageResource(R.drawable.ic_error);

        // The dialog is built before the listener is attached so that the listener can dismiss it.
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title used after a successful update leads to the login screen, with
                // the task cleared; every other dialog is simply dismissed.
                if(title.equals("Password Change Successfully")){
                    Intent i = new Intent(PasswordChange.this,LoginActivity.class);
                    i.putExtra("key", "Vendor");
                    i.putExtra("welcom", "Welcome\nVendor");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }else{
                    alertDialog.dismiss();
                }
            }
        });

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        if(alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
        }
        alertDialog.show();
    }
}
