/*
 * Fetches and shows the fare cards for one location. onCreate takes the location from the intent
 * extras and passes it to fetchFareDetails, which sends it to GET_FARE_DETAILS with a loader
 * shown. A reply with regions goes to showFares, which builds one card per region. A failed call,
 * or a reply with no regions, goes to showUnavailable, which puts a message where the rate card
 * note would be. Both methods empty linearLayoutFares first, and both write to
 * textViewRateCardInfo, which holds either the server's note or the unavailable message.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.retrofit.model.Fare;
import product.clicklabs.mivevex.retrofit.model.FareDetailsResponse;
import product.clicklabs.mivevex.retrofit.model.Region;

import production.robbet.customer.R;

/**
 * Side menu "fare details": the fare card of every ride type offered at a location (extras
 * "latitude" and "longitude", doubles): base fare, per distance, per minute and per waiting
 * minute rates (the last only where waiting is charged) and seats, in the currency and distance unit the server gives, then the
 * server's rate card note.
 */
public class FareDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout linearLayoutFares;
	private TextView textViewRateCardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_details);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.fare_details_title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		linearLayoutFares = (LinearLayout) findViewById(R.id.linearLayoutFares);
		textViewRateCardInfo = (TextView) findViewById(R.id.textViewRateCardInfo);
		textViewRateCardInfo.setTypeface(Fonts.regular(this));

		// A missing extra falls back to Data.latitude and Data.longitude. These hold the last
		// reported location, or the default coordinates before any location has been reported.
		double latitude = getIntent().getDoubleExtra("latitude", Data.latitude);
		double longitude = getIntent().getDoubleExtra("longitude", Data.longitude);
		fetchFareDetails(latitude, longitude);
	}

	private void fetchFareDetails(double latitude, double longitude) {
		// The server takes both coordinates as text; for example, 30.7333 is sent as "30.7333".
		HashMap<String, String> params = new HashMap<>();
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		new ApiCommon<FareDetailsResponse>(this).showLoader(true)
				.execute(params, ApiName.GET_FARE_DETAILS, new APICommonCallback<FareDetailsResponse>() {
					@Override
					public void onSuccess(FareDetailsResponse fareDetailsResponse, String message, int flag) {
						showFares(fareDetailsResponse);
					}

					@Override
					public boolean onError(FareDetailsResponse fareDetailsResponse, String message, int flag) {
						// Shows the server's message, or the built-in unavailable text when the
						// message is empty.
						showUnavailable(message);
						return false;
					}
				});
	}

	/**
	 * One card per region; a region without fares shows its name and seats only.
	 */
	private void showFares(FareDetailsResponse response) {
		// Clearing first means a second reply replaces the cards instead of adding a second set
		// below them.
		linearLayoutFares.removeAllViews();
		List<Region> regions = response.getRegions();
		if (regions == null || regions.isEmpty()) {
			// Passing null makes showUnavailable show the fare_details_unavailable string.
			showUnavailable(null);
			return;
		}
		String currency = response.getCurrency();
		// The unit's display text is worked out once and reused in every card's per-distance line.
		String distanceUnit = Utils.getDistanceUnitText(response.getDistanceUnit());
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Region region : regions) {
			// Inflated against the list for its layout params but not attached; addView at the end
			// of the loop attaches it once all its lines are set.
			View card = inflater.inflate(R.layout.list_item_fare_details, linearLayoutFares, false);
			TextView name = (TextView) card.findViewById(R.id.textViewFareRegionName);
			name.setTypeface(Fonts.medium(this));
			name.setText(region.getRegionName());
			TextView base = (TextView) card.findViewById(R.id.textViewFareBase);
			TextView perKm = (TextView) card.findViewById(R.id.textViewFarePerKm);
			TextView perMin = (TextView) card.findViewById(R.id.textViewFarePerMin);
			TextView perWaitingMin = (TextView) card.findViewById(R.id.textViewFarePerWaitingMin);
			TextView maxPeople = (TextView) card.findViewById(R.id.textViewFareMaxPeople);
			Fare fare = region.getFare();
			// When fare is null, only the name and, if positive, the seats remain visible.
			if (fare != null) {
				base.setText(getString(R.string.fare_details_base_format, Utils.formatCurrencyAmount(currency, fare.getFareFixed())));
				perKm.setText(getString(R.string.fare_details_per_km_format, distanceUnit, Utils.formatCurrencyAmount(currency, fare.getFarePerKm())));
				perMin.setText(getString(R.string.fare_details_per_min_format, Utils.formatCurrencyAmount(currency, fare.getFarePerMin())));
				// no waiting charge, no line for it
				if (fare.getFarePerWaitingMin() > 0) {
					perWaitingMin.setText(getString(R.string.fare_details_per_waiting_min_format, Utils.formatCurrencyAmount(currency, fare.getFarePerWaitingMin())));
				} else {
					perWaitingMin.setVisibility(View.GONE);
				}
			} else {
				base.setVisibility(View.GONE);
				perKm.setVisibility(View.GONE);
				perMin.setVisibility(View.GONE);
				perWaitingMin.setVisibility(View.GONE);
			}
			// A seat count of zero or less hides the seats line.
			if (region.getMaxPeople() > 0) {
				maxPeople.setText(getString(R.string.fare_details_max_people_format, region.getMaxPeople()));
			} else {
				maxPeople.setVisibility(View.GONE);
			}
			linearLayoutFares.addView(card);
		}
		// TextUtils.isEmpty covers both null and "", so an absent note hides the view.
		if (!TextUtils.isEmpty(response.getRateCardInfo())) {
			textViewRateCardInfo.setText(response.getRateCardInfo());
			textViewRateCardInfo.setVisibility(View.VISIBLE);
		} else {
			textViewRateCardInfo.setVisibility(View.GONE);
		}
	}

	private void showUnavailable(String message) {
		linearLayoutFares.removeAllViews();
		// Any null or empty message is replaced by the string resource, so the view never shows
		// blank.
		textViewRateCardInfo.setText(TextUtils.isEmpty(message) ? getString(R.string.fare_details_unavailable) : message);
		textViewRateCardInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageViewBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the screen finishes, so the closing uses the left-slide animations.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
