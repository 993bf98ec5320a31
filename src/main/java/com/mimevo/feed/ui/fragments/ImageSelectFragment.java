/*
 * Base for post-composing fragments that attach images. onAttach stores the hosting activity, and
 * onCreate sets up the permission helper and the image cap and seeds the list from feedDetail.
 * Adding images goes through onAddImageClick, a storage permission request, the multi-image
 * picker, and onActivityResult, which merges the returned paths and redraws the horizontal list.
 * Subclasses supply the text, rating, flags and input views; getPostReviewData packs these with
 * the images into one reused request object. feedDetail must be set before onCreate to be seeded,
 * and subclasses must set imagesRecyclerView and scrollView before results arrive.
 */
package com.mimevo.feed.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.picker.image.util.Picker;
import com.mimevo.adapters.EditReviewImagesAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public abstract class ImageSelectFragment extends Fragment {

	/**
	 * Typed as Object because it mixes existing review images from feedDetail with String paths
	 * returned by the picker.
	 */
	public ArrayList<Object> selectedImages;
	protected FreshActivity activity;
	protected EditReviewImagesAdapter reviewImagesAdapter;
	protected RecyclerView imagesRecyclerView;
	protected Picker picker;
	protected ScrollView scrollView;
	protected FeedDetail feedDetail;
	private PermissionCommon permissionHelper;
	/**
	 * Cap on attached images: taken from feed data, else 5, and raised to the count of existing
	 * images when that is larger.
	 */
	protected int maxImages;
	private FeedAddPostFragment.PostReviewAPIData postReviewData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionHelper = new PermissionCommon(ImageSelectFragment.this)
				.setListener(new PermissionCommon.PermissionListener() {
					@Override
					public void onPermissionGranted(int requestCode) {
						 // The picker is built once and reused, and only its limit is recomputed
						 // on each grant.
						 if (picker == null) {
							picker = new Picker.Builder(activity, R.style.AppThemePicker_NoActionBar)
									.setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
									.build();
						}
						// Limit is the remaining slots, for example a cap of 5 with 2 images
						// already selected lets the picker return at most 3.
						picker.setLimit(selectedImages == null ? maxImages
								: (maxImages - selectedImages.size()));
						// Request code 106 is the one onActivityResult checks to accept picked
						// images.
						picker.startActivity(ImageSelectFragment.this, activity, 106);
					}
					@Override
					public void onPermissionRationale(int requestCode) {
					}
					@Override
					public boolean onPermissionDenied(int requestCode, boolean finalState) {
						return true;
					}
				});

		// Falls back to 5 when feed data is absent or reports zero or a negative count.
		if (Data.getFeedData() != null && Data.getFeedData().getMaxUploadImages() > 0) {
			maxImages = Data.getFeedData().getMaxUploadImages();
		} else {
			maxImages = 5;
		}

		if (feedDetail != null && feedDetail.getReviewImages() != null
				&& feedDetail.getReviewImages().size() > 0) {
			if (selectedImages == null) {
				selectedImages = new ArrayList<>();
			}
			selectedImages.addAll(feedDetail.getReviewImages());
			// Editing a post with 7 existing images under a cap of 5 raises the cap to 7, which
			// leaves no free slots, so onAddImageClick shows the limit toast.
			if (feedDetail.getReviewImages().size() > maxImages) {
				maxImages = feedDetail.getReviewImages().size();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host is not a FreshActivity.
		activity = (FreshActivity) context;
	}

	public void refreshImageList(){

		if (selectedImages != null && selectedImages.size() != 0) {
			// The adapter is created and attached only once; later calls just hand it the current
			// list.
			if(reviewImagesAdapter == null) {
				reviewImagesAdapter = new EditReviewImagesAdapter(activity, selectedImages,
						new EditReviewImagesAdapter.Callback() {
							@Override
							public void onImageClicked(Object imagePath) {
							}
							@Override
							public void onRemoveClicked(Object object) {
								selectedImages.remove(object);
								// Hides the list when the last image is removed, the same state
								// refreshImageList shows for an empty list.
								if (selectedImages.size() == 0) {
									imagesRecyclerView.setVisibility(View.GONE);
								}
							}
						}, imagesRecyclerView);
				imagesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
				imagesRecyclerView.setAdapter(reviewImagesAdapter);
			} else{
				reviewImagesAdapter.setItems(selectedImages);
			}
			if (imagesRecyclerView.getVisibility() != View.VISIBLE) {
				imagesRecyclerView.setVisibility(View.VISIBLE);
			}
			if (selectedImages.size() > 0) {
				// Scrolls to the last entry so newly picked images come into view.
				imagesRecyclerView.smoothScrollToPosition(selectedImages.size() - 1);
			}

		} else {
			// imagesRecyclerView must be non-null even when there are no images.
			imagesRecyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The keyboard is hidden for every result, not only for picker results.
		Utils.hideSoftKeyboard(getActivity());
		if (requestCode == 106) {
			if (resultCode == Activity.RESULT_OK) {

				if (data != null) {

					if (data.getSerializableExtra("imagesList") != null) {
						ArrayList <String> imagesList = (ArrayList<String>) data.getSerializableExtra("imagesList");
						if(imagesList != null && imagesList.size()!=0){

							if (selectedImages == null) {
								selectedImages = new ArrayList<>();
							}
							selectedImages.addAll(imagesList);
							refreshImageList();
							// Scrolls the whole form down so the refreshed image row is visible.
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					}
				}
			}
		}
	}

	public void onAddImageClick() {

		if(canSelectImages() == false){
			return;
		}

		// With a cap of 5 and 5 images selected, this shows a toast and never asks for permission.
		if (selectedImages != null && selectedImages.size() >= maxImages) {
			Toast.makeText(activity, getString(R.string.cannot_upload_more_images), Toast.LENGTH_SHORT).show();
			return;
		}

		// The grant comes back through onRequestPermissionsResult to the helper, which calls
		// onPermissionGranted to open the picker.
		permissionHelper.requestPermissions(1004, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding the helper's listener never fires and the picker never opens.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public abstract boolean isAnonymous();

	public abstract String getReviewText();

	public abstract Integer getRating();

	protected abstract Integer getFeedId();

	public abstract boolean canSelectImages();

	public abstract boolean isTextRequired();

	public abstract boolean isFeedPublic();

	public FeedAddPostFragment.PostReviewAPIData getPostReviewData() {
		// Built on the first call; later calls refresh the same instance from the current inputs
		// and images, so callers share one object.
		if(postReviewData == null){
			postReviewData = new FeedAddPostFragment.PostReviewAPIData(getRating(), selectedImages, getReviewText(), getFeedId(), isFeedPublic());
		} else {
			postReviewData.setText(getReviewText());
			postReviewData.setImages(selectedImages);
			postReviewData.setRestaurantId(getRating());
			postReviewData.setStarCount(getFeedId());
			postReviewData.setAnonymous(isFeedPublic());
		}
		return postReviewData;
	}

	public abstract EditText getReviewInput();

	public void setSubmitEnabled(boolean enabled) {
		// Only acts when the add-post fragment exists and has a view; otherwise the call does
		// nothing.
		if (activity.getFeedAddPostFragment() != null
				&& activity.getFeedAddPostFragment().getView() != null) {
			activity.getFeedAddPostFragment().setSubmitActivated(enabled);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled only for text that is non-empty after trimming; for example, input
			// of three spaces disables it.
			setSubmitEnabled(s.toString().trim().length() > 0);
		}
	};

}
