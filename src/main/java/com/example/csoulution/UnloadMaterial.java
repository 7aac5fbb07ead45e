/*
 * Shows one button that sends the user on to a screen picked by the role saved under "rdcrole" in
 * the "myrole" preferences. The role is read on each tap. This screen finishes after starting the
 * next one, so back does not return here.
 */
package com.example.csoulution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class UnloadMaterial extends AppCompatActivity {

    Button bt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_material);

        bt=findViewById(R.id.btone);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences=getSharedPreferences("myrole", MODE_MULTI_PROCESS);
                // A missing role reads as "", which leads to QutesterActivity like any value other
                // than the two names below. The matches are case-sensitive, so "driver" goes there
                // too.
                String rdcrole= sharedPreferences.getString("rdcrole","");

                if(rdcrole.equals("Driver"))
                {
                    Intent i = new Intent(UnloadMaterial.this, dashboardActivity.class);
                    startActivity(i);  //Fresh Activity
                    finish();
                }
                else
                {
                    if (rdcrole.equals("MATERIALOFFICER") )
                    {
                        Intent i = new Intent(UnloadMaterial.this, MaterialOfficer.class);
                        startActivity(i); //Fresh Activity
                        finish();
                    }else{
                        Intent i = new Intent(UnloadMaterial.this, QutesterActivity.class);
                        startActivity(i); //Fresh Activity
                        finish();
                    }

                }
            }
        });
    }
}
