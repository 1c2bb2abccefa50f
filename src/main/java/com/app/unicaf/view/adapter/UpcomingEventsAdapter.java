/*
 * Shows upcoming events, or a single placeholder row when there are none. getItemCount never
 * returns less than 1, getItemViewType picks the placeholder layout when the event list is empty,
 * and onBindViewHolder fills only event rows. Tapping an event's time opens its link in a browser,
 * or shows an error snackbar if the link is not a valid URL.
 */
package com.app.unicaf.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.UpcomingEventsDAO;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.MainActivity;

public class UpcomingEventsAdapter extends RecyclerView.Adapter<UpcomingEventsAdapter.UpcomingEventsViewHolder> {

    /**
     * Read on every count, type and bind call, so the event list it returns must not change
     * without the adapter being notified.
     */
    UpcomingEventsDAO.UpcomingEventsType dataset;

    public class UpcomingEventsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root layout of either inflated row; event rows look up their title, time and termination
         * circle views inside it on each bind.
         */
        ConstraintLayout layout;

        UpcomingEventsViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.constraintLayout);

        }

        public ConstraintLayout getLayout() {
            return layout;
        }

    }

    public UpcomingEventsAdapter(UpcomingEventsDAO.UpcomingEventsType dataset) {
        super();

        this.dataset = dataset;
    }

    @NonNull
    @Override
    public UpcomingEventsAdapter.UpcomingEventsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is an event row and any other value gives the placeholder; getItemViewType
        // returns 1 only when the event list is empty.
        switch (viewType) {
            case 0:
                View eventView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_nested_upcoming_event, parent, false);
                return new UpcomingEventsViewHolder(eventView);
            default:
                View noEventsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_nested_no_upcoming_events, parent, false);
                return new UpcomingEventsViewHolder(noEventsView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull UpcomingEventsAdapter.UpcomingEventsViewHolder holder, int position) {
        // The placeholder row has nothing to bind, so in the empty case it is left as inflated.
        if (dataset.getUpcomingEvents().size() > 0) {
            ConstraintLayout layout = holder.getLayout();

            UpcomingEventsDAO.UpcomingEvent event = dataset.getUpcomingEvents().get(position);

            TextView eventTitle = layout.findViewById(R.id.eventTitle);
            TextView eventTime = layout.findViewById(R.id.eventTime);

            eventTitle.setText(event.getTitle());
            eventTime.setText(event.getTimeString());

            // Copied into a final local so the click listener captures this event's link. The
            // listener is replaced on every bind, so a recycled holder never keeps an older
            // event's link.
            final String link = event.getLink();

            eventTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the link is valid, a new intent
                    // will be started to open it, otherwise
                    // a snackbar error will be shown

                    boolean validURL = URLUtil.isValidUrl(link);

                    if (validURL) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

                        // Started through MainActivity's static context rather than through the
                        // tapped view's own context.
                        MainActivity.staticCtx.startActivity(browserIntent);
                    } else {
                        // The cast requires the row to sit inside a MainActivity, whose snackbar
                        // field is used to show the error.
                        Context ctx = v.getContext();

                        Utils.showFailureSnackbar(ctx, ((MainActivity) ctx).snackbar, ctx.getResources().getString(R.string.error_bad_link),
                                ctx.getResources().getInteger(R.integer.snackbar_show_long));
                    }
                }
            });
            View terminationCircle = layout.findViewById(R.id.terminationCircle);

            // Only the final row shows the termination circle: with 3 events, position 2 is
            // visible and positions 0 and 1 are gone. The else branch is needed because recycled
            // holders keep the visibility set by earlier binds.
            if (position == this.getItemCount() - 1) {
                terminationCircle.setVisibility(View.VISIBLE);
            } else {
                terminationCircle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (dataset.getUpcomingEvents().size() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // With 0 events this gives 1, the placeholder row; with 4 events it gives 4.
        return Math.max(dataset.getUpcomingEvents().size(), 1);
    }
}
