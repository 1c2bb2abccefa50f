/*
 * Lists profile details as title and subtitle rows, with one row per pair. The first value of each
 * pair goes to the title view and the second to the subtitle view. The adapter keeps the list it
 * is given and reads it on every count and bind.
 */
package com.app.unicaf.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;

import java.util.ArrayList;

public class ProfileDetailsAdapter extends RecyclerView.Adapter<ProfileDetailsAdapter.ProfileDetailsViewHolder> {

    /**
     * Held by reference, so changes to this list show only after the RecyclerView is notified. It
     * must be non-null because getItemCount reads its size.
     */
    private ArrayList<Pair<String, String>> profileDetails;

    public ProfileDetailsAdapter(ArrayList<Pair<String, String>> profileDetails) {
        this.profileDetails = profileDetails;
    }

    @Override
    public int getItemCount() {
        return profileDetails.size();
    }

    @NonNull
    @Override
    public ProfileDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_profile_detail, parent, false);
        return new ProfileDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileDetailsViewHolder holder, int position) {
        // position indexes straight into the list, so row order is list order.
        holder.tvTitle.setText(profileDetails.get(position).first);
        holder.tvSubtitle.setText(profileDetails.get(position).second);
    }

    public class ProfileDetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubtitle;

        public ProfileDetailsViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvProfileDetailsTitle);
            tvSubtitle = itemView.findViewById(R.id.tvProfileDetailsSubtitle);
        }
    }
}
