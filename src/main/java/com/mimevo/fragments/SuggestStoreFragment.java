/*
 * Collects a store suggestion and posts it as a multipart request. Address picking crosses
 * screens: a tap on the address sets pickingAddress and opens the activity's picker, and
 * onHiddenChanged reads the chosen place back when this fragment shows again. Photos return from
 * the image picker through onActivityResult into the images list, which updateImages pushes to the
 * adapter and the photo card. submit checks name and address, turns every parameter and photo into
 * parts, and shows the server's message in a dialog.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.FatafatImageAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.picker.image.model.ImageEntry;
import com.picker.image.util.Picker;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * "Suggest a store" form of the delivery service: business name, its address (from the address
 * picker), category (the delivery service's merchant categories), phone, timings, photos (up to
 * the login's limit) and notes. Views are bound by SuggestStoreFragment_ViewBinding; clicks come
 * to onViewClicked. Submit sends the suggestion to the server (/menus/suggest_store), then goes
 * back.
 */
public class SuggestStoreFragment extends Fragment {

	/**
	 * Matches the picker's result in onActivityResult.
	 */
	private static final int REQUEST_CODE_IMAGES = 99;

	/**
	 * Left non-private because ButterKnife's generated binding assigns these fields directly.
	 */
	EditText edtBusinessName, edtPhone, edtTimings, edtNotes;
	TextView tvAddress;
	Spinner spCategory;
	CardView cvUploadImages, cvImages, cvNotes;
	ImageView ivUploadImage;
	RecyclerView rvImages;
	ScrollView svSuggestStore;
	LinearLayout llMain;
	HorizontalScrollView svImages;

	private FreshActivity activity;
	private Unbinder unbinder;
	/**
	 * True only between opening the address picker and the next time this fragment is shown, so
	 * other returns to this screen keep the address as it was.
	 */
	private boolean pickingAddress;
	/**
	 * Final because the adapter is handed this list; onActivityResult never fills it past
	 * getImagesLimit.
	 */
	private final ArrayList<ImageEntry> images = new ArrayList<>();
	/**
	 * Kept in step with the spinner's names, filled by the same loop, so spinner position i is
	 * categories.get(i).
	 */
	private final ArrayList<MenusResponse.Category> categories = new ArrayList<>();
	/**
	 * Null until an address is picked; submit refuses to send without it.
	 */
	private LatLng storeLatLng;
	private FatafatImageAdapter imageAdapter;

	public SuggestStoreFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_suggest_store, container, false);
		activity = (FreshActivity) getActivity();
		unbinder = ButterKnife.bind(this, rootView);
		activity.configureTopBar(this);
		ArrayList<String> categoryNames = new ArrayList<>();
		// Without customer data or categories the spinner stays empty and submit then sends no
		// category id.
		if (Data.getDeliveryCustomerData() != null && Data.getDeliveryCustomerData().getMerchantCategories() != null) {
			for (MenusResponse.Category category : Data.getDeliveryCustomerData().getMerchantCategories()) {
				categories.add(category);
				categoryNames.add(category.getCategory());
			}
		}
		spCategory.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categoryNames));
		rootView.findViewById(R.id.bSubmitStore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		rvImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		imageAdapter = new FatafatImageAdapter(activity, images, new FatafatImageAdapter.Callback() {
			@Override
			public void onDeleteClicked(Object object) {
				// Removes the entry by equals, then refreshes the adapter and the card's
				// visibility.
				images.remove(object);
				updateImages();
			}

			@Override
			public void onImageClicked(Object object) {
			}
		}, rvImages);
		rvImages.setAdapter(imageAdapter);
		// Hides the photo card at the start, while the list is empty.
		updateImages();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			if (pickingAddress) {
				pickingAddress = false;
				// Takes the activity's currently selected place and address text, and clears any
				// address error left by an earlier failed submit.
				storeLatLng = activity.getSelectedLatLng();
				tvAddress.setText(activity.getSelectedAddressText());
				tvAddress.setError(null);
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

	/**
	 * Only the address view and the two upload views are handled; any other id does nothing.
	 */
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.tvAddress) {
			pickingAddress = true;
			activity.openDeliveryAddressPicker();
		} else if (id == R.id.ivUploadImage || id == R.id.llUploadImages) {
			// Remaining photo slots: with a limit of 5 and 3 photos held the picker allows 2; with
			// 5 held this is 0, so an error shows on the notes field and the picker is not opened.
			int limit = getImagesLimit() - images.size();
			if (limit <= 0) {
				edtNotes.setError(getString(R.string.max_images_format, getImagesLimit()));
				return;
			}
			Picker picker = new Picker.Builder(activity, R.style.AppThemePicker_NoActionBar)
					.setPickMode(Picker.PickMode.MULTIPLE_IMAGES).build();
			picker.setLimit(limit);
			picker.startActivity(this, activity, REQUEST_CODE_IMAGES);
		}
	}

	/**
	 * Zero or a negative server value, or no customer data at all, falls back to 5.
	 */
	private int getImagesLimit() {
		if (Data.getDeliveryCustomerData() != null && Data.getDeliveryCustomerData().getAddStoreImagesLimit() > 0) {
			return Data.getDeliveryCustomerData().getAddStoreImagesLimit();
		}
		return 5;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_IMAGES && resultCode == Activity.RESULT_OK && data != null
				&& data.getSerializableExtra("imagesList") != null) {
			for (ImageEntry entry : (ArrayList<ImageEntry>) data.getSerializableExtra("imagesList")) {
				// The limit is checked per entry, so when 4 photos are held with a limit of 5 and
				// three come back, only the first new one is added; entries already held are
				// skipped.
				if (images.size() < getImagesLimit() && !images.contains(entry)) {
					images.add(entry);
				}
			}
			updateImages();
		}
	}

	/** Sends the suggestion with its photos; name and address are needed. */
	private void submit() {
		String name = edtBusinessName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			edtBusinessName.setError(getString(R.string.required_field));
			return;
		}
		// The address is judged by the picked location, not by the text in tvAddress.
		if (storeLatLng == null) {
			tvAddress.setError(getString(R.string.required_field));
			return;
		}
		// Without a logged-in user nothing is sent and no message shows.
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("business_name", name);
		params.put("address", tvAddress.getText().toString());
		params.put("latitude", String.valueOf(storeLatLng.latitude));
		params.put("longitude", String.valueOf(storeLatLng.longitude));
		// An empty spinner reports position -1, which this range check skips, so no category id is
		// sent.
		if (spCategory.getSelectedItemPosition() >= 0 && spCategory.getSelectedItemPosition() < categories.size()) {
			params.put("merchant_category_id", String.valueOf(categories.get(spCategory.getSelectedItemPosition()).getId()));
		}
		params.put("phone_no", edtPhone.getText().toString().trim());
		params.put("timings", edtTimings.getText().toString().trim());
		params.put("notes", edtNotes.getText().toString().trim());
		// Common parameters go in before the conversion below, so they are sent as parts too.
		new HomeUtil().putDefaultParams(params);
		MultipartTypedOutput multipart = new MultipartTypedOutput();
		// Each text parameter becomes its own form part; HashMap iteration gives no fixed part
		// order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			multipart.addPart(param.getKey(), new TypedString(param.getValue()));
		}
		for (ImageEntry image : images) {
			multipart.addPart("images", new TypedFile("image/*", new File(image.path)));
		}
		// Both callbacks dismiss this dialog first.
		DialogPopup.showLoadingDialog(activity, getString(R.string.loading));
		RestClient.getMenusApiService().suggestStore(multipart, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					// The flag and message are read from the raw body as JSON; any exception here,
					// from the cast or the parsing, shows the connection message instead.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// A missing flag reads as 0 through optInt.
					if (jObj.optInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						DialogPopup.showMessageWithListener(activity, "", jObj.optString("message"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The form closes only after the user dismisses the success
								// message.
								activity.performBackPressed(false);
							}
						});
					} else {
						// Any other flag keeps the form open with its input, showing the server's
						// message.
						DialogPopup.showMessageDialog(activity, "", jObj.optString("message"));
					}
				} catch (Exception e) {
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_check_your_internet_connection));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_check_your_internet_connection));
			}
		});
	}

	private void updateImages() {
		// Passes the same list object each time; the card shows only while at least one photo is
		// held.
		imageAdapter.setItems(images);
		cvImages.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
