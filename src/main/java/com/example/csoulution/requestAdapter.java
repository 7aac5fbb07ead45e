/*
 * Binds collector requests into driver_list_row rows, putting the order id in the title view and
 * the status text in the detail view.
 */
package com.example.csoulution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Collector requests (showcollector.php): order id and its status.
 */
public class requestAdapter extends RecyclerView.Adapter<requestAdapter.ViewHolder> {
    /**
     * Row count follows this list's size, and the list is held rather than copied, so changes to
     * it appear only after a notify call.
     */
    private List<RequestModel> requestlist;
    private Context context;

    public requestAdapter(List<RequestModel> requestlist, Context context) {
        this.requestlist = requestlist;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; parent is still passed so
        // the row gets layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestModel data = requestlist.get(position);
        holder.title.setText(data.getOrderid());
        holder.detail.setText(data.getStatus());
    }

    @Override
    public int getItemCount() {
        return requestlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only title and detail are looked up, so any other view in the shared row layout keeps
         * its inflated content.
         */
        public TextView title, detail;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.rowtitle);
            detail = (TextView) v.findViewById(R.id.rowdetail);
        }
    }
}
