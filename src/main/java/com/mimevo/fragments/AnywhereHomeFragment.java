/*
 * Keeps the task's state in fields: the two chosen places, which card opened the address picker,
 * the now-or-later choice, the applied promo code and the photo list, which is also
 * FatafatImageAdapter's data. Both cards use the activity's single address picker. Its result is
 * read back in onHiddenChanged and routed by pickingPickup. Photos come from the image Picker
 * through onActivityResult. placeOrder turns all of this state into one multipart request.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.FatafatImageAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.picker.image.model.ImageEntry;
import com.picker.image.util.Picker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.datastructure.ProductType;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * "Anywhere" pick-up and drop task: where to pick up and where to deliver (each taken from the
 * address picker), now (ASAP) or at a set time, what to do, an optional promo code and photos
 * of the items. Views are bound by AnywhereHomeFragment_ViewBinding; every click comes to
 * onViewClicked. The activity's checkout bar places the task (placeOrder).
 */
public class AnywhereHomeFragment extends Fragment {

	/**
	 * Matched in onActivityResult to recognise the photo picker's answer.
	 */
	private static final int REQUEST_CODE_IMAGES = 99;
	/**
	 * Cap on the total number of photos; it limits both the picker and the results that are kept.
	 */
	private static final int MAX_IMAGES = 5;

	LinearLayout llRoot;
	ImageView ivPickUpAddressType, ivDelAddressType, ivUploadImage;
	SwitchCompat switchDeliveryTime;
	TextView labelDeliveryInfo, labelDeliveryValue, tvPickupAddress, tvDeliveryAddress, rbAsap, rbSt, tvPromoLabel, tvPromoError;
	EditText edtTaskDescription, edtPromo;
	CardView cvPickupAddress, cvDeliveryAddress, cvPromo, cvUploadImages, cvImages;
	RelativeLayout rlDeliveryCharge, relativeLayout;
	Button tvApplyPromo;
	ScrollView svAnywhere;
	RecyclerView rvImages;
	HorizontalScrollView svImages;

	private FreshActivity activity;
	private Unbinder unbinder;
	/**
	 * latLngBeforePicker holds the activity's selected place as it was when a card opened the
	 * picker, for onHiddenChanged to compare against.
	 */
	private LatLng pickupLatLng, deliveryLatLng, latLngBeforePicker;
	/**
	 * asap starts true, matching setAsap(true) in onCreateView.
	 */
	private boolean pickingPickup, asap = true;
	/**
	 * Null until applyPromo accepts a code; only then is it sent with the order.
	 */
	private String promoCode;
	private final ArrayList<ImageEntry> images = new ArrayList<>();
	private FatafatImageAdapter imageAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_anywhere_home, container, false);
		activity = (FreshActivity) getActivity();
		unbinder = ButterKnife.bind(this, rootView);
		activity.configureTopBar(this);
		// The drop card starts from the activity's selected place. The pick-up stays null until
		// picked, and placeOrder then leaves out the pickup fields.
		deliveryLatLng = activity.getSelectedLatLng();
		tvDeliveryAddress.setText(activity.getSelectedAddressText());
		tvPickupAddress.setText(R.string.set_pickup_location);
		// Switch on means a scheduled time, so the now-or-later choice is the inverse of the
		// switch.
		switchDeliveryTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAsap(!isChecked);
			}
		});
		setAsap(true);
		rvImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		imageAdapter = new FatafatImageAdapter(activity, images, new FatafatImageAdapter.Callback() {
			@Override
			public void onDeleteClicked(Object object) {
				// Removes the entry from the shared list, then refreshes the adapter and hides the
				// photo card once the list is empty.
				images.remove(object);
				updateImages();
			}

			@Override
			public void onImageClicked(Object object) {
			}
		}, rvImages);
		rvImages.setAdapter(imageAdapter);
		updateImages();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			// Back from the address picker: the place chosen there fills the card that asked.
			LatLng picked = activity.getSelectedLatLng();
			// every pick sets a new LatLng; the same object means back without a pick
			if (picked == latLngBeforePicker) {
				return;
			}
			if (pickingPickup) {
				pickupLatLng = picked;
				tvPickupAddress.setText(activity.getSelectedAddressText());
			} else {
				deliveryLatLng = picked;
				tvDeliveryAddress.setText(activity.getSelectedAddressText());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.rb_asap) {
			// The switch listener fires only when the state actually changes, so setAsap is also
			// called directly for a tap on the choice already shown.
			switchDeliveryTime.setChecked(false);
			setAsap(true);
		} else if (id == R.id.rb_st) {
			switchDeliveryTime.setChecked(true);
			setAsap(false);
		} else if (id == R.id.cv_pickup_address) {
			// The card and the current place are remembered before opening the picker, so
			// onHiddenChanged knows which card to fill and can tell whether anything was picked.
			pickingPickup = true;
			latLngBeforePicker = activity.getSelectedLatLng();
			activity.openDeliveryAddressPicker();
		} else if (id == R.id.cv_delivery_address) {
			pickingPickup = false;
			latLngBeforePicker = activity.getSelectedLatLng();
			activity.openDeliveryAddressPicker();
		} else if (id == R.id.rlDeliveryCharge) {
			// Each tap on the charge row toggles the delivery info text between shown and hidden.
			labelDeliveryInfo.setVisibility(labelDeliveryInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.tv_apply) {
			applyPromo();
		} else if (id == R.id.cvUploadImages || id == R.id.ivUploadImage) {
			if (images.size() >= MAX_IMAGES) {
				Toast.makeText(activity, getString(R.string.max_images_format, MAX_IMAGES), Toast.LENGTH_SHORT).show();
				return;
			}
			Picker picker = new Picker.Builder(activity, R.style.AppThemePicker_NoActionBar)
					.setPickMode(Picker.PickMode.MULTIPLE_IMAGES).build();
			// The picker may return only the free slots; for example, with 3 photos held it allows
			// 2.
			picker.setLimit(MAX_IMAGES - images.size());
			picker.startActivity(this, activity, REQUEST_CODE_IMAGES);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_IMAGES && resultCode == Activity.RESULT_OK && data != null
				&& data.getSerializableExtra("imagesList") != null) {
			for (ImageEntry entry : (ArrayList<ImageEntry>) data.getSerializableExtra("imagesList")) {
				// The cap is checked again per entry, and entries already in the list are skipped
				// by equals.
				if (images.size() < MAX_IMAGES && !images.contains(entry)) {
					images.add(entry);
				}
			}
			updateImages();
		}
	}

	private void setAsap(boolean asap) {
		this.asap = asap;
		// The two text views act as radio buttons through their selected state, one always
		// opposite the other.
		rbAsap.setSelected(asap);
		rbSt.setSelected(!asap);
		labelDeliveryValue.setText(asap ? R.string.asap : R.string.scheduled);
	}

	/** A code is taken only when typed. */
	private void applyPromo() {
		String code = edtPromo.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			tvPromoError.setVisibility(View.VISIBLE);
			tvPromoError.setText(R.string.enter_promo_code);
			return;
		}
		tvPromoError.setVisibility(View.GONE);
		promoCode = code;
		// Upper-cased with the English locale, so the shown code does not change with the device
		// language; Turkish casing of i is one example.
		tvPromoLabel.setText(getString(R.string.promo_added_format, code.toUpperCase(Locale.ENGLISH)));
	}

	/**
	 * Places the task as a Fatafat order: the pick-up and drop places, what to do and whether now,
	 * the applied promo code and the photos; an empty task text is refused here. The placed order
	 * is confirmed, then its status shown.
	 */
	public void placeOrder() {
		String task = edtTaskDescription.getText().toString().trim();
		if (TextUtils.isEmpty(task)) {
			Toast.makeText(activity, R.string.please_enter_something, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		// Needs a logged-in user, since Data.userData is read without a check.
		params.put("access_token", Data.userData.accessToken);
		if (pickupLatLng != null) {
			params.put("pickup_latitude", String.valueOf(pickupLatLng.latitude));
			params.put("pickup_longitude", String.valueOf(pickupLatLng.longitude));
			params.put("pickup_address", tvPickupAddress.getText().toString());
		}
		if (deliveryLatLng != null) {
			params.put("delivery_latitude", String.valueOf(deliveryLatLng.latitude));
			params.put("delivery_longitude", String.valueOf(deliveryLatLng.longitude));
			params.put("delivery_address", tvDeliveryAddress.getText().toString());
		}
		params.put("details", task);
		params.put("is_immediate", asap ? "1" : "0");
		if (promoCode != null) {
			params.put("promo_code", promoCode);
		}
		// Default params are added before the map is copied into the multipart body, so they are
		// sent with it.
		new HomeUtil().putDefaultParams(params);
		MultipartTypedOutput multipart = new MultipartTypedOutput();
		// Every param becomes a text part under its own name.
		for (Map.Entry<String, String> param : params.entrySet()) {
			multipart.addPart(param.getKey(), new TypedString(param.getValue()));
		}
		for (ImageEntry image : images) {
			// Each photo is a separate part under the same name, images, sent with a generic image
			// type.
			multipart.addPart("images", new TypedFile("image/*", new File(image.path)));
		}
		DialogPopup.showLoadingDialog(activity, getString(R.string.checkout_placing_order));
		RestClient.getFatafatApiService().placeOrder(multipart, new Callback<PlaceOrderResponse>() {
			@Override
			public void success(final PlaceOrderResponse placeOrderResponse, Response response) {
				// The loading dialog is closed first, even if the fragment is no longer added.
				DialogPopup.dismissLoadingDialog();
				if (!isAdded()) {
					return;
				}
				// A non-null error message from the response is shown, and the order flow stops
				// there.
				String message = FreshCheckoutMergedFragment.errorOf(response);
				if (message != null) {
					DialogPopup.showMessageDialog(activity, "", message);
					return;
				}
				// The same product type goes to both the completion dialog and the order helper.
				final int productType = ProductType.FEED.getOrdinal();
				FreshCheckoutMergedFragment.showOrderCompleteDialog(placeOrderResponse, productType, activity,
						new FreshOrderCompleteDialog(activity, new FreshOrderCompleteDialog.Callback() {
							@Override
							public void onDismiss() {
								// The placed order is handed to the order helper only once the
								// completion dialog is dismissed.
								activity.getOrderHelper().onOrderPlaced(placeOrderResponse.getOrderId(), productType);
							}
						}));
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				if (isAdded()) {
					DialogPopup.showMessageDialog(activity, "", getString(R.string.connection_lost_desc));
				}
			}
		});
	}

	private void updateImages() {
		// The adapter gets the same list object that is edited here, and the photo card shows only
		// while the list has entries.
		imageAdapter.setItems(images);
		cvImages.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
