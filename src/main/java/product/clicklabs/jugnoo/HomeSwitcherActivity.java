/*
 * Builds the home screen that lists the services a user can open. Once the scroll view has been
 * laid out, it assembles offering rows from the user's enabled flags and hands them to
 * OfferingListAdapter with a minimum height. The activity also wires a side drawer and MenuBar,
 * and fetches the wallet balance once on create. On each resume it revalidates the session,
 * connects the location fetcher and refreshes the menu. Offering rows get their location through
 * getLocation, which uses intent extras or the global Data coordinates.
 */
package product.clicklabs.jugnoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivevik.FuguNotificationConfig;
import com.google.android.gms.maps.model.LatLng;
import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.adapters.OfferingListAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.utils.ASSL;

public class HomeSwitcherActivity extends BaseAppCompatActivity{

    /**
     * Root of the screen; the menu icon opens its start drawer, and opening it is reported to
     * analytics.
     */
    DrawerLayout drawerLayout;
    MenuBar menuBar;
    private FuguNotificationConfig fuguConfig = new FuguNotificationConfig();
    /**
     * Created on the first wallet fetch and reused for later calls, so its callback is registered
     * only once.
     */
    private ApiFetchWalletBalance walletBalanceApi = null;
    /**
     * Coordinates handed to offering rows through getLocation; set from intent extras in onCreate.
     */
    LatLng switcherLocation;
    private ScrollView contentScroll;
    private View measureView;
    /**
     * Pixel size of the content's top padding. It is subtracted from the scroll view height to
     * give the offerings list its minimum height.
     */
    private int topPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(production.robbet.customer.R.layout.activity_home_switcher);

        topPadding = getResources().getDimensionPixelSize(production.robbet.customer.R.dimen.top_padding_scroll_content_home_switcher);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        new ASSL(this, drawerLayout, 1134, 720, false);
        ImageView ivMenu = (ImageView)findViewById(R.id.ivMenu);

        TextView tvTitle = (TextView) findViewById(production.robbet.customer.R.id.tvTitle);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);

        TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
        TextView tvGreeting = (TextView) findViewById(R.id.tvGreeting);
        RecyclerView rvOfferings = (RecyclerView) findViewById(R.id.rvOfferings);
        // The list sits inside a ScrollView, so its own nested scrolling is turned off and the
        // outer view scrolls the whole page.
        rvOfferings.setNestedScrollingEnabled(false);
        rvOfferings.setLayoutManager(new LinearLayoutManager(this));

        // Reads the display name straight from the global user data, which must already be loaded
        // when this screen opens.
        tvGreeting.setText(getString(production.robbet.customer.R.string.hello_user_format, Data.userData.displayName));
        tvHeading.setText(new SpannableStringBuilder(getString(production.robbet.customer.R.string.what_would_you_like_to_get_done_today)));

        contentScroll = (ScrollView)findViewById(R.id.content_scroll);
        measureView = findViewById(R.id.view_measure_height);

        final RecyclerView recyclerView = rvOfferings;

        Log.i("Tag ","onCreate:Scroll "+contentScroll.getMeasuredHeight()+"b: "+contentScroll.getLayoutParams().height+"c: ");

        // Offerings are built once the scroll view has been measured
        contentScroll.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the queued layout pass, so the measured height is real. For example,
                // a 1500 px scroll view with 120 px top padding gives the list a 1380 px minimum
                // height.
                loadOfferings(recyclerView, contentScroll.getMeasuredHeight()-topPadding);
            }
        });

        menuBar = new MenuBar(this, drawerLayout);
        // Each coordinate uses the caller's extra when present, otherwise the globally stored
        // value.
        switcherLocation = new LatLng(getIntent().getDoubleExtra("latitude", Data.latitude), getIntent().getDoubleExtra("longitude", Data.longitude));

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Only the opened event has work: it records the side-menu click and screen view, and the
        // other drawer states are ignored.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                GAUtils.trackEvent("Orbito ", "Home Page ", "Side Menu Clicked ");
                GAUtils.trackScreenView(new StringBuilder().append("Home Page ").append("Side Menu ").toString());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });




        GAUtils.trackScreenView("Orbito Home Page ");
        fetchWalletBalance();

        // A pending chat push stored globally is handled here once and then cleared, so recreating
        // the activity does not replay it.
        if (Data.getFuguChatBundle() != null) {
            FuguNotificationConfig.handleFuguPushNotification(this, Data.getFuguChatBundle());
            Data.setFuguChatBundle(null);
        }
    }

    private void loadOfferings(RecyclerView recyclerView, int minHeight){
        ArrayList<OfferingListAdapter.Offering> offerings = new ArrayList<>();
        // Offerings are appended in a fixed order: rides first, then each optional service whose
        // flag equals exactly 1, so any other flag value leaves it out. If anything throws, the
        // rows added before the failure are kept and the adapter is still set, possibly with an
        // empty list.
        try {
            offerings.add(new OfferingListAdapter.Offering(Config.getAutosClientId(), getString(production.robbet.customer.R.string.rides),
                    getString(production.robbet.customer.R.string.affordable_auto_rides_online),
                    production.robbet.customer.R.drawable.ic_rides_switcher, production.robbet.customer.R.drawable.ic_graph_autos, production.robbet.customer.R.drawable.bg_home_switcher_autos));
            if(Data.userData.getMealsEnabled() == 1) {
                offerings.add(new OfferingListAdapter.Offering(Config.getMealsClientId(), getString(production.robbet.customer.R.string.meals),
                        getString(production.robbet.customer.R.string.home_styled_breakfast_lunch_dinner),
                        production.robbet.customer.R.drawable.ic_meals_switcher, production.robbet.customer.R.drawable.ic_graph_meals, production.robbet.customer.R.drawable.bg_home_switcher_meals));
            }
            if(Data.userData.getFreshEnabled() == 1) {
                offerings.add(new OfferingListAdapter.Offering(Config.getFreshClientId(), getString(production.robbet.customer.R.string.fatafat),
                        getString(production.robbet.customer.R.string.order_fruits_veg_groceries),
                        production.robbet.customer.R.drawable.ic_fresh_switcher, production.robbet.customer.R.drawable.ic_grocery_graph, production.robbet.customer.R.drawable.bg_home_switcher_grocery));
            }
            if(Data.userData.getMenusEnabled() == 1) {
                offerings.add(new OfferingListAdapter.Offering(Config.getMenusClientId(), getString(production.robbet.customer.R.string.menus),
                        getString(production.robbet.customer.R.string.online_food_delivering),
                        production.robbet.customer.R.drawable.ic_menus_switcher, production.robbet.customer.R.drawable.ic_graph_menus, production.robbet.customer.R.drawable.bg_home_switcher_menus));
            }
            if(Data.userData.getDeliveryCustomerEnabled() == 1) {
                offerings.add(new OfferingListAdapter.Offering(Config.getDeliveryCustomerClientId(), getString(production.robbet.customer.R.string.delivery_new_name),
                        getString(production.robbet.customer.R.string.order_online_from_nearby_stores),
                        production.robbet.customer.R.drawable.ic_delivery_switcher, production.robbet.customer.R.drawable.ic_graph_del_customer, production.robbet.customer.R.drawable.bg_home_switcher_delivery));
            }
            if(Data.userData.getFeedEnabled() == 1) {
                // The feed entry's title comes from Data.getFeedName rather than from a string
                // resource.
                offerings.add(new OfferingListAdapter.Offering(Config.getFeedClientId(), Data.getFeedName(this),
                        getString(production.robbet.customer.R.string.get_anything_delivered_from_anywhere),
                        production.robbet.customer.R.drawable.ic_anywhere_switcher, production.robbet.customer.R.drawable.ic_graph_anywhere, production.robbet.customer.R.drawable.bg_home_switcher_feed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback forwards to this activity's getLocation, so the adapter reads the location
        // at the moment it asks rather than a value captured now.
        OfferingListAdapter adapter = new OfferingListAdapter(this, offerings, new OfferingListAdapter.Callback() {
            @Override
            public LatLng getLocation() {
                return HomeSwitcherActivity.this.getLocation();
            }
        }, recyclerView, minHeight);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the session check, so returning to the screen reconnects the
        // location fetcher with 10000L and redraws the menu.
        HomeActivity.validateSessionOrRestart(HomeSwitcherActivity.this);
        getLocationFetcher().connect(HomeSwitcherActivity.this, 10000L);
        menuBar.refresh();
    }

    private void fetchWalletBalance() {
        try {
            if(walletBalanceApi == null) {
                walletBalanceApi = new ApiFetchWalletBalance(this, new ApiFetchWalletBalance.Callback() {
                    @Override
                    public void onSuccess() {
                        // On success the pickup payment option is recomputed with null before the
                        // menu is redrawn.
                        MyApplication.getInstance().getWalletCore().updatePickupPaymentOption(null);
                        menuBar.refresh();
                    }

                    @Override
                    public void onFailure() {
                        // A failed fetch still redraws the menu, and errors from that redraw are
                        // caught so the callback does not throw.
                        try {
                            menuBar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onRetry(View view) {
                    }

                    @Override
                    public void onNoRetry(View view) {
                    }
                });
            }
            // Passes false to getBalance on every call, whether or not the API object was just
            // created.
            walletBalanceApi.getBalance(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LatLng getLocation() {
        // Falls back to the default coordinates only while switcherLocation is null, which is
        // before onCreate sets it.
        return switcherLocation == null ? Data.getDefaultLatLng() : switcherLocation;
    }
}
