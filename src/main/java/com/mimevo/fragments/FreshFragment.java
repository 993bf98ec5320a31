/*
 * Shows one super category's products for the current location: it fetches them with loadProducts
 * and lays them out as a category pager with a tab strip, a store bar and empty or error states.
 * newInstance stores the super category in the arguments as JSON, and onCreateView reads it back
 * before any request is built. loadProducts is the only fetch path. It runs on the first load, on
 * pull-to-refresh, on SwipeCheckout bus events of type 0, when the fragment is shown again after a
 * vendor change, and on error-dialog retries. Results are stored on the hosting FreshActivity and
 * read back from it for tabs, store selection and cart sync. Bus registration spans onStart to
 * onStop, and bus is only assigned in onCreateView, which the fragment lifecycle runs before
 * onStart.
 */
package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.gson.Gson;
import com.mimevo.adapters.FreshCategoryFragmentsAdapter;
import com.mimevo.adapters.MealAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SwipeCheckout;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshNoDeliveriesDialog;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.widgets.PagerSlidingTabStrip;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Implements the refresh, push-dialog and tab-click callbacks so the swipe container, a pending
 * PushDialog and the tab strip can call straight back into this fragment.
 */
public class FreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        PushDialog.Callback, PagerSlidingTabStrip.MyTabClickListener {

    private final String logTag = FreshFragment.class.getSimpleName();
    /**
     * Set by onTabClicked and cleared in onPageSelected; nothing else in this class reads it.
     */
    private boolean tabClicked = false;
    /**
     * Handed to MealAdapter in onCreateView; nothing in this class adds items, so that list stays
     * empty here.
     */
    private ArrayList<SubItem> subItems = new ArrayList<>();
    private LinearLayout rootLayout, contentLayout, emptyLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ImageView shadowBelowTabView, shadowAboveTabView, editStoreView;
    private FreshCategoryFragmentsAdapter categoryAdapter;
    private SwipeRefreshLayout swipeContainer;
    private View rootView;
    private FreshActivity activity;
    private TextView storeNameView;
    private RelativeLayout selectedStoreLayout;
    private SuperCategoriesData.SuperCategory superCategory;
    /**
     * Remembers the mode of the latest loadProducts call so the error dialog's retry repeats it: a
     * failed silent refresh retries silently, a failed full load retries with the progress dialog.
     */
    private boolean lastShowProgress = true;
    /**
     * Set in onResume; not read anywhere in this class.
     */
    private boolean hasResumed = false;
    PushDialog pushDialog;
    /**
     * Taken from the activity in onCreateView, so it is null until the view has been created.
     */
    protected Bus bus;

    @Override
    public void onStart() {
        // Otto only delivers @Subscribe events to registered objects, so onUpdateListEvent and
        // onSwipe are live only while the fragment is started; the matching unregister in onStop
        // stops deliveries after that.
        bus.register(this);
        super.onStart();
    }


    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    /**
     * The super category travels as JSON under the key super_category, so the fragment can be
     * rebuilt from its arguments alone.
     */
    public static FreshFragment newInstance(SuperCategoriesData.SuperCategory superCategory) {
        Gson gson = new Gson();
        FreshFragment freshFragment = new FreshFragment();
        Bundle bundle = new Bundle();
        bundle.putString("super_category", gson.toJson(superCategory, SuperCategoriesData.SuperCategory.class));
        freshFragment.setArguments(bundle);
        return freshFragment;
    }

    private void readSuperCategoryArgument() {
        Gson gson = new Gson();
        // If the key is missing, the fallback "{}" makes Gson return a SuperCategory with default
        // fields instead of null, so later getSuperCategoryName and getSuperCategoryId calls still
        // have an object to call on.
        superCategory = gson.fromJson(getArguments().getString("super_category", "{}"), SuperCategoriesData.SuperCategory.class);
    }

    /**
     * Null until onCreateView has read the arguments.
     */
    public SuperCategoriesData.SuperCategory getSuperCategory() {
        return superCategory;
    }

    /**
     * The product category of the tab on screen, null before the products load.
     */
    public com.mimevo.retrofit.model.Category getSelectedCategory() {
        ProductsResponse productsResponse = activity.getProductsResponse();
        // The pager index can outrun the category list after a reload with fewer categories, for
        // example current item 3 with only 2 categories; that case returns null instead of
        // throwing from get.
        if (viewPager == null || productsResponse == null || productsResponse.getCategories() == null
                || viewPager.getCurrentItem() >= productsResponse.getCategories().size()) {
            return null;
        }
        return productsResponse.getCategories().get(viewPager.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fresh, container, false);
        // The argument and the activity are resolved first because every later step, including the
        // first loadProducts call, reads superCategory and activity.
        readSuperCategoryArgument();
        activity = (FreshActivity) getActivity();
        bus = activity.getBus();
        // Records app type 1 both in the static field and under the preference key sp_apptype.
        Data.appType = 1;
        Prefs.getInstance(activity).putInt("sp_apptype", 1);
        try {
            // Any exception while reading the user identifier is printed and ignored, so view
            // setup carries on.
            if (!TextUtils.isEmpty(Data.userData.getUserIdentifier())) {
                GAUtils.setUserId(Data.userData.getUserIdentifier());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.configureTopBar(FreshFragment.this);
        rootLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.llRoot);
        try {
            // ASSL runs only when the root layout was found, and any failure is printed without
            // stopping setup.
            if (rootLayout != null)
                new ASSL(activity, rootLayout, 1134, 720, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.mainLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.noFreshsView);
        viewPager = (ViewPager) rootView.findViewById(product.clicklabs.jugnoo.R.id.viewPager);
        // Uses the child fragment manager, so the category pages belong to this fragment;
        // onUpdateListEvent looks them up in that same manager.
        categoryAdapter = new FreshCategoryFragmentsAdapter(activity, getChildFragmentManager());
        viewPager.setAdapter(categoryAdapter);
        shadowBelowTabView = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivShadowBelowTab);
        shadowAboveTabView = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivShadowAboveTab);
        selectedStoreLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlSelectedStore);
        // Stays hidden until a successful load reports more than one delivery store.
        selectedStoreLayout.setVisibility(View.GONE);
        storeNameView = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvStoreName);
        editStoreView = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivEditStore);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(product.clicklabs.jugnoo.R.id.tabs);
        tabStrip.setTextColorResources(R.color.text_color_dark_1, R.color.text_color);
        tabStrip.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        tabStrip.setTypeface(Fonts.medium(activity), 1);
        tabStrip.setOnMyTabClickListener(this);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.white);
        swipeContainer.setProgressBackgroundColorSchemeResource(R.color.grey_icon_color);
        swipeContainer.setSize(SwipeRefreshLayout.DEFAULT);
        swipeContainer.setEnabled(true);
        // Hidden at start; loadProducts and showErrorDialog show it together with the empty layout
        // when a load fails or returns no categories.
        swipeContainer.setVisibility(View.GONE);


        RecyclerView recyclerViewCategoryItems = (RecyclerView) rootView.findViewById(product.clicklabs.jugnoo.R.id.recyclerViewCategoryItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCategoryItems.setLayoutManager(linearLayoutManager);
        recyclerViewCategoryItems.setItemAnimator(new DefaultItemAnimator());
        // This list is backed by subItems through MealAdapter.
        recyclerViewCategoryItems.setHasFixedSize(false);

        MealAdapter fatafatAdapter = new MealAdapter(activity, subItems);
        recyclerViewCategoryItems.setAdapter(fatafatAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A selection that follows a tab click clears the flag. Every selection, clicked
                // or swiped, is still logged as a swipe event.
                if (tabClicked) {
                    tabClicked = false;
                }
                try {
                    GAUtils.trackEvent("Fresh ", superCategory.getSuperCategoryName(), "Tabs Swipped ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first load of a new view always uses the full mode: a progress dialog, a rebuilt tab
        // strip and a jump to Data.selectedTabIndex.
        loadProducts(true, activity.getCurrentLatLng());
        activity.getTopBar().titleView.setText(superCategory.getSuperCategoryName());
        GAUtils.trackScreenView(activity.getAnalyticsPrefix() + superCategory.getSuperCategoryName());
        // shows the offers popup, the order complete dialog or a pending push dialog
        try {
            // At most one popup appears per view creation, in this order. An unshown promo comes
            // first. An unshown order-complete dialog comes next. A saved push comes only if both
            // flags are already nonzero.
            if (Data.userData.getPromoPopupShown() == 0) {
                showOffersPopup();
            } else if (Data.getFreshData().getFeedbackShown() == 0) {
                // The feedback flag is set to 1 before the dialog opens, so a later view creation
                // skips it even if the dialog is dismissed at once.
                Data.getFreshData().setFeedbackShown(1);
                showOrderCompleteDialog();
            } else if (!TextUtils.isEmpty(Prefs.getInstance(activity).getString(PushDialog.PREF_PUSH_DIALOG_CONTENT, ""))) {
                // A push kept for later is shown once, then dropped from the prefs.
                pushDialog = new PushDialog(activity, this).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar only becomes visible after a load with several delivery stores. With more than
        // one store a click opens the store picker; otherwise it shows a toast.
        selectedStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getProductsResponse().getDeliveryStores() != null && activity.getProductsResponse().getDeliveryStores().size() > 1) {
                    activity.getTransactionUtils().showDeliveryStoresFragment(activity, activity.getRootLayout());
                    try {
                        GAUtils.trackEvent(activity.getAnalyticsPrefix(), superCategory.getSuperCategoryName(), "Select Store Clicked ");
                    } catch (Exception e) {
                    }
                } else {
                    Utils.showToast(activity, activity.getString(R.string.no_other_store_available));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
        }
        hasResumed = true;
    }

    private void showOffersPopup() {
        try {
            // The flag is checked again so a direct call cannot repeat the popup. Setting it to 1
            // after showing keeps it to one appearance while this user data lives.
            if (Data.userData.getPromoPopupShown() == 0) {
                DialogPopup.showMessageWithListener(activity, "", Data.userData.getPromoMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the message opens the offers screen for the current location.
                        MenuAdapter.navigate(MenuInfoTags.OFFERS.getTag(), activity, activity.getCurrentLatLng());
                    }
                });
                Data.userData.setPromoPopupShown(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing the order-complete dialog opens the feedback screen for this super category.
     */
    private void showOrderCompleteDialog() {
        FreshOrderCompleteDialog constructOrderCompleteDialog = new FreshOrderCompleteDialog(activity, new FreshOrderCompleteDialog.Callback() {
            @Override
            public void onDismiss() {
                activity.getTransactionUtils().showFeedbackFragment(activity, activity.getRootLayout(), superCategory.getSuperCategoryName());
            }
        });
        constructOrderCompleteDialog.show();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment is shown again. It redraws the pages and tabs, restores the
        // top bar and refreshes the activity's home state before the address and vendor checks.
        if (!hidden) {
            categoryAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            activity.configureTopBar(FreshFragment.this);
            activity.getTopBar().titleView.setText(superCategory.getSuperCategoryName());
            activity.refreshHome();
            if (activity.isAddressChanged()) {
                activity.syncCart();
                // Calls the bus handler directly with updateList true, so the visible pages redraw
                // without a bus post.
                onUpdateListEvent(new UpdateMainList(true));
                activity.getCartSummary();
            }
            // Cleared whether or not the address changed, so a later show does not sync the cart
            // again.
            activity.setAddressChanged(false);
            // Runs 300 ms later on the activity's handler. It reloads with progress only if a
            // vendor was chosen while hidden and checkout is not showing, then clears the vendor
            // flag either way.
            activity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.updateToolbarSubtitle(FreshFragment.this);
                    if (activity.isVendorSet() && !activity.isCheckoutVisible) {
                        loadProducts(true, activity.getCurrentLatLng());
                    }
                    activity.setVendorSet(false);
                }
            }, 300);
        }
    }

    /**
     * showProgress true is a full load: a progress dialog, the tab strip reattached and the pager
     * moved to the remembered tab. False is a silent refresh that keeps the current tab and posts
     * SwipeCheckout(1) on success, server failure, offline and exception, so listeners always
     * learn it ended.
     */
    public void loadProducts(final boolean showProgress, final LatLng latLng) {
        try {
            // Stored before anything can fail, so showErrorDialog's retry uses this call's mode.
            lastShowProgress = showProgress;
            if (MyApplication.getInstance().isOnline()) {
                final ProgressDialog progressDialog;
                if (showProgress) {
                    progressDialog = DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
                } else {
                    progressDialog = null;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                params.put("latitude", String.valueOf(latLng.latitude));
                params.put("longitude", String.valueOf(latLng.longitude));
                params.put("is_fatafat", "1");
                params.put("client_id", String.valueOf(Config.getClientId()));
                params.put("integrated", "1");
                params.put("super_category_id", String.valueOf(superCategory.getSuperCategoryId()));
                // is_ad is sent only when the super category has a nonzero value; null or 0 leaves
                // the key out.
                if (superCategory.getIsAd()!=null && superCategory.getIsAd()!=0){
                    params.put("is_ad", String.valueOf(superCategory.getIsAd()));
                }

                // A nonzero vendor on the super category wins. If getVendorId() is null or 0, the
                // activity's selected vendor id is sent instead.
                if (superCategory.getVendorId() != null && superCategory.getVendorId() != 0) {
                    params.put("vendor_id", String.valueOf(superCategory.getVendorId()));
                } else {
                    params.put("vendor_id", String.valueOf(activity.getSelectedVendorId()));
                }
                Log.logInfo(logTag, "getAllProducts params=" + params.toString());

                // Default parameters are added after the log line, so the logged params leave them
                // out.
                new HomeUtil().putDefaultParams(params);
                RestClient.getFreshApiService().getAllProducts(params, new Callback<ProductsResponse>() {
                    @Override
                    public void success(final ProductsResponse productsResponse, final Response response) {
                        // The raw body is read again as bytes so the flag and message can be
                        // parsed as JSON next to the Gson-built productsResponse; this cast only
                        // holds when the body is a TypedByteArray.
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.logInfo(logTag, "getAllProducts response = " + responseStr);
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the silent mode signals completion; a full load is ended by
                        // dismissing its dialog.
                        if (!showProgress) {
                            bus.post(new SwipeCheckout(1));
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String message = JSONParser.getServerMessage(jsonObject);
                            // When the trivial-error check returns true, nothing is stored and the
                            // empty layout with the swipe container is shown instead.
                            if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jsonObject)) {
                                emptyLayout.setVisibility(View.GONE);
                                swipeContainer.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                // Not available in this area: the content is hidden, the screen
                                // steps back and the home fragment shows the server message.
                                if (jsonObject.getInt("flag") == ApiResponseFlags.FRESH_NOT_AVAILABLE.getOrdinal()) {
                                    contentLayout.setVisibility(View.GONE);
                                    activity.handleBackPress(false);
                                    activity.getFreshHomeFragment().showNothingFound(message);
                                } else {
                                    // Stored on the activity first because every step below reads
                                    // the response back through getProductsResponse.
                                    activity.setProductsResponse(productsResponse);
                                    activity.updateToolbarSubtitle(FreshFragment.this);
                                    activity.setPendingLatLng(new LatLng(latLng.latitude, latLng.longitude));
                                    activity.setSortOptions(FreshFragment.this);

                                    if (activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null) {
                                        tabStrip.setVisibility(View.VISIBLE);
                                        shadowAboveTabView.setVisibility(View.VISIBLE);
                                        shadowBelowTabView.setVisibility(View.VISIBLE);
                                        // Category count picks the layout. 0 shows the empty
                                        // layout and swipe container and hides the tabs. 1 hides
                                        // the tab strip and its lower shadow but keeps the pager.
                                        // 2 or more keep the tab strip visible.
                                        if (activity.getProductsResponse().getCategories().size() == 0) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            swipeContainer.setVisibility(View.VISIBLE);
                                            contentLayout.setVisibility(View.GONE);
                                            tabStrip.setVisibility(View.GONE);
                                            shadowAboveTabView.setVisibility(View.GONE);
                                        } else if (activity.getProductsResponse().getCategories().size() == 1) {
                                            tabStrip.setVisibility(View.GONE);
                                            shadowBelowTabView.setVisibility(View.GONE);
                                            shadowAboveTabView.setVisibility(View.VISIBLE);
                                        }
                                        if (activity.getProductsResponse().getDeliveryStores() != null)
                                        for (DeliveryStore deliveryStore : activity.getProductsResponse().getDeliveryStores()) {
                                            if (deliveryStore.getIsSelected() == 1) {
                                                // If the selected store's vendor differs from the
                                                // activity's vendor while that vendor's cart has
                                                // items, the user must choose. Clear cart empties
                                                // the previous vendor's cart and reloads with
                                                // progress; Cancel steps back. Otherwise the store
                                                // is simply recorded as selected.
                                                if (!deliveryStore.getVendorId().equals(activity.getVendorId()) && activity.getActiveCart().getCartItems(activity.getVendorId()).size() > 0) {
                                                    final DeliveryStore selectedDeliveryStore = activity.getPreviousVendor();
                                                    // No dialog appears when no previous vendor is
                                                    // known.
                                                    if (selectedDeliveryStore != null) {
                                                        DialogPopup.showTwoButtonDialog(activity, "", getString(R.string.you_have_selected_cart_from_this_vendor_clear_cart,
                                                                selectedDeliveryStore.getVendorName()), getString(R.string.clear_cart), getString(R.string.cancel), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if (selectedDeliveryStore != null) {
                                                                    activity.getActiveCart().getVendorCart(selectedDeliveryStore.getVendorId()).clear();
                                                                    loadProducts(true, activity.getCurrentLatLng());
                                                                }
                                                            }
                                                        }, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                activity.handleBackPress(false);
                                                            }
                                                        }, false, false);
                                                    }
                                                } else {
                                                    activity.setSelectedStore(deliveryStore.getVendorId(), deliveryStore);
                                                }
                                                break;
                                            }
                                        }
                                        // The store label keeps its old text when the previous
                                        // vendor is missing or has an empty name.
                                        if (activity.getPreviousVendor() != null && !TextUtils.isEmpty(activity.getPreviousVendor().getVendorName()))
                                            storeNameView.setText(activity.getPreviousVendor().getVendorName());
                                        activity.syncCart();
                                        activity.getCartSummary();
                                        // The edit icon is shown only when there is more than one
                                        // store to switch to.
                                        if (activity.getProductsResponse().getDeliveryStores() != null && activity.getProductsResponse().getDeliveryStores().size() > 1)
                                            editStoreView.setVisibility(View.VISIBLE);
                                        else editStoreView.setVisibility(View.GONE);

                                        if (showProgress) {
                                            // A full load rebuilds the tabs and jumps to
                                            // Data.selectedTabIndex, then resets it to 0 so the
                                            // next full load starts on the first tab unless it is
                                            // set again.
                                            categoryAdapter.setCategories(activity.getProductsResponse().getCategories());
                                            tabStrip.setViewPager(viewPager);
                                            viewPager.setCurrentItem(Data.selectedTabIndex);
                                            Data.selectedTabIndex = 0;
                                            tabStrip.setBackgroundColor(activity.getResources().getColor(R.color.white_light_grey));
                                        } else {
                                            // A silent refresh only swaps the categories, so the
                                            // user stays on the current tab.
                                            categoryAdapter.setCategories(activity.getProductsResponse().getCategories());
                                        }
                                        tabStrip.notifyDataSetChanged();
                                        // open cart right away if it was requested
                                        if (activity.openCartWhenLoaded) {
                                            // Cleared before the cart opens, so the request is
                                            // handled only once.
                                            activity.openCartWhenLoaded = false;
                                            activity.openCartIfRequested();
                                        }
                                        // A showMessage of exactly 1 shows the no-deliveries
                                        // dialog with the server message; null or any other value
                                        // skips it.
                                        if (productsResponse.getShowMessage() != null && productsResponse.getShowMessage().equals(1)) {
                                            FreshNoDeliveriesDialog freshNoDeliveriesDialog = new FreshNoDeliveriesDialog(activity, new FreshNoDeliveriesDialog.Callback() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                            freshNoDeliveriesDialog.show(message);
                                        }
                                        // Same rule as the edit icon: the store bar shows only
                                        // with more than one store.
                                        selectedStoreLayout.setVisibility(activity.getProductsResponse().getDeliveryStores() != null && activity.getProductsResponse().getDeliveryStores().size() > 1 ? View.VISIBLE : View.GONE);
                                    }

                                    // Reached for every available response, even when the category
                                    // list was null and the layout block above was skipped.
                                    activity.handleProductsResponse(FreshFragment.this, jsonObject);
                                }
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                swipeContainer.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or laying out is only printed, so the
                            // screen keeps whatever state it had reached.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure dismisses the dialog and shows the connection-lost dialog with a
                        // retry. In silent mode it also posts SwipeCheckout(1).
                        Log.logError(logTag, "paytmAuthenticateRecharge error" + error.toString());
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showErrorDialog(DialogErrorType.CONNECTION_LOST);
                        if (!showProgress) {
                            bus.post(new SwipeCheckout(1));
                        }
                    }
                });
            } else {
                // Offline: no request is sent. Completion is signalled for silent mode and the
                // no-network dialog shows.
                if (!showProgress) {
                    bus.post(new SwipeCheckout(1));
                }
                showErrorDialog(DialogErrorType.NO_NET);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!showProgress) {
                bus.post(new SwipeCheckout(1));
            }
        }
        // The request is asynchronous, so this runs as soon as it is queued, before any response;
        // the pull-to-refresh spinner stops at once.
        swipeContainer.setRefreshing(false);
    }

    /**
     * Shows the empty layout with the swipe container so the user can also pull to retry. The
     * positive button retries in the last mode; the negative one does nothing.
     */
    private void showErrorDialog(DialogErrorType dialogErrorType) {
        emptyLayout.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View v) {
                loadProducts(lastShowProgress, activity.getCurrentLatLng());
            }

            @Override
            public void negativeClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what ASSL holds for the root layout when the fragment is destroyed.
        ASSL.releaseViews(rootLayout);
        System.gc();
    }

    @Subscribe
    public void onUpdateListEvent(UpdateMainList event) {
        if (event.updateList) {
            // Every category position is looked up, so whichever pages the pager has created are
            // refreshed.
            for (int i = 0; i < categoryAdapter.getCount(); i++) {
                // tag given by the pager adapter to the page at position i
                FreshCategoryItemsFragment fragment = (FreshCategoryItemsFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
                if (fragment != null) {
                    fragment.refreshAdapter();
                }
            }
            try {
                // The pager and tabs are notified after the pages refresh, and any failure here is
                // only printed.
                categoryAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onSwipe(SwipeCheckout event) {
        // Only type 0 triggers a silent reload. The reload itself posts type 1, so this handler
        // never restarts on its own completion event.
        if (event.type == 0) {
            loadProducts(false, activity.getCurrentLatLng());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the silent mode, which keeps the current tab.
        loadProducts(false, activity.getCurrentLatLng());
    }

    /**
     * The push's button: its deep link opens inside this screen.
     */
    @Override
    public void onPushAction(int pushType, String deepLinkUrl, int deepLinkIndex) {
        // The index is stored in Data before openDeepLink runs; pushType and deepLinkUrl are not
        // used here.
        Data.deepLinkIndex = deepLinkIndex;
        activity.openDeepLink();
    }

    @Override
    public void onTabClicked(int tab_click) {
        // Marks that the next page selection came from a tab click, not a swipe.
        tabClicked = true;
    }


}
