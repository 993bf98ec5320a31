/*
 * Shows the add-on products, taken from the second category of the activity's products response,
 * together with a collapsible cart panel and a proceed button that opens the merged checkout
 * screen. The cart is held by the hosting FreshActivity. The add-on adapter's add and remove
 * callbacks and the cart adapter's quantity callbacks each write the changed SubItem back through
 * saveSubItemToCart. They then re-read cart items and totals from the activity. addOnCount decides
 * whether the button reads proceed or skip and proceed. onCreateView must run before any callback,
 * since it sets the activity, the views and both adapters.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.adapters.AddOnItemsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MealAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SubItem;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.NonScrollListView;

import production.robbet.customer.R;

/**
 * Receives add and remove taps from AddOnItemsAdapter; the selection-check callbacks below return
 * fixed values.
 */
public class MealAddonItemsFragment extends Fragment implements MealAdapter.Callback{

	private RelativeLayout rootLayout;

    private FreshActivity activity;
    private View rootView;
    private final String screenName = "Meals Addon Screen";

    private Bus bus;

    private NonScrollListView addOnListView;

    private RelativeLayout cartTopLayout, proceedLayout;
    private TextView cartItemsText, cartTotalText, proceedText;
    private ImageView cartArrow, cartSeparator, deleteCartIcon;
    private LinearLayout cartExpansionLayout;
    private NonScrollListView cartListView, chargesListView;
    /**
     * The same list is handed to AddOnItemsAdapter and later refilled in place followed by
     * notifyDataSetChanged, whereas cartItems is swapped for the activity's list and pushed to its
     * adapter through updateItems.
     */
    private ArrayList<SubItem> addOnItems;
    public ArrayList<SubItem> cartItems;

    private AddOnItemsAdapter addOnItemsAdapter;
    private FreshCartItemsAdapter cartItemsAdapter;
    /**
     * Total selected quantity of add-ons. It is rebuilt from scratch in loadAddOnItems and moved
     * by one in onItemAdded and onItemRemoved.
     */
    private int addOnCount = 0;


    public MealAddonItemsFragment() {
        addOnItems = new ArrayList<>();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addon_items, container, false);
        GAUtils.trackScreenView("Meals Add ons ");
        activity = (FreshActivity) getActivity();
        activity.configureTopBar(this);
        bus = activity.getBus();

        rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutRoot);
        // ASSL scaling against a 1134 by 720 base; a failure is only logged, so the view is still
        // returned.
        try {
            if (rootLayout != null)
                new ASSL(activity, rootLayout, 1134, 720, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addOnListView = (NonScrollListView) rootView.findViewById(product.clicklabs.mivevex.R.id.listViewAddonItems);

        proceedLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutProceed);
        proceedText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewProceed);
        proceedText.setTypeface(Fonts.regular(activity));
        // The proceed bar height is forced to the dp_54 dimension, overriding whatever the layout
        // gives it.
        ViewGroup.LayoutParams params = proceedLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.dp_54);
        proceedLayout.setLayoutParams(params);

        // addOnItemsAdapter is still null here, so only the list and button text are filled; the
        // adapter built below reads the already filled list.
        loadAddOnItems();

        ViewGroup header = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.list_item_addon_header, addOnListView, false);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 124));
        ASSL.scaleView(header);
        // Added as not selectable, so taps on the header are not reported as item clicks.
        addOnListView.addHeaderView(header, null, false);
        TextView completeMeal=(TextView) header.findViewById(product.clicklabs.mivevex.R.id.textViewCompleteMeal);
        completeMeal.setTypeface(Fonts.regular(activity));
        addOnItemsAdapter = new AddOnItemsAdapter(activity, addOnItems, this);
        addOnListView.setAdapter(addOnItemsAdapter);


         // Checkout opens whether or not any add-on was chosen, and the event label is always
         // "Skip and Proceed".
         proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getTransactionUtils().showFreshCheckoutMergedFragment(activity,activity.getFragmentContainer());
                GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Skip and Proceed ");
            }
        });



        // Fills cartItems before the cart adapter exists, so the adapter is created with the
        // activity's current cart; updateItems is skipped this time.
        refreshCartItems();

        cartTopLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutCartTop);
        cartItemsText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewCartItems);
        cartItemsText.setTypeface(Fonts.regular(activity));
        cartTotalText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewCartTotalUndiscount);
        cartTotalText.setVisibility(View.GONE);
        cartArrow = (ImageView) rootView.findViewById(product.clicklabs.mivevex.R.id.imageViewCartArrow);
        deleteCartIcon = (ImageView) rootView.findViewById(product.clicklabs.mivevex.R.id.imageViewDeleteCart);

        cartSeparator = (ImageView) rootView.findViewById(product.clicklabs.mivevex.R.id.imageViewCartSep);
        cartSeparator.setVisibility(View.GONE);

        cartExpansionLayout = (LinearLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutCartExpansion);
        chargesListView = (NonScrollListView) rootView.findViewById(product.clicklabs.mivevex.R.id.listViewCharges);
        chargesListView.setVisibility(View.GONE);

        cartListView = (NonScrollListView) rootView.findViewById(product.clicklabs.mivevex.R.id.listViewCart);
        cartItemsAdapter = new FreshCartItemsAdapter(activity, cartItems, false , new FreshCartItemsAdapter.Callback() {
            @Override
            public void onQuantityIncreased(int position, SubItem cartItem) {
                activity.saveSubItemToCart(cartItem);
                activity.saveCart();
                // After a cart change, totals and the add-on list are re-read so the count text,
                // button text and add-on quantities match the cart.
                refreshCartSummary();
                loadAddOnItems();
                GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Cart Existing Item Increased ");
            }

            @Override
            public void onQuantityDecreased(int position, SubItem cartItem) {
                activity.saveSubItemToCart(cartItem);
                // A zero quantity drops the row at the adapter position, which assumes positions
                // match indexes in cartItems; checkCartEmpty then hides the cart if nothing is
                // left.
                if(cartItem.getQuantitySelected() == 0){
                    cartItems.remove(position);
                }
                activity.saveCart();
                refreshCartSummary();
                loadAddOnItems();
                checkCartEmpty();
                GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Cart Existing Item Decreased ");
            }

            @Override
            public boolean canDecreaseQuantity(int position, SubItem cartItem) {
                return activity.isQuantityDecreasable(position, cartItem);
            }

            @Override
            public void onMinimumQuantityReached(int position, SubItem cartItem) {
                activity.handleMinimumQuantityReached();
                loadAddOnItems();
            }

            @Override
            public void onSubscriptionTapped() {
                // Only re-pushes the current cartItems to the adapter.
                cartItemsAdapter.updateItems(cartItems,null);
            }
        }, this);
        cartListView.setAdapter(cartItemsAdapter);

        cartExpansionLayout.setVisibility(View.GONE);
        deleteCartIcon.setVisibility(View.GONE);
        // Collapsed state: panel and delete icon hidden, arrow at 180 degrees; the click handler
        // below toggles between this and the expanded state at 0 degrees.
        cartArrow.setRotation(180);

        cartTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartExpansionLayout.getVisibility() == View.VISIBLE) {
                    cartExpansionLayout.setVisibility(View.GONE);
                    deleteCartIcon.setVisibility(View.GONE);
                    cartArrow.setRotation(180);
                } else {
                    cartExpansionLayout.setVisibility(View.VISIBLE);
                    deleteCartIcon.setVisibility(View.VISIBLE);
                    cartArrow.setRotation(0);
                    GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Cart View Expanded ");
                }
            }
        });


        deleteCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteCart();
                GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Cart Emptied ");
            }
        });

        // The first summary refresh is posted to run 100 ms later on the activity's handler
        // instead of during view creation.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCartSummary();
            }
        }, 100);

        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the refresh branch saves the cart, notifies both adapters and
        // recomputes totals only if the activity flagged it. The flag is then cleared in every
        // case, and summary, cart items and add-ons are reloaded.
        if (!hidden) {
            activity.configureTopBar(this);

            if (activity.shouldRefreshCart()) {
                activity.saveCart();
                cartItemsAdapter.notifyDataSetChanged();
                addOnItemsAdapter.notifyDataSetChanged();
                activity.refreshCartTotals();
            }
            activity.setRefreshCart(false);
            refreshCartSummary();
            refreshCartItems();
            loadAddOnItems();

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases views scaled by ASSL from the root layout once the fragment is destroyed.
        ASSL.releaseViews(rootLayout);
        System.gc();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Bus subscription lasts only between onStart and onStop.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onItemClicked(int position, SubItem subItem) {

    }

    @Override
    public void onItemAdded(int position, SubItem subItem) {
        // The item is saved before totals are updated, so updateCartTotalsForItem sees the new
        // quantity; the count goes up by one per tap.
        activity.saveSubItemToCart(subItem);
         updateCartCountText(activity.updateCartTotalsForItem(subItem));
        addOnCount++;
        updateProceedText();
        refreshCartItems();
        GAUtils.trackEvent(activity.getGaCategory(), "Add ons ", "Item Added to Cart ");

    }

    @Override
    public void onItemRemoved(int position, SubItem subItem) {
        activity.saveSubItemToCart(subItem);
        updateCartCountText(activity.updateCartTotalsForItem(subItem));
        // Mirror of onItemRemoved's add path, without an analytics event.
        addOnCount--;
        updateProceedText();
        refreshCartItems();
    }

    @Override
    public boolean isItemSelectable(SubItem item, int itemCount) {
        // Fixed answers for MealAdapter: never selectable, add checks and add-ons reported not
        // allowed, and every item enabled.
        return false;
    }

    @Override
    public boolean checkAddAllowed(SubItem item, MealAdapter.CallbackCheckForAdd callbackCheckForAdd) {
        return false;
    }

    @Override
    public boolean isAddOnAllowed() {
        return false;
    }

    @Override
    public boolean isItemEnabled(int itemCount, SubItem item) {
        return true;
    }

    private void updateProceedText(){
        // For example, add-on quantities 2 and 1 give a count of 3 and the text proceed; a count
        // of 0 gives skip and proceed.
        proceedText.setText(addOnCount>0? R.string.proceed:R.string.skip_and_proceed);
    }

    private void updateCartCountText(Pair<Double,Integer> pair){
        // Only the Integer half of the pair, the item count, is shown; the Double half is not used
        // here.
        cartItemsText.setText(activity.getString(R.string.cart_items_format, String.valueOf(pair.second)));
    }

    private void refreshCartSummary() {
        try {
            // If the totals call throws, the error is logged and the count text keeps its old
            // value.
            updateCartCountText(activity.refreshCartTotals());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkCartEmpty(){
        // Only ever hides the cart; showing it again is left to the activity.
        if(cartItems.size()==0){
            activity.setCartVisible(false);
        }
    }

    private void refreshCartItems(){
        // Replaces the field with the activity's list, so the earlier list object is no longer the
        // one the callbacks edit.
        cartItems = activity.getCartItems();
        if(cartItemsAdapter != null){
            cartItemsAdapter.updateItems(cartItems,null);
        }
    }

    /**
     * Zeroes and saves every cart item and saves the cart. It then recomputes the summary before
     * emptying the local list, and sets the activity's refresh flag that onHiddenChanged checks on
     * the next show.
     */
    public void clearCart(){
        for(SubItem cartItem : cartItems){
            cartItem.setQuantitySelected(0);
            activity.saveSubItemToCart(cartItem);
        }
        activity.saveCart();
        refreshCartSummary();
        cartItems.clear();
        activity.setRefreshCart(true);
        cartItemsAdapter.notifyDataSetChanged();
        checkCartEmpty();
    }


    private void loadAddOnItems() {
        try {
            // The count is reset before summing. If the response is missing or has fewer than two
            // categories, the exception is logged and the list stays cleared, but the button text
            // and adapter are still updated below.
            addOnCount = 0;
            addOnItems.clear();
            // add-on items are the second category of the products response
            addOnItems.addAll(activity.getProductsResponse().getCategories().get(1).getSubItems());
            for(SubItem subItem : addOnItems){
                addOnCount += subItem.getQuantitySelected();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        updateProceedText();
        if (addOnItemsAdapter != null) {
            addOnItemsAdapter.notifyDataSetChanged();

        }
    }

}
