package product.clicklabs.mivevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.apis.ApiGetRideSummary;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;

import production.robbet.customer.R;

/**
 * The receipt of a ride: pickup and drop, driver and vehicle, each fare part that is not zero,
 * the discount and the total, and how it was paid. Shown on the ride home when the ride ends
 * (engagement id -1: the ride that just ended, from Data.rideData), from support for a past
 * ride (its EndRideData passed in) and from History for a past ride (its engagement id only: its
 * summary loads from the server). A cancelled ride shows only its cancellation charge.
 */
public class RideSummaryFragment extends Fragment {

	private static final String KEY_ENGAGEMENT_ID = "engagement_id";
	private static final String KEY_IS_CANCELLED_RIDE = "is_cancelled_ride";
	private static final String KEY_ENGAGEMENT_STATUS = "engagement_status";

	private EndRideData endRideData;
	private final DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

	/**
	 * @param engagementId      the ride's id, or -1 for the ride that just ended
	 * @param endRideData       the ride's data; null loads that ride's, or reads Data.rideData's for -1
	 * @param isCancelledRide   true for a ride cancelled after assignment
	 * @param engagementStatus  the engagement status (or the caller's tab position), kept for the host
	 */
	public static RideSummaryFragment newInstance(int engagementId, EndRideData endRideData, boolean isCancelledRide, int engagementStatus) {
		RideSummaryFragment fragment = new RideSummaryFragment();
		fragment.endRideData = endRideData;
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ENGAGEMENT_ID, engagementId);
		bundle.putBoolean(KEY_IS_CANCELLED_RIDE, isCancelledRide);
		bundle.putInt(KEY_ENGAGEMENT_STATUS, engagementStatus);
		fragment.setArguments(bundle);
		return fragment;
	}

	public int getEngagementId() {
		return getArguments() == null ? -1 : getArguments().getInt(KEY_ENGAGEMENT_ID, -1);
	}

	public int getEngagementStatus() {
		return getArguments() == null ? -1 : getArguments().getInt(KEY_ENGAGEMENT_STATUS, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ride_summary, container, false);
		if (endRideData == null && getEngagementId() > 0) {
			loadRideSummary(rootView);
			return rootView;
		}
		if (endRideData == null && Data.rideData != null) {
			endRideData = Data.rideData.getEndRideData();
		}
		showRideSummary(inflater, rootView);
		return rootView;
	}

	/** The summary of the ride given by its engagement id, from the server. */
	private void loadRideSummary(final View rootView) {
		new ApiGetRideSummary(getActivity(), Data.userData.accessToken, getEngagementId(), -1, 1.0, new ApiGetRideSummary.Callback() {
			@Override
			public void onSuccess(EndRideData endRideData, HistoryResponse.Datum rideDatum, ArrayList<ShowPanelResponse.Item> panelItems) {
				RideSummaryFragment.this.endRideData = endRideData;
				show();
			}

			@Override
			public boolean onError(String message) {
				show();
				return false;
			}

			@Override
			public void onFailure() {
				show();
			}

			private void show() {
				if (isAdded()) {
					showRideSummary(LayoutInflater.from(rootView.getContext()), rootView);
				}
			}

			@Override
			public void onRetry(View v) {
				loadRideSummary(rootView);
			}

			@Override
			public void onNoRetry(View v) {
			}
		}).fetchRideSummary(EngagementStatus.ENDED.getOrdinal(), ProductType.AUTO, false);
	}

	/** Fills the views from endRideData; none: the summary is not available. */
	private void showRideSummary(LayoutInflater inflater, View rootView) {
		boolean isCancelledRide = getArguments() != null && getArguments().getBoolean(KEY_IS_CANCELLED_RIDE, false);

		TextView tvPickup = (TextView) rootView.findViewById(R.id.tvRideSummaryPickup);
		TextView tvDrop = (TextView) rootView.findViewById(R.id.tvRideSummaryDrop);
		TextView tvDriver = (TextView) rootView.findViewById(R.id.tvRideSummaryDriver);
		TextView tvTotal = (TextView) rootView.findViewById(R.id.tvRideSummaryTotal);
		TextView tvPayment = (TextView) rootView.findViewById(R.id.tvRideSummaryPayment);
		TextView tvEmpty = (TextView) rootView.findViewById(R.id.tvRideSummaryEmpty);
		LinearLayout llFareLines = (LinearLayout) rootView.findViewById(R.id.llRideSummaryFareLines);

		if (endRideData == null) {
			tvEmpty.setVisibility(View.VISIBLE);
			return;
		}
		tvEmpty.setVisibility(View.GONE);
		tvPickup.setText(valueOr(endRideData.pickupAddress));
		tvDrop.setText(valueOr(endRideData.dropAddress));
		String driver = valueOr(endRideData.driverName);
		if (!TextUtils.isEmpty(endRideData.vehicleNumber)) {
			driver = driver + " · " + endRideData.vehicleNumber;
		}
		tvDriver.setText(driver);

		llFareLines.removeAllViews();
		if (isCancelledRide) {
			addFareLine(inflater, llFareLines, R.string.ride_summary_cancellation_charge, endRideData.cancellationCharge, false);
			tvTotal.setText(format(endRideData.cancellationCharge));
		} else {
			addFareLine(inflater, llFareLines, R.string.ride_summary_base_fare, endRideData.baseFare, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_distance_fare, endRideData.distanceFare, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_time_fare, endRideData.timeFare, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_waiting_charge, endRideData.waitingCharge, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_surge_charge, endRideData.surgeCharge, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_toll_charge, endRideData.tollCharge, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_tax, endRideData.tax, false);
			addFareLine(inflater, llFareLines, R.string.ride_summary_discount, endRideData.discountAmount, true);
			tvTotal.setText(format(endRideData.totalFare));
		}
		// EndRideData folds the cash into walletAmount (the amount paid in all) when both are
		// given, so the wallet's own share is what is left after the cash. An absent one (-1) paid 0.
		double walletShare = endRideData.cashAmount > -1 && endRideData.walletAmount > -1
				? endRideData.walletAmount - endRideData.cashAmount : endRideData.walletAmount;
		String paidBy = getString(R.string.ride_summary_paid_by_format,
				format(Math.max(0, endRideData.cashAmount)), format(Math.max(0, walletShare)));
		// Paytm, kept apart from the app's own wallet, is named only when it paid.
		tvPayment.setText(endRideData.paytmAmount > 0
				? getString(R.string.ride_summary_paid_by_paytm_format, paidBy, format(endRideData.paytmAmount)) : paidBy);
	}

	private void addFareLine(LayoutInflater inflater, LinearLayout parent, int labelRes, double amount, boolean isDeduction) {
		if (amount == 0) {
			return;
		}
		View line = inflater.inflate(R.layout.list_item_ride_summary_fare, parent, false);
		((TextView) line.findViewById(R.id.tvFareLineLabel)).setText(labelRes);
		((TextView) line.findViewById(R.id.tvFareLineValue)).setText((isDeduction ? "- " : "") + format(amount));
		parent.addView(line);
	}

	private String format(double amount) {
		return amountFormat.format(amount);
	}

	private static String valueOr(String value) {
		return value == null ? "" : value;
	}
}
