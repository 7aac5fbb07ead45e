/*
 * Base fragment for one list of a site's transactions. onCreateView reads the site code from the
 * "value" argument, prepares a vertical list and fetches the site's transactions asynchronously
 * behind a loading dialog. On a successful reply, the subclass's adapterFor picks one list from
 * the reply and wraps it in an adapter, and an empty adapter reveals the noorder image.
 */
package com.example.csoulution;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One list of the site's transactions (materialofficer.php) for the site passed under "value";
 * the subclass picks the list and its adapter.
 */
public abstract class MaterialOfficerList extends Fragment {
    public RecyclerView rv;
    public ImageView noorder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // Requires arguments with a "value" string; without arguments getArguments() returns null
        // and this line throws.
        String sitecode = getArguments().getString("value");
        noorder = view.findViewById(R.id.noorder);
        rv = view.findViewById(R.id.completerecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadrecycler(sitecode);
        return view;
    }

    private void loadrecycler(String sitecode) {
        // The fragment's context must be an Activity for this cast to succeed.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        Call<MaterialOfficerModel> cm = ApiClient.getApi().materialofficertransaction(sitecode);
        cm.enqueue(new Callback<MaterialOfficerModel>() {
            @Override
            public void onResponse(Call<MaterialOfficerModel> call, Response<MaterialOfficerModel> response) {
                // Dismissed first in both callbacks, so the spinner closes whether the call
                // succeeds, fails or returns an error status.
                loadingDialog.dismiss();
                // On an unsuccessful HTTP status the list stays without an adapter and noorder
                // stays hidden.
                if (response.isSuccessful()) {
                    RecyclerView.Adapter<?> adapter = adapterFor(response.body());
                    rv.setAdapter(adapter);
                    if (adapter.getItemCount() == 0) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MaterialOfficerModel> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns the adapter for the one list of the reply that a subclass shows.
     */
    abstract RecyclerView.Adapter<?> adapterFor(MaterialOfficerModel model);
}
