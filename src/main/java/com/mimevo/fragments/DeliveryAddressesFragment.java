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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mimevo.datastructure.GoogleGeocodeResponse;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.mivevex.apis.GeocodeCachingCallback;
import product.clicklabs.mivevex.apis.GoogleAPICoroutine;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.utils.MapUtils;
import production.robbet.customer.R;

/**
 * Picks the delivery place of the ordering service: the user's saved and recent places (a tap
 * makes one the delivery place), or "set location on map": the place under the map's centre pin
 * (its address looked up as the camera stops), "my location" (the device's place) and Next, which
 * goes on to save the chosen place as an address. Views are bound by
 * DeliveryAddressesFragment_ViewBinding.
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
	private GoogleMap map;
	private TextView tvMapAddress;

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
		chosenAddress = activity.getSelectedAddress();
		tvMapAddress = (TextView) rootView.findViewById(R.id.tvMapAddress);
		fillPlaces();
		// the saved places are fetched from the server when not held yet
		new ApiFetchUserAddress(activity, new ApiFetchUserAddress.Callback() {
			@Override
			public void onSuccess() {
				if (llLocationsContainer != null) {
					fillPlaces();
				}
			}

			@Override
			public void onFailure() {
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
		}).fetchAddresses(false);
		llSetLocationOnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
		// With the address in focus the saved places are what the user came for; otherwise the
		// "set on map" row leads.
		llSetLocationOnMap.setVisibility(getArguments() != null && getArguments().getBoolean(KEY_ADDRESS_FOCUS, false)
				? View.GONE : View.VISIBLE);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
		tvMapAddress = null;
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

	/** Shows the map with the pin on the chosen place; moving the map moves the chosen place. */
	private void showMap() {
		rlMain.setVisibility(View.VISIBLE);
		if (getChildFragmentManager().findFragmentById(R.id.flDeliveryAddressMap) != null) {
			return;
		}
		SupportMapFragment mapFragment = new SupportMapFragment();
		getChildFragmentManager().beginTransaction().add(R.id.flDeliveryAddressMap, mapFragment).commitNow();
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition position) {
						onMapMoved(position.target);
					}
				});
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(chosenLatLng, 16));
			}
		});
	}

	private void onMapMoved(final LatLng target) {
		chosenLatLng = target;
		chosenAddress = "";
		tvMapAddress.setText("");
		GoogleAPICoroutine.INSTANCE.getAddressFromLatLng(target, new GeocodeCachingCallback() {
			@Override
			public void geocodeAddressFetched(GoogleGeocodeResponse response) {
				if (tvMapAddress != null && target.equals(chosenLatLng)) {
					String address = MapUtils.parseGeocodeResponse(response).getAddress();
					chosenAddress = address == null ? "" : address;
					tvMapAddress.setText(chosenAddress);
				}
			}
		});
	}

	private void selectPlace(LatLng latLng, String address) {
		chosenLatLng = latLng;
		chosenAddress = address == null ? "" : address;
		activity.setSelectedLatLng(latLng, chosenAddress);
		activity.setPendingLatLng(latLng);
		activity.setAddressChanged(true);
		// the grocery home under the picker (not hidden by it) loads again for the picked place;
		// a page the picker hid reloads when it shows again
		FreshHomeFragment home = activity.getFreshHomeFragment();
		if (home != null && !home.isHidden()) {
			activity.refreshHome();
		} else {
			activity.updateAddressDisplay();
		}
	}

	/** Next: the chosen place goes on to the save-address form. */
	public void goToAddAddressFragment() {
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", chosenLatLng.latitude);
		bundle.putDouble("longitude", chosenLatLng.longitude);
		bundle.putString("address", chosenAddress);
		activity.getTransactionUtils().showAddToAddressBookFragment(activity, activity.getFragmentContainer(), bundle);
	}

	/** My location: the map moves to the device's place, which becomes the chosen one. */
	public void zoomToCurrentLocation() {
		LatLng current = Data.getCurrentLatLng() != null ? Data.getCurrentLatLng() : new LatLng(Data.latitude, Data.longitude);
		if (map != null) {
			map.animateCamera(CameraUpdateFactory.newLatLng(current));
		} else {
			onMapMoved(current);
		}
	}
}
