/*
 * Shows or hides a floating action menu of service shortcuts, and decides which shortcuts appear,
 * from integer flags in Data.userData that count as on only when equal to 1. updateItems turns
 * those flags into a list of client ids. With no ids, the container hides. With one or two, the
 * main button may switch to toggle mode and open one client directly. With three or more, the
 * disabled buttons are hidden and a delayed help banner is scheduled. Tapping a shortcut closes
 * the menu and, 300 ms later, passes a pickup location to the app switcher. A lazily built static
 * map supplies each client's icon and colours, and a Handler times the help banner.
 */
package product.clicklabs.jugnoo.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mivevex.pay.activities.MainActivity;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.R;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.FAB.FloatingActionButton;
import product.clicklabs.jugnoo.widgets.FAB.FloatingActionMenu;

public class FABViewTest {
    /**
     * One button per service. Their visibility is kept in step with the same flag pairs by
     * hideDisabledButtons and showEnabledButtons.
     */
    private FloatingActionButton mealsButton, freshButton, autosButton, menusButton, deliveryButton, payButton,
            feedButton, prosButton;
	Activity activity;
	public View rootView;
	public FloatingActionMenu menu;


	/**
	 * Holds the open state last reported to the toggle listener. hideDisabledButtons re-shows an
	 * enabled button only while this is true.
	 */
	private boolean menuOpen;
    private RelativeLayout helpLayout;
    private TextView helpTitle, expandMessage;
    private RelativeLayout fabContainer;
    private ImageView jeanieHelpImage;

    /**
     * Static, so every instance shares one map, built on the first getToggleModes call.
     */
    private static HashMap<String, ToggleModeData> toggleModes;
    /**
     * Boxed so that null can mean toggle mode was never set. The three-or-more branch of
     * updateItems treats null like true, so its first pass always resets the menu icon.
     */
    private Boolean toggleModeOn;
    /**
     * Non-null only while toggle mode is on. The toggle listener returns early if it is null even
     * though toggleModeOn is true.
     */
    private ToggleModeData currentToggleMode;

    /**
     * A never-set mode (null) reads as off.
     */
    public boolean isToggleModeOn(){
        if(toggleModeOn != null){
            return toggleModeOn;
        }
        return false;
    }
	
	public FloatingActionMenu getMenu() {
		return menu;
	}
	
    /**
     * rootView must be the RelativeLayout container that holds the menu and help views, because
     * initViews casts it and searches it by id.
     */
    public FABViewTest(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }
	
	/**
	 * View lookups and styling sit inside a try, so a missing view there is only logged. The
	 * listener wiring and updateItems(false) that follow dereference menu and helpLayout outside
	 * the try, so those views must exist.
	 */
	private void initViews() {
        try {
            fabContainer = (RelativeLayout) rootView;
            menu = (FloatingActionMenu) this.rootView.findViewById(R.id.menu_labels_right_Test);
            mealsButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabMealsTest);
            freshButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabFreshTest);
            autosButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabAutosTest);
            menusButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabMenusTest);
            deliveryButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabDeliveryCustomer);
            payButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabPayTest);
            feedButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabFeedTest);
            prosButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabProsTest);

            menu.setIconAnimated(true);
            menu.setClosedOnTouchOutside(true);
            mealsButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            freshButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            menusButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            deliveryButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            autosButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            payButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            feedButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));
            prosButton.setLabelTextColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.black));

            // fabClickListener is declared further down, but field initializers run before the
            // constructor body, so it is already set when these calls run.
            menusButton.setOnClickListener(fabClickListener);
            deliveryButton.setOnClickListener(fabClickListener);
            payButton.setOnClickListener(fabClickListener);
            mealsButton.setOnClickListener(fabClickListener);
            freshButton.setOnClickListener(fabClickListener);
            autosButton.setOnClickListener(fabClickListener);
            feedButton.setOnClickListener(fabClickListener);
            prosButton.setOnClickListener(fabClickListener);

            // The container starts hidden. The updateItems(false) call at the end of initViews
            // decides whether it shows.
            fabContainer.setVisibility(View.GONE);

			helpLayout = (RelativeLayout) rootView.findViewById(R.id.rlGenieHelp);
			helpTitle = (TextView) rootView.findViewById(R.id.tvGenieHelp);
			helpTitle.setText(activity.getString(production.robbet.customer.R.string.explore_more_from_mivevex,
                    activity.getString(production.robbet.customer.R.string.app_name)));
            jeanieHelpImage = (ImageView) rootView.findViewById(R.id.ivJeanieHelp);
            expandMessage = (TextView) rootView.findViewById(R.id.tvGenieExpandMessage);

            expandMessage.setVisibility(View.GONE);

            feedButton.setLabelFont(Fonts.regular(activity), 14f);
            // Converts 170 through ASSL.yScale(); see setHelpBottomMarginDp.
            setHelpBottomMarginDp(170f);

        } catch (Exception e) {
            e.printStackTrace();
        }

        menuOpen = false;
        // Fires on every open and close of the menu. In toggle mode it launches the current client
        // instead of running the normal open and close handling.
        menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                try {

                    if (isToggleModeOn()) {
                        if (currentToggleMode == null) {
                            return;
                        }
                        try {
                            // Both coordinates exactly zero are treated as unset, and the current
                            // location is filled in. If that lookup throws, the zeros are kept.
                            if (Utils.compareDouble(Data.latitude, 0d) == 0 &&
                                    Utils.compareDouble(Data.longitude, 0d) == 0) {

                                Data.latitude = Data.getCurrentLatLng().latitude;
                                Data.longitude = Data.getCurrentLatLng().longitude;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Starts from Data's coordinates. The three known host activities replace
                        // these with their own selected or current location.
                        LatLng pickupLatLng = new LatLng(Data.latitude, Data.longitude);
                        if(activity instanceof HomeActivity){
                            pickupLatLng = ((HomeActivity) activity).getCurrentLocation();
                        }else if(activity instanceof FreshActivity){
                            pickupLatLng = ((FreshActivity) activity).getSelectedLatLng();
                        }else if(activity instanceof MainActivity){
                            pickupLatLng = ((MainActivity) activity).getSelectedLatLng();
                        }

                        MyApplication.getInstance().getAppSwitcher().openApp(activity, currentToggleMode.getModeName(), pickupLatLng, false);

                        // The client label comes from the mode name, not from the last opened
                        // client.
                        GAUtils.trackEvent("Mivevex ", "Genie Open ", getClientLabel(currentToggleMode.getModeName()) + "Selected ");

                        return;
                    }


                    // When opened, buttons whose flags are 1 are shown. geanie_help is then set to
                    // 1 before scheduleHelp runs, so that call hides the help banner and cancels
                    // any pending show.
                    if (opened) {
                        showEnabledButtons();
                        menuOpen = true;
                        // The HomeActivity drawer button is disabled while the menu is open and
                        // enabled again in the close branch.
                        if(activity instanceof HomeActivity){
                            ((HomeActivity) activity).topBar.menuButton.setEnabled(false);
                        }
                        Prefs.getInstance(activity).putInt("geanie_help", 1);
                        scheduleHelp();
                        Utils.hideSoftKeyboard(activity, fabContainer);
                        GAUtils.trackEvent("Mivevex ", getClientLabel(null) + "Home ", "Genie Opened ");
                        GAUtils.trackScreenView("Genie Open Screen ");
                    } else {
                        menuOpen = false;
                        if(activity instanceof HomeActivity){
                            ((HomeActivity) activity).topBar.menuButton.setEnabled(true);
                        }
                        jeanieHelpImage.setVisibility(View.GONE);
                        expandMessage.setVisibility(View.GONE);

                        GAUtils.trackEvent("Mivevex ", getClientLabel(null) + "Home ", "Genie Closed ");
                    }

                    // The menu bar is refreshed after both open and close. Its errors are caught
                    // separately from the outer try.
                    try {
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity).getMenuBar().refresh();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Tapping the help banner opens the menu with animation.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.open(true);
            }
        });


        // First pass: decides container visibility, toggle mode and button visibility from the
        // current flags.
        updateItems(false);
    }



    /**
     * With on true and a non-null clientId, the main button takes that client's icon and colours.
     * clientId must be a key in getToggleModes(), or the icon lookup fails. Any other input clears
     * the mode and restores the default white button. In that case clientId is ignored.
     */
    private void setToggleMode(boolean on, String clientId) {
        if (on && clientId != null) {
            toggleModeOn = true;
            menu.setFABToggleModeOn(true);

            // When close reports true and the host is HomeActivity, the centre view is hidden.
            boolean newModeExpanded = menu.close(true, true);
            if((activity instanceof HomeActivity) && newModeExpanded){
                ((HomeActivity) activity).getCenterView().setVisibility(View.GONE);
            }
            currentToggleMode = getToggleModes().get(clientId);

            menu.setMenuIcon(ContextCompat.getDrawable(activity, currentToggleMode.getIconRes()));
            menu.setMenuButtonColorNormal(ContextCompat.getColor(activity, currentToggleMode.getNormalColor()));
            menu.setMenuButtonColorPressed(ContextCompat.getColor(activity, currentToggleMode.getPressedColor()));
            menu.setMenuButtonColorRipple(ContextCompat.getColor(activity, currentToggleMode.getPressedColor()));

        } else {
            currentToggleMode = null;
            toggleModeOn = false;
            menu.setFABToggleModeOn(false);

            // The icon follows the menu's current state: the cross while open, the default icon
            // while closed.
            menu.setMenuIcon(ContextCompat.getDrawable(activity, (menu.isOpened())
                    ? production.robbet.customer.R.drawable.ic_fab_cross
                    : production.robbet.customer.R.drawable.ic_fab_jeanie));
            menu.setMenuButtonColorNormal(activity.getResources().getColor(production.robbet.customer.R.color.white));
            menu.setMenuButtonColorPressed(activity.getResources().getColor(production.robbet.customer.R.color.grey_light));
            menu.setMenuButtonColorRipple(activity.getResources().getColor(production.robbet.customer.R.color.grey_light_alpha));

            // Only the off branch installs the icon animation, so toggle mode keeps whatever
            // animator set was installed last.
            animateMenuIcon();
        }
    }

    /**
     * Builds, but does not start, the set the menu plays when its icon toggles. The icon shrinks
     * from 1.0 to 0.2 over 100 ms, then grows back over 150 ms with an overshoot, which is 250 ms
     * in all. The icon and colour swap happen when the grow phase starts, while the icon is
     * smallest.
     */
    private void animateMenuIcon() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(100);
        scaleOutY.setDuration(100);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While the app open count is non-zero, the first toggle resets the count to 0 and
                // shows the default icon on grey_light. Later toggles take the else branch.
                if (Data.userData != null && Data.userData.getAppOpenCount() != 0) {
                    if(Data.userData != null) {
                        Data.userData.setAppOpenCount(0);
                        menu.getMenuIconView().setImageResource(production.robbet.customer.R.drawable.ic_fab_jeanie);
                        menu.setMenuButtonColorNormal(ContextCompat.getColor(activity, production.robbet.customer.R.color.grey_light));
                    }
                } else {
                    // The image is the inverse of isOpened() at this moment: the cross when not
                    // open, the default icon when open.
                    menu.getMenuIconView().setImageResource(!menu.isOpened()
                            ? production.robbet.customer.R.drawable.ic_fab_cross
                            : production.robbet.customer.R.drawable.ic_fab_jeanie);
                    menu.setMenuButtonColorNormal(ContextCompat.getColor(activity, production.robbet.customer.R.color.white));
                }


                // In HomeActivity the centre view is hidden while the menu is open. When the menu
                // is closed, the centre view is shown and the schedule popup text is hidden.
                try {
                    if (activity instanceof HomeActivity) {
                        if (menu.isOpened()) {
                            ((HomeActivity) activity).getCenterView().setVisibility(View.GONE);
                        } else {
                            ((HomeActivity) activity).getCenterView().setVisibility(View.VISIBLE);
                            ((HomeActivity) activity).topBar.schedulePopupText.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Scale-in is chained after scaleOutX only. Both scale-out animators last 100 ms, so the
        // grow phase starts once both have finished.
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // A tension of 2 makes the grow phase pass 1.0 briefly before settling.
        set.setInterpolator(new OvershootInterpolator(2));

        menu.setIconToggleAnimatorSet(set);
    }


    /**
     * Immutable visuals for one toggle mode. The ints are resource ids, not resolved colours, and
     * setToggleMode resolves them through ContextCompat.
     */
    public static class ToggleModeData{
        private String modeName;
        private int iconRes, normalColor, pressedColor;

        ToggleModeData(String modeName, int iconRes, int normalColor, int pressedColor){
            this.modeName = modeName;
            this.iconRes = iconRes;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
        }

        public String getModeName() {
            return modeName;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public int getPressedColor() {
            return pressedColor;
        }
    }



    /**
     * With testOnly true, returns GONE or VISIBLE without touching any view.
     * setContainerVisibility relies on this to check before showing. With testOnly false, the
     * result is applied and VISIBLE is always returned, including after a caught exception.
     */
    public int updateItems(boolean testOnly) {
        try {
            List<String> clientList = buildClientList();

            int listSize = clientList.size();

            // The container hides when no client is enabled, when the user preference
            // fab_enabled_by_user is 0 (default 1), or when the active ride count is 0.
            if (listSize == 0 || Prefs.getInstance(activity).getInt("fab_enabled_by_user", 1) == 0 ||
                    Data.userData.getActiveRideCountValue() == 0) {
                if (testOnly) {
                    return View.GONE;
                } else {
                    setContainerVisibility(View.GONE);
                }
            } else {
                if (listSize <= 2) {
                    if (listSize == 1) {
                        // One client: visibility defaults to GONE for other host types. Example in
                        // HomeActivity: tripCount 1 gives GONE, so the container hides; tripCount
                        // 0 gives VISIBLE, and toggle mode opens the single client.
                        int drawerVisibility = View.GONE;
                        if (activity instanceof HomeActivity) {
                            drawerVisibility = Data.userData.getTripCount() == 1 ? View.GONE : View.VISIBLE;
                        } else if (activity instanceof MainActivity) {
                            drawerVisibility = Data.userData.getPendingPayments() == 1 ? View.GONE : View.VISIBLE;
                        } else if (activity instanceof FreshActivity) {
                            // In FreshActivity the result is GONE only when tripCount and
                            // pendingPayments are both not 1 and the host's app key equals the
                            // single client.
                            drawerVisibility = (Data.userData.getTripCount() != 1 && Data.userData.getPendingPayments() != 1
                                    && ((FreshActivity) activity).getAppKey().equals(clientList.get(0))) ?
                                    View.GONE : View.VISIBLE;
                        }

                        if (testOnly) {
                            return drawerVisibility;
                        } else {
                            if (drawerVisibility == View.VISIBLE) {
                                // Toggle mode is set before the container shows, so the first
                                // visible frame already has the client's icon.
                                setToggleMode(true, clientList.get(0));
                                setContainerVisibility(View.VISIBLE);
                            } else {
                                setContainerVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (testOnly) {
                            return View.VISIBLE;
                        } else {
                            // Two clients: toggle mode shows whichever client is not the one
                            // matched for the current host, for example the second entry when the
                            // first equals Config.getAutosClientId() in HomeActivity.
                            boolean genieToggleModeOn = false;
                            String clientShowOnToggle = null;
                            if (activity instanceof HomeActivity) {
                                genieToggleModeOn = Data.userData.getTripCount() == 1;
                                if (genieToggleModeOn) {
                                    clientShowOnToggle = clientList.get(0).equals(Config.getAutosClientId()) ? clientList.get(1) : clientList.get(0);
                                }
                            } else if (activity instanceof MainActivity) {
                                genieToggleModeOn = Data.userData.getPendingPayments() == 1;
                                // Here the client is chosen even when toggle mode ends up off.
                                // setToggleMode ignores it in that case.
                                clientShowOnToggle = clientList.get(0).equals(Config.getPayClientId()) ? clientList.get(1) : clientList.get(0);
                            } else if (activity instanceof FreshActivity) {
                                String cartClientShowing = ((FreshActivity) activity).getAppKey();
                                // In FreshActivity, toggle mode is on only if the host's app key
                                // is one of the two clients. The other client is then the toggle
                                // target.
                                genieToggleModeOn = cartClientShowing.equals(clientList.get(0)) || cartClientShowing.equals(clientList.get(1));
                                if (genieToggleModeOn) {
                                    clientShowOnToggle = clientList.get(0).equals(cartClientShowing) ? clientList.get(1) : clientList.get(0);
                                }
                            }
                            // Disabled buttons are hidden only when the menu will expand normally.
                            if (!genieToggleModeOn) {
                                hideDisabledButtons();
                            }
                            setToggleMode(genieToggleModeOn, clientShowOnToggle);
                            setContainerVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (testOnly) {
                        return View.VISIBLE;
                    } else {
                        hideDisabledButtons();
                        scheduleHelp();
                        // The reset runs only if toggle mode is on or unset, so a refresh while
                        // already off does not rebuild the icon animation.
                        if (toggleModeOn == null || toggleModeOn) {
                            setToggleMode(false, Config.getAutosClientId());
                        }
                        setContainerVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return View.VISIBLE;
    }

    /**
     * Each button hides when its flag is not 1. When the flag is 1, the button is made visible
     * only while menuOpen is true and is otherwise left as it is. The flag-to-button pairs must
     * match showEnabledButtons.
     */
    private void hideDisabledButtons() {
        if (Data.userData.getTripCount() != 1) {
            autosButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                autosButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getCancelCount() != 1) {
            freshButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                freshButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getPendingOrders() != 1) {
            mealsButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                mealsButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getRatingCount() != 1) {
            menusButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                menusButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getWalletStatus() != 1) {
            deliveryButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                deliveryButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getPendingPayments() != 1) {
            payButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                payButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getLoyaltyTier() != 1) {
            feedButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                feedButton.setVisibility(View.VISIBLE);
            }
        }

        if (Data.userData.getDailyRideCount() != 1) {
            prosButton.setVisibility(View.GONE);
        } else {
            if (menuOpen) {
                prosButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only ever makes buttons visible. Hiding is left to hideDisabledButtons.
     */
    private void showEnabledButtons() {
        try {
            if (Data.userData.getTripCount() == 1) {
                autosButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getCancelCount() == 1) {
                freshButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getPendingOrders() == 1) {
                mealsButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getRatingCount() == 1) {
                menusButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getWalletStatus() == 1) {
                deliveryButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getPendingPayments() == 1) {
                payButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getLoyaltyTier() == 1) {
                feedButton.setVisibility(View.VISIBLE);
            }

            if (Data.userData.getDailyRideCount() == 1) {
                prosButton.setVisibility(View.VISIBLE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes without animation and forces the default icon, whether or not toggle mode is on.
     */
    public void closeMenu() {
        try {
            menu.close(false, false);
            menu.getMenuIconView().setImageResource(production.robbet.customer.R.drawable.ic_fab_jeanie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The banner is posted to show after 2000 ms only when rewardPoints is 1, geanie_help is still
     * 0 and Data has not marked the help as shown. Otherwise it is hidden at once and any pending
     * post is removed.
     */
    public void scheduleHelp() {
        try {
            if (Data.userData.getRewardPoints() == 1 && Prefs.getInstance(activity).getInt("geanie_help", 0) == 0 && !Data.isHelpShown()) {
                handler.postDelayed(helpRunnable, 2000L);
            } else {
                helpLayout.setVisibility(View.GONE);
                handler.removeCallbacks(helpRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A VISIBLE request is honoured only when updateItems(true) also returns VISIBLE. GONE is
     * applied directly. Any other value, such as INVISIBLE, is ignored.
     */
    public void setContainerVisibility(int visibility) {
        try {
            if (visibility == View.VISIBLE && updateItems(true) == View.VISIBLE) {
                fabContainer.setVisibility(View.VISIBLE);
            } else if (visibility == View.GONE) {
                fabContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String genieOpenLabel = "Genie Open";
    /**
     * Created during field initialization, so it binds to the Looper of the thread that constructs
     * this object. helpRunnable and its 4000 ms hide are posted here.
     */
    private Handler handler = new Handler();

    /**
     * Shared by all eight buttons. It resolves a pickup location the same way as the toggle
     * listener, closes the menu, then switches apps 300 ms after the close starts.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                if (Utils.compareDouble(Data.latitude, 0d) == 0 &&
                        Utils.compareDouble(Data.longitude, 0d) == 0) {

                    Data.latitude = Data.getCurrentLatLng().latitude;
                    Data.longitude = Data.getCurrentLatLng().longitude;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            LatLng pickupLatLng = new LatLng(Data.latitude, Data.longitude);
            if(activity instanceof HomeActivity){
                pickupLatLng = ((HomeActivity) activity).getCurrentLocation();
            }else if(activity instanceof FreshActivity){
                pickupLatLng = ((FreshActivity) activity).getSelectedLatLng();
            }else if(activity instanceof MainActivity){
                pickupLatLng = ((MainActivity) activity).getSelectedLatLng();
            }
            // A final copy so the delayed runnables can capture it.
            final LatLng selectedLatLng = pickupLatLng;

            // An unmatched view id keeps this default, so the event below is still sent, with
            // "Rides ".
            String label = "Rides ";
            menu.close(true, false);

            switch (view.getId()) {

                case R.id.fabFreshTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getFreshClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Fresh ";
                    break;


                case R.id.fabMealsTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getMealsClientId(), selectedLatLng, false);
                        }
                    }, 300);

                    label = "Meals ";
                    break;

                case R.id.fabMenusTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getMenusClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Menus ";

                    break;

                case R.id.fabDeliveryCustomer:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getDeliveryCustomerClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Delivery Customer ";
                    break;

                case R.id.fabAutosTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getAutosClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Rides ";
                    break;

                case R.id.fabPayTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getPayClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Pay ";
                    break;

                case R.id.fabFeedTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getFeedClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Feed ";
                    break;

                case R.id.fabProsTest:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().getAppSwitcher().openApp(activity, Config.getProsClientId(), selectedLatLng, false);
                        }
                    }, 300);
                    label = "Pros ";
                    break;

                default:
                    break;

            }
            GAUtils.trackEvent("Mivevex ", "Genie Open ", label + "Selected "); //label contains service selected
        }
    };

    /**
     * Marks the help as shown, so the scheduleHelp call hides the banner and cancels a pending
     * show.
     */
    public void refreshHelp() {
        Data.setHelpShown(true);
        scheduleHelp();
    }


    /**
     * Shows the banner, marks it shown so later scheduleHelp calls skip it, and hides it 4000 ms
     * later. From scheduleHelp, the banner is visible from 2 s to 6 s.
     */
    private Runnable helpRunnable = new Runnable() {
        @Override
        public void run() {
            helpLayout.setVisibility(View.VISIBLE);
            Data.setHelpShown(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    helpLayout.setVisibility(View.GONE);
                }
            }, 4000);
        }
    };

    /**
     * Scales the value with ASSL.yScale() and truncates it to an int. 170 at a scale of 1.0 gives
     * a bottom margin of 170.
     */
    public void setHelpBottomMarginDp(float bottomMarginDp) {
        setHelpMargins((int) (ASSL.yScale() * bottomMarginDp));
    }

    /**
     * Only the bottom margin changes. Left, top, start and end are written back with their current
     * values.
     */
    public void setHelpMargins(int bottomMarginPx) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpLayout.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMarginPx);
        params.setMarginStart(params.getMarginStart());
        params.setMarginEnd(params.getMarginEnd());
        helpLayout.setLayoutParams(params);
    }

    public void setBottomPaddingDp(float paddingDp) {
        setMenuPadding(dpToPx(paddingDp));
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public int dpToPx(float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Horizontal padding is 40 scaled by ASSL.xScale(), and bottom padding is the given pixels.
     * The help banner's bottom margin is that padding plus 100 scaled by ASSL.yScale().
     */
    public void setMenuPadding(int paddingPx) {
        if (activity instanceof FreshActivity) {
            menu.setPaddingRelative((int) (40f * ASSL.xScale()), 0, (int) (40f * ASSL.xScale()), paddingPx);
            setHelpMargins(paddingPx + (int) (100f * ASSL.yScale()));
        } else {
            menu.setPaddingRelative((int) (40f * ASSL.xScale()), 0, (int) (40f * ASSL.xScale()), paddingPx);
            setHelpMargins(paddingPx + (int) (100f * ASSL.yScale()));
        }
    }

    /**
     * Runs only when inviteCount is 1 and more than two flags are on. It opens the menu, fades in
     * the help image over 1 s and sets inviteCount to 0, so it fires once until that count is set
     * again.
     */
    public void showHelpAnimated() {
        if (Data.userData != null && Data.userData.getInviteCount() == 1 && countActiveFlags() > 2) {
            menu.open(true);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(1000);
            fadeIn.setFillAfter(false);

            jeanieHelpImage.setVisibility(View.VISIBLE);
            jeanieHelpImage.startAnimation(fadeIn);
            Data.userData.setInviteCount(0);
        }
    }

    /**
     * Read from preferences on the first getClientLabel call, defaulting to the autos client id,
     * and not re-read afterwards.
     */
    private String lastClientId;
    /**
     * A null id falls back to the cached last opened client. Matching ignores case. Any id that
     * matches none of the listed clients, autos included, maps to "Rides ".
     */
    private String getClientLabel(String clientId){
        if(lastClientId == null){
            lastClientId = Prefs.getInstance(activity).getString("last_opened_client_id", Config.getAutosClientId());
        }
        if(clientId == null){
            clientId = lastClientId;
        }
        if(clientId.equalsIgnoreCase(Config.getFreshClientId())) {
            return "Fresh ";
        } else if(clientId.equalsIgnoreCase(Config.getMealsClientId())) {
            return "Meals ";
        } else if(clientId.equalsIgnoreCase(Config.getMenusClientId())) {
            return "Menus ";
        } else if(clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
            return "Delivery Customer ";
        } else if(clientId.equalsIgnoreCase(Config.getPayClientId())) {
            return "Pay ";
        } else if(clientId.equalsIgnoreCase(Config.getFeedClientId())) {
            return "Feed ";
        } else if(clientId.equalsIgnoreCase(Config.getProsClientId())) {
            return "Pros ";
        } else {
            return "Rides ";
        }
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * When the app open count is 1, the menu opens. If a referral code is present, it is faded in
     * as the expand message over 500 ms. The count is reset to 0 only 500 ms later, so
     * animateMenuIcon's listener still reads 1 during that window. Any other count is reset to 0
     * at once.
     */
    public void showExpandMessage() {
        try {
            if (Data.userData != null && Data.userData.getAppOpenCount() == 1) {
                getMenu().open(true);
                if (!TextUtils.isEmpty(Data.userData.getReferralCode())) {
                    expandMessage.setText(Data.userData.getReferralCode());
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setDuration(500);
                    fadeIn.setFillAfter(false);
                    expandMessage.setVisibility(View.VISIBLE);
                    expandMessage.startAnimation(fadeIn);
                    GAUtils.trackScreenView("Jeanie Expanded Automatic ");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Data.userData.setAppOpenCount(0);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 500);

            } else if (Data.userData != null) {
                Data.userData.setAppOpenCount(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts which of ten flags equal 1. For example, wallet and trip flags at 1 with the rest at
     * 0 gives 2, which is too few for showHelpAnimated.
     */
    private int countActiveFlags(){
        return countOnes(Data.userData.getWalletStatus(),
                Data.userData.getTripCount(),
                Data.userData.getCancelCount(),
                Data.userData.getPendingOrders(),
                Data.userData.getPendingOfferingFlag(),
                Data.userData.getExtraOfferingFlag(),
                Data.userData.getRatingCount(),
                Data.userData.getPendingPayments(),
                Data.userData.getLoyaltyTier(),
                Data.userData.getDailyRideCount()
        );
    }

    /**
     * Each Integer is unboxed in the loop, so a null argument throws.
     */
    private int countOnes(Integer... values) {
        int onesCount = 0;
        for (int flag : values) {
            if(flag == 1) {
                onesCount++;
            }
        }
        return onesCount;
    }

    /**
     * Returns true only when all eleven compared fields equal the server data. The || chain stops
     * comparing at the first difference.
     */
    private boolean matchesVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData offeringsVisibilityData) {
        boolean changed =
                Data.userData.getWalletStatus() != offeringsVisibilityData.getWalletStatus();
        changed = changed || Data.userData.getTripCount() != offeringsVisibilityData.getTripCount();
        changed = changed || Data.userData.getCancelCount() != offeringsVisibilityData.getCancelCount();
        changed = changed || Data.userData.getPendingOrders() != offeringsVisibilityData.getPendingOrders();
        changed = changed || Data.userData.getPendingOfferingFlag() != offeringsVisibilityData.getPendingOfferingFlag();
        changed = changed || Data.userData.getExtraOfferingFlag() != offeringsVisibilityData.getExtraOfferingFlag();
        changed = changed || Data.userData.getRatingCount() != offeringsVisibilityData.getRatingCount();
        changed = changed || Data.userData.getPendingPayments() != offeringsVisibilityData.getPendingPayments();
        changed = changed || Data.userData.getLoyaltyTier() != offeringsVisibilityData.getLoyaltyTier();
        changed = changed || Data.userData.getDailyRideCount() != offeringsVisibilityData.getDailyRideCount();
        changed = changed || Data.userData.getActiveRideCountValue() != offeringsVisibilityData.getActiveRideCountValue();
        return !changed;
    }

    /**
     * When the data differs, it is saved through ApiFindADriver and the menu is rebuilt, and true
     * is returned. Equal data, or an exception, returns false.
     */
    public boolean applyVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData offeringsVisibilityData){
        try{
            if(!matchesVisibility(offeringsVisibilityData)) {
                ApiFindADriver.saveOfferingsVisibility(offeringsVisibilityData);
                updateItems(false);
                return true;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Each flag equal to 1 adds one fixed client id string. The insertion order sets which id is
     * index 0 or 1 in updateItems' one- and two-client branches. For example, wallet and trip
     * flags on gives the wallet entry first.
     */
    private List<String> buildClientList() {
        List<String> clientList = new ArrayList<String>();

        if (Data.userData.getWalletStatus() == 1) {
            clientList.add("DC311uhPSZV6tKjT");
        }
        if (Data.userData.getRatingCount() == 1) {
            clientList.add("MEgLeJgyr1gwfv1D");
        }
        if (Data.userData.getPendingOrders() == 1) {
            clientList.add("MbxtwTaDolAD7cow");
        }
        if (Data.userData.getCancelCount() == 1) {
            clientList.add("FHkmrtv6zn0KuGcW");
        }
        if (Data.userData.getLoyaltyTier() == 1) {
            clientList.add("F20A9fb009e282F1");
        }
        if (Data.userData.getDailyRideCount() == 1) {
            clientList.add("PR03274bbf955caF");
        }
        if (Data.userData.getExtraOfferingFlag() == 1) {
            clientList.add("GhQXJfcgeY8zmZT8");
        }
        if (Data.userData.getPendingOfferingFlag() == 1) {
            clientList.add("<needed from server>");
        }
        if (Data.userData.getTripCount() == 1) {
            clientList.add("EEBUOvQq7RRJBxJm");
        }
        if (Data.userData.getPendingPayments() == 1) {
            clientList.add("PkjfJf27lkUvjKT9");
        }

        return clientList;
    }

    /**
     * Keyed by Config client ids. The grocery entry reuses the fresh visuals, and the alternate
     * autos entry reuses the autos visuals. If two Config ids are equal, the later put replaces
     * the earlier entry.
     */
    private void initToggleModes() {
        toggleModes = new HashMap<>();

        toggleModes.put(Config.getAutosClientId(), new FABViewTest.ToggleModeData(
                Config.getAutosClientId(), production.robbet.customer.R.drawable.ic_rides,
                production.robbet.customer.R.color.theme_color, production.robbet.customer.R.color.orange_rides_fab_pressed));
        toggleModes.put(Config.getDeliveryCustomerClientId(), new FABViewTest.ToggleModeData(
                Config.getDeliveryCustomerClientId(), production.robbet.customer.R.drawable.ic_delivery_customer,
                production.robbet.customer.R.color.green_delivery_customer_fab, production.robbet.customer.R.color.green_delivery_customer_fab));
        toggleModes.put(Config.getMealsClientId(), new FABViewTest.ToggleModeData(
                Config.getMealsClientId(), production.robbet.customer.R.drawable.ic_meals,
                production.robbet.customer.R.color.pink_meals_fab, production.robbet.customer.R.color.pink_meals_fab_pressed));
        toggleModes.put(Config.getFreshClientId(), new FABViewTest.ToggleModeData(
                Config.getFreshClientId(), production.robbet.customer.R.drawable.ic_groceries_new_vector,
                production.robbet.customer.R.color.green_fresh_fab, production.robbet.customer.R.color.green_fresh_fab_pressed));
        toggleModes.put(Config.getMenusClientId(), new FABViewTest.ToggleModeData(
                Config.getMenusClientId(), production.robbet.customer.R.drawable.ic_menus,
                production.robbet.customer.R.color.purple_menus_fab, production.robbet.customer.R.color.purple_menus_fab_pressed));
        toggleModes.put(Config.getPayClientId(), new FABViewTest.ToggleModeData(
                Config.getPayClientId(), production.robbet.customer.R.drawable.ic_pay,
                production.robbet.customer.R.color.yellow_pay_fab, production.robbet.customer.R.color.yellow_pay_fab_pressed));
        toggleModes.put(Config.getFeedClientId(), new FABViewTest.ToggleModeData(
                Config.getFeedClientId(), production.robbet.customer.R.drawable.ic_anywhere_fab,
                production.robbet.customer.R.color.grey_feed_fab, production.robbet.customer.R.color.grey_feed_fab_pressed));
        toggleModes.put(Config.getProsClientId(), new FABViewTest.ToggleModeData(
                Config.getProsClientId(), production.robbet.customer.R.drawable.ic_pros,
                production.robbet.customer.R.color.orange_pros_fab, production.robbet.customer.R.color.orange_pros_fab_pressed));
        toggleModes.put(Config.getGroceryClientId(), new FABViewTest.ToggleModeData(
                Config.getGroceryClientId(), production.robbet.customer.R.drawable.ic_groceries_new_vector,
                production.robbet.customer.R.color.green_fresh_fab, production.robbet.customer.R.color.green_fresh_fab_pressed));
        toggleModes.put(Config.getAutosAltClientId(), new FABViewTest.ToggleModeData(
                Config.getAutosAltClientId(), production.robbet.customer.R.drawable.ic_rides,
                production.robbet.customer.R.color.theme_color, production.robbet.customer.R.color.orange_rides_fab_pressed));
    }

    /**
     * Builds the shared static map on first use. After that, every instance returns the same map.
     */
    public HashMap<String, FABViewTest.ToggleModeData> getToggleModes() {
        if (toggleModes == null) {
            initToggleModes();
        }
        return toggleModes;
    }

}
