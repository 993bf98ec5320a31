/*
 * Lists the delivery stores from the host activity's products response and lets the user switch
 * the active vendor. Tapping a different store while the current vendor's cart has items opens a
 * dialog that offers checkout, or clearing that cart and switching. Otherwise the switch goes
 * straight to selectStore. The host must be a FreshActivity, since onCreateView casts to it.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mimevo.adapters.DeliveryStoresAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.DeliveryStore;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

public class DeliveryStoresFragment extends Fragment {

	private RecyclerView storesList;
	private DeliveryStoresAdapter storesAdapter;

	private View rootView;
	private RelativeLayout rootLayout;

	private FreshActivity activity;

	public DeliveryStoresFragment() {
	}

	public static DeliveryStoresFragment newInstance() {
		Bundle args = new Bundle();
		DeliveryStoresFragment fragment = new DeliveryStoresFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_delivery_stores, container, false);
		activity = (FreshActivity) getActivity();
		// The top bar is configured here and again in onHiddenChanged whenever the fragment is
		// shown, so it matches this fragment after being hidden.
		activity.configureTopBar(this);

		rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.llRoot);
		try {
			if(rootLayout != null) {
				new ASSL(activity, rootLayout, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		storesList = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.rvDeliveryStores);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		storesList.setLayoutManager(layoutManager);
		storesList.setItemAnimator(new DefaultItemAnimator());
		storesList.setHasFixedSize(false);

		// The adapter receives the same store list that selectStore edits, so flag changes there
		// appear after notifyDataSetChanged.
		storesAdapter = new DeliveryStoresAdapter(activity, activity.getProductsResponse().getDeliveryStores(), storesList, new DeliveryStoresAdapter.Callback() {
			@Override
			public void onStoreSelected(final int position, final DeliveryStore store) {
				// The dialog appears only when a vendor is already set (id not 0), the tapped
				// store is a different vendor, and the current vendor's cart holds items.
				if(activity.getVendorId() != 0 && !store.getVendorId().equals(activity.getVendorId())
						&& activity.getActiveCart().getCartItemsForVendor(activity.getVendorId()).size() > 0){
					DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.you_have_selected_cart_from_this_vendor,
							activity.getPreviousVendor().getVendorName()), activity.getString(R.string.checkout), activity.getString(R.string.change_store),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									activity.proceedToCheckout(activity.getAppType(), false);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Switching first empties the current vendor's cart, so the
									// new store starts with an empty cart.
									activity.getActiveCart().getVendorCart(activity.getVendorId()).clear();
									selectStore(position, store);

									try {
										GAUtils.trackEvent(activity.getAnalyticsPrefix(), activity.getAnalyticsData()
												.getScreenInfo().getScreenName(), "Store Selected " + store.getVendorName());
									} catch (Exception e) {
									}

								}
							}, true, false);
				}else{
					// Tapping the store that is already the active vendor does nothing.
					if(!store.getVendorId().equals(activity.getVendorId())){
						selectStore(position, store);
					}
				}
			}
		});

		storesList.setAdapter(storesAdapter);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
		}
	}

	/**
	 * For three stores and position 2, the flags become 0, 0, 1. The vendor id is then saved in
	 * Prefs under sp_selected_vendor_id, the activity's vendor is updated, and the fragment goes
	 * back. position must index this same delivery-store list.
	 */
	private void selectStore(int position, DeliveryStore store){
		for(int i=0; i<activity.getProductsResponse().getDeliveryStores().size(); i++){
			activity.getProductsResponse().getDeliveryStores().get(i).setIsSelected(0);
		}
		activity.getProductsResponse().getDeliveryStores().get(position).setIsSelected(1);
		storesAdapter.notifyDataSetChanged();
		Prefs.getInstance(activity).putInt("sp_selected_vendor_id", store.getVendorId());

		activity.setVendor(store.getVendorId(), store);
		activity.setVendorSet(true);
		activity.handleBackPress(false);
	}

}
