package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.utils.MapUtils;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

/**
 * Helpers of the ride home screen: the default parameters every server call carries, the
 * user's saved places (lookup near a point and their markers on the map), vehicle icon sets and
 * the client a deep link index belongs to.
 */
public class HomeUtil {

	/**
	 * What the saved-place markers currently show on the map: nothing, plain pins, or pins with
	 * the place name. HomeActivity switches between them with the zoom level.
	 */
	public enum SavedAddressState {
		BLANK, MARKER, MARKER_WITH_TEXT
	}

	private static final String DEVICE_TYPE_ANDROID = "0";
	private static final String LOGIN_TYPE_CUSTOMER = "0";

	private final ArrayList<MarkerOptions> savedAddressMarkerOptions = new ArrayList<>();
	private final ArrayList<Marker> savedAddressMarkers = new ArrayList<>();


	/**
	 * Adds the parameters the server expects on every call: app version, device type, locale,
	 * login type and the app's client id. Keys the caller has set already are left as they are.
	 */
	public void putDefaultParams(Map<String, String> params) {
		putIfAbsent(params, "app_version", String.valueOf(getAppVersion()));
		putIfAbsent(params, "device_type", DEVICE_TYPE_ANDROID);
		putIfAbsent(params, "locale", Locale.getDefault().getLanguage());
		putIfAbsent(params, "login_type", LOGIN_TYPE_CUSTOMER);
		putIfAbsent(params, "client_id", Config.getClientId());
	}

	/**
	 * Same default parameters as {@link #putDefaultParams(Map)}, as parts of a multipart upload.
	 */
	public void addDefaultParams(MultipartTypedOutput multipartTypedOutput) {
		multipartTypedOutput.addPart("app_version", new TypedString(String.valueOf(getAppVersion())));
		multipartTypedOutput.addPart("device_type", new TypedString(DEVICE_TYPE_ANDROID));
		multipartTypedOutput.addPart("locale", new TypedString(Locale.getDefault().getLanguage()));
		multipartTypedOutput.addPart("login_type", new TypedString(LOGIN_TYPE_CUSTOMER));
		multipartTypedOutput.addPart("client_id", new TypedString(Config.getClientId()));
	}

	private static void putIfAbsent(Map<String, String> params, String key, String value) {
		if (!params.containsKey(key) && value != null) {
			params.put(key, value);
		}
	}

	private static int getAppVersion() {
		try {
			Context context = product.clicklabs.jugnoo.MyApplication.getInstance();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Screens opened from the chat flow start with the keyboard hidden and resize above it once
	 * it opens.
	 */
	public void prepareActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}


	/**
	 * The icon set named by the server; an unknown or empty name gives the orange auto set.
	 */
	public static VehicleIconSet getVehicleIconSet(String iconSet) {
		if (!TextUtils.isEmpty(iconSet)) {
			for (VehicleIconSet vehicleIconSet : VehicleIconSet.values()) {
				if (vehicleIconSet.getName().equalsIgnoreCase(iconSet)) {
					return vehicleIconSet;
				}
			}
		}
		return VehicleIconSet.ORANGE_AUTO;
	}

	/**
	 * Shows the local icon at once and replaces it with the image at url when one is given.
	 * With onThemeCircle the icon is drawn on the theme circle, as the ride summary does.
	 */
	public static void loadVehicleIcon(Context context, ImageView imageView, String url, int iconRes,
									   boolean onThemeCircle, Callback callback) {
		imageView.setImageResource(iconRes);
		if (onThemeCircle) {
			imageView.setBackgroundResource(production.robbet.customer.R.drawable.circle_theme);
		}
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(context).load(url).placeholder(iconRes).error(iconRes).into(imageView, callback);
		}
	}

	/**
	 * The client a deep link index opens, or "" when the index belongs to no client.
	 */
	public static String getClientIdByDeepIndex(int deepIndex) {
		if (deepIndex == AppLinkIndex.FRESH_PAGE.getOrdinal()) {
			return Config.getFreshClientId();
		} else if (deepIndex == AppLinkIndex.MEAL_PAGE.getOrdinal()) {
			return Config.getMealsClientId();
		} else if (deepIndex == AppLinkIndex.GROCERY_PAGE.getOrdinal()) {
			return Config.getGroceryClientId();
		} else if (deepIndex == AppLinkIndex.MENUS_PAGE.getOrdinal()) {
			return Config.getMenusClientId();
		} else if (deepIndex == AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal()) {
			return Config.getDeliveryCustomerClientId();
		} else if (deepIndex == AppLinkIndex.PAY_PAGE.getOrdinal()) {
			return Config.getPayClientId();
		} else if (deepIndex == AppLinkIndex.FEED_PAGE.getOrdinal()) {
			return Config.getFeedClientId();
		} else if (deepIndex == AppLinkIndex.PROS_PAGE.getOrdinal()) {
			return Config.getProsClientId();
		} else if (deepIndex == AppLinkIndex.AUTO_PAGE.getOrdinal()) {
			return Config.getAutosClientId();
		}
		return "";
	}


	/**
	 * The user's saved places (home, work and other favourites), never null.
	 */
	public ArrayList<SearchResult> getSavedPlaces(Context context) {
		ArrayList<SearchResult> savedPlaces = new ArrayList<>();
		if (Data.userData != null && Data.userData.getFavoriteSearches() != null) {
			savedPlaces.addAll(Data.userData.getFavoriteSearches());
		}
		return savedPlaces;
	}

	/**
	 * The saved place nearest to latLng within radius metres, or null. With includeRecent the
	 * user's recent searches are looked at as well, after the saved places.
	 */
	public static SearchResult getNearbySavedPlace(Context context, LatLng latLng, double radius, boolean includeRecent) {
		if (latLng == null || Data.userData == null) {
			return null;
		}
		ArrayList<SearchResult> candidates = new HomeUtil().getSavedPlaces(context);
		if (includeRecent && Data.userData.getRecentSearches() != null) {
			candidates.addAll(Data.userData.getRecentSearches());
		}
		SearchResult nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (SearchResult searchResult : candidates) {
			if (searchResult.getLatitude() == null || searchResult.getLongitude() == null) {
				continue;
			}
			double distance = MapUtils.distance(latLng, searchResult.getLatLng());
			if (distance <= radius && distance < nearestDistance) {
				nearest = searchResult;
				nearestDistance = distance;
			}
		}
		return nearest;
	}


	/**
	 * Builds one pin per saved place; withText draws the place name on the pin.
	 */
	public void addSavedAddressMarkers(Context context, ASSL assl, GoogleMap googleMap, boolean withText) {
		savedAddressMarkerOptions.clear();
		for (SearchResult searchResult : getSavedPlaces(context)) {
			if (searchResult.getLatitude() == null || searchResult.getLongitude() == null) {
				continue;
			}
			MarkerOptions markerOptions = new MarkerOptions()
					.position(searchResult.getLatLng())
					.title(searchResult.getName())
					.snippet(searchResult.getAddress())
					.anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromBitmap(createSavedPlaceBitmap(context,
							withText ? searchResult.getName() : null)));
			savedAddressMarkerOptions.add(markerOptions);
		}
	}

	/**
	 * Puts the pins built by addSavedAddressMarkers on the map, replacing any shown before.
	 */
	public void showSavedAddressMarkers(Context context, ASSL assl, GoogleMap googleMap) {
		removeSavedAddressMarkers(googleMap);
		displayMapMarkers(context, assl, googleMap);
	}

	/**
	 * Takes the saved-place pins off the map; they can be shown again without rebuilding.
	 */
	public void removeSavedAddressMarkers(GoogleMap googleMap) {
		for (Marker marker : savedAddressMarkers) {
			marker.remove();
		}
		savedAddressMarkers.clear();
	}

	/**
	 * Takes the pins off the map and forgets them.
	 */
	public void clearSavedAddressMarkers(GoogleMap googleMap) {
		removeSavedAddressMarkers(googleMap);
		savedAddressMarkerOptions.clear();
	}

	/**
	 * Rebuilds the saved-place pins and shows them.
	 */
	public void displaySavedAddressMarkers(Context context, ASSL assl, GoogleMap googleMap, boolean withText) {
		removeSavedAddressMarkers(googleMap);
		addSavedAddressMarkers(context, assl, googleMap, withText);
		displayMapMarkers(context, assl, googleMap);
	}

	/**
	 * Adds the built pins to the map, in place of any of them still shown (after googleMap.clear()
	 * there are none left to take off), so a pin is never shown twice.
	 */
	public void displayMapMarkers(Context context, ASSL assl, GoogleMap googleMap) {
		if (googleMap == null) {
			return;
		}
		removeSavedAddressMarkers(googleMap);
		for (MarkerOptions markerOptions : savedAddressMarkerOptions) {
			savedAddressMarkers.add(googleMap.addMarker(markerOptions));
		}
	}

	/**
	 * Keeps the map's own controls clear of the top bar and of the ride panel at the bottom,
	 * both scaled with the screen.
	 */
	public void updateMapPadding(Context context, ASSL assl, GoogleMap googleMap) {
		if (googleMap == null) {
			return;
		}
		float scale = Math.min(ASSL.xScale(), ASSL.yScale());
		int top = (int) (96f * scale);
		int bottom = (int) (context.getResources().getDimension(production.robbet.customer.R.dimen.map_padding_request_final));
		googleMap.setPadding(0, top, 0, bottom);
	}

	/**
	 * A theme-coloured pin, with the place name in a label above it when text is given.
	 */
	private Bitmap createSavedPlaceBitmap(Context context, String text) {
		float density = context.getResources().getDisplayMetrics().density;
		int pinSize = (int) (24 * density);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * density);
		Rect textBounds = new Rect();
		boolean hasText = !TextUtils.isEmpty(text);
		if (hasText) {
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
		}
		int padding = (int) (4 * density);
		int labelHeight = hasText ? textBounds.height() + 2 * padding : 0;
		int width = Math.max(pinSize, hasText ? textBounds.width() + 2 * padding : 0);
		Bitmap bitmap = Bitmap.createBitmap(width, labelHeight + pinSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(context.getResources().getColor(production.robbet.customer.R.color.theme_color));
		if (hasText) {
			canvas.drawRect(0, 0, width, labelHeight, fill);
			canvas.drawText(text, (width - textBounds.width()) / 2f, padding + textBounds.height(), textPaint);
		}
		canvas.drawCircle(width / 2f, labelHeight + pinSize / 2f, pinSize / 2f, fill);
		return bitmap;
	}
}
