package product.clicklabs.mivevex.apis;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.List;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.utils.GoogleRestApis;
import product.clicklabs.mivevex.utils.MapUtils;
import production.robbet.customer.R;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fare estimate of a trip: fetches the driving route from pickup to drop (Google directions,
 * off the main thread), hands the route with its texts and values to the callback, then works
 * out the fare from the selected region's fare card: base fare, the distance rate beyond the
 * threshold distance, the time rate, never below the minimum fare, times the surge rate. A
 * normal ride gets a range, from the route's time to half as long again for traffic; a pool
 * ride gets the single fare. Callbacks run on the main thread. A failed route shows a retry
 * dialog.
 */
public class ApiFareEstimate {

	/** Extra time allowed for traffic in the upper end of the fare range. */
	private static final double TRAFFIC_TIME_FACTOR = 1.5;

	private final Activity activity;
	private final Callback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ApiFareEstimate(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param poolMode 1 for a pool ride (single fare), 0 otherwise (fare range)
	 * @param callFareEstimate whether the fare is worked out after the route; false gives only the
	 *                         route (a ride requested at once needs just its distance and time)
	 */
	public void getFareEstimate(final LatLng pickupLatLng, final LatLng dropLatLng, final int poolMode,
								final boolean callFareEstimate, final Region region, final PromoCoupon promoCoupon) {
		if (pickupLatLng == null || dropLatLng == null) {
			callback.onFailure();
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			showRetry(activity.getString(R.string.connection_lost_please_try_again),
					pickupLatLng, dropLatLng, poolMode, callFareEstimate, region, promoCoupon);
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = GoogleRestApis.INSTANCE.getDirections(pickupLatLng.latitude + "," + pickupLatLng.longitude,
							dropLatLng.latitude + "," + dropLatLng.longitude, false, "driving", false, "metric");
					final String body = new String(((TypedByteArray) response.getBody()).getBytes());
					final List<LatLng> path = MapUtils.getLatLngListFromPath(body);
					JSONObject leg = new JSONObject(body).getJSONArray("routes").getJSONObject(0)
							.getJSONArray("legs").getJSONObject(0);
					final String startAddress = leg.optString("start_address", "");
					final String endAddress = leg.optString("end_address", "");
					final String distanceText = leg.getJSONObject("distance").optString("text", "");
					final String timeText = leg.getJSONObject("duration").optString("text", "");
					final double distanceValue = leg.getJSONObject("distance").optDouble("value", 0);
					final double timeValue = leg.getJSONObject("duration").optDouble("value", 0);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogPopup.dismissLoadingDialog();
							callback.onRouteFetched(path, startAddress, endAddress, distanceText, timeText,
									distanceValue, timeValue, promoCoupon);
							if (callFareEstimate) {
								computeFare(distanceValue, timeValue, poolMode, region);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogPopup.dismissLoadingDialog();
							callback.onDirectionsFailure();
							showRetry(activity.getString(R.string.connection_lost_please_try_again),
									pickupLatLng, dropLatLng, poolMode, callFareEstimate, region, promoCoupon);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * distanceMeters and timeSeconds are the route's values; the fare card's rates are per
	 * kilometre (or mile, by its distance unit) and per minute.
	 */
	private void computeFare(double distanceMeters, double timeSeconds, int poolMode, Region region) {
		try {
			FareStructure fareStructure = region.getFareStructure();
			String currency = fareStructure.getCurrencyCode();
			String distanceUnit = fareStructure.getDistanceUnit();
			double distance = "mi".equalsIgnoreCase(distanceUnit) ? distanceMeters / 1609.344 : distanceMeters / 1000.0;
			double minutes = timeSeconds / 60.0;
			double fare = fareFor(fareStructure, distance, minutes);
			double convenienceCharge = fareStructure.convenienceCharge;
			double tollCharge = 0;
			if (poolMode == 1) {
				double surge = fareStructure.surgeRate > 0 ? fareStructure.surgeRate : 1;
				String distanceLabel = new DecimalFormat("#.#").format(distance) + " " + distanceUnit;
				callback.onPoolFareSuccess(currency, Math.round(fare), minutes,
						convenienceCharge > 0 ? Utils.formatCurrencyAmount(currency, convenienceCharge) : "",
						surge, new DecimalFormat("#.#").format(surge) + "x", 0, convenienceCharge,
						distanceLabel, tollCharge);
			} else {
				double maxFare = fareFor(fareStructure, distance, minutes * TRAFFIC_TIME_FACTOR);
				callback.onFareEstimateSuccess(currency, String.valueOf(Math.round(fare)),
						String.valueOf(Math.round(maxFare)), convenienceCharge, tollCharge);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure();
		}
	}

	private static double fareFor(FareStructure fareStructure, double distance, double minutes) {
		double fare = fareStructure.getBaseFare()
				+ fareStructure.distanceRate * Math.max(0, distance - fareStructure.thresholdDistance)
				+ fareStructure.perMinuteRate * minutes;
		fare = Math.max(fare, fareStructure.getMinimumFare());
		if (fareStructure.surgeRate > 1) {
			fare = fare * fareStructure.surgeRate;
		}
		return fare;
	}

	private void showRetry(String message, final LatLng pickupLatLng, final LatLng dropLatLng, final int poolMode,
						   final boolean callFareEstimate, final Region region, final PromoCoupon promoCoupon) {
		DialogPopup.showTwoButtonDialog(activity, "", message,
				activity.getString(R.string.retry), activity.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onRetry();
						getFareEstimate(pickupLatLng, dropLatLng, poolMode, callFareEstimate, region, promoCoupon);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onNoRetry();
						callback.onFailure();
					}
				}, false, false);
	}

	public interface Callback {
		/**
		 * The route: its points, start and end addresses, distance and time as texts, and
		 * distanceValue (metres) and timeValue (seconds); coupon is the one passed in.
		 */
		void onRouteFetched(List<LatLng> path, String start, String end, String distanceText, String timeText,
							double distanceValue, double timeValue, PromoCoupon coupon);

		/** A normal ride's fare range, with the convenience and toll charges. */
		void onFareEstimateSuccess(String currencyUnit, String minRideFare, String maxRideFare,
								   double convenienceCharge, double tollCharge);

		/**
		 * A pool ride's fare: eta is the trip time in minutes, convenienceCharges its text,
		 * fareFactor the surge rate, distanceFactor the convenience charge amount and
		 * distanceUnit the trip distance as text.
		 */
		void onPoolFareSuccess(String currencyUnit, double rideFare, double eta, String convenienceCharges, double fareFactor,
							   String fareFactorString, int poolTotalSeats, double distanceFactor, String distanceUnit,
							   double tollCharge);

		void onRetry();

		void onNoRetry();

		/** The route could not be fetched. */
		void onDirectionsFailure();

		/** No estimate can be given (no points, no fare card, or the user gave up retrying). */
		void onFailure();
	}
}
