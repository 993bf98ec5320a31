package product.clicklabs.mivevex.home.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.FareEstimateActivity;
import product.clicklabs.mivevex.adapters.RentalPackagesAdapter;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.home.adapters.ScheduleRideVehicleListAdapter;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.Package;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;

import production.robbet.customer.R;

/**
 * Books a scheduled, rental or outstation ride for a service type: pickup and destination (picked
 * through the host's place search), the vehicle (region) of that service type, the start time and
 * the payment option shown by the host. The vehicles are listed with their fares
 * (ScheduleRideVehicleListAdapter); a rental or outstation vehicle also lists its packages
 * (RentalPackagesAdapter). Confirm hands a rental or outstation booking to
 * InteractionListener.onPackageSelected; a scheduled ride opens the fare estimate for its route,
 * whose confirm books it on the server (result 4 to the host). While it is open the host keeps
 * its side menu locked (onDrawerOpened / onDrawerClosed).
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
	private Package selectedPackage;
	private final ArrayList<Package> packages = new ArrayList<>();
	private final Calendar startTime = Calendar.getInstance();

	private TextView tvPickup, tvDestination, tvStartTime, tvPaymentOption, tvServiceName, tvPackagesTitle;
	private RecyclerView rvVehicles, rvPackages;
	private ScheduleRideVehicleListAdapter vehiclesAdapter;
	private RentalPackagesAdapter packagesAdapter;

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
		rvVehicles = (RecyclerView) rootView.findViewById(R.id.rvScheduleVehicles);
		tvPackagesTitle = (TextView) rootView.findViewById(R.id.tvSchedulePackagesTitle);
		rvPackages = (RecyclerView) rootView.findViewById(R.id.rvSchedulePackages);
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

		// The first start offered is the quarter hour after the earliest one (set on the first view only).
		if (vehiclesAdapter == null) {
			startTime.add(Calendar.MINUTE, MIN_LEAD_MINUTES + 15 - startTime.get(Calendar.MINUTE) % 15);
			startTime.set(Calendar.SECOND, 0);
			startTime.set(Calendar.MILLISECOND, 0);
		}
		rvVehicles.setLayoutManager(new LinearLayoutManager(getActivity()));
		vehiclesAdapter = new ScheduleRideVehicleListAdapter((HomeActivity) getActivity(), regions,
				new ScheduleRideVehicleListAdapter.OnSelectedCallback() {
					@Override
					public Package getSelectedPackage() {
						return selectedPackage;
					}

					@Override
					public void onVehicleSelected(Region region) {
						selectedRegion = region;
						updatePackages();
					}
				});
		rvVehicles.setAdapter(vehiclesAdapter);
		rvPackages.setLayoutManager(new LinearLayoutManager(getActivity()));
		packagesAdapter = new RentalPackagesAdapter(getActivity(), packages, null, null, rvPackages,
				Fonts.regular(getActivity()), new RentalPackagesAdapter.OnSelectedCallback() {
					@Override
					public void onPackageSelected(Package packageItem) {
						selectedPackage = packageItem;
						vehiclesAdapter.notifyDataSetChanged();
					}
				});
		rvPackages.setAdapter(packagesAdapter);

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
		Region previous = selectedRegion;
		regions.clear();
		selectedRegion = null;
		if (Data.rideData != null && Data.rideData.getRegions() != null) {
			for (Region region : Data.rideData.getRegions()) {
				if (serviceType == null || serviceType.getSupportedRideTypes() == null
						|| serviceType.getSupportedRideTypes().contains(region.getRideType())) {
					regions.add(region);
				}
			}
		}
		for (Region region : regions) {
			if (previous != null && region.getRegionId() != null && region.getRegionId().equals(previous.getRegionId())) {
				selectedRegion = region;
			}
		}
		if (selectedRegion == null && !regions.isEmpty()) {
			selectedRegion = regions.get(0);
		}
		// The vehicle adapter marks the row whose region id the host holds as chosen.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		if (selectedRegion != null && selectedRegion.getRegionId() != null) {
			homeActivity.selectedRideTypeIndex = selectedRegion.getRegionId();
			homeActivity.region = selectedRegion;
		}
		updatePackages();
	}

	/**
	 * The chosen vehicle's packages (rental and outstation vehicles have them), keeping the chosen
	 * package when the vehicle still offers it, else its first; hidden when there are none.
	 */
	private void updatePackages() {
		packages.clear();
		if (selectedRegion != null && selectedRegion.getPackages() != null) {
			packages.addAll(selectedRegion.getPackages());
		}
		Package chosen = null;
		for (Package item : packages) {
			if (selectedPackage != null && selectedPackage.getPackageId() != null
					&& selectedPackage.getPackageId().equals(item.getPackageId())) {
				chosen = item;
			}
		}
		if (chosen == null && !packages.isEmpty()) {
			chosen = packages.get(0);
		}
		for (Package item : packages) {
			item.setActive(item == chosen);
		}
		selectedPackage = chosen;
		String distanceUnit = selectedRegion != null && selectedRegion.getFareStructure() != null
				? selectedRegion.getFareStructure().getDistanceUnit() : null;
		packagesAdapter.setPackages(packages, null, distanceUnit);
		tvPackagesTitle.setVisibility(packages.isEmpty() ? View.GONE : View.VISIBLE);
		rvPackages.setVisibility(packages.isEmpty() ? View.GONE : View.VISIBLE);
		vehiclesAdapter.notifyDataSetChanged();
	}

	public Region getSelectedRegion() {
		return selectedRegion;
	}

	public Package getSelectedPackage() {
		return selectedPackage;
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
	 * Needs a pickup, a vehicle and a start at least MIN_LEAD_MINUTES ahead. A rental or
	 * outstation booking goes to the host with the chosen package; a scheduled ride also needs a
	 * destination and is booked from the fare estimate of its route.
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
		} else if (isPackageService()) {
			listener.onPackageSelected(serviceType, selectedRegion, selectedPackage, pickupResult, destinationResult,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(startTime.getTime()));
		} else if (destinationResult == null) {
			Toast.makeText(getActivity(), R.string.schedule_destination_required, Toast.LENGTH_SHORT).show();
		} else {
			openFareEstimate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(startTime.getTime()));
		}
	}

	private boolean isPackageService() {
		return serviceType != null && serviceType.getSupportedRideTypes() != null
				&& (serviceType.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
				|| serviceType.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()));
	}

	/**
	 * The fare estimate of the trip in booking mode; the host gets its result (request code 4).
	 */
	private void openFareEstimate(String bookingTime) {
		Data.rideData.setSelectedPackage(null);
		Intent intent = new Intent(getActivity(), FareEstimateActivity.class);
		intent.putExtra("region", new Gson().toJson(selectedRegion, Region.class));
		intent.putExtra("ride_type", selectedRegion.getRideType());
		intent.putExtra("pickup_latitude", pickupResult.getLatLng().latitude);
		intent.putExtra("pickup_longitude", pickupResult.getLatLng().longitude);
		intent.putExtra("pickup_location_address", pickupResult.getAddress());
		intent.putExtra("drop_latitude", destinationResult.getLatLng().latitude);
		intent.putExtra("drop_longitude", destinationResult.getLatLng().longitude);
		intent.putExtra("drop_location_address", destinationResult.getAddress());
		intent.putExtra("schedule_ride", true);
		intent.putExtra("schedule_ride_formated_date_time", bookingTime);
		intent.putExtra("schedule_ride_selected_region_id", selectedRegion.getRegionId());
		getActivity().startActivityForResult(intent, 4);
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
