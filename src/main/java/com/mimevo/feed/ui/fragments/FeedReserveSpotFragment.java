package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.feed.models.RegisterForFeedResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Shown on the feed home while the user has no place on the feed yet: what the feed is, how many
 * people have joined, and a button to reserve a spot. Where the login asks for a handle
 * (show_create_handle), the button opens a box to choose one, sent along with the reservation.
 * The server answers the user's rank on the waiting list, after which the share-invite screen
 * opens.
 */
public class FeedReserveSpotFragment extends FeedBaseFragment {

	LinearLayout layoutMeterFeedUsers;
	TextView tvPlaceholderFeedIntroudction;
	Button btnReserveSpot;
	TextView tvRankDescription;
	ImageView ivBg;
	View vSpacing;
	RelativeLayout rlCreateHandle;
	EditText etCreateHandle;
	Button bSubmit;

	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_reserve_spot, container, false);
		unbinder = new FeedReserveSpotFragment_ViewBinding(this, rootView);

		if (Data.getFeedData() != null && !TextUtils.isEmpty(Data.getFeedData().getFeedRegString())) {
			tvPlaceholderFeedIntroudction.setText(Data.getFeedData().getFeedRegString());
		} else {
			tvPlaceholderFeedIntroudction.setText(R.string.feed_reserve_intro);
		}
		long userCount = Data.getFeedData() == null ? 0 : Data.getFeedData().getUserCount();
		if (userCount > 0) {
			layoutMeterFeedUsers.setVisibility(View.VISIBLE);
			tvRankDescription.setText(getString(R.string.feed_users_joined_format, userCount));
		} else {
			layoutMeterFeedUsers.setVisibility(View.GONE);
		}
		rlCreateHandle.setVisibility(View.GONE);
		vSpacing.setVisibility(View.VISIBLE);

		bSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String handle = etCreateHandle.getText().toString().trim();
				String error = FeedClaimHandleFragment.checkHandle(activity, handle);
				if (error != null) {
					etCreateHandle.setError(error);
					etCreateHandle.requestFocus();
					return;
				}
				reserveSpot(handle);
			}
		});
		return rootView;
	}

	/**
	 * Reserves right away, or first opens the box for a handle when the login asks for one.
	 */
	void onReserveSpotClick() {
		if (Data.getFeedData() != null && Data.getFeedData().isShowCreateHandle()) {
			rlCreateHandle.setVisibility(View.VISIBLE);
			btnReserveSpot.setVisibility(View.GONE);
			vSpacing.setVisibility(View.GONE);
			etCreateHandle.requestFocus();
		} else {
			reserveSpot(null);
		}
	}

	private void reserveSpot(final String handle) {
		HashMap<String, String> params = new HashMap<>();
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		if (handle != null) {
			params.put("handle", handle);
		}
		new ApiCommon<RegisterForFeedResponse>(activity).showLoader(true).execute(params, ApiName.FEED_REGISTER,
				new APICommonCallback<RegisterForFeedResponse>() {
					@Override
					public void onSuccess(RegisterForFeedResponse response, String message, int flag) {
						if (Data.getFeedData() != null) {
							Data.getFeedData().setFeedRank(response.getFeedRank());
							if (handle != null) {
								Data.getFeedData().setHandleName(handle);
								Data.getFeedData().setHasHandle(1);
							}
						}
						if (getView() == null) {
							return;
						}
						Utils.hideSoftKeyboard(activity, etCreateHandle);
						activity.getTransactionUtils().showFeedSpotReservedSharingFragment(activity, activity.getFragmentContainer());
						if (getParentFragment() instanceof FeedHomeFragment) {
							((FeedHomeFragment) getParentFragment()).onFeedJoined();
						}
					}

					@Override
					public boolean onError(RegisterForFeedResponse response, String message, int flag) {
						// A handle taken or not allowed is shown at the box; other errors by ApiCommon.
						if (handle != null && getView() != null && !TextUtils.isEmpty(message)) {
							etCreateHandle.setError(message);
							etCreateHandle.requestFocus();
							return true;
						}
						return false;
					}
				});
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
