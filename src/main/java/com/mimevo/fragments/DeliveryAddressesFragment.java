package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.datastructure.SearchResult;
import production.robbet.customer.R;

/**
 * Picks the delivery place of the ordering service: the user's saved and recent places (a tap
 * makes one the delivery place), "my location" (the device's place) and Next, which goes on to
 * save the chosen place as an address. Views are bound by DeliveryAddressesFragment_ViewBinding.
 */
public class DeliveryAddressesFragment extends Fragment {

	private static final String KEY_ADDRESS_FOCUS = "address_focus";

	RelativeLayout rlMarkerPin, rlMain;
	Button bNext;
	LinearLayout llLocationsContainer, llSetAnywhere, llSetLocationOnMap;

	private FreshActivity activity;
	private Unbinder unbinder;
	private LatLng chosenLatLng;
	private String chosenAddress = "";

	public static DeliveryAddressesFragment newInstance(boolean addressFocus) {
		DeliveryAddressesFragment fragment = new DeliveryAddressesFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_ADDRESS_FOCUS, addressFocus);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_delivery_addresses, container, false);
		activity = (FreshActivity) getActivity();
		unbinder = ButterKnife.bind(this, rootView);
		activity.configureTopBar(this);
		chosenLatLng = activity.getSelectedLatLng();
		fillPlaces();
		// With the address in focus the saved places are what the user came for; otherwise the
		// "set on map" row leads.
		llSetLocationOnMap.setVisibility(getArguments() != null && getArguments().getBoolean(KEY_ADDRESS_FOCUS, false)
				? View.GONE : View.VISIBLE);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	private void fillPlaces() {
		llLocationsContainer.removeAllViews();
		ArrayList<SearchResult> places = new ArrayList<>();
		if (Data.userData != null) {
			places.addAll(Data.userData.getFavoriteSearches());
			places.addAll(Data.userData.getRecentSearches());
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (final SearchResult place : places) {
			TextView row = (TextView) inflater.inflate(R.layout.list_item_delivery_address, llLocationsContainer, false);
			row.setText(place.getName() + "\n" + place.getAddress());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPlace(new LatLng(place.getLatitude(), place.getLongitude()), place.getAddress());
					activity.performBackPressed(false);
				}
			});
			llLocationsContainer.addView(row);
		}
		llSetAnywhere.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void selectPlace(LatLng latLng, String address) {
		chosenLatLng = latLng;
		chosenAddress = address == null ? "" : address;
		activity.setPendingLatLng(latLng);
		activity.setAddressChanged(true);
		activity.updateAddressDisplay();
	}

	/** Next: the chosen place goes on to the save-address form. */
	public void goToAddAddressFragment() {
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", chosenLatLng.latitude);
		bundle.putDouble("longitude", chosenLatLng.longitude);
		bundle.putString("address", chosenAddress);
		activity.getTransactionUtils().showAddToAddressBookFragment(activity, activity.getFragmentContainer(), bundle);
	}

	/** My location: the device's place becomes the chosen one. */
	public void zoomToCurrentLocation() {
		LatLng current = activity.getCurrentLatLng();
		if (current != null) {
			selectPlace(current, "");
		}
	}
}
