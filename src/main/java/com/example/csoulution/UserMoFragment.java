/*
 * Lists the users with role "MATERIALOFFICER" at the site code the host passes under "value".
 * onCreateView inflates the shared list layout, sets up the RecyclerView and starts the fetch. The
 * reply fills a UserAdapter tagged "MO", or shows the noorder image when the list is empty. An
 * error reply and a network failure both end in onFailure, which closes the loading dialog and
 * shows a short toast.
 */
package com.example.csoulution;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMoFragment extends Fragment {
    public RecyclerView rv;
    public List<UserLIst> completeLists;
    public List<VendorTransactionList> transactionLists;
    public ImageView noorder;
    public UserAdapter Cadapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // getArguments returns null when no bundle was set, so this fragment must be created with
        // one, as the host screen does.
        String sitecode = getArguments().getString("value");

        noorder = view.findViewById(R.id.noorder);
        rv = view.findViewById(R.id.completerecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadrecycler(sitecode);

        return view;
    }

    private void loadrecycler(String sitecode) {

        // The cast requires the fragment to be attached to an Activity when its view is made.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        String role = "MATERIALOFFICER";
        Call<List<UserLIst>> cm = ApiClient.getApi().getuser(role, sitecode);
        cm.enqueue(new Callback<List<UserLIst>>() {
            @Override
            public void onResponse(Call<List<UserLIst>> call, Response<List<UserLIst>> response) {
                if (response.isSuccessful()) {
                    completeLists = response.body();
                    Cadapter = new UserAdapter(completeLists, getContext(), "MO");
                    rv.setAdapter(Cadapter);
                    loadingDialog.dismiss();
                    // noorder is only ever made visible here, never hidden.
                    if (completeLists.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Routing a non-success code through onFailure keeps a single error path that
                    // dismisses the dialog.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<UserLIst>> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(rv.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
