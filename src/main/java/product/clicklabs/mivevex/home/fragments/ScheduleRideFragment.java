package product.clicklabs.mivevex.home.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.Package;
import product.clicklabs.mivevex.retrofit.model.ServiceType;

import production.robbet.customer.R;

/**
 * Books a scheduled, rental or outstation ride for a service type: pickup and destination (picked
 * through the host's place search), the vehicle (region) of that service type, the start time and
 * the payment option shown by the host. Confirm hands everything to
 * InteractionListener.onPackageSelected. While it is open the host keeps its side menu locked
 * (onDrawerOpened / onDrawerClosed).
 */
public class ScheduleRideFragment extends Fragment {

	/** Kotlin-style factory holder, as its callers reach it: ScheduleRideFragment.Companion.newInstance(...). */
	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

		public ScheduleRideFragment newInstance(ServiceType serviceType, boolean isDefaultServiceType) {
			ScheduleRideFragment fragment = new ScheduleRideFragment();
			fragment.serviceType = serviceType;
			Bundle bundle = new Bundle();
			bundle.putBoolean(KEY_DEFAULT_SERVICE_TYPE, isDefaultServiceType);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	private static final String KEY_DEFAULT_SERVICE_TYPE = "is_default_service_type";
	/** Earliest start, from now. */
	private static final int MIN_LEAD_MINUTES = 30;

	private ServiceType serviceType;
	private InteractionListener listener;
	private SearchResult pickupResult, destinationResult;
	private final ArrayList<Region> regions = new ArrayList<>();
	private Region selectedRegion;
	private final Calendar startTime = Calendar.getInstance();

	private TextView tvPickup, tvDestination, tvStartTime, tvPaymentOption, tvServiceName;
	private ListView lvVehicles;
	private ArrayAdapter<String> vehiclesAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof InteractionListener) {
			listener = (InteractionListener) context;
		} else {
			throw new IllegalStateException(context + " must implement ScheduleRideFragment.InteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule_ride, container, false);
		tvServiceName = (TextView) rootView.findViewById(R.id.tvScheduleServiceName);
		tvPickup = (TextView) rootView.findViewById(R.id.tvSchedulePickup);
		tvDestination = (TextView) rootView.findViewById(R.id.tvScheduleDestination);
		tvStartTime = (TextView) rootView.findViewById(R.id.tvScheduleStartTime);
		tvPaymentOption = (TextView) rootView.findViewById(R.id.tvSchedulePaymentOption);
		lvVehicles = (ListView) rootView.findViewById(R.id.lvScheduleVehicles);
		Button bConfirm = (Button) rootView.findViewById(R.id.bScheduleConfirm);

		if (serviceType == null && Data.rideData != null) {
			serviceType = Data.rideData.getSelectedServiceType();
		}
		tvServiceName.setText(serviceType != null ? serviceType.getName() : getString(R.string.schedule_a_ride_title));

		if (Data.rideData != null && Data.rideData.getPickupLatLng() != null) {
			pickupResult = new SearchResult("", Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()), "",
					Data.rideData.getPickupLatLng().latitude, Data.rideData.getPickupLatLng().longitude);
		}
		if (Data.rideData != null && Data.rideData.getDropLatLng() != null) {
			destinationResult = new SearchResult("", Data.rideData.getDropAddress(), "",
					Data.rideData.getDropLatLng().latitude, Data.rideData.getDropLatLng().longitude);
		}

		startTime.add(Calendar.MINUTE, MIN_LEAD_MINUTES);
		vehiclesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
		lvVehicles.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvVehicles.setAdapter(vehiclesAdapter);
		lvVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedRegion = regions.get(position);
			}
		});

		tvPickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}
		});
		tvDestination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.DROP);
			}
		});
		tvStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickStartTime();
			}
		});
		bConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		onRegionChanged();
		updateLocationViews();
		updateStartTimeView();
		updatePaymentOptionViews();
		listener.onDrawerOpened();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (listener != null) {
			listener.onDrawerClosed();
		}
	}

	/**
	 * The regions (vehicles) near the pickup changed: offer those of this service type, keeping
	 * the chosen one when it is still there.
	 */
	public void onRegionChanged() {
		if (vehiclesAdapter == null) {
			return;
		}
		regions.clear();
		if (Data.rideData != null && Data.rideData.getRegions() != null) {
			for (Region region : Data.rideData.getRegions()) {
				if (serviceType == null || serviceType.getSupportedRideTypes() == null
						|| serviceType.getSupportedRideTypes().contains(region.getRideType())) {
					regions.add(region);
				}
			}
		}
		vehiclesAdapter.clear();
		int selectedIndex = -1;
		for (int i = 0; i < regions.size(); i++) {
			vehiclesAdapter.add(regions.get(i).getRegionName());
			if (selectedRegion != null && selectedRegion.equals(regions.get(i))) {
				selectedIndex = i;
			}
		}
		vehiclesAdapter.notifyDataSetChanged();
		if (selectedIndex < 0 && !regions.isEmpty()) {
			selectedIndex = 0;
		}
		selectedRegion = selectedIndex >= 0 ? regions.get(selectedIndex) : null;
		if (selectedIndex >= 0) {
			lvVehicles.setItemChecked(selectedIndex, true);
		}
	}

	/**
	 * A place was picked in the host's place search for this booking.
	 */
	public void onLocationSelected(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		if (searchResult == null) {
			return;
		}
		if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
			destinationResult = searchResult;
		} else {
			pickupResult = searchResult;
		}
		if (tvPickup != null) {
			updateLocationViews();
		}
	}

	/**
	 * The ride's payment option changed in the payment dialog.
	 */
	public void onPaymentOptionChanged() {
		updatePaymentOptionViews();
	}

	public void updatePaymentOptionViews() {
		if (tvPaymentOption == null || Data.rideData == null) {
			return;
		}
		String name = "";
		try {
			name = MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvPaymentOption.setText(getString(R.string.schedule_pay_with_format, name));
	}

	private void updateLocationViews() {
		tvPickup.setText(pickupResult != null ? pickupResult.getDisplayText() : getString(R.string.schedule_enter_pickup));
		tvDestination.setText(destinationResult != null ? destinationResult.getDisplayText() : getString(R.string.schedule_enter_destination));
	}

	private void updateStartTimeView() {
		tvStartTime.setText(new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(startTime.getTime()));
	}

	private void pickStartTime() {
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				startTime.set(year, month, dayOfMonth);
				new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						startTime.set(Calendar.MINUTE, minute);
						updateStartTimeView();
					}
				}, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), false).show();
			}
		}, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Needs a pickup, a vehicle and a start at least MIN_LEAD_MINUTES ahead; rentals take the
	 * vehicle's first package.
	 */
	void confirm() {
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.MINUTE, MIN_LEAD_MINUTES - 1);
		if (pickupResult == null || TextUtils.isEmpty(pickupResult.getAddress()) && pickupResult.getLatitude() == null) {
			Toast.makeText(getActivity(), R.string.schedule_enter_pickup, Toast.LENGTH_SHORT).show();
		} else if (selectedRegion == null) {
			Toast.makeText(getActivity(), R.string.schedule_choose_vehicle, Toast.LENGTH_SHORT).show();
		} else if (startTime.before(earliest)) {
			Toast.makeText(getActivity(), getString(R.string.schedule_time_too_early_format, MIN_LEAD_MINUTES), Toast.LENGTH_SHORT).show();
		} else {
			Package selectedPackage = selectedRegion.getPackages() != null && !selectedRegion.getPackages().isEmpty()
					? selectedRegion.getPackages().get(0) : null;
			listener.onPackageSelected(serviceType, selectedRegion, selectedPackage, pickupResult, destinationResult,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(startTime.getTime()));
		}
	}

	/**
	 * What the hosting screen does for the booking.
	 */
	public interface InteractionListener {
		/** The booking screen opened: lock the side menu and hide the schedule button. */
		void onDrawerOpened();

		/** The booking screen closed. */
		void onDrawerClosed();

		/** Open the place search; the result comes back through onLocationSelected. */
		void openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode placeSearchMode);

		/** The user confirmed the booking. startTime is local, "yyyy-MM-dd HH:mm:ss". */
		void onPackageSelected(ServiceType selectedServiceType, Region selectedZone, Package selectedPackage,
							   SearchResult pickupResult, SearchResult destinationResult, String startTime);
	}
}
