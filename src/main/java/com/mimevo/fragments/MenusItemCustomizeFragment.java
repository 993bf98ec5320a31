/*
 * Shows the customization options of one menu item, found in the activity's vendor menu response
 * by the category, subcategory and item positions passed as arguments. MenusItemCustomizeAdapter
 * builds the user's selection and reports price and quantity changes, which update the activity's
 * total text or leave the screen. The activity's add-to-cart bar is rewired for this screen. It
 * drops customizations with no options, merges the selection into the item's selected list, goes
 * back and tells the vendor menu fragment to refresh its list.
 */
package com.mimevo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mimevo.adapters.MenusItemCustomizeAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.Subcategory;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

@SuppressLint("ValidFragment")
public class MenusItemCustomizeFragment extends Fragment{

    private View rootView;
    private FreshActivity activity;
    private RelativeLayout rootLayout;

    private RecyclerView customizeRecycler;
    private MenusItemCustomizeAdapter customizeAdapter;

    /**
     * Pass -1 as subcategoryPosition for an item that sits directly under its category;
     * onCreateView reads that value to choose the lookup path.
     */
    public static MenusItemCustomizeFragment newInstance(int categoryPosition, int subcategoryPosition, int itemPosition){
        MenusItemCustomizeFragment fragment = new MenusItemCustomizeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_position", categoryPosition);
        bundle.putInt("subcategory_position", subcategoryPosition);
        bundle.putInt("item_position", itemPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menus_customize_item, container, false);

        try {
            Bundle bundle = getArguments();
            // All three positions must be present; otherwise the view is returned with none of the
            // setup below.
            if(bundle.containsKey("category_position")
                    && bundle.containsKey("subcategory_position")
                    && bundle.containsKey("item_position")) {
                int categoryPosition = bundle.getInt("category_position");
                int subcategoryPosition = bundle.getInt("subcategory_position");
                int itemPosition = bundle.getInt("item_position");
                activity = (FreshActivity) getActivity();
                activity.configureTopBar(this);
                rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);
                try {
                    if (rootLayout != null) {
                        new ASSL(activity, rootLayout, 1134, 720, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                customizeRecycler = (RecyclerView) rootView.findViewById(R.id.rvCustomizeItem);
                customizeRecycler.setLayoutManager(new LinearLayoutManager(activity));
                customizeRecycler.setItemAnimator(new DefaultItemAnimator());
                customizeRecycler.setHasFixedSize(false);

                // Any out-of-range position throws here and lands in the outer catch, which leaves
                // the list without an adapter.
                Item item = subcategoryPosition > -1 ?
                        activity.getVendorMenuResponse().getCategories().get(categoryPosition).getSubcategories().get(subcategoryPosition)
                                .getItems().get(itemPosition) :
                        activity.getVendorMenuResponse().getCategories().get(categoryPosition)
                                .getItems().get(itemPosition);
                if(item != null) {
                    customizeAdapter = new MenusItemCustomizeAdapter(activity, item, new MenusItemCustomizeAdapter.Callback() {
                        @Override
                        public void onSelectionChanged(ItemSelected selection) {
                            // Each selection change shows the selection's total price in the
                            // activity's item total view, formatted with the money format.
                            activity.tvItemTotalValue.setText(activity.getString(R.string.rupees_value_format,
                                    Utils.getMoneyDecimalFormat().format(selection.getTotalPrice())));
                        }

                        @Override
                        public void onQuantityDecreased(boolean lastItem) {
                            // When the adapter reports the last unit removed, the screen closes.
                            if(lastItem){
                                activity.handleBackPress(false);
                            }
                            GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Customize Item ", "Item Decreased ");
                        }

                        @Override
                        public void onQuantityIncreased() {
                            GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Customize Item ", "Item Increased ");
                        }
                    });
                    customizeRecycler.setAdapter(customizeAdapter);

                    activity.rlAddToCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The current address is saved only when the activity's total amount
                            // is zero or less at the moment of this add.
                            if(activity.getTotalAmount() <= 0){
                                activity.saveCurrentAddress();
                            }

                            // remove customizations that have no options chosen
                            for(int i = 0; i < customizeAdapter.getSelection().getCustomizeItems().size(); i++){
                                CustomizeItemSelected customizeItem = customizeAdapter.getSelection().getCustomizeItems().get(i);
                                if(customizeItem.getOrCreateCustomizeOptions(false) == null
                                        || customizeItem.getOrCreateCustomizeOptions(false).size() == 0){
                                    customizeAdapter.getSelection().getCustomizeItems().remove(i);
                                    // Stepping i back rechecks the slot that the removal shifted
                                    // an entry into. Example: for [A empty, B empty, C], A is
                                    // removed at 0, index 0 is checked again and B is removed;
                                    // without i-- B would be skipped.
                                    i--;
                                }
                            }

                            // indexOf uses equals, so an existing selection equal to the new one
                            // gets its quantity raised instead of a second entry being added;
                            // quantity 2 plus a new 1 gives 3.
                            int index = customizeAdapter.getItem().getItemSelectedList().indexOf(customizeAdapter.getSelection());
                            if(index > -1){
                                customizeAdapter.getItem().getItemSelectedList().get(index)
                                        .setQuantity(customizeAdapter.getItem().getItemSelectedList().get(index).getQuantity()
                                                + customizeAdapter.getSelection().getQuantity());
                            } else{
                                customizeAdapter.getItem().getItemSelectedList().add(customizeAdapter.getSelection());
                            }

                            GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Customize Item ", "Add to Cart Clicked ");
                            // Leaves the screen first, then asks the vendor menu fragment to
                            // rebuild its list with the updated selections.
                            activity.handleBackPress(false);
                            activity.getVendorMenuFragment().onUpdateListEvent(new UpdateMainList(true));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GAUtils.trackScreenView(activity.getAnalyticsPrefix() + "Customize Item ");

        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Bottom padding equals the add-to-cart bar's measured height so the last rows
                    // are not hidden behind it. The 200 ms delay lets the bar be measured first,
                    // since its measured height is 0 before layout.
                    rootLayout.setPaddingRelative(0, 0, 0, activity.rlAddToCart.getMeasuredHeight());
                    Utils.hideSoftKeyboard((Activity) activity, (View) activity.getTopBar().searchEdit);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 200);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the root layout to ASSL.releaseViews when the view is torn down, then requests
        // garbage collection.
        ASSL.releaseViews(rootLayout);
        System.gc();
    }

}
