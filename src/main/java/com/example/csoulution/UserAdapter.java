/*
 * Binds a list of users into item_user rows for a RecyclerView. Each row shows the user's name and
 * mobile number, and a third line whose content depends on the type string given to the
 * constructor.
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
 * Users of one role ("QA", "MO" or "VENDOR"); vendor rows show the vendor id they log in with.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the list reach the view only after a
     * notify call.
     */
    private List<UserLIst> userlist;
    private Context context;
    /**
     * Must not be null, because onBindViewHolder calls equals on it; the match against "VENDOR" is
     * exact and case-sensitive.
     */
    private String type;

    public UserAdapter(List<UserLIst> userlist, Context context, String type) {
        this.userlist = userlist;
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserLIst data = userlist.get(position);
        holder.title.setText(data.getUsername());
        holder.detail.setText(data.getUsermobile());
        // Any value other than "VENDOR", such as "QA" or "MO", falls through to show the user's
        // role text.
        if (type.equals("VENDOR")) {
            // The numeric user id is shown, so id 101 reads "Vendor ID : 101".
            holder.extra.setText("Vendor ID : " + data.getUserid());
        } else {
            holder.extra.setText(data.getUserrole());
        }
    }

    @Override
    public int getItemCount() {
        return userlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, detail, extra;

        /**
         * The three views are looked up once per holder and reused each time the holder is
         * rebound.
         */
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.rowtitle);
            detail = (TextView) v.findViewById(R.id.rowdetail);
            extra = (TextView) v.findViewById(R.id.rowextra);
        }
    }
}
