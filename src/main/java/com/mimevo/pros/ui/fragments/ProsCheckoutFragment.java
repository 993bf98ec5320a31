/*
 * Lets the user book one home service and sends the booking to the task service. newInstance
 * stores the product in the arguments, and onCreateView reads it back along with the address the
 * activity has already selected. The address picker runs in another screen: pickingAddress marks
 * the round trip, and onHiddenChanged reads the new address when this fragment shows again. The
 * date and time pickers fill the date and time strings, and book() checks the address, date, time,
 * network and login in that order before posting the task. On success it opens the order status
 * screen.
 */
package com.mimevo.pros.ui.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.home.FreshActivity;
import com.mimevo.pros.models.CreateTaskData;
import com.mimevo.pros.models.ProsProductData;
import com.mimevo.pros.utils.DatePickerFragment;
import com.mimevo.pros.utils.TimePickerFragment;

import java.util.HashMap;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Booking of one home service: the service and its rate, the address (from the address
 * picker), a date (at least two days ahead) and a time, cash payment and instructions. Book sends
 * create_task_via_vendor and opens the order status. Views are bound by
 * ProsCheckoutFragment_ViewBinding; their clicks come to onViewClicked.
 */
public class ProsCheckoutFragment extends Fragment {

	/**
	 * newInstance writes the product under this key and onCreateView reads it back, so both must
	 * use the same key.
	 */
	private static final String KEY_PRODUCT = "pros_product_datum";

	EditText editTextDeliveryInstructions;
	TextView tvRateCard, textViewAddressName, textViewAddressValue, tvNoAddressAlert, tvSelectDate, tvSelectTimeSlot,
			tvProductName, tvTerms;
	ImageView imageViewAddressType, imageViewDeliveryAddressForward, imageViewCashRadio;
	RelativeLayout relativeLayoutDeliveryAddress, relativeLayoutCash, linearLayoutRoot;
	LinearLayout llPaymentOptions;
	ScrollView scrollView;

	/**
	 * Cast from getActivity(), so the fragment only works inside a FreshActivity.
	 */
	private FreshActivity activity;
	private Unbinder unbinder;
	private ProsProductData.ProsProductDatum product;
	/**
	 * Null means no address is known yet; book() stops and shows the alert in that case.
	 */
	private LatLng addressLatLng;
	/**
	 * Both stay null until picked; date is "yyyy-MM-dd" and time is "HH:mm:00", joined with a
	 * space for job_pickup_datetime.
	 */
	private String date, time;
	/**
	 * Only true between opening the picker and the fragment showing again, so other show/hide
	 * cycles do not overwrite the address.
	 */
	private boolean pickingAddress;

	public static ProsCheckoutFragment newInstance(ProsProductData.ProsProductDatum prosData) {
		ProsCheckoutFragment fragment = new ProsCheckoutFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_PRODUCT, prosData);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pros_checkout, container, false);
		activity = (FreshActivity) getActivity();
		unbinder = ButterKnife.bind(this, rootView);
		activity.configureTopBar(this);
		// Needs arguments set by newInstance; a fragment created any other way has none here.
		product = (ProsProductData.ProsProductDatum) getArguments().getSerializable(KEY_PRODUCT);
		tvProductName.setText(product.getName());
		// Cash is the only payment option, so it starts selected.
		imageViewCashRadio.setSelected(true);
		// A null LatLng shows the no-address alert instead of the address text.
		updateAddress(activity.getSelectedLatLng());
		// The book button is wired here by hand rather than through onViewClicked.
		Button bBook = (Button) rootView.findViewById(R.id.bBook);
		bBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book();
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			if (pickingAddress) {
				pickingAddress = false;
				updateAddress(activity.getSelectedLatLng());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Skips the unbind when bind never ran.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.tvRateCard) {
			new AlertDialog.Builder(activity).setTitle(product.getName())
					.setMessage(getString(R.string.rate_card_format, Utils.getMoneyDecimalFormat().format(product.getPrice())))
					.setPositiveButton(R.string.ok, null).show();
		} else if (id == R.id.relativeLayoutDeliveryAddress) {
			pickingAddress = true;
			activity.openDeliveryAddressPicker();
		} else if (id == R.id.tvSelectDate) {
			DatePickerFragment datePickerFragment = new DatePickerFragment();
			datePickerFragment.setArguments(new Bundle());
			datePickerFragment.showDatePicker(getChildFragmentManager(), "datePicker", new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePickerDialog gives a zero-based month, hence the + 1: month 0 with day 7
					// gives "-01-07".
					date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
					tvSelectDate.setText(date);
				}
			});
		} else if (id == R.id.tvSelectTimeSlot) {
			TimePickerFragment timePickerFragment = new TimePickerFragment();
			timePickerFragment.setArguments(new Bundle());
			timePickerFragment.showTimePicker(getChildFragmentManager(), "timePicker", new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Seconds are fixed at zero: 9:05 becomes "09:05:00", and the label shows
					// "09:05".
					time = String.format(Locale.ENGLISH, "%02d:%02d:00", hourOfDay, minute);
					tvSelectTimeSlot.setText(time.substring(0, 5));
				}
			});
		} else if (id == R.id.relativeLayoutCash) {
			imageViewCashRadio.setSelected(true);
		}
	}

	private void updateAddress(LatLng latLng) {
		addressLatLng = latLng;
		tvNoAddressAlert.setVisibility(latLng == null ? View.VISIBLE : View.GONE);
		if (latLng != null) {
			textViewAddressName.setText(R.string.service_address);
			// Shows the coordinates to four decimals, for example 30.73331 as 30.7333.
			// Locale.ENGLISH keeps the decimal point a dot.
			textViewAddressValue.setText(String.format(Locale.ENGLISH, "%.4f, %.4f", latLng.latitude, latLng.longitude));
		}
	}

	private void book() {
		// The address is checked first, then the date and time, so the user fixes one missing item
		// at a time.
		if (addressLatLng == null) {
			tvNoAddressAlert.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
			Utils.showToast(activity, getString(R.string.select_date_and_time));
			return;
		}
		// userData must exist before its access token is read below.
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			Utils.showToast(activity, getString(R.string.connection_lost_please_try_again));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("product_id", String.valueOf(product.getProductId()));
		params.put("job_pickup_datetime", date + " " + time);
		params.put("latitude", String.valueOf(addressLatLng.latitude));
		params.put("longitude", String.valueOf(addressLatLng.longitude));
		// The description is the product name followed by the trimmed instructions; empty
		// instructions still leave the "Name: " prefix.
		params.put("job_description", product.getName() + ": " + editTextDeliveryInstructions.getText().toString().trim());
		// Sent as a fixed value; the cash radio's state is never read.
		params.put("payment_mode", "1");
		new HomeUtil().putDefaultParams(params);
		RestClient.getProsApiService().createTaskViaVendor(params, new Callback<CreateTaskData>() {
			@Override
			public void success(CreateTaskData createTaskData, Response response) {
				// The reply can arrive after the fragment is detached, and getString or navigation
				// would then fail.
				if (!isAdded()) {
					return;
				}
				// Any flag other than ACTION_COMPLETE counts as a refusal.
				if (createTaskData.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					Utils.showToast(activity, createTaskData.getMessage());
					activity.getTransactionUtils().showProsOrderStatusFragment(activity, activity.getFragmentContainer(),
							activity.getCityId(), product.getProductId());
				} else {
					// Prefers the server's error text and falls back to its message when the error
					// is empty.
					Utils.showToast(activity, TextUtils.isEmpty(createTaskData.getError())
							? createTaskData.getMessage() : createTaskData.getError());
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
