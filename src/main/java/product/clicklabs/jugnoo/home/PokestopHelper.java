package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.home.models.PokestopInfo;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Shows the Pokestops around the map centre on the ride home map. They are fetched from the
 * server around the pickup point (again once the map moves away from the last fetch or the data
 * is older than ten minutes), kept for the city, and drawn within a fence around the camera
 * target. Nothing is shown unless the server allows it (status 1, pref show_pokemon_data) and the
 * user has switched it on (pref sp_pokestop_enabled_by_user).
 */
public class PokestopHelper {

	private static final String TAG = PokestopHelper.class.getSimpleName();
	/**
	 * Pokestops farther than this from the camera target are not drawn (metres).
	 */
	private static final double FENCE_RADIUS = 3000d;
	/**
	 * The map may move this far from the last fetch before fetching again (metres).
	 */
	private static final double REFETCH_DISTANCE = 2000d;
	private static final long REFETCH_INTERVAL = 10 * 60 * 1000L;

	private Activity activity;
	private GoogleMap googleMap;
	private ASSL assl;

	private final ArrayList<PokestopInfo> pokestops = new ArrayList<>();
	private final ArrayList<Marker> markers = new ArrayList<>();
	private LatLng lastFetchLatLng;
	private long lastFetchTime = 0L;
	private int lastCityId = 0;
	private boolean fetching = false;

	public PokestopHelper(Activity activity, GoogleMap googleMap, ASSL assl) {
		this.activity = activity;
		this.googleMap = googleMap;
		this.assl = assl;
	}

	private boolean isEnabled(int pokestopStatus) {
		return pokestopStatus == 1
				&& Prefs.getInstance(activity).getInt("show_pokemon_data", 0) == 1
				&& Prefs.getInstance(activity).getInt("sp_pokestop_enabled_by_user", 0) == 1;
	}

	/**
	 * Called when the map settles: fetches the Pokestops around latLng when the held ones are
	 * stale or far away, then draws the ones inside the fence.
	 */
	public void checkPokestopData(final LatLng latLng, int pokestopStatus) {
		if (latLng == null) {
			return;
		}
		if (!isEnabled(pokestopStatus)) {
			removeMarkers();
			return;
		}
		boolean stale = lastFetchLatLng == null
				|| System.currentTimeMillis() - lastFetchTime > REFETCH_INTERVAL
				|| MapUtils.distance(lastFetchLatLng, latLng) > REFETCH_DISTANCE;
		if (stale) {
			fetchPokestops(latLng);
		} else {
			drawInFence(latLng);
		}
	}

	/**
	 * Draws the held Pokestops that lie within the fence around latLng, after the map was
	 * cleared or moved. The distances are worked out off the UI thread. A change of city drops
	 * the Pokestops of the old one.
	 */
	public void checkPlacesInFenceAsync(final LatLng latLng, int cityId) {
		if (latLng == null) {
			return;
		}
		if (lastCityId != 0 && cityId != lastCityId) {
			pokestops.clear();
			lastFetchLatLng = null;
		}
		lastCityId = cityId;
		if (Prefs.getInstance(activity).getInt("show_pokemon_data", 0) != 1
				|| Prefs.getInstance(activity).getInt("sp_pokestop_enabled_by_user", 0) != 1) {
			removeMarkers();
			return;
		}
		drawInFence(latLng);
	}

	private void drawInFence(final LatLng latLng) {
		final ArrayList<PokestopInfo> snapshot = new ArrayList<>(pokestops);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<PokestopInfo> inFence = new ArrayList<>();
				for (PokestopInfo pokestop : snapshot) {
					if (pokestop.getLatitude() == null || pokestop.getLongitude() == null) {
						continue;
					}
					LatLng point = new LatLng(pokestop.getLatitude(), pokestop.getLongitude());
					if (MapUtils.distance(latLng, point) <= FENCE_RADIUS) {
						inFence.add(pokestop);
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMarkers(inFence);
					}
				});
			}
		}).start();
	}

	private void showMarkers(List<PokestopInfo> inFence) {
		removeMarkers();
		if (googleMap == null) {
			return;
		}
		for (PokestopInfo pokestop : inFence) {
			MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(pokestop.getLatitude(), pokestop.getLongitude()))
					.title(pokestop.getTitle())
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(createPokestopBitmap(pokestop.getType())));
			markers.add(googleMap.addMarker(markerOptions));
		}
	}

	/**
	 * Takes every Pokestop marker off the map. The fetched Pokestops are kept.
	 */
	public void removeMarkers() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	private void fetchPokestops(final LatLng latLng) {
		if (fetching || Data.userData == null) {
			return;
		}
		fetching = true;
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().fetchPokestopData(params, new retrofit.Callback<Response>() {
			@Override
			public void success(Response ignored, Response response) {
				fetching = false;
				try {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					JSONObject jObj = new JSONObject(responseStr);
					if (jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal()) == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						ArrayList<PokestopInfo> fetched = new Gson().fromJson(jObj.optJSONArray("data").toString(),
								new TypeToken<ArrayList<PokestopInfo>>() {}.getType());
						pokestops.clear();
						if (fetched != null) {
							pokestops.addAll(fetched);
						}
						lastFetchLatLng = latLng;
						lastFetchTime = System.currentTimeMillis();
						drawInFence(latLng);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				fetching = false;
				Log.logError(TAG, "fetchPokestopData error " + error.toString());
			}
		});
	}

	/**
	 * A round marker, its colour telling the Pokestop types apart, sized with the screen.
	 */
	private Bitmap createPokestopBitmap(Integer type) {
		int size = (int) (40f * Math.min(ASSL.xScale(), ASSL.yScale()));
		if (size <= 0) {
			size = 40;
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(type != null && type == 1 ? Color.rgb(233, 30, 99) : Color.rgb(33, 150, 243));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(size / 2f, size / 2f, size / 5f, paint);
		return bitmap;
	}
}
