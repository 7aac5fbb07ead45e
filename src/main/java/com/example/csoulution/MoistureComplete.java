/*
 * Lists completed moisture records. It reads the "value" argument, requests getmoisterlist for it
 * behind a loading dialog, and fills a RecyclerView with the result. An empty list shows the
 * noorder image.
 */
package com.example.csoulution;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoistureComplete extends Fragment {
    public RecyclerView rv;
    public List<VendorTransactionList> transactionLists;
    public List<Completemoisture> completeLists;
    public MoisterCompleteAdapter Cadapter;
    public ImageView noorder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // Requires an arguments Bundle holding "value"; without arguments, getArguments() returns
        // null and this line throws.
        final String mobile = this.getArguments().getString("value");
        noorder=view.findViewById(R.id.noorder);
        rv = (RecyclerView) view.findViewById(R.id.completerecycler);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadrecycler(mobile);

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                loadrecycler(mobile);
                handler.postDelayed(this, 10000);
            }
        };
        handler.postDelayed(r, 10000);
        handler.removeCallbacksAndMessages(null);

        return view;
    }

    private void loadrecycler(String mobile) {
        // The cast requires the fragment's context to be an Activity. The dialog is dismissed on
        // every outcome below.
        LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        Call<Moisturepojo> vendorlg = ApiClient.getApi().getmoisterlist(mobile);
        vendorlg.enqueue(new Callback<Moisturepojo>() {
            @Override
            public void onResponse(Call<Moisturepojo> call, Response<Moisturepojo> response) {
                // A null body or status 0 counts as no data: the dialog closes and the list keeps
                // its previous adapter.
                if (response.body() != null && response.body().getStatus() != 0) {
                    completeLists = response.body().getCompletemoisture();
                    // A new adapter is built on each successful load rather than updating the old
                    // one.
                    Cadapter = new MoisterCompleteAdapter(completeLists, getContext());
                    rv.setAdapter(Cadapter);
                    loadingDialog.dismiss();
                    // A successful but empty list still gets an adapter, and the noorder image is
                    // then shown.
                    if (completeLists.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<Moisturepojo> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

}
