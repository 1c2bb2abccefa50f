/*
 * Shows the user's push notification campaigns in a list and acts on a tapped row. onViewCreated
 * binds the views, sets up the RecyclerView with the inner CampaignsAdapter, and then asks
 * NotificationsPresenter for the notifications of the user id returned by IpushHelper.
 * onGetNotificationsCallSuccess replaces campaignsList, shows or hides the no-content text and
 * refreshes the adapter, which reads that shared list directly. Each row shows a title, date and
 * description, plus a banner or icon loaded with Picasso, and a tap opens either a web URL or
 * IpushWebview depending on the campaign's action. onDestroyView removes the presenter from the
 * app-wide event bus, matching its creation in onViewCreated.
 */
package com.app.unicaf.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.notifications.GetNotificationsDAO;
import com.app.unicaf.model.dao.notifications.Notification;
import com.app.unicaf.presenter.notifications.NotificationsPresenter;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.INotificationsView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import eu.zendelio.ipushlib.IpushWebview;
import eu.zendelio.ipushlib.helpers.IpushHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment implements INotificationsView {

    NotificationsPresenter notificationsPresenter;
    RecyclerView rvNotifications;
    TextView notificationsNoContent;

    /**
     * Shared with CampaignsAdapter, which reads it on every count and bind; it is replaced as a
     * whole by each successful call and may become null.
     */
    public List<Notification> campaignsList = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags the analytics session with the screen name "Notifications".
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Notifications", null);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // The adapter is attached before the call starts, so a success callback always finds
        // campaignsAdapter ready to refresh.
        campaignsAdapter = new CampaignsAdapter();
        // Declares that content changes do not resize the RecyclerView, letting it skip a layout
        // pass on updates.
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.setAdapter(campaignsAdapter);

        // A failure here is only printed, so no notifications load and the list stays empty.
        try {
            notificationsPresenter = new NotificationsPresenter(this);
            notificationsPresenter.getNotificationsCall(IpushHelper.getOneSignalUid());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The presenter made in onViewCreated leaves the app-wide bus here.
     */
    @Override
    public void onDestroyView() {
        // The presenter is created per view, so it is unregistered as the view goes away and a new
        // one is made on the next onViewCreated.
        UNICAFApp.getInstance().getEventBus().unregister(notificationsPresenter);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public void onGetNotificationsCallSuccess(GetNotificationsDAO notificationsDAO) {

        // The adapter reads this field directly, so assigning it before notifyDataSetChanged is
        // what makes the new rows appear.
        campaignsList = notificationsDAO.getData();

        // A null or empty result shows the no-content text; for example, three campaigns hide it
        // and bind three rows.
        if (notificationsDAO.getData() != null && notificationsDAO.getData().size()>0){
            notificationsNoContent.setVisibility(View.GONE);
        } else {
            notificationsNoContent.setVisibility(View.VISIBLE);
        }

        // Rebinds every row, since the whole list was replaced.
        campaignsAdapter.notifyDataSetChanged();

    }

    private void bindViews(View view){
        rvNotifications = view.findViewById(R.id.rvNotifications);
        notificationsNoContent = view.findViewById(R.id.notificationsNoContent);

    }

    @Override
    public void onCallFailure(String reason) {

    }

    // ADAPTER
    CampaignsAdapter campaignsAdapter;
    /**
     * Binds campaignsList rows straight from the fragment's field rather than holding a copy of
     * its own.
     */
    private class CampaignsAdapter extends RecyclerView.Adapter<CampaignsAdapter.MyViewHolder> {

        public CampaignsAdapter() {
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView title, subtitle, date;
            public ImageView image;
            public LinearLayout campaignContainer, campaignImageContainer, campaignTextContainer;
            // The text container's layout as inflated, put back when a recycled row has an image.
            ViewGroup.LayoutParams textParams;

            public MyViewHolder(View view) {
                super(view);

                title = view.findViewById(R.id.campaignTitle);
                subtitle = view.findViewById(R.id.campaignSubtitle);
                date = view.findViewById(R.id.campaignDate);

                image = view.findViewById(R.id.campaignImage);

                campaignContainer = view.findViewById(R.id.campaignContainer);
                campaignImageContainer = view.findViewById(R.id.campaignImageContainer);
                campaignTextContainer = view.findViewById(R.id.campaignTextContainer);
                // Saved as inflated so a recycled row that had its text widened can be put back
                // when it shows an image again.
                textParams = campaignTextContainer.getLayoutParams();

            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without attaching, since the RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recyclerview_item_notification, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Guards against a success result whose data is null.
            if (campaignsList==null){
                return 0;
            }
            return campaignsList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            Log.d("unicaf_log", "" + campaignsList.size());

            // Null fields are cleared rather than skipped, because a recycled holder would
            // otherwise keep the previous row's text.
            if (campaignsList.get(position).getContentTitle() != null) {
                holder.title.setText(campaignsList.get(position).getContentTitle());
            } else {
                holder.title.setText("");
            }

            if (campaignsList.get(position).getStartDate() != null) {
                holder.date.setText(campaignsList.get(position).getFormattedStartDate());
            } else {
                holder.date.setText("");
            }

            if (campaignsList.get(position).getContentDescription() != null) {
                holder.subtitle.setText(campaignsList.get(position).getContentDescription());
            } else {
                holder.subtitle.setText("");
            }

            /*
            *   ---   Icons & Banners   ---
             */
            holder.campaignTextContainer.setLayoutParams(holder.textParams);
            // A banner wins over an icon; either image URL is built from the app's base_url
            // string.
            if (campaignsList.get(position).getBanner()!=null){

                holder.campaignImageContainer.setVisibility(View.VISIBLE);

                Picasso.get().load(campaignsList.get(position).getBanner().getImageUrl(getString(R.string.base_url))).into(holder.image);

            } else if (campaignsList.get(position).getIcon()!=null){

                holder.campaignImageContainer.setVisibility(View.VISIBLE);

                Picasso.get().load(campaignsList.get(position).getIcon().getImageUrl(getString(R.string.base_url))).into(holder.image);

            } else {

                // With no image, the text container gets full width and a weight of 100 so it
                // fills the row, and the image container is removed from layout.
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100);
                holder.campaignTextContainer.setLayoutParams(llParam);

                holder.campaignImageContainer.setVisibility(View.GONE);
            }

            holder.campaignContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notification is taken from campaignsList when the row is tapped, using
                    // the position it was bound at.
                    Notification notification = campaignsList.get(position);

                    // Action 1 opens the external web URL in any ACTION_VIEW handler. Action 2
                    // opens IpushWebview with the rich-media template URL and the campaign id. Any
                    // other action, a missing URL or template, or a URL no app opens, makes the
                    // tap do nothing.
                    int type = notification.getAction();

                        if (type == 1) {
                            // url
                            if (notification.getExternalWebUrl()!=null){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(notification.getExternalWebUrl()));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == 2) {
                            // rich media
                            if (notification.getTemplate()!=null){
                                // The extra keys "richMediaTemplateUrl" and "campaignId" are what
                                // IpushWebview receives for the rich-media page.
                                Intent intent = new Intent(getActivity(), IpushWebview.class);
                                intent.putExtra("richMediaTemplateUrl", notification.getTemplate().getTemplateUrl(getString(R.string.base_url)));
                                intent.putExtra("campaignId",notification.getId());
                                getActivity().startActivity(intent);
                            }
                        }
                }
            });
        }
    }
    // ADAPTER

}
