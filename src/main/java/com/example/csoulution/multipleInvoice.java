/*
 * Displays the activity_multiple_invoice layout; onCreate only calls the superclass and sets that
 * content view, nothing more.
 */
package com.example.csoulution;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class multipleInvoice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_invoice);
    }
}
