/*
 * Feeds a RecyclerView side-menu drawer. Adapter position 0 is a category header held by
 * ViewHeaderHolder. Every later position shows one MenuInfo row through ViewHolder, at the list
 * index one below its adapter position. Each row's icon, badge and value text are picked by
 * matching its tag against MenuInfoTags, and rows with an unknown tag or a failed condition are
 * collapsed to zero height rather than removed. Taps on rows and on header categories all go
 * through the static navigate method, which maps a tag to an activity start, an app switch or a
 * support action, reading shared state from Data.userData and Prefs.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mivevex.pay.activities.MainActivity;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.AboutActivity;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.ChangeLanguageActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.FareDetailsActivity;
import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MivevexStarActivity;
import product.clicklabs.jugnoo.MivevexStarSubscribedActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.NotificationCenterActivity;
import product.clicklabs.jugnoo.ReferDriverActivity;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesActivity;
import product.clicklabs.jugnoo.promotion.PromotionActivity;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.SupportMailActivity;
import product.clicklabs.jugnoo.t20.T20Activity;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

import production.robbet.customer.R;

/**
 * Uses the base RecyclerView.ViewHolder type because two holder classes share this adapter;
 * onBindViewHolder tells them apart with instanceof.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list of menu rows; when null or empty, getItemCount reports 0 and nothing is bound.
     * Indices here are adapter positions minus one because of the header.
     */
    private ArrayList<MenuInfo> menuInfos;
    /**
     * Host activity used for resources, fonts, starting activities and choosing the location
     * source in getActivityLatLng.
     */
    private Activity activity;
    private DrawerLayout drawerLayout;

    public MenuAdapter(ArrayList<MenuInfo> menuInfos,
         Activity activity, DrawerLayout drawerLayout) {
        this.menuInfos = menuInfos;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Swaps the whole list and calls notifyDataSetChanged, so the header and every row are
     * rebound; a null or empty list makes the menu show nothing, header included.
     */
    public void setMenuInfos(ArrayList<MenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 2 comes from getItemViewType for position 0 and inflates the category header;
        // any other type inflates a plain menu row.
        if(viewType == 2){
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_profile_account, parent, false);
            // Width is the fixed value 585 and height -2, which is
            // ViewGroup.LayoutParams.WRAP_CONTENT; the view then goes through ASSL.scaleView
            // before the holder is built.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(585, -2));
            ASSL.scaleView(itemView);
            return new ViewHeaderHolder(itemView, activity);
        }
        else {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_menu, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(585, -2));
            ASSL.scaleView(itemView);
            return new ViewHolder(itemView, activity);
        }
    }

    /**
     * Binding differs by holder type: rows are filled from menuInfos, the header from
     * Data.userData flags. All row work sits in one try block, so an exception leaves that row
     * partly bound and only prints a stack trace.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            try {
                // Shifts past the header: with five MenuInfo entries getItemCount is 6, adapter
                // position 3 reads menuInfos index 2, and adapter position 5 reads index 4, the
                // last entry.
                position = position - 1;
                // Only the last entry gets the dp_15 bottom margin. The else branch resets it to 0
                // because holders are recycled, and a holder that was last before may now show a
                // middle row.
                if(position == (menuInfos.size() - 1)){
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((ViewHolder)holder).relativeLayout.getLayoutParams();
                    layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_15);
                    ((ViewHolder)holder).relativeLayout.setLayoutParams(layoutParams);
                } else{
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((ViewHolder)holder).relativeLayout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    ((ViewHolder)holder).relativeLayout.setLayoutParams(layoutParams);
                }

                final MenuInfo menuInfo = menuInfos.get(position);
                final ViewHolder itemHolder = ((ViewHolder) holder);

                // Stores the list index on the row so the click listener reads it back at tap time
                // instead of capturing this bind's position.
                itemHolder.relativeLayout.setTag(position);
                itemHolder.menuText.setText(menuInfo.getName());
                // Resets padding on every row; only FARE_DETAILS later adds dp_4 padding, and
                // without this reset a recycled holder would keep it.
                itemHolder.iconImage.setPadding(0, 0, 0, 0);

                // isNew equal to 1 shows the new badge and any other value hides it; the game and
                // star branches below may override this choice.
                if(menuInfo.getIsNew() == 1){
                    itemHolder.newText.setVisibility(View.VISIBLE);
                } else{
                    itemHolder.newText.setVisibility(View.GONE);
                }

                // valueText starts hidden with WRAP_CONTENT width on every bind; only the inbox
                // and offers branches make it visible, and only for a positive count.
                itemHolder.valueText.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.valueText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemHolder.valueText.setLayoutParams(params);

                // Puts the height back to WRAP_CONTENT, undoing any earlier hideView on this
                // recycled holder. It runs before the tag branches so that a branch which hides
                // the row has the final say.
                adjustLayoutParams(itemHolder.relativeLayout);

                // Tags are matched case-insensitively against MenuInfoTags in this fixed order,
                // and the first match decides the icon; a tag matching none of them reaches the
                // final else and the row is collapsed.
                if (MenuInfoTags.GAME.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageDrawable(((createSelector(activity, R.drawable.ic_play_pressed, R.drawable.ic_play_normal))));

                    try {
                        // Icon URL choice: the user-level game icon URL wins, then the MenuInfo
                        // icon; if both are empty, iUrl stays empty and Picasso is skipped.
                        String iUrl = "";
                        if(!TextUtils.isEmpty(Data.userData.getGameIconUrl())){
                            iUrl = Data.userData.getGameIconUrl();
                        } else if(!TextUtils.isEmpty(menuInfo.getIcon())){
                            iUrl = menuInfo.getIcon();
                        }

                        if(!"".equalsIgnoreCase(iUrl)){
                            // Picasso loads the remote icon and shows the same pressed/normal
                            // selector set above while loading and when loading fails.
                            Picasso.with(activity)
                                    .load(iUrl)
                                    .placeholder(createSelector(activity, R.drawable.ic_play_pressed, R.drawable.ic_play_normal))
                                    .error(createSelector(activity, R.drawable.ic_play_pressed, R.drawable.ic_play_normal))
                                    .into(itemHolder.iconImage);
                        } else if(menuInfo.getIconNormal() == null || menuInfo.getIconHighlighted() == null){
                        } else{
                            // Reached only when there is no URL and both the normal and
                            // highlighted icon values are present; otherwise the selector set at
                            // the start of this branch stays. The loader is given iconImage
                            // directly, and its onLoaded callback does nothing here.
                            SelectorBitmapLoader selectorBitmapLoader = new SelectorBitmapLoader(activity);
                            selectorBitmapLoader.loadSelector(itemHolder.iconImage, menuInfo.getIconNormal(), menuInfo.getIconHighlighted(), new SelectorBitmapLoader.Callback() {
                                @Override
                                public void onLoaded(Drawable drawable) {
                                }
                            }, true);
                        }

                        // Non-empty user-level game texts replace the row name and the new-badge
                        // text. A game new text forces the badge visible even when isNew is not 1.
                        if(!"".equalsIgnoreCase(Data.userData.getGameMenuText())){
                            itemHolder.menuText.setText(Data.userData.getGameMenuText());
                        }
                        if(!"".equalsIgnoreCase(Data.userData.getGameNewText())){
                            itemHolder.newText.setVisibility(View.VISIBLE);
                            itemHolder.newText.setText(Data.userData.getGameNewText());
                        }

                        // The row stays visible only when getGameEnabled is 1 and the game info
                        // string is non-empty; any other combination collapses it with hideView.
                        if(Data.userData.getGameEnabled() == 1
                                && !"".equalsIgnoreCase(Data.userData.getGameInfo())){
                        } else{
                            hideView(itemHolder.relativeLayout);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MenuInfoTags.GET_A_RIDE.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_get_a_ride_selector);
                } else if (MenuInfoTags.MIVEVEX_FRESH.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_fatafat_menu_selector);
                    // Besides setting the icon, records this row's display name in the shared
                    // static Data.freshMenuName on every bind.
                    Data.freshMenuName = menuInfo.getName();
                } else if (MenuInfoTags.FREE_RIDES.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_share_selector);
                } else if (MenuInfoTags.WALLET.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_wallet_selector);
                    // The balance is formatted with Utils.getMoneyDecimalFormat and wrapped in the
                    // rupees_value_format string only when the wallet_amount_sidemenu boolean
                    // resource is true; after the text is set, the branch sets valueText to GONE.
                    try {
                        if (activity.getResources().getBoolean(R.bool.wallet_amount_sidemenu)) {
                            itemHolder.valueText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Utils.getMoneyDecimalFormat().format(Data.userData.getWalletBalance())));
                        } else {
                            itemHolder.valueText.setText(Utils.getMoneyDecimalFormat().format(Data.userData.getWalletBalance()));
                        }
                        itemHolder.valueText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MenuInfoTags.INBOX.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_inbox_selector);
                    try {
                        // The unread count comes from the Prefs key notification_unread_count,
                        // default 0. A count of 0 or below leaves the badge hidden by the reset
                        // above; a count of 3 shows the text "3".
                        int count = Prefs.getInstance(activity).getInt("notification_unread_count", 0);
                        if (count > 0) {
                            itemHolder.valueText.setVisibility(View.VISIBLE);
                            itemHolder.valueText.setText("" + count);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MenuInfoTags.OFFERS.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_promotion_selector);
                    try {
                        // Same badge rule as the inbox, but the count comes from
                        // Data.userData.getPromoCount.
                        int count = Data.userData.getPromoCount();
                        if (count > 0) {
                            itemHolder.valueText.setVisibility(View.VISIBLE);
                            itemHolder.valueText.setText("" + count);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MenuInfoTags.HISTORY.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_history_selector);
                } else if (MenuInfoTags.SCHEDULED_RIDES.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_history_selector);
                } else if (MenuInfoTags.SIGNUP_TUTORIAL.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    // Shown while the display name is empty or the username_updated pref is
                    // anything but 1; once the name is set and the pref equals 1, the row is
                    // collapsed.
                    if(TextUtils.isEmpty(Data.userData.displayName) || Prefs.getInstance(activity).getInt("username_updated", 0)
                            != 1){
                        itemHolder.iconImage.setImageResource(R.drawable.ic_free_discount_selector);
                    } else{
                        hideView(itemHolder.relativeLayout);
                    }
                }  else if (MenuInfoTags.MIVEVEX_STAR.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_mivevex_star_selector);
                    // The new badge is hidden when the subscription is active or getSubscribed is
                    // anything other than Integer 0, including null, since equals on null returns
                    // false. It shows only when the subscription is inactive and getSubscribed is
                    // exactly 0.
                    if (Data.userData.isSubscriptionActive() || !Integer.valueOf(0).equals(Data.userData.getSubscriptionData().getSubscribed())) {
                        itemHolder.newText.setVisibility(View.GONE);
                    } else {
                        itemHolder.newText.setVisibility(View.VISIBLE);
                    }
                } else if (MenuInfoTags.REFER_A_DRIVER.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_refer_a_driver_selector);
                }

                else if (MenuInfoTags.SUPPORT.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_support_selector);
                }
                else if (MenuInfoTags.CHANGE_LOCALE.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_support_selector);
                }
                else if (MenuInfoTags.CALL_SUPPORT.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_call_grey_theme_selector);
                }
                else if (MenuInfoTags.ABOUT.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_about_selector);
                }
                else if (MenuInfoTags.FUGU_SUPPORT.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_mivevex_chat_selector);
                } else if(MenuInfoTags.TICKET_SUPPORT.getTag().equalsIgnoreCase(menuInfo.getTag())){
                    itemHolder.iconImage.setImageResource(R.drawable.ic_mivevex_chat_selector);
                }
                else if (MenuInfoTags.EMAIL_SUPPORT.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_mivevex_chat_selector);
                }
                else if (MenuInfoTags.FARE_DETAILS.getTag().equalsIgnoreCase(menuInfo.getTag())) {
                    itemHolder.iconImage.setImageResource(R.drawable.ic_fare_details_grey_theme_selector);
                    // This icon alone gets a dp_4 inset on all four sides; the padding reset at
                    // the top of the bind keeps it from carrying over to other rows.
                    int p = activity.getResources().getDimensionPixelSize(R.dimen.dp_4);
                    itemHolder.iconImage.setPadding(p, p, p, p);
                }
                else{
                    // An unknown tag keeps its holder but at height 0, so list indices still line
                    // up with adapter position minus one.
                    hideView(itemHolder.relativeLayout);
                }


                // A new listener is set on every bind and replaces the previous one on the
                // recycled view.
                itemHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                        	// Reads the index saved by setTag during binding; it is already
                        	// header-adjusted, so it indexes menuInfos directly.
                        	int position = (int) v.getTag();
                            String tag = menuInfos.get(position).getTag();
                            // Navigation runs first, with the location from getActivityLatLng. The
                            // analytics event below is logged only for the listed tags, and it is
                            // skipped if reading the tag or the location throws.
                            navigate(tag, activity, getActivityLatLng());

                            if(MenuInfoTags.FREE_RIDES.getTag().equalsIgnoreCase(tag)){
                                GAUtils.trackEvent("Side Menu ", "Free Gift Clicked ", "");
                            } else if(MenuInfoTags.WALLET.getTag().equalsIgnoreCase(tag)){
                                GAUtils.trackEvent("Side Menu ", "Wallet Clicked ", "");
                            }  else if (MenuInfoTags.INBOX.getTag().equalsIgnoreCase(tag)) {
                                GAUtils.trackEvent("Side Menu ", "Inbox Clicked ", "");
                            } else if (MenuInfoTags.OFFERS.getTag().equalsIgnoreCase(tag)) {
                                GAUtils.trackEvent("Side Menu ", "Promotions Clicked ", "");
                            } else if (MenuInfoTags.HISTORY.getTag().equalsIgnoreCase(tag)) {
                                GAUtils.trackEvent("Side Menu ", "History Clicked ", "");
                            } else if (MenuInfoTags.SUPPORT.getTag().equalsIgnoreCase(tag)) {
                                GAUtils.trackEvent("Side Menu ", "Support Clicked ", "");
                            } else if (MenuInfoTags.MIVEVEX_STAR.getTag().equalsIgnoreCase(tag)) {
                                GAUtils.trackEvent("Side Menu ", "Nimbus Star Clicked ", "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(holder instanceof ViewHeaderHolder){
            final ViewHeaderHolder headerHolder = (ViewHeaderHolder) holder;
            // The header sets its label, then starts collapsed: both layouts GONE and the arrow at
            // 270 degrees. After that, updateCategoryVisibility decides from the user flags what
            // to show.
            headerHolder.categoriesText.setText(R.string.categories);

            try {
                headerHolder.categoriesLayout.setVisibility(View.GONE);
                headerHolder.subCategoriesLayout.setVisibility(View.GONE);
                headerHolder.arrowImage.setVisibility(View.VISIBLE);
                headerHolder.arrowImage.setRotation(270f);

                updateCategoryVisibility(headerHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Tapping the categories bar toggles the sub-list, with 90 degrees marking open and
            // 270 closed; only opening logs an analytics event.
            headerHolder.categoriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(headerHolder.subCategoriesLayout.getVisibility() == View.VISIBLE){
                        headerHolder.subCategoriesLayout.setVisibility(View.GONE);
                        headerHolder.arrowImage.setRotation(270f);
                    } else{
                        headerHolder.subCategoriesLayout.setVisibility(View.VISIBLE);
                        headerHolder.arrowImage.setRotation(90f);
						GAUtils.trackEvent("Side Menu ", "Category Expanded ", "");
                    }
                }
            });


            // Every category row, visible or not, gets the height computed by setScaledHeight on
            // each header bind.
            setScaledHeight(headerHolder.subAutosLayout);
            setScaledHeight(headerHolder.subFeedLayout);
            setScaledHeight(headerHolder.subFreshLayout);
            setScaledHeight(headerHolder.subGroceryLayout);
            setScaledHeight(headerHolder.subMenusLayout);
            setScaledHeight(headerHolder.subPayLayout);
            setScaledHeight(headerHolder.subMealsLayout);
            setScaledHeight(headerHolder.subProsLayout);
            setScaledHeight(headerHolder.deliveryCustomerLayout);

            // Each category row navigates with a fixed MenuInfoTags tag and the current location,
            // turns the arrow back to the closed 270-degree position and logs a category analytics
            // event. The sub-list's visibility is left as it is.
            headerHolder.subAutosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.GET_A_RIDE.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Rides ");
                }
            });
            headerHolder.subFreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.FRESH.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Fresh ");
                }
            });
            headerHolder.subMealsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.MEALS.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Meals ");
                }
            });
            headerHolder.subGroceryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.GROCERY.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Fresh ");
                }
            });
            headerHolder.subMenusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.MENUS.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Menus ");
                }
            });
            headerHolder.deliveryCustomerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.DELIVERY_CUSTOMER.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Delivery Customer ");
                }
            });
            headerHolder.subPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.PAY.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    // The pay row logs two events: one for the pay home entry and one for the
                    // category click.
                    GAUtils.trackEvent("Nimbus ", "Pay Home ", "Left Menu Icon Clicked ");
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Pay ");
                }
            });
            headerHolder.subFeedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.FEED.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Feed ");
                }
            });
            headerHolder.subProsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(MenuInfoTags.PROS.getTag(), activity, getActivityLatLng());
                    headerHolder.arrowImage.setRotation(270f);
                    GAUtils.trackEvent("Side Menu ", "Category Clicked ", "Pros ");
                }
            });
        }
    }



    /**
     * Starts from the static Data.latitude and Data.longitude. When the host is one of the four
     * listed activity types, it uses that activity's own current location instead; any other host
     * keeps the Data values.
     */
    private LatLng getActivityLatLng(){
        LatLng latLng = new LatLng(Data.latitude, Data.longitude);
        if(activity instanceof HomeActivity){
            latLng = ((HomeActivity) activity).getCurrentLocation();
        } else if(activity instanceof FreshActivity){
            latLng = ((FreshActivity) activity).getCurrentLatLng();
        } else if(activity instanceof MainActivity){
            latLng = ((MainActivity) activity).getCurrentLatLng();
        } else if(activity instanceof HomeSwitcherActivity){
            latLng = ((HomeSwitcherActivity) activity).getLocation();
        }
        return latLng;
    }


    /**
     * Collapses a row to height 0 instead of removing it, so getItemCount and the index math stay
     * unchanged; adjustLayoutParams undoes this on the next bind.
     */
    private void hideView(View view){
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }


    /**
     * Restores WRAP_CONTENT height on the row's RecyclerView layout params.
     */
    private void adjustLayoutParams(View view){
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        Math.min(ASSL.xScale(), ASSL.yScale());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }


    /**
     * The view's parent must be a LinearLayout, since the params are cast to
     * LinearLayout.LayoutParams.
     */
    private void setScaledHeight(View view){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        // Height is 81 times the smaller ASSL scale factor, truncated to int: scales of 1.5 and
        // 1.2 give 81 × 1.2 = 97.2, stored as 97.
        params.height = (int)(81f * Math.min(ASSL.xScale(), ASSL.yScale()));
        view.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the header when there is at least one entry: 4 entries give 5 items,
        // while a null or empty list gives 0, so no header is shown either.
        return menuInfos != null && menuInfos.size() != 0 ? menuInfos.size() + 1 : 0;
    }


    /**
     * Menu shortcut that passes 0 for both orderId and productType; those two values only reach
     * the HISTORY intent.
     */
    public static void navigate(final String tag, Activity activity, LatLng latLng){
        navigate(tag, 0, 0, activity, latLng);
    }

    /**
     * Dispatches on the tag case-insensitively in a fixed order; a tag matching no branch, and the
     * MIVEVEX_FRESH tag, do nothing. Every exception thrown inside is caught and printed, so a
     * failing target leaves the user on the current screen.
     */
    public static void navigate(final String tag, int orderId, int productType, final Activity activity, final LatLng latLng){
        try {
            if (MenuInfoTags.GAME.getTag().equalsIgnoreCase(tag)) {
                // Only a game-enabled value of 1 opens T20Activity; otherwise the tap has no
                // effect.
                if(Data.userData.getGameEnabled() == 1){
                    Intent intent = new Intent(activity, T20Activity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            } else if(MenuInfoTags.GET_A_RIDE.getTag().equalsIgnoreCase(tag)) {
                // The ride app opens right after the drawer closes, unlike the category apps,
                // which go through the delayed post in openConfigPage.
                closeDrawer(activity);
                MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getAutosClientId(), latLng, false);
            } else if(MenuInfoTags.MIVEVEX_FRESH.getTag().equalsIgnoreCase(tag)) {
            } else if(MenuInfoTags.FREE_RIDES.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_activity_from_deep_link", false);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(MenuInfoTags.REFER_A_DRIVER.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, ReferDriverActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(MenuInfoTags.WALLET.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }  else if(MenuInfoTags.INBOX.getTag().equalsIgnoreCase(tag)){
                // Ignores the latLng argument and asks the host activity directly. When the host
                // is neither HomeActivity nor FreshActivity, or returns null, the shared Data
                // coordinates stay as they were.
                LatLng location = null;
                if(activity instanceof HomeActivity){
                    location = ((HomeActivity) activity).getCurrentLocation();
                } else if(activity instanceof FreshActivity){
                    location = ((FreshActivity) activity).getCurrentLatLng();
                }
                if(location != null) {
                    Data.latitude = location.latitude;
                    Data.longitude = location.longitude;
				}
				activity.startActivity(new Intent(activity, NotificationCenterActivity.class));
				activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }  else if(MenuInfoTags.OFFERS.getTag().equalsIgnoreCase(tag)){
                // Writes the passed location into the shared Data coordinates before promotions
                // open, and skips the write when latLng is null.
                if (latLng != null) {
                    Data.latitude = latLng.latitude;
                    Data.longitude = latLng.longitude;
                }
                // When offline, shows a connection-lost dialog instead of opening anything.
                if(MyApplication.getInstance().isOnline()){
                    activity.startActivity(new Intent(activity, PromotionActivity.class));
                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                } else{
                    DialogPopup.showCallbackDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View v) {
                            // Retry calls navigate again with the same arguments, which checks
                            // connectivity again and may show the dialog again; the negative
                            // button does nothing.
                            navigate(tag, orderId, productType, activity, latLng);
                        }

                        @Override
                        public void negativeClick(View v) {
                        }
                    });
                }

            } else if(MenuInfoTags.HISTORY.getTag().equalsIgnoreCase(tag)){

                Intent intent = new Intent(activity, RideTransactionsActivity.class);
                // From the side menu both extras are 0 through the short navigate overload;
                // callers of the long overload can pass a specific order and product type.
                intent.putExtra("order_id", orderId);
                intent.putExtra("product_type", productType);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);

            }  else if(MenuInfoTags.SCHEDULED_RIDES.getTag().equalsIgnoreCase(tag)){

                Intent intent = new Intent(activity, UpcomingRidesActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);

            } else if(MenuInfoTags.SIGNUP_TUTORIAL.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, NewUserFlow.class);
                intent.putExtra("menu_signup_tutorial", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(MenuInfoTags.SUPPORT.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, SupportActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }  else if(MenuInfoTags.CHANGE_LOCALE.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, ChangeLanguageActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
            else if(MenuInfoTags.CALL_SUPPORT.getTag().equalsIgnoreCase(tag)){
                // The number comes from the Prefs key customer_support_number, defaulting to an
                // empty string, and is passed to Utils.openCallIntent.
                Utils.openCallIntent(activity, Prefs.getInstance(activity).getString("customer_support_number", ""));
            } else if(MenuInfoTags.ABOUT.getTag().equalsIgnoreCase(tag)){
                Intent intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if(MenuInfoTags.MIVEVEX_STAR.getTag().equalsIgnoreCase(tag)){
                // Because && binds tighter than ||, this reads (subscribed is non-null and equals
                // 1) or subscription active. Either opens the subscribed screen; everything else,
                // including a null subscribed with no active subscription, opens the other screen.
                if (Data.userData.getSubscriptionData().getSubscribed() != null &&
                        Data.userData.getSubscriptionData().getSubscribed() == 1 || Data.userData.isSubscriptionActive()) {
                    activity.startActivity(new Intent(activity, MivevexStarSubscribedActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, MivevexStarActivity.class));
                }

                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
            else if(MenuInfoTags.FUGU_SUPPORT.getTag().equalsIgnoreCase(tag)) {
                // Chat and ticket support run only when the host extends BaseAppCompatActivity;
                // other hosts ignore the tap.
                if (activity instanceof BaseAppCompatActivity) {
                    ((BaseAppCompatActivity) activity).openFuguChat();
                }

            } else if(MenuInfoTags.TICKET_SUPPORT.getTag().equalsIgnoreCase(tag)) {
                if (activity instanceof BaseAppCompatActivity) {
                    ((BaseAppCompatActivity) activity).openTicketSupport();
                }
            }
            else if(MenuInfoTags.EMAIL_SUPPORT.getTag().equalsIgnoreCase(tag)) {
                activity.startActivity(new Intent(activity, SupportMailActivity.class));
            }
            else if(MenuInfoTags.FARE_DETAILS.getTag().equalsIgnoreCase(tag)) {
                // Passes the coordinates as latitude and longitude extras. A null latLng throws
                // here and lands in the outer catch, so nothing opens.
                activity.startActivity(new Intent(activity, FareDetailsActivity.class).putExtra("latitude", latLng.latitude).putExtra("longitude", latLng.longitude));
            }
            else if(MenuInfoTags.FRESH.getTag().equalsIgnoreCase(tag)){
                // Each category tag maps to one Config client id, and all of them go through
                // openConfigPage.
                openConfigPage(Config.getFreshClientId(), activity, latLng);
            } else if(MenuInfoTags.MEALS.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getMealsClientId(), activity, latLng);
            } else if(MenuInfoTags.GROCERY.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getGroceryClientId(), activity, latLng);
            } else if(MenuInfoTags.MENUS.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getMenusClientId(), activity, latLng);
            } else if(MenuInfoTags.DELIVERY_CUSTOMER.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getDeliveryCustomerClientId(), activity, latLng);
            }else if(MenuInfoTags.PAY.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getPayClientId(), activity, latLng);
            } else if(MenuInfoTags.FEED.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getFeedClientId(), activity, latLng);
            } else if(MenuInfoTags.PROS.getTag().equalsIgnoreCase(tag)){
                openConfigPage(Config.getProsClientId(), activity, latLng);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Closes the drawer, then opens the app for appKey through the app switcher. Must be called on
     * a thread with a Looper, because the no-argument Handler constructor binds to the current
     * thread's looper.
     */
    private static void openConfigPage(final String appKey, final Activity activity, final LatLng latLng){
        closeDrawer(activity);
        // already showing this app in FreshActivity, nothing to switch
        if(appKey.equals(Config.getDeliveryCustomerClientId()) && activity instanceof FreshActivity
                && ((FreshActivity) activity).getAppKey().equals(Config.getDeliveryCustomerClientId())){
            // Returns early when asked for the delivery customer app while a FreshActivity already
            // shows that same app key, so no switch is posted.
            return;
        }
        // The switch is posted to run 200 ms later on the current thread's looper, after
        // closeDrawer has already been called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().getAppSwitcher().openApp(activity, appKey, latLng, false);
            }
        }, 200);
    }

    /**
     * Only FreshActivity and HomeActivity expose a drawer through getMenuBar, and both close the
     * start-side drawer; for any other activity this does nothing.
     */
    public static void closeDrawer(Activity activity){
        if(activity instanceof FreshActivity){
            ((FreshActivity) activity).getMenuBar().getDrawerLayout().closeDrawer(GravityCompat.START);
        } else if(activity instanceof HomeActivity){
            ((HomeActivity) activity).getMenuBar().getDrawerLayout().closeDrawer(GravityCompat.START);
        }
    }


    /**
     * Opens AccountActivity with the same right_in/right_out slide used by the menu targets.
     */
    public static void openAccount(Activity activity){
        activity.startActivity(new Intent(activity, AccountActivity.class));
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }



    /**
     * Position 0 is always the header (type 2) and every other position is a menu row (type 1);
     * onCreateViewHolder relies on these two numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 2;
        } else{
            return 1;
        }
    }


    /**
     * Decides header visibility from the Data.userData enabled flags. Any exception, such as
     * missing user data, is printed, and whatever visibility was set before it remains.
     */
    private void updateCategoryVisibility(ViewHeaderHolder headerHolder){
        try {
            boolean allZero = false;
            // allZero is set only when all ten flags are exactly 0.
            if(Data.userData.getAutosEnabled() == 0
                    && Data.userData.getFreshEnabled() == 0
                    && Data.userData.getMealsEnabled() == 0
                    && Data.userData.getGroceryEnabled() == 0
                    && Data.userData.getDeliveryEnabled() == 0
                    && Data.userData.getMenusEnabled() == 0
                    && Data.userData.getDeliveryCustomerEnabled() == 0
                    && Data.userData.getPayEnabled() == 0
                    && Data.userData.getFeedEnabled() == 0
                    && Data.userData.getProsEnabled() == 0){
                allZero = true;
            }
            // When every flag is 0 or categories are disabled, the whole header body stays hidden.
            if(allZero || Data.userData.getCategoriesEnabled() == 0){
                headerHolder.categoriesLayout.setVisibility(View.GONE);
                headerHolder.subCategoriesLayout.setVisibility(View.GONE);
            } else{
                // The categories bar stays GONE in both branches, so only the sub-list can appear;
                // it is shown here and may be hidden again by the count check.
                headerHolder.categoriesLayout.setVisibility(View.GONE);
                headerHolder.subCategoriesLayout.setVisibility(View.VISIBLE);

                // Counts the visible category rows. Each of the eight checks shows its row only
                // for a flag of exactly 1 and hides it for any other value.
                int categoryItemCount = 0;

                if(Data.userData.getAutosEnabled() == 1){
                    headerHolder.subAutosLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subAutosLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getFreshEnabled() == 1){
                    headerHolder.subFreshLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subFreshLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getMealsEnabled() == 1){
                    headerHolder.subMealsLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subMealsLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getMenusEnabled() == 1){
                    headerHolder.subMenusLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subMenusLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getDeliveryCustomerEnabled() == 1){
                    headerHolder.deliveryCustomerLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.deliveryCustomerLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getPayEnabled() == 1){
                    headerHolder.subPayLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subPayLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getFeedEnabled() == 1){
                    headerHolder.subFeedLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subFeedLayout.setVisibility(View.GONE);
                }

                if(Data.userData.getProsEnabled() == 1){
                    headerHolder.subProsLayout.setVisibility(View.VISIBLE);
                    categoryItemCount++;
                } else{
                    headerHolder.subProsLayout.setVisibility(View.GONE);
                }

                // The sub-list stays only when two or more rows are visible: autos and pay at 1
                // give a count of 2 and it stays, while autos alone gives 1 and the list is
                // hidden.
                if(categoryItemCount > 1){
                } else{
                    headerHolder.subCategoriesLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Builds a two-state drawable: r1 when pressed, r2 otherwise. The pressed entry must be added
     * first, because a StateListDrawable uses the first entry whose states match and the empty
     * state set matches every state.
     */
    public StateListDrawable createSelector(Context context, int r1, int r2) {
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(r1));
        res.addState(new int[]{}, context.getResources().getDrawable(r2));
        return res;
    }


    /**
     * Holds the views of one menu row. relativeLayout is the view that gets the click listener,
     * the list-index tag and the height and margin changes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView menuText, newText, valueText;
        public ImageView iconImage;
        public RelativeLayout relativeLayout;


        /**
         * Looks up the row's views once and applies the regular font to its three text views.
         */
        public ViewHolder(View itemView, Activity activity) {
            super(itemView);
            menuText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewMenu); menuText.setTypeface(Fonts.regular(activity));
            newText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewNew); newText.setTypeface(Fonts.regular(activity));
            valueText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewValue); valueText.setTypeface(Fonts.regular(activity));
            iconImage = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.imageViewMenuIcon);
            relativeLayout = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
        }


    }


    /**
     * Holds the header's category bar, the expandable sub-list and one LinearLayout per category
     * row, plus the arrow whose rotation shows the open or closed state.
     */
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {

        public TextView categoriesText, autosText, freshText, mealsText, groceryText, menusText, payText, feedText, prosText;
        public LinearLayout categoriesLayout;
        public LinearLayout subCategoriesLayout;
        public LinearLayout subAutosLayout;
        public LinearLayout subFreshLayout;
        public LinearLayout subMealsLayout;
        public LinearLayout subGroceryLayout;
        public LinearLayout subMenusLayout;
        public LinearLayout subPayLayout;
        public LinearLayout subFeedLayout;
        public LinearLayout subProsLayout;
        public LinearLayout deliveryCustomerLayout;
        public ImageView arrowImage;


        /**
         * Looks up every header view, applies the regular font to each label and sets the feed
         * label text from Data.getFeedName.
         */
        public ViewHeaderHolder(View itemView, Activity activity) {
            super(itemView);
            arrowImage = (ImageView)itemView.findViewById(product.clicklabs.jugnoo.R.id.imageViewArrow);
            categoriesText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewCategories); categoriesText.setTypeface(Fonts.regular(activity));
            autosText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewAutos); autosText.setTypeface(Fonts.regular(activity));
            freshText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewFresh); freshText.setTypeface(Fonts.regular(activity));
            mealsText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewMeals); mealsText.setTypeface(Fonts.regular(activity));
            groceryText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewGrocery); groceryText.setTypeface(Fonts.regular(activity));
            menusText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewMenus); menusText.setTypeface(Fonts.regular(activity));
            payText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewPay); payText.setTypeface(Fonts.regular(activity));
            feedText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewFeed); feedText.setTypeface(Fonts.regular(activity));
            prosText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewPros); prosText.setTypeface(Fonts.regular(activity));
            categoriesLayout = (LinearLayout)itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutCategories);
            subCategoriesLayout = (LinearLayout)itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubCategories);
            subAutosLayout = (LinearLayout)itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubAutos);
            subFreshLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubFresh);
            subMealsLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubMeals);
            subGroceryLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubGrocery);
            subMenusLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubMenus);
            subPayLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubPay);
            subFeedLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubFeed);
            subProsLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSubPros);
            deliveryCustomerLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutDeliveryCustomer);

            feedText.setText(Data.getFeedName((Context) activity));
        }

    }



}
