/*
 * Shows feed notifications in a RecyclerView and passes row taps to Callback with the position and
 * the item. Each row shows the user image as a 65dp circle through Picasso or a placeholder, the
 * normalized and formatted text, a time string from FeedHomeAdapter.getDisplayTime, a read or
 * unread background, and an activity icon beside the time. Taps on the row container go through
 * ItemListener to onItemClick, which finds the adapter position from the row view.
 */
package com.mimevo.feed.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.adapters.ItemListener;
import com.mimevo.feed.models.NotificationDatum;
import com.mimevo.home.FreshActivity;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class FeedNotificationsAdapter extends RecyclerView.Adapter<FeedNotificationsAdapter.ViewHolderNotif> implements ItemListener {

    private FreshActivity activity;
    private ArrayList<NotificationDatum> notifications;
    private RecyclerView recyclerView;
    private Callback callback;

    /**
     * The list is held by reference, so a caller that changes it must call a notify method itself.
     */
    public FeedNotificationsAdapter(FreshActivity activity, ArrayList<NotificationDatum> notifications, RecyclerView recyclerView, Callback callback) {
        this.activity = activity;
        this.notifications = notifications;
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public ViewHolderNotif onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderNotif(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_notification, parent, false), this);
    }

    @Override
    public void onBindViewHolder(ViewHolderNotif holderNotif, int position) {
        // Any exception while binding is printed, and the row keeps whatever was bound before it.
        try {
            NotificationDatum notificationDatum = notifications.get(position);
            // Rows without an image get the placeholder set explicitly, so a recycled row never
            // keeps another user's picture.
            if (!TextUtils.isEmpty(notificationDatum.getUserImage())) {
                // Picasso needs resize before centerCrop; the circle is cut from the cropped
                // square.
                Picasso.with(activity).load(notificationDatum.getUserImage())
                        .resize(Utils.dpToPx(activity, 65), Utils.dpToPx(activity, 65))
                        .centerCrop().transform(new CircleTransform())
                        .into(holderNotif.userImage);
            } else {
                holderNotif.userImage.setImageResource(R.drawable.placeholder_img);
            }


            holderNotif.notificationText.setText(Utils.formatText(Utils.normalizeText(notificationDatum.getNotificationText())));
            holderNotif.timeText.setText(FeedHomeAdapter.getDisplayTime(notificationDatum.getUpdatedAt(), activity.isRefreshing));
            // Both branches set a background, so a recycled row never keeps the previous read
            // state.
            if (notificationDatum.isRead()) {
                holderNotif.container.setBackgroundResource(R.drawable.bg_white_menu_color_selector);
            } else {
                holderNotif.container.setBackgroundResource(R.drawable.bg_pale_orange_menu_color_selector);
            }

            // Type 2 shows the comment icon and type 1 the like icon. Other types clear the icon, so
            // a recycled row keeps no previous one.
            if (notificationDatum.getActivityType() == 2) {
                holderNotif.timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_active_new, 0, 0, 0);
            } else if (notificationDatum.getActivityType() == 1) {
                holderNotif.timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_active_new, 0, 0, 0);
            } else {
                holderNotif.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public void onItemClick(View v, View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION, as while the row is being removed, skips the tap.
        if (position != RecyclerView.NO_POSITION) {
            switch (v.getId()) {
                // Only the container's id is handled, because the container is the one view the
                // holder wires to onItemClick.
                case R.id.relative:
                    callback.onNotificationClicked(position,notifications.get(position));
                    break;
            }
        }
    }

    public interface Callback{
        void onNotificationClicked(int position,NotificationDatum notificationDatum);
    }

    class ViewHolderNotif extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public View separator;
        ImageView userImage;
        TextView notificationText;
        TextView timeText;

        /**
         * Passes the tapped container and itemView; the adapter uses itemView to find the
         * position.
         */
        ViewHolderNotif(final View itemView, final ItemListener listener) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.relative);
            separator = itemView.findViewById(R.id.vSep);
            userImage = (ImageView) itemView.findViewById(R.id.ivUserImage);
            notificationText = (TextView) itemView.findViewById(R.id.tvNotificationText);
            timeText = (TextView) itemView.findViewById(R.id.tvNotificationTime);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,itemView);
                }
            });
        }
    }
}
