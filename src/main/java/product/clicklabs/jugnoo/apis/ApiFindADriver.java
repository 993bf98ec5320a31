package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.mivevex.retrofit.model.Campaigns;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Finds the drivers near a pickup point for the ride home: asks the server for the drivers,
 * the ride regions with their fares and ETAs, the service types, nearby pickup regions, campaign
 * and menu for that point, and puts them in Data.rideData. It remembers the point and the extra
 * parameters of the last search, so the screen can tell whether the pickup has moved since and
 * repeat the search. The stages of each search are reported through {@link Callback}.
 */
public class ApiFindADriver {

	/**
	 * A pickup within this many metres of the last search's point counts as the same point.
	 */
	private static final double SAME_LAT_LNG_METRES = 10;

	private final Activity activity;
	private final Callback callback;
	private Region regionSelected;
	private LatLng lastLatLng;
	private HashMap<String, String> lastParams;
	private HashMap<String, String> fareParams;
	private final HashMap<Integer, String> lastFareTexts = new HashMap<>();

	public ApiFindADriver(Activity activity, Region regionSelected, Callback callback) {
		this.activity = activity;
		this.regionSelected = regionSelected;
		this.callback = callback;
	}

	/**
	 * @param showAllDrivers          1 asks for every driver near the pickup, busy ones too
	 * @param showDriverInfo          1 asks for the drivers' details as well as their positions
	 * @param giveServiceAvailability the search is part of a booking: once it is done the booking
	 *                                goes on through Callback.onContinueRequest
	 * @param poolSearch              the booking goes on as a pool ride
	 * @param isAutomatic             the search was not asked for by the user (a refresh), so no
	 *                                "fares updated" notice is given
	 * @param extraParams             further fields for the server (ride_distance and ride_time
	 *                                of an estimated route, a coupon); may be null
	 */
	public void findADriver(String accessToken, final LatLng pickupLatLng, LatLng dropLatLng, int showAllDrivers,
							int showDriverInfo, Region regionSelected, final boolean giveServiceAvailability,
							final boolean poolSearch, final boolean isAutomatic, HashMap<String, String> extraParams) {
		if (pickupLatLng == null) {
			return;
		}
		if (regionSelected != null) {
			this.regionSelected = regionSelected;
		}
		lastLatLng = pickupLatLng;
		lastParams = extraParams == null ? null : new HashMap<>(extraParams);
		final boolean withFare = extraParams != null && extraParams.containsKey("ride_distance");
		if (withFare) {
			fareParams = new HashMap<>(extraParams);
		}

		callback.onRequestStarted();
		if (!MyApplication.getInstance().isOnline()) {
			onSearchFailed(withFare);
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		params.put("access_token", accessToken);
		params.put("latitude", String.valueOf(pickupLatLng.latitude));
		params.put("longitude", String.valueOf(pickupLatLng.longitude));
		params.put("show_all_drivers", String.valueOf(showAllDrivers));
		params.put("show_driver_info", String.valueOf(showDriverInfo));
		params.put("give_service_availability", giveServiceAvailability ? "1" : "0");
		if (dropLatLng != null) {
			params.put("op_drop_latitude", String.valueOf(dropLatLng.latitude));
			params.put("op_drop_longitude", String.valueOf(dropLatLng.longitude));
		}
		if (this.regionSelected != null) {
			params.put("region_id", String.valueOf(this.regionSelected.getRegionId()));
			params.put("vehicle_type", String.valueOf(this.regionSelected.getVehicleType()));
			params.put("ride_type", String.valueOf(this.regionSelected.getRideType()));
		}
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().findADriver(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						onSearchFailed(false);
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						boolean faresChanged = parseFindADriverResponse(jObj);
						callback.onRequestCompleted();
						ArrayList<MenuInfo> menuInfos = parseList(jObj.optJSONArray("menu_info"),
								new TypeToken<ArrayList<MenuInfo>>() {}.getType());
						if (menuInfos != null) {
							callback.onMenuInfoReceived(menuInfos);
						}
						callback.onDataUpdated();
						if (faresChanged && !isAutomatic) {
							callback.onFaresUpdated(false);
						}
						callback.onRequestFinished();
						if (giveServiceAvailability && isServiceAvailable(jObj)) {
							callback.onContinueRequest(true, poolSearch);
						} else if (giveServiceAvailability) {
							callback.onContinueRequest(false, false);
						}
					} else {
						onSearchFailed(withFare);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onSearchFailed(withFare);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				onSearchFailed(withFare);
			}
		});
	}

	/** A failed search leaves its point unsearched, so the next ride-now tap there searches again. */
	private void onSearchFailed(boolean withFare) {
		lastLatLng = null;
		callback.onRequestFailed();
		if (withFare) {
			callback.onFaresUpdated(true);
		}
		callback.onRequestFinished();
	}

	private static boolean isServiceAvailable(JSONObject jObj) {
		return jObj.optInt("service_available", 1) == 1;
	}

	/**
	 * Puts the reply in Data.rideData: drivers, regions, service types, nearby pickup regions,
	 * campaign and the service message (empty where the service runs). Returns true when a
	 * region's fare differs from what the previous search gave for it.
	 */
	private boolean parseFindADriverResponse(JSONObject jObj) throws Exception {
		if (Data.rideData == null) {
			return false;
		}
		ArrayList<DriverInfo> driverInfos = parseDrivers(jObj.optJSONArray("drivers"));
		Data.rideData.getDriverInfos().clear();
		Data.rideData.getDriverInfos().addAll(driverInfos);

		boolean faresChanged = false;
		ArrayList<Region> regions = parseList(jObj.optJSONArray("regions"), new TypeToken<ArrayList<Region>>() {}.getType());
		if (regions != null) {
			for (Region region : regions) {
				String fareText = region.getRegionFare() == null ? null : String.valueOf(region.getRegionFare().getFareText(1));
				String lastFareText = lastFareTexts.get(region.getRegionId());
				if (lastFareText != null && fareText != null && !lastFareText.equals(fareText)) {
					faresChanged = true;
				}
				lastFareTexts.put(region.getRegionId(), fareText);
				// The fare cards come with the login; a region keeps its card across refreshes.
				for (Region known : Data.rideData.getAllRegions()) {
					if (known.getRegionId() != null && known.getRegionId().equals(region.getRegionId())
							&& known.getFareStructure() != null) {
						region.setFareStructure(known.getFareStructure());
					}
				}
			}
			Data.rideData.setRegions(regions);
		}

		ArrayList<ServiceType> serviceTypes = parseList(jObj.optJSONArray("service_types"),
				new TypeToken<ArrayList<ServiceType>>() {}.getType());
		if (serviceTypes != null) {
			Data.rideData.setServiceTypes(serviceTypes);
		}
		JSONObject jNearbyPickupRegions = jObj.optJSONObject("nearby_pickup_regions");
		Data.rideData.setNearbyPickupRegions(jNearbyPickupRegions == null ? null
				: new Gson().fromJson(jNearbyPickupRegions.toString(), NearbyPickupRegions.class));
		JSONObject jCampaigns = jObj.optJSONObject("campaigns");
		Data.rideData.setCampaigns(jCampaigns == null ? null : new Gson().fromJson(jCampaigns.toString(), Campaigns.class));
		Data.rideData.setServiceMessage(isServiceAvailable(jObj) ? "" : jObj.optString("service_message", ""));
		return faresChanged;
	}

	/**
	 * The reply's drivers: id, name, phone, position, rating, image, vehicle number and type, the
	 * operator they drive for, the regions they serve and the payment they take.
	 */
	private static ArrayList<DriverInfo> parseDrivers(JSONArray jDrivers) throws Exception {
		ArrayList<DriverInfo> driverInfos = new ArrayList<>();
		if (jDrivers == null) {
			return driverInfos;
		}
		for (int i = 0; i < jDrivers.length(); i++) {
			JSONObject jDriver = jDrivers.getJSONObject(i);
			ArrayList<Integer> regionIds = new ArrayList<>();
			JSONArray jRegionIds = jDriver.optJSONArray("region_ids");
			if (jRegionIds != null) {
				for (int j = 0; j < jRegionIds.length(); j++) {
					regionIds.add(jRegionIds.getInt(j));
				}
			}
			driverInfos.add(new DriverInfo(jDriver.getString("user_id"),
					jDriver.getDouble("latitude"), jDriver.getDouble("longitude"),
					jDriver.optString("user_name", ""), jDriver.optString("phone_no", ""),
					jDriver.optString("vehicle_no", ""), jDriver.optString("user_image", ""),
					jDriver.optString("rating", ""), jDriver.optString("vehicle_category", ""),
					jDriver.optInt("vehicle_type", 0), jDriver.optDouble("surcharge", 0),
					jDriver.optInt("seat_count", 0), regionIds, jDriver.optString("branding_status", ""),
					jDriver.optInt("operator_id", 0), jDriver.optInt("payment_method", 0)));
		}
		return driverInfos;
	}

	private static <T> T parseList(JSONArray jArray, java.lang.reflect.Type type) {
		if (jArray == null) {
			return null;
		}
		return new Gson().fromJson(jArray.toString(), type);
	}

	/**
	 * The position of the driver nearest to the last search's point; the point itself when no
	 * driver was found, and null before the first search.
	 */
	public LatLng getNearestDriverLocation() {
		if (lastLatLng == null || Data.rideData == null) {
			return lastLatLng;
		}
		LatLng nearest = lastLatLng;
		double nearestDistance = Double.MAX_VALUE;
		for (DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
			if (driverInfo.location == null) {
				continue;
			}
			double distance = distance(lastLatLng, driverInfo.location);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = driverInfo.location;
			}
		}
		return nearest;
	}

	/**
	 * True when latLng needs a new search: there was none yet, or it was made for another point
	 * (more than a few metres away). False when the last search's drivers and fares still hold
	 * for latLng, for example right after setLastLatLng(latLng). The ride-now and confirm taps
	 * search again when this is true and go on to the request otherwise.
	 */
	public boolean needsNewSearch(LatLng latLng) {
		return lastLatLng == null || latLng == null || distance(lastLatLng, latLng) > SAME_LAT_LNG_METRES;
	}

	/**
	 * Takes latLng as the last search's point, for a pickup chosen from results already on
	 * screen (a nearby pickup region).
	 */
	public void setLastLatLng(LatLng latLng) {
		lastLatLng = latLng;
	}

	/**
	 * The extra parameters the last search was made with, to repeat it; null when it had none.
	 */
	public HashMap<String, String> getLastParams() {
		return lastParams;
	}

	/**
	 * The extra parameters of the last search made with an estimated route (ride_distance and
	 * ride_time); null before any.
	 */
	public HashMap<String, String> getFareParams() {
		return fareParams;
	}

	/**
	 * Keeps the user's counts that decide which offerings the floating service switcher shows,
	 * as the server sent them.
	 */
	public static void saveOfferingsVisibility(OfferingsVisibilityResponse.OfferingsVisibilityData data) {
		if (Data.userData == null || data == null) {
			return;
		}
		Data.userData.setWalletStatus(data.getWalletStatus());
		Data.userData.setTripCount(data.getTripCount());
		Data.userData.setCancelCount(data.getCancelCount());
		Data.userData.setPendingOrders(data.getPendingOrders());
		Data.userData.setPendingOfferingFlag(data.getPendingOfferingFlag());
		Data.userData.setExtraOfferingFlag(data.getExtraOfferingFlag());
		Data.userData.setRatingCount(data.getRatingCount());
		Data.userData.setPendingPayments(data.getPendingPayments());
		Data.userData.setLoyaltyTier(data.getLoyaltyTier());
		Data.userData.setDailyRideCount(data.getDailyRideCount());
		Data.userData.setActiveRideCount(data.getActiveRideCountValue());
	}

	private static double distance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}

	public interface Callback {
		void onRequestStarted();

		void onRequestFailed();

		void onRequestCompleted();

		void onRequestFinished();

		void onDataUpdated();

		void onMenuInfoReceived(ArrayList<MenuInfo> menuInfos);

		/**
		 * A booking search is done: isClicked goes on with the booking, isPoolClick as a pool
		 * ride; both false reset the booking.
		 */
		void onContinueRequest(boolean isClicked, boolean isPoolClick);

		/**
		 * The fares changed since the last search; isResponseFailed: a search with an estimated
		 * route failed, so fares on screen may be stale.
		 */
		void onFaresUpdated(boolean isResponseFailed);
	}
}
