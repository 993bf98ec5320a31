/*
 * Lets the user write a new restaurant review or edit an existing one, with text, a star rating
 * and photos, and sends it as one multipart request. onCreateView reads the restaurant id and
 * starting rating from the arguments and wires the views. It prefills text, images and rating from
 * the review held by the hosting FreshActivity, and a text watcher plus a rating callback keep the
 * submit button's enabled state current. The camera button asks for storage permission, and a
 * grant opens a multi-image picker whose results are appended to reviewImages, a list mixing newly
 * picked ImageEntry objects with kept server ReviewImage objects. On submit, the new images are
 * compressed asynchronously, then postFeedback adds the form fields and a JSON list of the kept
 * images, and calls the add or edit endpoint depending on whether the activity holds an existing
 * review.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.picker.image.model.ImageEntry;
import com.picker.image.util.Picker;
import com.mimevo.adapters.EditReviewImagesAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.SendFeedbackQuery;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.utils.ImageCompression;
import com.mimevo.utils.RatingBarMenuFeedback;

import java.util.ArrayList;

import org.json.JSONArray;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Works only inside FreshActivity, because onCreateView casts the host activity to that type and
 * uses its handler, top bar, stored review and vendor.
 */
public class RestaurantAddReviewFragment extends Fragment {

	private final String logTag = RestaurantAddReviewFragment.class.getSimpleName();
	/**
	 * The default of 5 is replaced by activity.getMaxCount() in onCreateView, before any image is
	 * shown. It bounds the picker limit and decides when the camera button is disabled.
	 */
	private int maxImages = 5;

	private View rootView;
	private FreshActivity activity;
	private RelativeLayout rootLayout;
	private ScrollView scrollView;
	private Button submitButton;
	private EditText feedbackEditText;
	/**
	 * maxLength comes from an integer resource and only drives the remaining-characters counter.
	 * restaurantId is 0 when the argument is absent, and then it is left out of the request.
	 */
	private int maxLength, restaurantId;
    /**
     * Starts true because the view asks for the soft keyboard right after creation. The activity's
     * keyboard callbacks update it afterwards.
     */
    private boolean keyboardOpen = true;
	private TextView charCountView;

	// images related
	private ImageCompression imageCompression;
    private Picker imagePicker;
	private RecyclerView imagesRecyclerView;
	/**
	 * Holds both kinds of image: ImageEntry for local picks and FetchFeedbackResponse.ReviewImage
	 * for images already on the server. The adapter is given this same list, so removing a
	 * thumbnail removes it here as well.
	 */
	private ArrayList<Object> reviewImages;
	private Gson gson;
	private ArrayList<FetchFeedbackResponse.ReviewImage> existingReviewImages;
	/**
	 * Fields outlive the view, so onCreateView can run again with reviewImages already filled.
	 * This flag stops the existing server images from being appended a second time.
	 */
	private boolean existingImagesAdded;
	private EditReviewImagesAdapter imagesAdapter;
	private SendFeedbackQuery sendFeedbackQuery;
	private Float initialRating;
	private PermissionCommon permissionHelper;
	private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
	private RatingBarMenuFeedback ratingBar;

	// rating related
	private ImageButton starButton;
	private Animation openAnimation;
	private Animation closeAnimation;
	private Handler handler;
	/**
	 * Created once and reused, so each tap reposts the same runnable that re-enables the star
	 * button.
	 */
	private Runnable enableStarButtonRunnable;
	private View lineBelowRating;
	private View cameraButton;

	/**
	 * The bundle keys used here must match the ones read back in loadArguments.
	 */
	public static RestaurantAddReviewFragment newInstance(int restaurantId, float rating) {
		RestaurantAddReviewFragment frag = new RestaurantAddReviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("restaurant_id", restaurantId);
		bundle.putFloat("rating", rating);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Expects arguments set through newInstance. A missing rating gives 0, which onCreateView
	 * treats as no initial score.
	 */
	private void loadArguments() {
		Bundle bundle = getArguments();
		restaurantId = bundle.getInt("restaurant_id", 0);
		initialRating = bundle.getFloat("rating", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_restaurant_add_review, container, false);

		// Only a grant does anything: it opens the picker whatever the request code was. Denial
		// and rationale callbacks take no action here.
		permissionHelper = new PermissionCommon(this)
				.setListener(new PermissionCommon.PermissionListener() {
					@Override
					public void onPermissionGranted(int requestCode) {
						openImagePicker();
					}

					@Override
					public boolean onPermissionDenied(int requestCode, boolean neverAskAgain) {
						return true;
					}

					@Override
					public void onPermissionRationale(int requestCode) {

					}
				});

		// Arguments must be loaded before the rating bar is set from initialRating further down.
		loadArguments();

		activity = (FreshActivity)getActivity();
		activity.configureTopBar(this);
		// maxImages has to be set here, before showReviewImages and openImagePicker read it.
		maxImages = activity.getMaxCount();

		scrollView = (ScrollView) rootView.findViewById(product.clicklabs.jugnoo.R.id.scroll_view);

		rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlRoot);
		// Scaling failures are only logged, so the screen still opens unscaled.
		try {
			if (rootLayout != null) {
				new ASSL(activity, rootLayout, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GAUtils.trackScreenView(activity.getAnalyticsPrefix() + "Add Feed ");
		maxLength = getResources().getInteger(R.integer.edt_add_review_max_length);
		feedbackEditText = (EditText) rootView.findViewById(product.clicklabs.jugnoo.R.id.etFeedback);
		// The hint text depends on whether the current client id equals the menus client id.
		feedbackEditText.setHint(Config.getCurrentClientId(activity).equals(Config.getMenusClientId())?R.string.what_you_love_about_restaurant:R.string.tell_us_about_exp);
		submitButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.btnSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = feedbackEditText.getText().toString().trim();
				// Checks run in order: trimmed text over 500 characters sets an error on the
				// field, and otherwise a score below 1 shows a toast. Only when both pass is the
				// feedback sent and the keyboard hidden. For example, 20 characters with score 0
				// gives the toast, even though the submit button is enabled because text is
				// present.
				if(text.length()> 500){
					feedbackEditText.requestFocus();
					feedbackEditText.setError(activity.getString(R.string.feedback_must_be_in_500));
				}else if(ratingBar.getScore() < 1){
					Utils.showToast(activity, getString(R.string.error_no_rating));
				}
				else {
					submitFeedback(text);
					Utils.hideSoftKeyboard(activity, feedbackEditText);
				}
			}
		});

        // Registered with the activity here, then removed and restored in onHiddenChanged as the
        // fragment is hidden and shown.
        keyboardStateHandler = new KeyboardLayoutListener.KeyBoardStateHandler() {
			@Override
			public void keyboardOpened() {
				keyboardOpen = true;
			}

			@Override
			public void keyboardClosed() {
				keyboardOpen = false;
			}
		};
        activity.setKeyBoardStateHandler(keyboardStateHandler);

		// The short delay lets the view attach before focus is requested and the keyboard is
		// shown.
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				feedbackEditText.requestFocus();
				Utils.showSoftKeyboard(activity,feedbackEditText);
			}
		}, 10);

		charCountView = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tv_char_count);
		lineBelowRating = rootView.findViewById(product.clicklabs.jugnoo.R.id.line_below_rating);
		ratingBar = (RatingBarMenuFeedback)rootView.findViewById(product.clicklabs.jugnoo.R.id.rating_bar);
		imagesRecyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.jugnoo.R.id.rvFeedImages);
		starButton = (ImageButton)rootView.findViewById(product.clicklabs.jugnoo.R.id.ib_access_star);
		cameraButton = rootView.findViewById(product.clicklabs.jugnoo.R.id.ib_access_camera);
		// Starts disabled. updateSubmitState below re-evaluates it once the prefilled text and
		// images are in place.
		submitButton.setEnabled(false);

		// Keeps the list, and any images already picked, when the view is recreated.
		if(reviewImages == null){
			reviewImages = new ArrayList<>();
		}

		setupCameraButton();
		setupStarToggle();
		addTextWatcher();

		// The argument rating is applied first. populateExistingFeedback may then replace it with
		// the stored review's rating when that rating is at least 1.
		if(initialRating != null && initialRating > 0) {
			ratingBar.setScore(initialRating, true);
		}
		populateExistingFeedback();
		showReviewImages(reviewImages);
		updateCharCount();
		// Puts the cursor after any prefilled review text.
		feedbackEditText.setSelection(feedbackEditText.length());
		updateSubmitState();
		// Attached after setup, so the score changes made above do not call back into this
		// listener.
		ratingBar.setOnScoreChanged(new RatingBarMenuFeedback.IRatingBarCallbacks() {
			@Override
			public void scoreChanged(float score) {
				updateSubmitState();
			}
		});
		return rootView;
	}

	private void addTextWatcher(){
		feedbackEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
				updateCharCount();
			}
		});
	}

	/**
	 * Enabled when the trimmed text is non-empty or at least one image is attached. The rating is
	 * not considered here. Whitespace-only text with no images leaves the button disabled.
	 */
	private void updateSubmitState(){
		String text = feedbackEditText.getText().toString().trim();
		if(text.length() > 0 || (reviewImages != null && reviewImages.size() > 0)){
			submitButton.setEnabled(true);
		}else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * Counts the untrimmed length, so spaces count too. The value goes negative once the text
	 * exceeds maxLength; with maxLength M and 12 characters it shows M minus 12.
	 */
	private void updateCharCount() {
		charCountView.setText(String.valueOf(maxLength - feedbackEditText.getText().toString().length()));
	}

	private void setupCameraButton(){
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A grant reaches the listener set in onCreateView, which opens the picker.
				permissionHelper.requestPermissions(1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
			}
		});
	}

	private void openImagePicker(){
		// Rewriting the field with trimmed text fires the text watcher, which refreshes the
		// counter and the submit state.
		feedbackEditText.setText(feedbackEditText.getText().toString().trim());
		int currentCount = reviewImages == null ? 0 : reviewImages.size();
		if(imagePicker == null) {
			imagePicker = new Picker.Builder(activity, R.style.AppThemePicker_NoActionBar)
					.setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
					.build();
		}
		// The limit is the number of free slots: with maxImages 5 and 2 images already attached,
		// at most 3 more can be picked.
		imagePicker.setLimit(maxImages - currentCount);
		// Request code 99 is the one onActivityResult checks for.
		imagePicker.startActivity(this, activity, 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the picker's request code, an OK result and a non-null "imagesList" extra.
		// A cancelled pick or an empty list leaves the images unchanged.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK && null != data && data.getSerializableExtra("imagesList") != null) {
			ArrayList imagesList = (ArrayList) data.getSerializableExtra("imagesList");
			if (imagesList == null || imagesList.size() == 0) {
				return;
			}

			// New picks are appended after any existing images, in the shared list the adapter
			// displays.
			reviewImages.addAll(imagesList);

			showReviewImages(reviewImages);
			// Scrolls down so the image strip and the new thumbnails come into view.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	/**
	 * Prefill from the activity's stored review: the text is set only when non-empty, images only
	 * when the list is non-empty, and the rating only when it is at least 1.
	 */
	private void populateExistingFeedback(){
		if(activity.getFeedbackReview() != null) {
			if (!TextUtils.isEmpty(activity.getFeedbackReview().getReviewDesc())) {
				feedbackEditText.setText(activity.getFeedbackReview().getReviewDesc());
			}

			// Set existing images
			existingReviewImages = null;
			if (activity.getFeedbackReview().getImages() != null && activity.getFeedbackReview().getImages().size() != 0) {
				existingReviewImages = (ArrayList) activity.getFeedbackReview().getImages();
			}

			if ((activity.getFeedbackReview().getRating() != null) && (activity.getFeedbackReview().getRating() >= 1)) {
				ratingBar.setScore(activity.getFeedbackReview().getRating().floatValue(), true);
			}
		}
		// The existingImagesAdded flag makes this append happen once per fragment instance, even
		// if the view is created again.
		if(existingReviewImages != null && !existingImagesAdded){
			reviewImages.addAll(existingReviewImages);
			existingImagesAdded = true;
		}
	}

	/**
	 * The rating bar starts visible, so the star button starts selected. Each tap flips the
	 * visibility before running the matching animation.
	 */
	private void setupStarToggle(){
		starButton.setSelected(true);
		starButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(ratingBar.getVisibility() == View.VISIBLE){
					if(closeAnimation == null){
						closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.rating_review_close_anim);
					}
					starButton.setSelected(false);
					ratingBar.setVisibility(View.GONE);
					lineBelowRating.setVisibility(View.GONE);
					ratingBar.startAnimation(closeAnimation);
				} else {
					if(openAnimation == null){
						openAnimation = AnimationUtils.loadAnimation(activity, R.anim.rating_review_open_anim);
					}
					ratingBar.setVisibility(View.VISIBLE);
					starButton.setSelected(true);
					lineBelowRating.setVisibility(View.VISIBLE);
					ratingBar.startAnimation(openAnimation);
				}

				// The activity's handler and the single runnable are fetched or created lazily on
				// the first tap.
				if(handler == null){
					handler = activity.getHandler();
				}

				if(enableStarButtonRunnable == null){
					enableStarButtonRunnable = new Runnable() {
						@Override
						public void run() {
							starButton.setEnabled(true);
						}
					};
				}
				// The button is disabled, and taps are ignored, until the runnable re-enables it
				// 400 ms later.
				starButton.setEnabled(false);
				handler.postDelayed(enableStarButtonRunnable, 400);
			}
		});
	}

	/**
	 * The first call with a non-empty list creates an adapter bound to that exact list, and later
	 * calls hand it the list through setItems. With an empty or null list the strip is only
	 * hidden, and the camera button's state is not touched.
	 */
	private void showReviewImages(final ArrayList<Object> items) {
		if(items != null && items.size() != 0) {
			if(imagesAdapter == null){
				imagesAdapter = new EditReviewImagesAdapter(activity, items, new EditReviewImagesAdapter.Callback() {
					@Override
					public void onImageClicked(Object item) {
					}

					@Override
					public void onRemoveClicked(Object item) {
						// Removes from the list that is shared with reviewImages, so the removed
						// image is neither compressed nor sent as a kept image.
						items.remove(item);

						if(items.size() == 0){
							imagesRecyclerView.setVisibility(View.GONE);
						}

						// The camera button is disabled at maxImages images, the same limit the
						// picker uses.
						cameraButton.setEnabled(items.size() < maxImages);
						updateSubmitState();
					}
				}, imagesRecyclerView);
				imagesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
				imagesRecyclerView.setAdapter(imagesAdapter);
			}
			else {
				// Reached on later calls, such as after the picker returns more images.
				imagesAdapter.setItems(items);
			}

			if(imagesRecyclerView.getVisibility() != View.VISIBLE) {
				imagesRecyclerView.setVisibility(View.VISIBLE);
			}
			// For example, with maxImages 5 and 5 images attached the button is disabled, and
			// after one removal it is enabled again.
			cameraButton.setEnabled(items.size() < maxImages);
			updateSubmitState();

			if(items.size() > 0){
				// Scrolls to the last thumbnail, which is the most recently added one.
				imagesRecyclerView.smoothScrollToPosition(items.size() - 1);
			}
		} else {
			imagesRecyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.setKeyBoardStateHandler(keyboardStateHandler);
			activity.configureTopBar(this);
		} else {
			activity.clearKeyBoardStateHandler();
		}
	}

	/**
	 * When offline, an error dialog is shown whose positive button retries the whole submit. When
	 * online, the loading dialog opened here is dismissed by postFeedback's callbacks or its catch
	 * block.
	 */
	private void submitFeedback(final String feedback) {
		if (MyApplication.getInstance().isOnline()) {
			DialogPopup.showLoadingDialog(activity, "");

			if (sendFeedbackQuery == null) {
				sendFeedbackQuery = new SendFeedbackQuery();
			}

			// One multipart body is built per submit; a retry starts a new submit with a new body.
			final MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
			// try to add compressed images to request
			if (reviewImages != null && reviewImages.size() > 0) {
				// Only ImageEntry items are uploaded as files. ReviewImage items are skipped here
				// and sent later as JSON in postFeedback.
				ArrayList<String> imagePaths = null;

				for (Object imageObj : reviewImages) {
					if (imageObj instanceof ImageEntry) {
						if (imagePaths == null) {
							imagePaths = new ArrayList<>();
						}
						ImageEntry imageEntry = (ImageEntry) imageObj;
						imagePaths.add(imageEntry.path);
					}
				}

				if (imagePaths != null) {
					// Compression runs asynchronously, and its callback adds one review_images
					// part per non-null compressed file before posting. It is kept in a field so
					// onDestroyView can cancel it.
					imageCompression = new ImageCompression(new ImageCompression.AsyncResponse() {
						@Override
						public void onImagesCompressed(ImageCompression.CompressedImageModel[] models) {
							if (models != null) {
								for (ImageCompression.CompressedImageModel model : models) {
									if (model != null) {
										multipartTypedOutput.addPart("review_images",
												new TypedFile("image/*", model.getFile()));
									}
								}
							}
							postFeedback(feedback, multipartTypedOutput);
						}

						// When compression yields nothing, the review is posted without new
						// image files.
						@Override
						public void onNoImages() {
							postFeedback(feedback, multipartTypedOutput);
						}
					}, activity);
					imageCompression.compressImages(imagePaths.toArray(new String[imagePaths.size()]));
				} else {
					// Every attached image is an existing server image, so there is nothing to
					// compress.
					postFeedback(feedback, multipartTypedOutput);
				}
			} else {
				postFeedback(feedback, multipartTypedOutput);
			}

		} else {
			DialogPopup.showErrorTypeDialog(activity, DialogErrorType.NO_NET, new Utils.AlertCallBackWithButtonsInterface() {
				@Override
				public void positiveClick(View firstButton) {
					submitFeedback(feedback);
				}

				@Override
				public void negativeClick(View secondButton) {

				}
			});
		}
	}

	/**
	 * Called once per submit with the body built in submitFeedback. When online it clears the
	 * pending-feedback count for the current client id, adds the form fields, and calls the add or
	 * edit endpoint. Any exception dismisses the loading dialog and is logged.
	 */
	private void postFeedback(final String feedback, final MultipartTypedOutput multipartTypedOutput) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				if (Config.getCurrentClientId(activity).equals(Config.getFreshClientId())) {
					Data.getFreshData().setPendingFeedback(0);
				} else if (Config.getCurrentClientId(activity).equals(Config.getMealsClientId())) {
					Data.getMealsData().setPendingFeedback(0);
				}else if (Config.getCurrentClientId(activity).equals(Config.getGroceryClientId())) {
					Data.getGroceryData().setPendingFeedback(0);
				}else if (Config.getCurrentClientId(activity).equals(Config.getMenusClientId())) {
					Data.getMenusData().setPendingFeedback(0);
				}else if (Config.getCurrentClientId(activity).equals(Config.getDeliveryCustomerClientId())) {
					Data.getDeliveryCustomerData().setPendingFeedback(0);
				}

				multipartTypedOutput.addPart("access_token", new TypedString(Data.userData.accessToken));
				multipartTypedOutput.addPart("rating_type", new TypedString("1"));
				multipartTypedOutput.addPart("integrated", new TypedString("1"));

				// The score is rounded half up, so 3.5 is sent as 4. A score that rounds to 0,
				// such as 0.4, is not sent.
				int score = Math.round(ratingBar.getScore());

				if(score >= 1) {
					multipartTypedOutput.addPart("rating", new TypedString(String.valueOf(score)));
				}

				if (!TextUtils.isEmpty(feedback)) {
					multipartTypedOutput.addPart("review_desc", new TypedString(feedback));
				}

				if(restaurantId > 0){
					multipartTypedOutput.addPart("restaurant_id", new TypedString(String.valueOf(restaurantId)));
				}

				// Uses the last opened client id from preferences, falling back to the fresh
				// client id.
				multipartTypedOutput.addPart("client_id", new TypedString("" + Prefs.getInstance(activity).getString("last_opened_client_id", Config.getFreshClientId())));

				// Send existing images that were not removed
				JSONArray jArrImages = new JSONArray();
				if(gson == null){
					gson = new Gson();
				}

				if(reviewImages != null && reviewImages.size() > 0) {
					for (Object imageObj : reviewImages) {
						if (imageObj instanceof FetchFeedbackResponse.ReviewImage) {
							FetchFeedbackResponse.ReviewImage reviewImage = (FetchFeedbackResponse.ReviewImage) imageObj;
							jArrImages.put(reviewImage);
						}
					}
				}
				// Gson serializes the JSONArray's fields reflectively, and its "values" member
				// holds the kept ReviewImage objects, so this yields a JSON array of them. When no
				// images were kept the result is an empty array.
				String json = gson.toJson(gson.toJsonTree(jArrImages).getAsJsonObject().get("values"));

				multipartTypedOutput.addPart("images", new TypedString(json));

				Callback<OrderHistoryResponse> callback = new Callback<OrderHistoryResponse>() {
					@Override
					public void success(OrderHistoryResponse orderHistoryResponse, Response response) {
						handleFeedbackResponse(orderHistoryResponse, response);
					}

					void handleFeedbackResponse(OrderHistoryResponse orderHistoryResponse, Response response) {
						DialogPopup.dismissLoadingDialog();
						try {
							// On ACTION_COMPLETE, analytics events tell a new review apart from an
							// edit by whether the activity holds a stored review. The vendor is
							// then marked, and also highlighted on an edit. The screen is closed,
							// a thanks toast is shown, and the reviews list fragment refetches if
							// present.
							if (orderHistoryResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								if(activity.getFeedbackReview() == null) {
									if (!TextUtils.isEmpty(feedback)) {
										GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Add Feed ", "Text Added ");
									}
									if (reviewImages != null && reviewImages.size() > 0) {
										GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Add Feed ", "Photo Added ");
									}

									int score = Math.round(ratingBar.getScore());

									if(score >= 1) {
										GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Add Feed Rating Added ", String.valueOf(score));
									}

									GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Add Feed ", "Feed Added ");
								}
								else{
									GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Add Feed ", "Feed Edited ");
								}

								activity.getVendor().setMarked(true);
								if(activity.getFeedbackReview() != null) {
									activity.getVendor().setHighlighted(true);
								}
								activity.handleBackPress(false);
								Utils.showToast(activity, activity.getString(R.string.thanks_for_your_valuable_feedback));
								RestaurantReviewsListFragment restaurantReviewsListFragment = activity.getRestaurantReviewsListFragment();
								if(restaurantReviewsListFragment != null){
									restaurantReviewsListFragment.fetchFeedback(true);
								}
							} else {
								// Any other flag shows the server's message and leaves the form
								// open for another try.
								DialogPopup.showMessageDialog(activity, "", orderHistoryResponse.getMessage());
							}
						} catch (Exception exception) {
							DialogPopup.dismissLoadingDialog();
							exception.printStackTrace();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						DialogPopup.showErrorTypeDialog(activity, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void positiveClick(View firstButton) {
								// Retrying after a connection failure starts a new submit, so a
								// new multipart body is built and images are compressed again.
								submitFeedback(feedback);
							}

							@Override
							public void negativeClick(View secondButton) {

							}
						});
					}
				};

				// Default params are added last, after every review field.
				new HomeUtil().addDefaultParams(multipartTypedOutput);
				// With no stored review the add endpoint is called. Otherwise the stored feedback
				// id is added and the edit endpoint is called.
				if (activity.getFeedbackReview() == null) {
					RestClient.getMenusApiService().addRestaurantReview(multipartTypedOutput, callback);
				} else{
					multipartTypedOutput.addPart("feedback_id", new TypedString("" + activity.getFeedbackReview().getFeedbackId()));
					RestClient.getMenusApiService().editRestaurantReview(multipartTypedOutput, callback);
				}
			} else {
				// offline: submitFeedback offers its retry
				DialogPopup.dismissLoadingDialog();
				submitFeedback(feedback);
			}
		}catch (Exception e) {
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(imageCompression != null && !imageCompression.isCompressionCancelled()) {
			imageCompression.cancelCompression(true);
		}
		ASSL.releaseViews(rootLayout);
		imagesAdapter = null;
		System.gc();
	}

    /**
     * Tracks whether the soft keyboard is open, from the keyboard callbacks this fragment
     * registers with the activity.
     */
    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    /**
     * Returns the review text field as a plain View.
     */
    public View getFeedbackEditText() {
        return feedbackEditText;
    }
}
