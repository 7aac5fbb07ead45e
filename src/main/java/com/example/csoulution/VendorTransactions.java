/*
 * Hosts the transaction tabs for one PO under a bottom navigation bar. The activity's "ponumberid"
 * and "vendordbid" extras are passed to each fragment as "value" and "value1". It opens on
 * ActiveFragment, and tapping a tab swaps in a new ActiveFragment or CompleteFragment.
 */
package com.example.csoulution;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class VendorTransactions extends AppCompatActivity
{
    final LoadingDialog loadingDialog = new LoadingDialog(VendorTransactions.this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vendor_transactions);

        Intent intent = getIntent();
        String ponumber= intent.getStringExtra("ponumberid");
        String vendordbid=intent.getStringExtra("vendordbid");

        BottomNavigationView boootomnav;
        boootomnav=findViewById(R.id.bottomnavigation);


        Bundle bd=new Bundle();
        bd.putString("value",ponumber);
        bd.putString("value1",vendordbid);

        ActiveFragment act=new ActiveFragment();
        act.setArguments(bd);
        // The listener is attached before the first commit. The initial fragment is shown directly
        // rather than through a tab selection event.
        boootomnav.setOnNavigationItemSelectedListener(navlistener);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,act).commit();

    }
    private BottomNavigationView.OnNavigationItemSelectedListener navlistener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // A new Bundle is built on every tap from the same launch extras, so each tab receives
            // the values the activity was started with.
            Intent intent =getIntent();
            String ponumber=intent.getStringExtra("ponumberid");
            String vendordbid=intent.getStringExtra("vendordbid");


            Fragment selectedFragment=null;

            Bundle bd=new Bundle();
            bd.putString("value",ponumber);
            bd.putString("value1",vendordbid);



            // Each tap replaces the container with a new instance, so a tab's state is not kept
            // across switches.
            switch (item.getItemId())

            {

                case R.id.nav_active:
                    ActiveFragment actfrag=new ActiveFragment();
                    actfrag.setArguments(bd);
                    selectedFragment=actfrag;




                    break;
                case R.id.nav_complete:
                    CompleteFragment cmfrag=new CompleteFragment();
                    cmfrag.setArguments(bd);
                    selectedFragment=cmfrag;


                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,selectedFragment).commit();
            // Returning true marks the tapped tab as selected.
            return true;


        }  
    };
}
