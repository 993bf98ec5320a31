/*
 * Shows the pending delivery feedback that Data holds for the activity's app type, and submits a
 * star rating with a trimmed, possibly empty comment. onCreateView reads that shared FeedbackData
 * once. The submit listener later sends its order id, the product type found by productTypeOf and
 * the rounded rating. On success it zeroes the pending flag on that same object and goes back, so
 * a later open of this screen takes the no-order branch.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.SendFeedbackQuery;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import production.robbet.customer.R;

/**
 * Rating of the last delivered order of the service (the login's pending feedback): the order
 * and restaurant, a star rating and a comment, sent with SendFeedbackQuery. referrerZone names the
 * screen that opened it, for analytics.
 */
public class FeedbackFragment extends Fragment {

	private static final String KEY_REFERRER_ZONE = "referrer_zone";

	private FreshActivity activity;

	public static FeedbackFragment newInstance(String referrerZone) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString(KEY_REFERRER_ZONE, referrerZone);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		// With no arguments or no stored zone, the analytics label is the empty string.
		final String referrerZone = getArguments() == null ? "" : getArguments().getString(KEY_REFERRER_ZONE, "");
		final LoginResponse.FeedbackData appData = Data.getAppData(activity.getAppType());
		TextView tvOrder = (TextView) rootView.findViewById(R.id.tvFeedbackOrder);
		final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBarFeedback);
		final EditText etComment = (EditText) rootView.findViewById(R.id.etFeedbackComment);
		Button bSubmit = (Button) rootView.findViewById(R.id.bSubmitFeedback);
		// Any one of these checks failing shows the no-order text, disables the button and
		// attaches no listener, so an empty order id never reaches the parse in the submit
		// handler.
		if (appData == null || TextUtils.isEmpty(appData.getFeedbackOrderId()) || appData.getPendingFeedback() == 0) {
			tvOrder.setText(R.string.no_order_to_rate);
			bSubmit.setEnabled(false);
			return rootView;
		}
		tvOrder.setText(TextUtils.isEmpty(appData.getRestaurantName())
				? activity.getString(R.string.order_id_format, appData.getFeedbackOrderId())
				: appData.getRestaurantName());
		bSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Math.round on the float rating means a bar set to 0.4 gives 0 and is refused
				// like no rating at all, while 2.5 becomes 3.
				int rating = Math.round(ratingBar.getRating());
				if (rating == 0) {
					Utils.showToast(activity, activity.getString(R.string.please_select_rating));
					return;
				}
				GAUtils.trackEvent(activity.getAnalyticsPrefix(), referrerZone, "Feedback Submitted ");
				new SendFeedbackQuery().sendFeedback(Integer.parseInt(appData.getFeedbackOrderId()), -1,
						productTypeOf(activity.getAppType()), rating, "1",
						etComment.getText().toString().trim(), "", activity, new SendFeedbackQuery.FeedbackResultListener() {
							@Override
							public void onResult(boolean success, int rating) {
								// A failed send changes nothing here, so the screen stays open
								// with the rating and comment, ready to submit again.
								if (success) {
									appData.setPendingFeedback(0);
									Utils.showToast(activity, activity.getString(R.string.thanks_for_feedback));
									activity.performBackPressed(false);
								}
							}
						}, activity.getAppKey());
			}
		});
		return rootView;
	}

	/** The ProductType whose ordinal is the app type. */
	private static ProductType productTypeOf(int appType) {
		// Returns the first type whose getOrdinal equals appType; when none matches, the order is
		// sent as FRESH.
		for (ProductType type : ProductType.values()) {
			if (type.getOrdinal() == appType) {
				return type;
			}
		}
		return ProductType.FRESH;
	}
}
