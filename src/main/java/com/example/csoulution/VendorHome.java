/*
 * Shows the activity_vendor_home layout; the activity has no behaviour beyond that.
 */
package com.example.csoulution;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VendorHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_home);
    }
}
