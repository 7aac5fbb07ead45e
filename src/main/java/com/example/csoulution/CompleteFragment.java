/*
 * Shows one vendor's completed transactions for one PO. onCreateView reads the PO id from the
 * "value" argument and the vendor id from "value1", sets up the list and calls loadrecycler, which
 * requests potransaction. The reply's complete list goes into a VendorCompleteAdapter, and the
 * noorder image is shown when that list is empty.
 */
package com.example.csoulution;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completed transactions of one PO ("value") of the vendor ("value1").
 */
public class CompleteFragment extends Fragment {
    public RecyclerView rv;
    public ImageView noorder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // The creator must set arguments with both keys; without arguments, getArguments() returns
        // null and this line throws.
        String poid = getArguments().getString("value");
        String vendorid = getArguments().getString("value1");
        noorder = view.findViewById(R.id.noorder);
        rv = view.findViewById(R.id.completerecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadrecycler(vendorid, poid);
        return view;
    }

    private void loadrecycler(String vendorid, String poid) {
        // The cast requires the fragment to be attached to an Activity, because LoadingDialog
        // takes an Activity.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        Call<VendorTransactionList> call = ApiClient.getApi().potransaction(vendorid, poid);
        call.enqueue(new Callback<VendorTransactionList>() {
            @Override
            public void onResponse(Call<VendorTransactionList> call, Response<VendorTransactionList> response) {
                // Dismissing first on both paths keeps the dialog from staying up after the
                // request ends.
                loadingDialog.dismiss();
                // A non-2xx reply or an empty body changes nothing: no adapter is set and noorder
                // keeps its layout visibility.
                if (response.isSuccessful() && response.body() != null) {
                    List<Complete> completelist = response.body().getComplete();
                    rv.setAdapter(new VendorCompleteAdapter(completelist, getContext()));
                    // noorder is only ever made visible here and never hidden, and the list is
                    // loaded once per created view.
                    if (completelist.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<VendorTransactionList> call, Throwable t) {
                // A failure only closes the dialog; no message is shown.
                loadingDialog.dismiss();
            }
        });
    }
}
