/*
 * Holds the coordinates to save, starting from the activity's selected place; the bundle overrides
 * them. updateFromBundle may arrive before the view exists. In that case it stores the bundle as
 * the arguments, and onCreateView applies it later. saveAddress builds one address line and sends
 * it through ApiAddHomeWorkAddress. On success it moves the activity's selected place to the new
 * address and goes back.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.mivevex.datastructure.SearchResult;
import production.robbet.customer.R;

/**
 * Saves a delivery address: label, flat/house, landmark and the address picked on the map (bundle
 * keys address, latitude, longitude, label). Save adds it to the user's saved places on the server
 * and makes it the delivery place of the service, then goes back past the address picker.
 */
public class AddToAddressBookFragment extends Fragment {

	private FreshActivity activity;
	private EditText etLabel, etHouse, etLandmark, etAddress;
	private double latitude, longitude;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_add_to_address_book, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		etLabel = (EditText) rootView.findViewById(R.id.etAddressLabel);
		etHouse = (EditText) rootView.findViewById(R.id.etAddressHouse);
		etLandmark = (EditText) rootView.findViewById(R.id.etAddressLandmark);
		etAddress = (EditText) rootView.findViewById(R.id.etAddress);
		// Read before the bundle is applied, so a pick without latitude or longitude keeps the
		// selected place.
		LatLng selected = activity.getSelectedLatLng();
		latitude = selected.latitude;
		longitude = selected.longitude;
		if (getArguments() != null) {
			updateFromBundle(getArguments());
		}
		rootView.findViewById(R.id.bSaveAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});
		return rootView;
	}

	/** Fills the form again from a newer pick (the same keys as the arguments). */
	public void updateFromBundle(Bundle bundle) {
		// Each getDouble defaults to the current value, so a missing key leaves that coordinate as
		// it was.
		latitude = bundle.getDouble("latitude", latitude);
		longitude = bundle.getDouble("longitude", longitude);
		// The form fields are still null before onCreateView; the bundle is kept as the arguments,
		// and onCreateView applies it through this same method.
		if (etAddress == null) {
			setArguments(bundle);
			return;
		}
		// A missing address or label key keeps the text already in the field.
		etAddress.setText(bundle.getString("address", etAddress.getText().toString()));
		etLabel.setText(bundle.getString("label", etLabel.getText().toString()));
	}

	private void saveAddress() {
		String address = etAddress.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			etAddress.setError(getString(R.string.required_field));
			return;
		}
		StringBuilder fullAddress = new StringBuilder();
		// Joins only the non-empty parts with ", ". For example, house "12B", an empty landmark
		// and the address "Main Road" give "12B, Main Road".
		for (String part : new String[]{etHouse.getText().toString().trim(), etLandmark.getText().toString().trim(), address}) {
			if (part.length() > 0) {
				if (fullAddress.length() > 0) {
					fullAddress.append(", ");
				}
				fullAddress.append(part);
			}
		}
		String label = etLabel.getText().toString().trim();
		// A blank label is saved under the "other" string.
		final SearchResult place = new SearchResult(TextUtils.isEmpty(label) ? getString(R.string.other) : label,
				fullAddress.toString(), "", latitude, longitude);
		new ApiAddHomeWorkAddress(activity, new ApiAddHomeWorkAddress.Callback() {
			@Override
			public void onSuccess(SearchResult addedPlace, String message, boolean addedOrEdited, String iconUrl) {
				LatLng latLng = new LatLng(latitude, longitude);
				activity.setSelectedLatLng(latLng, place.getAddress());
				activity.setPendingLatLng(latLng);
				activity.setAddressChanged(true);
				activity.updateAddressDisplay();
				// The first back closes this form. If the saved-addresses list is then on top, a
				// second back skips past it too.
				activity.performBackPressed(false);
				if (activity.getTopFragment() instanceof DeliveryAddressesFragment) {
					activity.performBackPressed(false);
				}
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onRetry(View view) {
			}

			@Override
			public void onNoRetry(View view) {
			}
		}).addHomeWorkAddress(place, true, 0, false, AddPlaceActivity.REQUEST_CODE_OTHER);
	}
}
