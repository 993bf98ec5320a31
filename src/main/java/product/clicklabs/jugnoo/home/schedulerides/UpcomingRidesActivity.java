/*
 * Lists the user's upcoming scheduled rides through an UpcomingRidesPresenter and listens to two
 * observables: the presenter itself for changes to its rides, and its state field for DataState
 * changes. onCreate wires up the adapter and both callbacks, sets LOADING and then starts the
 * load, so the loading picture shows until the presenter reports. When a load ends with no rides,
 * the rides callback picks EMPTY_DATA or NO_INTERNET from the device's connectivity, and
 * updateDataStateView then shows either the list or the state picture with its line. onDestroy
 * removes both callbacks that onCreate added.
 */
package product.clicklabs.jugnoo.home.schedulerides;

import android.app.AlertDialog;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.feed.ui.api.ApiCommon;

import java.util.List;

import product.clicklabs.jugnoo.BR;
import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Side menu "scheduled rides": the user's upcoming scheduled rides, the view of
 * UpcomingRidesPresenter. The list shows while there are rides; otherwise a picture and a line
 * tell whether the rides are loading, the device is offline or there are none. A tap on a ride
 * shows its details.
 */
public class UpcomingRidesActivity extends BaseFragmentActivity implements UpcomingRidesContract.View, View.OnClickListener {

	/**
	 * Filled through setPresenter. onCreate calls loadRides on it right after building
	 * ridesPresenter, so it must be set by then.
	 */
	private UpcomingRidesContract.Presenter presenter;
	/**
	 * The concrete presenter, used for hasRides, getState, the adapter and both property
	 * callbacks.
	 */
	private UpcomingRidesPresenter ridesPresenter;
	private UpcomingRidesAdapter adapter;

	private RecyclerView recyclerViewUpcomingRides;
	private LinearLayout linearLayoutDataState;
	private ImageView imageViewDataState;
	private TextView textViewDataState;

	private final Observable.OnPropertyChangedCallback ridesChanged = new Observable.OnPropertyChangedCallback() {
		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			// the presenter reports BR.rides once a load has ended, whatever its outcome
			if (propertyId == BR.rides || propertyId == BR._all) {
				// Only an empty result changes the state: offline it becomes NO_INTERNET, online
				// it becomes EMPTY_DATA. When there are rides the state is left as it is and the
				// list is shown.
				if (!ridesPresenter.hasRides()) {
					ridesPresenter.getState().set(MyApplication.getInstance().isOnline()
							? DataState.EMPTY_DATA : DataState.NO_INTERNET);
				}
				updateDataStateView();
			}
		}
	};

	private final Observable.OnPropertyChangedCallback stateChanged = new Observable.OnPropertyChangedCallback() {
		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			// Redraws on any state change, including the LOADING set in onCreate and the state
			// chosen by ridesChanged.
			updateDataStateView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upcoming_rides);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.upcoming_rides_title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		recyclerViewUpcomingRides = (RecyclerView) findViewById(R.id.recyclerViewUpcomingRides);
		recyclerViewUpcomingRides.setLayoutManager(new LinearLayoutManager(this));
		linearLayoutDataState = (LinearLayout) findViewById(R.id.linearLayoutDataState);
		imageViewDataState = (ImageView) findViewById(R.id.imageViewDataState);
		textViewDataState = (TextView) findViewById(R.id.textViewDataState);
		textViewDataState.setTypeface(Fonts.regular(this));

		// the presenter registers itself through setPresenter
		ridesPresenter = new UpcomingRidesPresenter(this, new ApiCommon<UpcomingRideResponse>(this));
		adapter = new UpcomingRidesAdapter(this, ridesPresenter);
		recyclerViewUpcomingRides.setAdapter(adapter);
		// Both callbacks are registered before the state is set to LOADING, so that set reaches
		// stateChanged and draws the loading view.
		ridesPresenter.addOnPropertyChangedCallback(ridesChanged);
		ridesPresenter.getState().addOnPropertyChangedCallback(stateChanged);

		ridesPresenter.getState().set(DataState.LOADING);
		presenter.loadRides();
	}

	@Override
	public void setPresenter(UpcomingRidesContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showRides(List<UpcomingRide> rides) {
		// The redraw uses hasRides, so passing an empty list here switches back to the state
		// picture.
		adapter.submitList(rides);
		updateDataStateView();
	}

	@Override
	public void showRide(UpcomingRide upcomingRide) {
		// No dialog is opened on a screen that is already closing.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.upcoming_rides_title)
				.setMessage(getString(R.string.upcoming_ride_details_format,
						textOrEmpty(upcomingRide.getVehicleName()),
						upcomingRide.getFormattedPickupTime(),
						textOrEmpty(upcomingRide.getPickUpAddress()),
						textOrEmpty(upcomingRide.getDestinationAddress()),
						upcomingRide.getStatusText()))
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private static String textOrEmpty(String text) {
		// A null field shows as blank in the formatted details rather than as the word null.
		return text == null ? "" : text;
	}

	/**
	 * The list while there are rides, else the picture and line of the presenter's state.
	 */
	private void updateDataStateView() {
		if (ridesPresenter.hasRides()) {
			recyclerViewUpcomingRides.setVisibility(View.VISIBLE);
			linearLayoutDataState.setVisibility(View.GONE);
			return;
		}
		recyclerViewUpcomingRides.setVisibility(View.GONE);
		linearLayoutDataState.setVisibility(View.VISIBLE);
		DataState state = ridesPresenter.getState().get();
		// A state that was never set is drawn as EMPTY_DATA.
		if (state == null) {
			state = DataState.EMPTY_DATA;
		}
		BindingAdapters.bindDataState(imageViewDataState, state);
		switch (state) {
			case LOADING:
				textViewDataState.setText(R.string.upcoming_rides_loading);
				break;
			case NO_INTERNET:
				textViewDataState.setText(R.string.connection_lost_desc);
				break;
			// Covers EMPTY_DATA as well as the null state mapped to it above.
			default:
				textViewDataState.setText(R.string.upcoming_rides_empty);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageViewBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that the presenter's observables no longer hold
		// callbacks bound to this activity.
		ridesPresenter.removeOnPropertyChangedCallback(ridesChanged);
		ridesPresenter.getState().removeOnPropertyChangedCallback(stateChanged);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the left slide animations when this screen closes by the back key or the back
		// icon.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
