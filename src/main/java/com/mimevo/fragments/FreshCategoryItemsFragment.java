/*
 * Displays one product category's items in a list and keeps a cart in the host FreshActivity in
 * step with the plus and minus taps on each item. newInstance stores the category position in the
 * arguments, and onCreateView reads it to build the adapter from that category in the activity's
 * products response. The event bus is taken from the activity during view creation and is
 * registered only between onStart and onStop. Pull-to-refresh posts a SwipeCheckout event, and a
 * matching SwipeCheckout event from the bus stops the spinner.
 */
package com.mimevo.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevo.adapters.FreshCategoryItemsAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SwipeCheckout;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SubItem;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Shows the items of one category with swipe-to-refresh.
 */
@SuppressLint("ValidFragment")
public class FreshCategoryItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private FreshCategoryItemsAdapter adapter;
    private View rootView;
    private FreshActivity activity;
    /**
     * Assigned from the host activity in onCreateView, which the fragment lifecycle runs before
     * onStart, so the register call in onStart sees the activity's bus.
     */
    protected Bus bus;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView noMealsView;

    public FreshCategoryItemsFragment() {
    }


    /**
     * Both values travel in the arguments bundle so they survive fragment re-creation;
     * onCreateView wires the view only when category_position is present.
     */
    public static FreshCategoryItemsFragment newInstance(int categoryPosition, int isVendorMenu) {
        FreshCategoryItemsFragment fragment = new FreshCategoryItemsFragment();
        Bundle args = new Bundle();
        args.putInt("category_position", categoryPosition);
        args.putInt("is_vendor_menu", isVendorMenu);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fresh_category_items, container, false);
        // Any exception during setup, such as a category position outside the activity's category
        // list, is printed, and the inflated view is still returned without the steps that had not
        // run.
        try {
            Bundle bundle = getArguments();
            if (bundle.containsKey("category_position")) {
                int categoryPosition = bundle.getInt("category_position");
                bundle.getInt("is_vendor_menu");

                activity = (FreshActivity) getActivity();
                bus = activity.getBus();
                rootLayout = (LinearLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.llRoot);
                // Scaling failures get their own catch so the list and refresh setup below still
                // run.
                try {
                    if (rootLayout != null) {
                        new ASSL(activity, rootLayout, 1134, 720, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                noMealsView = (ImageView) rootView.findViewById(product.clicklabs.mivevex.R.id.noMealsView);
                // Starts hidden; nothing in this class shows it again.
                noMealsView.setVisibility(View.GONE);


                recyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.recyclerViewCategoryItems);

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);

                swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.swipe_container);
                swipeRefresh.setOnRefreshListener(this);
                swipeRefresh.setColorSchemeResources(R.color.white);
                swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.grey_icon_color);
                swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
                // The app type comes from preferences under sp_apptype, with Data.appType as the
                // default; a value of 4 turns pull-to-refresh off and any other value turns it on.
                if (Prefs.getInstance(activity).getInt("sp_apptype", Data.appType) == 4) {
                    swipeRefresh.setEnabled(false);
                } else {
                    swipeRefresh.setEnabled(true);
                }

                // The list, banner and banner flag all come from the same category entry, looked
                // up by categoryPosition in the activity's current products response.
                adapter = new FreshCategoryItemsAdapter(activity, (ArrayList<SubItem>) activity.getProductsResponse().getCategories().get(categoryPosition).getSubItems(),
                        activity.getProductsResponse().getCategories().get(categoryPosition).getCategoryBanner(),
                        activity.getProductsResponse().getCategories().get(categoryPosition).getShowCategoryBanner(),
                        FreshCategoryItemsAdapter.OpenMode.INVENTORY,
                        new FreshCategoryItemsAdapter.Callback() {
                            @Override
                            public boolean checkForAdd(int position, SubItem subItem) {

                                // Whether an add goes ahead is left entirely to the activity's
                                // cart validation.
                                return activity.validateCart();
                            }

                            @Override
                            public boolean checkForMinus(int position, SubItem subItem) {
                                // Decrements are never blocked here.
                                return true;
                            }

                            @Override
                            public void onPlusClicked(int position, SubItem subItem) {
                                // The current address is saved only while the cart total is zero
                                // or less, so in practice only the first add of a session triggers
                                // it.
                                if (activity.getTotalAmount() <= 0) {
                                    activity.saveCurrentAddress();
                                }
                                activity.addItemToCart(subItem);
                                activity.getCartSummary();

                                // Analytics are skipped when the activity has no fresh fragment or
                                // no selected category, since the category name is needed as the
                                // event label.
                                if(activity.getFreshFragment()!=null && activity.getFreshFragment().getSelectedCategory()!=null) {
                                    // The quantity is read after the cart update, so a tap taking
                                    // an item from 0 to 1 is logged as Item Added and one from 1
                                    // to 2 as Item Increased.
                                    if (subItem.getQuantitySelected() == 1) {
                                        GAUtils.trackEvent("Fresh ", activity.getFreshFragment().getSelectedCategory().getCategoryName(), "Item Added ");
                                    } else {
                                        GAUtils.trackEvent("Fresh ", activity.getFreshFragment().getSelectedCategory().getCategoryName(), "Item Increased ");
                                    }
                                }
                            }

                            @Override
                            public void onMinusClicked(int position, SubItem subItem) {
                                // Uses the same cart call as the plus path, passing the item with
                                // whatever quantity it now holds.
                                activity.addItemToCart(subItem);
                                activity.getCartSummary();

                                if(activity.getFreshFragment()!=null && activity.getFreshFragment().getSelectedCategory()!=null) {
                                    GAUtils.trackEvent("Fresh ", activity.getFreshFragment().getSelectedCategory().getCategoryName(), "Item Decreased ");
                                }
                            }

                            @Override
                            public void minusNotDone(int position, SubItem subItem) {

                            }
                        },
                        1, "Home ", 1, this);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ASSL.releaseViews(rootLayout);
        System.gc();
    }

    /**
     * Redraws all rows from the list the adapter already holds; no new data is fetched here.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Posts type 0 on the shared bus and leaves the spinner running until a type 1 event
        // arrives.
        bus.post(new SwipeCheckout(0));
    }

    @Subscribe
    public void updateSwipe(SwipeCheckout swipeCheckout) {
       // Only type 1 stops the spinner, so the type 0 event this fragment posts in onRefresh does
       // not end its own refresh.
       if (swipeCheckout.type == 1) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
