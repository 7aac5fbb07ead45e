/*
 * Shows the QA tester's pending moisture records for the mobile number passed under the "value"
 * argument. onCreateView prepares the list and starts an asynchronous fetch behind a loading
 * dialog. A reply with a body and a nonzero status fills the list through MoisterCompleteAdapter,
 * where rows with empty moisture open the vehicle check when tapped. An empty list reveals the
 * noorder image.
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QA tester's pending moisture list (rdc_support.php) for the mobile passed under "value".
 */
public class MoisturePending extends Fragment {
    public RecyclerView rv;
    /**
     * Replaced on each load with the reply's pending list; the adapter shares this same list.
     */
    public List<Completemoisture> pendingLists;
    public MoisterCompleteAdapter Cadapter;
    public ImageView noorder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.completetransactionforvendor, container, false);
        // Requires arguments with a "value" string, which is sent as the mobile number.
        String mobile = getArguments().getString("value");
        noorder = view.findViewById(R.id.noorder);
        rv = view.findViewById(R.id.completerecycler);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadrecycler(mobile);
        return view;
    }

    private void loadrecycler(String mobile) {
        // The fragment's context must be an Activity for this cast to succeed.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.startLoading();
        Call<Moisturepojo> cm = ApiClient.getApi().getmoisterlist(mobile);
        cm.enqueue(new Callback<Moisturepojo>() {
            @Override
            public void onResponse(Call<Moisturepojo> call, Response<Moisturepojo> response) {
                loadingDialog.dismiss();
                // A null body or status 0 leaves the list without an adapter and noorder hidden;
                // the complete list in the same reply is not used here.
                if (response.body() != null && response.body().getStatus() != 0) {
                    pendingLists = response.body().getPendingmoisture();
                    Cadapter = new MoisterCompleteAdapter(pendingLists, getContext());
                    rv.setAdapter(Cadapter);
                    if (pendingLists.isEmpty()) {
                        noorder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Moisturepojo> call, Throwable t) {
                // A network failure only closes the spinner, so the screen stays blank with no
                // message.
                loadingDialog.dismiss();
            }
        });
    }
}
