/*
 * Shows a confirmation screen whose only action, the done button, closes it.
 */
package com.example.csoulution;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after a dispatch transaction has been inserted or updated.
 */
public class CompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        Button done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this screen from the back stack without setting a result, so
                // the caller gets nothing back.
                finish();
            }
        });
    }
}
