/*
 * Shows the activity_tester layout and does nothing else.
 */
package com.example.csoulution;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TesterActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tester);
    }
}
