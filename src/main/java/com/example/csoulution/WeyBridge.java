/*
 * Shows the live status of a weighbridge for the site code stored in preferences. A
 * self-rescheduling Runnable asks the server for the status about once a second while the activity
 * is alive. Each reply updates the VPN, weight, hardware, camera and reader fields. Failed calls
 * are ignored, and the next tick simply asks again.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeyBridge extends AppCompatActivity {

    TextView locname,vpn,Weight,hardware,Camera,Reading,weighttype;
    String rdcloc;
    final LoadingDialog loadingDialog = new LoadingDialog(WeyBridge.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wey_bridge);

        // The site code is read from the "rdcsitename" file, with "" when none is stored. It is
        // shown in locname and sent with every poll.
        SharedPreferences preferences=getSharedPreferences("rdcsitename", Context.MODE_MULTI_PROCESS);
        rdcloc=preferences.getString("rdcsitecode","");

        locname=(TextView)findViewById(R.id.orderid);
        locname.setText(rdcloc);

        vpn=(TextView)findViewById(R.id.itemcounter);
        Weight=(TextView)findViewById(R.id.totalprice);
        hardware=(TextView)findViewById(R.id.partycontactno);
        Camera=(TextView)findViewById(R.id.Camera);
        Reading=(TextView)findViewById(R.id.Reading);
        weighttype=(TextView)findViewById(R.id.weighttype);


        // Created in onCreate, this Handler uses the main thread's looper, so the Runnable and its
        // view updates run on the UI thread.
        Handler handler = new Handler();
        // Polls the weighbridge status every second
        final Runnable r = new Runnable() {
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return; // the screen is gone: stop polling
                }

                Call<Weighbridgestat> uploadaddress=ApiClient.getApi().getloctat(rdcloc);
                // enqueue returns at once and the next tick is scheduled without waiting for a
                // reply. A slow server can therefore have several requests in flight.
                uploadaddress.enqueue(new Callback<Weighbridgestat>() {
                    @Override
                    public void onResponse(Call<Weighbridgestat> call, Response<Weighbridgestat> response) {
                        if(response.isSuccessful())
                        {
                            // Only the exact text "00.0000" sets "Not Active". Any other weight
                            // leaves weighttype with whatever text it already had.
                            if(response.body().getWeight().equals("00.0000"))
                            {
                                weighttype.setText("Not Active");
                            }

                            // Any VPN value other than "0" is shown as ON.
                            if(response.body().getVpn().equals("0"))
                            {
                                vpn.setText("OFF");
                            }
                            else
                            {
                                vpn.setText("ON");
                            }

                            Weight.setText(response.body().getWeight()+" kg");

                            // An empty message is shown as "All Ok ", and any other message
                            // verbatim. The camera field follows the same rule.
                            if(response.body().getMessage().equals(""))
                            {
                                hardware.setText("All Ok ");
                            }
                            else
                            {
                                hardware.setText(response.body().getMessage());
                            }

                            if(response.body().getCamera().equals(""))
                            {
                                Camera.setText("All Ok ");
                            }
                            else
                            {
                                Camera.setText(response.body().getCamera());
                            }

                            Reading.setText(response.body().getReaderData());
                        }
                    }

                    @Override
                    public void onFailure(Call<Weighbridgestat> call, Throwable t) {
                    }
                });
                handler.postDelayed(this, 1000);
            }
        };

        // The first poll runs one second after onCreate, not immediately.
        handler.postDelayed(r, 1000);

}



    public void mainfun()
    {
    }

}
