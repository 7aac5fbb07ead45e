/*
 * Lets a user view a site's stored coordinates and replace them with the device's current
 * position. onCreate reads the site code saved in preferences, loads the stored latitude and
 * longitude into two text views, and sets up the button. The button checks location permission,
 * reads a position through GPSTracker and uploads it for the same site code. Upload results are
 * not shown, and the text views are not refreshed after an upload.
 */
package com.example.csoulution;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationUpdate extends AppCompatActivity {
    Button button_update_location;
String sitecode;

    Context mContext;
    String currentlocation;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    TextView orderid, totalprice,lat,longi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_update);
        SharedPreferences sitepref = getSharedPreferences("rdcsitename", MODE_MULTI_PROCESS);
        // Defaults to an empty string when no site was saved. Both the lookup and the upload send
        // it unchanged.
        sitecode= sitepref.getString("rdcsitecode","");
        mContext=this;
        button_update_location = findViewById(R.id.button_update_location);
        lat =findViewById(R.id.lat);
        longi=findViewById(R.id.longi);
        Call<LocationPoJo> uploadaddress = ApiClient.getApi().getlocationofsite(sitecode);
        uploadaddress.enqueue(new Callback<LocationPoJo>() {
            @Override
            public void onResponse(Call<LocationPoJo> call, Response<LocationPoJo> response) {
                // On an error response or a network failure, the two text views keep their layout
                // values.
                if(response.isSuccessful()){
                    lat.setText(response.body().getLatitude());
                    longi.setText(response.body().getLongitude());
                }
            }

            @Override
            public void onFailure(Call<LocationPoJo> call, Throwable t) {

            }
        });


        button_update_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is requested only when neither fine nor coarse location is granted.
                // Holding coarse alone skips the request and goes straight to reading the
                // position.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only fine location is requested. After a grant the button must be tapped
                    // again, because the result handler only reports a denial.
                    ActivityCompat.requestPermissions(LocationUpdate.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            LOCATION_PERMISSION_REQUEST_CODE);
                } else {
                    // Get the current location
                    GPSTracker gps = new GPSTracker(getApplicationContext(), LocationUpdate.this);

                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A latitude or longitude of exactly 0 is treated as no fix: nothing is
                        // uploaded and stopUsingGPS is called, which the upload path does not
                        // call.
                        if (latitude != 0 && longitude != 0) {
                          // The parts are joined with no separator: latitude 12.5 and longitude
                          // 77.25 give "Lati:12.5Longi:77.25".
                          currentlocation ="Lati:"+Double.toString(latitude)+"Longi:"+Double.toString(longitude);
                            Call<Setstatus> uploadaddress = ApiClient.getApi().uploadadress(sitecode,currentlocation);
                            uploadaddress.enqueue(new Callback<Setstatus>() {
                                @Override
                                public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                                    response.isSuccessful();
                                }

                                @Override
                                public void onFailure(Call<Setstatus> call, Throwable t) {

                                }
                            });
                        } else {
                            gps.stopUsingGPS();
                        }

                    }
                }
            }
        });



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the permission request is interrupted, is also reported
        // as a denial.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Permission denied, show error message
            Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();
        }
    }
}
