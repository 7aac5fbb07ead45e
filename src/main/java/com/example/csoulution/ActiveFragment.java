/*
 * Shows one PO's active transactions for a vendor through two chained network calls. vendordata
 * runs first and picks the Po whose ponumberid equals poid. potransaction then loads the rows, and
 * the picked Po goes to VendorActiveAdapter. One loading dialog is started before the first call
 * and dismissed only in the second call's callbacks. The second call runs whether the first
 * succeeds or not.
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
 * Active transactions of one PO ("value") of the vendor ("value1"). The vendor's PO line is
 * fetched first, because a row opens the dispatch form in edit mode with its available quantity.
 */
public class ActiveFragment extends Fragment {
    public RecyclerView rv;
    public ImageView noorder;
    String poid, vendorid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // Both argument keys must be set by whoever creates the fragment; they become the ids for
        // both calls.
        poid = getArguments().getString("value");
        vendorid = getArguments().getString("value1");
        noorder = view.findViewById(R.id.noorder);
        rv = view.findViewById(R.id.completerecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadpo();
        return view;
    }

    private void loadpo() {
        // The fragment's context must be an Activity for this cast to succeed.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        Call<Vendordt> getorderdt = ApiClient.getApi().vendordata(vendorid);
        getorderdt.enqueue(new Callback<Vendordt>() {
            @Override
            public void onResponse(Call<Vendordt> call, Response<Vendordt> response) {
                Po mypo = null;
                if (response.isSuccessful() && response.body() != null) {
                    // There is no break, so if several POs match, the last one wins.
                    for (Po p : response.body().getPo()) {
                        if (p.getPonumberid().equals(poid)) {
                            mypo = p;
                        }
                    }
                }
                // Runs on failure and success alike; mypo is null when the call failed or no PO
                // matched.
                loadrecycler(mypo, loadingDialog);
            }

            @Override
            public void onFailure(Call<Vendordt> call, Throwable t) {
                loadrecycler(null, loadingDialog);
            }
        });
    }

    private void loadrecycler(final Po mypo, final LoadingDialog loadingDialog) {
        Call<VendorTransactionList> call = ApiClient.getApi().potransaction(vendorid, poid);
        call.enqueue(new Callback<VendorTransactionList>() {
            @Override
            public void onResponse(Call<VendorTransactionList> call, Response<VendorTransactionList> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    List<Active> activelist = response.body().getActive();
                    rv.setAdapter(new VendorActiveAdapter(activelist, mypo, getContext()));
                    // noorder is only ever made visible here, on an empty list; a fresh view
                    // starts in its layout's state.
                    if (activelist.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<VendorTransactionList> call, Throwable t) {
                // Only the dialog is closed on failure, leaving the list empty with no message.
                loadingDialog.dismiss();
            }
        });
    }
}
