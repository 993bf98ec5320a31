package com.mimevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import production.robbet.customer.R;

/**
 * "Suggest a store" form of the delivery service: business name, its address (from the address
 * picker), category (the delivery service's merchant categories), phone, timings, photos (up to
 * the login's limit) and notes. Views are bound by SuggestStoreFragment_ViewBinding; clicks come
 * to onViewClicked.
 */
public class SuggestStoreFragment extends Fragment {

	private static final int REQUEST_CODE_IMAGES = 99;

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
	private boolean pickingAddress;
	private final ArrayList<ImageEntry> images = new ArrayList<>();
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
		ArrayList<String> categories = new ArrayList<>();
		if (Data.getDeliveryCustomerData() != null && Data.getDeliveryCustomerData().getMerchantCategories() != null) {
			for (MenusResponse.Category category : Data.getDeliveryCustomerData().getMerchantCategories()) {
				categories.add(category.getCategory());
			}
		}
		spCategory.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categories));
		rvImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		imageAdapter = new FatafatImageAdapter(activity, images, new FatafatImageAdapter.Callback() {
			@Override
			public void onDeleteClicked(Object object) {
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
			if (pickingAddress) {
				pickingAddress = false;
				LatLng latLng = activity.getSelectedLatLng();
				tvAddress.setText(String.format(Locale.ENGLISH, "%.4f, %.4f", latLng.latitude, latLng.longitude));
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
		if (id == R.id.tvAddress) {
			pickingAddress = true;
			activity.openDeliveryAddressPicker();
		} else if (id == R.id.ivUploadImage || id == R.id.llUploadImages) {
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
				if (images.size() < getImagesLimit() && !images.contains(entry)) {
					images.add(entry);
				}
			}
			updateImages();
		}
	}

	private void updateImages() {
		imageAdapter.setItems(images);
		cvImages.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
