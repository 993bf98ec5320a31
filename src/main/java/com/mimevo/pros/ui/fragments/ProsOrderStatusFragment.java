/*
 * Shows the first booking that order_history returns for the city and subcategory given to
 * newInstance, and lets the user cancel it or call support. onCreateView binds the views with
 * ButterKnife, hides the cancel button and starts loadOrder. A successful reply goes to showOrder,
 * which fills the rows and keeps the booking in order. cancelOrder sends that booking's job id;
 * when the server reports success it calls loadOrder again, so the new status replaces the old
 * one. Every request starts from the parameters built by baseParams.
 */
package com.mimevo.pros.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.pros.models.ProsOrderStatusResponse;
import com.mimevo.pros.ui.adapters.ProsCatalogueAdapter;

import java.util.HashMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Status of the latest home-service booking (order_history): id, status in its colour, date,
 * service and amount, address and task details. "Cancel order" sends cancel_booking; "Need help"
 * calls support. Views are bound by ProsOrderStatusFragment_ViewBinding.
 */
public class ProsOrderStatusFragment extends Fragment {

	/**
	 * Argument keys written by newInstance and read back in baseParams.
	 */
	private static final String KEY_CITY_ID = "city_id", KEY_SUBCATEGORY_ID = "subcategory_id";

	/**
	 * Bound from the layout in onCreateView and released in onDestroyView; the numbered l/r pairs
	 * are generic label and value rows that showOrder labels itself.
	 */
	TextView tv1l, tv1r, tv2l, tv2r, tv3l, tv3r, tv4l, tv5l, tvAmountValue, tvDeliveryPlace, tvDeliveryToValFeed,
			tvFromPlace, tvFromToVal, tvPaidViaValue, tvTaskDetails;
	ImageView ivDeliveryPlaceFeed, ivFromPlace, ivPaidVia;
	LinearLayout llAmount, llDeliveryPlaceFeed, llFromAddress, llFromPlace, llPaidVia;
	Button bCancelOrder, bNeedHelpFeed;

	private FreshActivity activity;
	private Unbinder unbinder;
	/**
	 * The booking last shown by showOrder. It stays null until a reply arrives, and cancelOrder
	 * does nothing while it is null.
	 */
	private ProsOrderStatusResponse.Datum order;

	/**
	 * Create the fragment through this method, because baseParams reads both ids from these
	 * arguments and getArguments returns null when none were set.
	 */
	public static ProsOrderStatusFragment newInstance(int cityId, int subcategoryId) {
		ProsOrderStatusFragment fragment = new ProsOrderStatusFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_CITY_ID, cityId);
		args.putInt(KEY_SUBCATEGORY_ID, subcategoryId);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pros_order_status, container, false);
		activity = (FreshActivity) getActivity();
		unbinder = ButterKnife.bind(this, rootView);
		activity.configureTopBar(this);
		// Stays hidden until showOrder decides, so no cancel is offered before a booking is known.
		bCancelOrder.setVisibility(View.GONE);
		loadOrder();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding drops the bound view references; unbinder is null if onCreateView never ran.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * Dispatches on the clicked view's id: the cancel button starts cancelOrder, and the help
	 * button starts a call to the support number from Config.
	 */
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.bCancelOrder) {
			cancelOrder();
		} else if (id == R.id.bNeedHelp) {
			Utils.openCallIntent(activity, Config.getSupportNumber(activity));
		}
	}

	/**
	 * Reads Data.userData.accessToken directly, so callers test Data.userData first, as loadOrder
	 * and cancelOrder both do.
	 */
	private HashMap<String, String> baseParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("city_id", String.valueOf(getArguments().getInt(KEY_CITY_ID)));
		params.put("sub_category_id", String.valueOf(getArguments().getInt(KEY_SUBCATEGORY_ID)));
		new HomeUtil().putDefaultParams(params);
		return params;
	}

	private void loadOrder() {
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			tvTaskDetails.setText(R.string.connection_lost_please_check_your_internet_connection);
			return;
		}
		RestClient.getProsApiService().getOrderHistory(baseParams(), new Callback<ProsOrderStatusResponse>() {
			@Override
			public void success(ProsOrderStatusResponse statusResponse, Response response) {
				if (!isAdded()) {
					return;
				}
				// Only the first entry of a successful, non-empty list is shown. Any other reply
				// puts the server message in the task details, or the no-bookings text when that
				// message is empty.
				if (statusResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()
						&& statusResponse.getData() != null && !statusResponse.getData().isEmpty()) {
					showOrder(statusResponse.getData().get(0));
				} else {
					tvTaskDetails.setText(TextUtils.isEmpty(statusResponse.getMessage())
							? getString(R.string.no_bookings_yet) : statusResponse.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded()) {
					tvTaskDetails.setText(R.string.connection_lost_please_check_your_internet_connection);
				}
			}
		});
	}

	private void showOrder(ProsOrderStatusResponse.Datum datum) {
		order = datum;
		// first labels the service row and second is the amount; an empty amount hides the amount
		// row.
		Pair<String, String> productAndAmount = datum.getProductAndAmount();
		tv1l.setText(R.string.order_id);
		tv1r.setText(String.valueOf(datum.getJobId()));
		tv2l.setText(R.string.status);
		// Only the text half of the status pair is used; the colour comes from the booking's own
		// status colour resource.
		tv2r.setText(ProsCatalogueAdapter.getJobStatusTextAndColor(activity, datum.getJobStatus()).second);
		tv2r.setTextColor(ContextCompat.getColor(activity, datum.getStatusColor()));
		tv3l.setText(R.string.date);
		tv3r.setText(datum.getJobPickupDatetime());
		tv4l.setText(productAndAmount.first);
		tv5l.setText(R.string.address);
		tvFromToVal.setText(datum.getJobAddress());
		llAmount.setVisibility(TextUtils.isEmpty(productAndAmount.second) ? View.GONE : View.VISIBLE);
		tvAmountValue.setText(Utils.formatCurrencyAmount(null, productAndAmount.second));
		tvPaidViaValue.setText(R.string.cash);
		tvTaskDetails.setText(datum.getJobTitle());
		// A booking whose status colour is red_status gets no cancel button; every other status
		// shows it.
		bCancelOrder.setVisibility(datum.getStatusColor() == R.color.red_status ? View.GONE : View.VISIBLE);
	}

	private void cancelOrder() {
		// Ignores a tap before any booking has loaded, and also returns when there is no user,
		// whom baseParams would dereference.
		if (order == null || Data.userData == null) {
			return;
		}
		HashMap<String, String> params = baseParams();
		params.put("job_id", String.valueOf(order.getJobId()));
		RestClient.getProsApiService().cancelBooking(params, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				if (!isAdded()) {
					return;
				}
				// The server message is shown as a toast whatever the flag; only a completed
				// action reloads the booking.
				Utils.showToast(activity, settleUserDebt.getMessage());
				if (settleUserDebt.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					loadOrder();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded()) {
					Utils.showToast(activity, getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}
}
