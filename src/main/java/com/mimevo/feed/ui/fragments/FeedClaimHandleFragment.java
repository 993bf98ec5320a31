/*
 * Lets a user who is on the feed but has no handle yet claim one. The screen fetches a page of
 * handle suggestions; a tapped suggestion is copied into the box, and the refresh icon asks for
 * the next page. On submit, the trimmed handle is checked locally with checkHandle before
 * FEED_CLAIM_HANDLE is sent. On success the shared feed data gets the handle, and the parent feed
 * home is told through onFeedJoined, which leads it to show the posts instead of this screen.
 */
package com.mimevo.feed.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.models.HandleSuggestionsResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;
import retrofit.RetrofitError;

/**
 * Lets a user who has a place on the feed but no handle yet claim one: the handle typed, or one of
 * three suggestions the server makes from the user's name (the refresh icon asks for three more).
 * The server refuses a handle someone else holds; its reason shows under the box.
 */
public class FeedClaimHandleFragment extends FeedBaseFragment {

	/** Letters, digits and underscores, starting with a letter. */
	private static final Pattern HANDLE_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
	/**
	 * Lengths are inclusive: 3 to 20 characters pass the length check.
	 */
	static final int HANDLE_MIN_LENGTH = 3;
	static final int HANDLE_MAX_LENGTH = 20;

	/**
	 * These view fields are filled by the generated binding in onCreateView.
	 */
	EditText edtClaimHandle;
	Button btnReserveSpot;
	TextView tvError;
	TextView tvClaimHandle;
	ScrollView sv;
	LinearLayout llMain;
	RelativeLayout layoutHandleSuggestions;
	TextView tvSuggestion1;
	TextView tvSuggestion2;
	TextView tvSuggestion3;
	TextView labelSuggestions;
	ImageView ivRefreshSuggestions;
	HorizontalScrollView scrollViewSuggestions;

	private Unbinder unbinder;
	/** Which set of suggestions to ask for next; the refresh icon moves it on. */
	private int suggestionsPage;

	/**
	 * Why a handle can't be used, or null when it is well formed.
	 */
	static String checkHandle(Context context, String handle) {
		// The checks run in order and the first failure is returned: an empty handle, then the
		// length, then the characters. For example, "ab" fails on length; "1abc" has a valid
		// length but fails the pattern because it starts with a digit; "a_b" passes all three.
		if (TextUtils.isEmpty(handle)) {
			return context.getString(R.string.feed_handle_empty);
		}
		// The message is formatted with both bounds, so it stays correct if the constants change.
		if (handle.length() < HANDLE_MIN_LENGTH || handle.length() > HANDLE_MAX_LENGTH) {
			return context.getString(R.string.feed_handle_length_format, HANDLE_MIN_LENGTH, HANDLE_MAX_LENGTH);
		}
		// matches() tests the whole string, so a handle with one bad character anywhere fails.
		if (!HANDLE_PATTERN.matcher(handle).matches()) {
			return context.getString(R.string.feed_handle_characters);
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_claim_handle, container, false);
		unbinder = new FeedClaimHandleFragment_ViewBinding(this, rootView);

		tvClaimHandle.setText(getString(R.string.feed_claim_handle_title,
				Data.getFeedData() == null ? getString(R.string.feed) : Data.getFeedData().getFeedName()));
		tvError.setVisibility(View.GONE);
		layoutHandleSuggestions.setVisibility(View.GONE);

		edtClaimHandle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any earlier error is hidden as soon as the text changes.
				tvError.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		View.OnClickListener suggestionClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String handle = ((TextView) v).getText().toString();
				edtClaimHandle.setText(handle);
				// The cursor is put after the copied handle so the user can keep typing.
				edtClaimHandle.setSelection(handle.length());
			}
		};
		tvSuggestion1.setOnClickListener(suggestionClick);
		tvSuggestion2.setOnClickListener(suggestionClick);
		tvSuggestion3.setOnClickListener(suggestionClick);
		ivRefreshSuggestions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is moved on before fetching; it starts at the int default of zero.
				suggestionsPage++;
				fetchSuggestions();
			}
		});

		fetchSuggestions();
		return rootView;
	}

	private void fetchSuggestions() {
		HashMap<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(suggestionsPage));
		// No loader, so the screen stays usable while suggestions load.
		new ApiCommon<HandleSuggestionsResponse>(activity).showLoader(false).execute(params, ApiName.FEED_HANDLE_SUGGESTIONS,
				new APICommonCallback<HandleSuggestionsResponse>() {
					@Override
					public void onSuccess(HandleSuggestionsResponse response, String message, int flag) {
						if (getView() == null) {
							return;
						}
						ArrayList<String> suggestions = response.getHandleSuggestions();
						TextView[] views = {tvSuggestion1, tvSuggestion2, tvSuggestion3};
						int shown = 0;
						for (int i = 0; i < views.length; i++) {
							// Up to three suggestions are shown and the rest are ignored; boxes
							// without a suggestion are hidden, and so is the whole panel when none
							// is shown.
							if (suggestions != null && i < suggestions.size()) {
								views[i].setText(suggestions.get(i));
								views[i].setVisibility(View.VISIBLE);
								shown++;
							} else {
								views[i].setVisibility(View.GONE);
							}
						}
						layoutHandleSuggestions.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
						// The strip returns to its start, so a fresh set is not shown part-way
						// scrolled.
						scrollViewSuggestions.scrollTo(0, 0);
					}

					@Override
					public boolean onError(HandleSuggestionsResponse response, String message, int flag) {
						// Suggestions are a help only; without them the user types a handle.
						hideSuggestions();
						// Every failure path just hides the panel; none of them shows a message on
						// this screen.
						return true;
					}

					@Override
					public boolean onFailure(RetrofitError error) {
						hideSuggestions();
						return true;
					}

					@Override
					public boolean onNotConnected() {
						hideSuggestions();
						return true;
					}
				});
	}

	private void hideSuggestions() {
		// Guarded because these callbacks can arrive after the view is destroyed.
		if (getView() != null) {
			layoutHandleSuggestions.setVisibility(View.GONE);
		}
	}

	/**
	 * Claims the handle typed, after checking its form here.
	 */
	void onClick() {
		// Trimmed before the check, so leading or trailing spaces neither fail it nor reach the
		// server.
		final String handle = edtClaimHandle.getText().toString().trim();
		String error = checkHandle(activity, handle);
		if (error != null) {
			showError(error);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("handle", handle);
		new ApiCommon<FeedCommonResponse>(activity).showLoader(true).execute(params, ApiName.FEED_CLAIM_HANDLE,
				new APICommonCallback<FeedCommonResponse>() {
					@Override
					public void onSuccess(FeedCommonResponse response, String message, int flag) {
						// The shared feed data is updated before the view check, so the handle is
						// recorded even if this screen has already gone.
						if (Data.getFeedData() != null) {
							Data.getFeedData().setHandleName(handle);
							Data.getFeedData().setHasHandle(1);
						}
						if (getView() == null) {
							return;
						}
						Utils.hideSoftKeyboard(activity, edtClaimHandle);
						if (!TextUtils.isEmpty(message)) {
							Utils.showToast(activity, message);
						}
						// onFeedJoined makes the feed home re-check the user. With the handle now
						// set, it removes this screen and loads the posts.
						if (getParentFragment() instanceof FeedHomeFragment) {
							((FeedHomeFragment) getParentFragment()).onFeedJoined();
						}
					}

					@Override
					public boolean onError(FeedCommonResponse response, String message, int flag) {
						// A server message is shown under the box and reported as handled; without
						// one, false is returned.
						if (getView() != null && !TextUtils.isEmpty(message)) {
							showError(message);
							return true;
						}
						return false;
					}
				});
	}

	private void showError(String error) {
		tvError.setText(error);
		tvError.setVisibility(View.VISIBLE);
		// Scrolls so the main block and its error line come into view.
		sv.smoothScrollTo(0, llMain.getTop());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}
}
