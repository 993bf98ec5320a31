/*
 * Shows a paged list of notifications, each with title, message, local time and an optional image.
 * A "show more" footer row follows while fewer items are loaded than totalItems says exist. Pages
 * arrive through addNotifications, and a footer tap asks the callback for more. Tapping a
 * notification calls openAppLink, which opens the notification's URL if it has one and otherwise
 * picks a screen or another app from its deep index. Content and footer rows share one adapter:
 * getItemCount adds the footer slot and getItemViewType marks the slot just past the last
 * notification as the footer.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.AboutActivity;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MivevexStarActivity;
import product.clicklabs.jugnoo.MivevexStarSubscribedActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.NotificationData;
import product.clicklabs.jugnoo.promotion.PromotionActivity;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.jugnoo.t20.T20Activity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

import production.robbet.customer.R;

public class NotificationAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Only cleared and appended to in this adapter; the positions stored as row tags index into it
     * directly.
     */
    private ArrayList<NotificationData> notifications = new ArrayList<>();

    /**
     * View types returned by getItemViewType; onCreateViewHolder builds the footer for
     * VIEW_TYPE_FOOTER and a content row for anything else.
     */
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private Activity activity;
    private int layoutResId;
    /**
     * Total count as given by the caller; it is only compared against the loaded size to decide
     * whether the footer row exists.
     */
    private int totalItems;
    private String lastTitle = "";

    private Callback callback;

    public NotificationAdapter(Activity activity, int layoutResId, int totalItems, Callback callback){
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.totalItems = totalItems;
        this.callback = callback;
    }

    /**
     * With cleanBeforeAdding true the loaded list is replaced, as for a first page or a refresh;
     * with false the page is appended. totalItems is overwritten on every call.
     */
    public void addNotifications(int totalItems, ArrayList<NotificationData> notifications, boolean cleanBeforeAdding){
        this.totalItems = totalItems;
        if(cleanBeforeAdding){
            this.notifications.clear();
        }
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    /**
     * Counts loaded notifications only, never the footer row.
     */
    public int getNotificationCount(){
        return this.notifications.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_show_more, parent, false);
            // Both row types get a fixed layout width of 720 and WRAP_CONTENT height before
            // ASSL.scaleView is applied to the inflated view.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(720, RecyclerView.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            ASSL.scaleView(v);
            return new ViewFooterHolder(v, activity);
        }
        // Content rows use the layout passed to the constructor, which must contain every id that
        // ViewHolder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(720, RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        ASSL.scaleView(v);
        return new ViewHolder(v, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder)holder;
            NotificationData notificationData = notifications.get(position);
            // Set the data in the views
            lastTitle = notificationData.getTitle();
            // lastTitle ends up holding the title of whichever row was bound most recently, which
            // follows scrolling rather than list order.
            viewHolder.titleView.setText(notificationData.getTitle());
            viewHolder.descriptionView.setText(notificationData.getMessage());
            // getTimePushArrived is treated as UTC, converted to local time, then formatted for
            // display.
            viewHolder.timeView.setText(DateOperations.formatDateTime(DateOperations.utcToLocal(notificationData.getTimePushArrived())));
            // The click handler reads these position tags back, so they must be reset on every
            // bind to match the recycled row.
            viewHolder.rootLayout.setTag(position);
            viewHolder.textLayout.setTag(position);

            // If getImage returns null the call throws; the exception is only printed, and the
            // image area keeps the visibility left from the row's previous bind.
            try {
                // An empty image string hides the image area; any other value shows it and loads
                // it with Picasso, using the same placeholder while loading and on error. Both
                // branches turn single-line off, overriding the constructor's single-line setting
                // once a row is bound.
                if(notificationData.getImage().equalsIgnoreCase("")) {
                    viewHolder.imageLayout.setVisibility(View.GONE);
                    viewHolder.titleView.setSingleLine(false);
                    viewHolder.descriptionView.setSingleLine(false);
                }
                else {
                    viewHolder.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setSingleLine(false);
                    viewHolder.descriptionView.setSingleLine(false);
                    Picasso.with(activity).load(notificationData.getImage()).placeholder(R.drawable.ic_notification_placeholder).error(R.drawable.ic_notification_placeholder).into(viewHolder.imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Indexes notifications with the tag set at bind time, then hands that
                        // item's deep index, URL, post id and post notification id to openAppLink.
                        int position = (int)v.getTag();
                        openAppLink(notifications.get(position).getDeepIndex(), notifications.get(position).getUrl(), notifications.get(position).getPostId(), notifications.get(position).getPostNotificationId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if(holder instanceof ViewFooterHolder) {
            ((ViewFooterHolder)holder).showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer only signals the request; new items reach the list when
                    // addNotifications is called, with cleanBeforeAdding false to append them
                    // after the current ones.
                    callback.onShowMoreClicked();
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView titleView, descriptionView, timeView;
        public LinearLayout rootLayout, textLayout, imageLayout;
        public ImageView imageView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView, Activity activity) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.linearRoot);
            textLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutText);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutNotificationImage);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewNotification);
            titleView = (TextView) itemView.findViewById(R.id.textViewTitle);
            titleView.setTypeface(Fonts.medium(activity));
            titleView.setSingleLine(true);
            timeView = (TextView) itemView.findViewById(R.id.textViewTime);
            timeView.setTypeface(Fonts.regular(activity));
            descriptionView = (TextView) itemView.findViewById(R.id.textViewDescription);
            descriptionView.setTypeface(Fonts.regular(activity));
            descriptionView.setSingleLine(true);
        }
    }


    /**
     * Footer row; its text is set once here from the show_more string, and its click listener is
     * attached in onBindViewHolder.
     */
    public class ViewFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout showMoreLayout;
        public TextView showMoreText;
        public ViewFooterHolder(View v, Activity activity) {
            super(v);
            showMoreLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutShowMore);
            showMoreText = (TextView) v.findViewById(R.id.textViewShowMore);
            showMoreText.setTypeface(Fonts.medium(activity));
            showMoreText.setText(activity.getResources().getString(R.string.show_more));

        }
    }

    /**
     * An empty list shows no rows at all, not even the footer. Example: 10 loaded with totalItems
     * 25 gives 11 rows, the 11th being the footer; 25 loaded with totalItems 25 gives 25 rows and
     * no footer.
     */
    @Override
    public int getItemCount() {
        if (notifications == null || notifications.size() == 0) {
            return 0;
        } else {
            // one extra row for the "show more" footer while more items remain
            if(totalItems > notifications.size()){
                return notifications.size() + 1;
            }
        }
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_CONTENT;
    }

    /**
     * The footer slot is the index equal to the loaded count, one past the last notification; it
     * is only reached when getItemCount has added that extra row.
     */
    private boolean isFooterPosition(int position) {
        return position == notifications.size();
    }


    /**
     * Targets are tried in a fixed order: a non-empty URL wins over the deep index, which is then
     * compared against AppLinkIndex ordinals in turn, and an index matching none opens nothing.
     * Any exception thrown in a branch is printed and swallowed.
     */
    private void openAppLink(int deepIndex, String url, int postId, int postNotificationId){
        try {
            Intent intent = new Intent();
            if((url != null) && (!"".equalsIgnoreCase(url))){
                Utils.openUrl(activity, url);
            } else if(deepIndex == AppLinkIndex.INVITE_AND_EARN.getOrdinal()){
                intent.setClass(activity, ShareActivity.class);
                activity.startActivity(intent);
            } else if(deepIndex == AppLinkIndex.MIVEVEX_CASH.getOrdinal()){
                intent.setClass(activity, PaymentActivity.class);
                intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
                activity.startActivity(intent);
            } else if(deepIndex == AppLinkIndex.PROMOTIONS.getOrdinal()){
                // Promotions open only when the app reports being online; otherwise a
                // connection-lost dialog is shown whose button callbacks are empty.
                if(MyApplication.getInstance().isOnline()){
                    intent.setClass(activity, PromotionActivity.class);
                    activity.startActivity(intent);
                } else {
                    DialogPopup.showCallbackDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View dialog) {

                        }

                        @Override
                        public void negativeClick(View dialog) {

                        }
                    });

                }
            } else if(deepIndex == AppLinkIndex.RIDE_HISTORY.getOrdinal()){
                intent.setClass(activity, RideTransactionsActivity.class);
                activity.startActivity(intent);
            } else if(deepIndex == AppLinkIndex.SUPPORT.getOrdinal()){
                intent.setClass(activity, SupportActivity.class);
                activity.startActivity(intent);
            } else if(deepIndex == AppLinkIndex.ABOUT.getOrdinal()){
                intent.setClass(activity, AboutActivity.class);
                activity.startActivity(intent);
            } else if(deepIndex == AppLinkIndex.ACCOUNT.getOrdinal()){
                intent.setClass(activity, AccountActivity.class);
                activity.startActivity(intent);
            } else if(deepIndex ==  AppLinkIndex.GAME_PAGE.getOrdinal()){
                // The game screen opens only when the user's game flag equals 1; any other value
                // leaves the tap with no screen opened.
                if (Data.userData.getGameEnabled() == 1) {
                    intent.setClass(activity, T20Activity.class);
                    activity.startActivity(intent);
                }
            } else if(deepIndex ==  AppLinkIndex.FRESH_PAGE.getOrdinal()){
                // The app-page branches switch to another app through the app switcher, passing
                // that app's client id from Config and the latitude and longitude held in Data.
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getFreshClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.MEAL_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getMealsClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.AUTO_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getAutosClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.GROCERY_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getGroceryClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.MENUS_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getMenusClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getDeliveryCustomerClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if (deepIndex == AppLinkIndex.PAY_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getPayClientId(), new LatLng(Data.latitude, Data.longitude), true);
            } else if(deepIndex ==  AppLinkIndex.MIVEVEX_STAR.getOrdinal()){
                activity.startActivity(new Intent(activity, MivevexStarSubscribedActivity.class));
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(deepIndex == AppLinkIndex.SUBSCRIPTION_PLAN_OPTION_SCREEN.getOrdinal()){
                activity.startActivity(new Intent(activity, MivevexStarActivity.class));
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(deepIndex == AppLinkIndex.WALLET_TRANSACTIONS.getOrdinal()){
                // Same as the wallet branch above, plus the wallet_transactions extra set to 1.
                intent.setClass(activity, PaymentActivity.class);
                intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
                intent.putExtra("wallet_transactions", 1);
                activity.startActivity(intent);
            }
            else if(deepIndex ==  AppLinkIndex.FEED_PAGE.getOrdinal()){
                // A positive post id is saved in Prefs together with its notification id before
                // switching to the feed app; with 0 or less neither key is written, so values
                // stored earlier stay as they were.
                if(postId > 0) {
                    Prefs.getInstance(activity).putInt("sp_post_id_to_open", postId);
                    Prefs.getInstance(activity).putInt("sp_post_notification_id_to_open", postNotificationId);
                }
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getFeedClientId(), new LatLng(Data.latitude, Data.longitude), true);

            } else if(deepIndex ==  AppLinkIndex.PROS_PAGE.getOrdinal()){
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getProsClientId(), new LatLng(Data.latitude, Data.longitude), true);
            }

            // Runs after whichever branch ran, including URL opening and the branches that already
            // set this transition, and also when no branch matched.
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface Callback{
        void onShowMoreClicked();
    }


}
