package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.datastructure.AppPackage;
import product.clicklabs.mivevex.utils.Prefs;

/**
 * Small helpers the screens share: toasts, the soft keyboard, number and currency formatting,
 * phone calls, mail, links, text shaders and selectors, and the callback interface of the
 * two-button dialogs in DialogPopup.
 */
public class Utils {

	/** Pref key under which saveAppPackages keeps the package list the server asked about. */
	public static final String SP_APP_PACKAGES = "sp_app_packages";

	private static final double DOUBLE_EPSILON = 0.0000001d;
	private static final float FLOAT_EPSILON = 0.00001f;

	/**
	 * Callbacks of the dialogs in DialogPopup. The dialog is dismissed before a callback runs, so
	 * a caller that has nothing to do for the neutral or negative button needn't implement it.
	 */
	public interface AlertCallBackWithButtonsInterface {
		void positiveClick(View view);

		default void neutralClick(View view) {
		}

		default void negativeClick(View view) {
		}
	}

	/**
	 * Finds out whether a text holds HTML tags or entities, so it can be shown through Html.fromHtml.
	 */
	public static class DetectHtml {
		private static final Pattern HTML_PATTERN = Pattern.compile(
				"(<\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>)|(</\\w+>)|(&[a-zA-Z0-9#]+;)",
				Pattern.DOTALL);

		public static boolean isHtml(String text) {
			return text != null && HTML_PATTERN.matcher(text).find();
		}
	}


	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String message, int duration) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, duration).show();
	}


	/**
	 * Hides the soft keyboard from the given view, or from the focused view of the activity.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		if (activity == null) {
			return;
		}
		if (view == null) {
			view = activity.getCurrentFocus();
		}
		if (view == null) {
			view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
		}
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideSoftKeyboard(activity, null);
	}

	/**
	 * Makes the field a one-line code entry: letters in capitals, and the keyboard's done action
	 * closes the keyboard.
	 */
	public static void setupEditText(final android.widget.EditText editText) {
		editText.setSingleLine(true);
		editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.AllCaps()});
		editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
				if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Focuses the view and opens the soft keyboard on it.
	 */
	public static void showSoftKeyboard(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}


	/**
	 * Compares two doubles allowing for rounding: 0 when they differ by less than 1e-7, else -1
	 * or 1 as Double.compare.
	 */
	public static int compareDouble(double a, double b) {
		if (Math.abs(a - b) < DOUBLE_EPSILON) {
			return 0;
		}
		return a < b ? -1 : 1;
	}

	public static int compareFloat(float a, float b) {
		if (Math.abs(a - b) < FLOAT_EPSILON) {
			return 0;
		}
		return a < b ? -1 : 1;
	}


	/**
	 * Format for money that shows decimals only where the amount has them: 1,250 and 12.5.
	 */
	public static DecimalFormat getMoneyDecimalFormat() {
		return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	}

	/**
	 * Format for factors such as the priority tip: at most one decimal, 1.5 or 2.
	 */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	}

	/**
	 * The symbol of an ISO currency code ("INR" gives ₹, "USD" gives $). A code Java doesn't know
	 * is taken to be a symbol already; no code at all gives the rupee, the app's home currency.
	 */
	public static String getCurrencySymbol(String currencyCode) {
		if (TextUtils.isEmpty(currencyCode)) {
			return "\u20B9";
		}
		try {
			Currency currency = Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ENGLISH));
			if ("INR".equals(currency.getCurrencyCode())) {
				return "\u20B9";
			}
			return currency.getSymbol(Locale.US);
		} catch (IllegalArgumentException e) {
			return currencyCode;
		}
	}

	/**
	 * Amount with the currency's symbol in front. With showDecimals the amount always has two
	 * decimals (₹12.50); without, only the decimals it has (₹12.5, ₹12).
	 */
	public static String formatCurrencyAmount(String currencyCode, double amount, boolean showDecimals) {
		DecimalFormat format = new DecimalFormat(showDecimals ? "#,##0.00" : "#,##0.##",
				DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String value = format.format(Math.abs(amount));
		return (amount < 0 ? "-" : "") + getCurrencySymbol(currencyCode) + value;
	}

	/**
	 * Amount with the currency's symbol; whole amounts show no decimals, others two.
	 */
	public static String formatCurrencyAmount(String currencyCode, double amount) {
		boolean whole = compareDouble(amount, Math.rint(amount)) == 0;
		return formatCurrencyAmount(currencyCode, amount, !whole);
	}

	/**
	 * An amount the server sent as text ("120" or "120.5"), with the currency's symbol in front.
	 * Text that isn't a number is shown after the symbol as it is, or as it is when it already
	 * starts with the symbol (a formatted amount).
	 */
	public static String formatCurrencyAmount(String currencyCode, String amount) {
		if (amount == null) {
			amount = "";
		}
		try {
			return formatCurrencyAmount(currencyCode, Double.parseDouble(amount.trim()));
		} catch (NumberFormatException e) {
			String symbol = getCurrencySymbol(currencyCode);
			return amount.trim().startsWith(symbol) ? amount.trim() : symbol + amount.trim();
		}
	}


	/**
	 * The label of a distance unit the server sends ("km", "mile", "miles"...): "km" or "mi".
	 */
	public static String getDistanceUnitText(String distanceUnit) {
		if (distanceUnit != null) {
			String unit = distanceUnit.trim().toLowerCase(Locale.ENGLISH);
			if (unit.startsWith("mi")) {
				return "mi";
			}
			if (unit.length() > 0 && !unit.startsWith("k")) {
				return unit;
			}
		}
		return "km";
	}

	public static boolean isOnlyDigits(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
	}


	/**
	 * Opens the dialer on a number.
	 */
	public static void openCallIntent(Activity activity, String phoneNumber) {
		if (activity == null || TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNumber.trim()));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the dialer on the phone number of the driver assigned to the current ride.
	 */
	public static void callDriverDuringRide(Activity activity) {
		try {
			if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {
				openCallIntent(activity, Data.rideData.getAssignedDriverInfo().phoneNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo service : services) {
				if (service.service != null && serviceClassName.equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ends the process after the caller has finished its activities.
	 */
	public static void exitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Opens a link in whatever app handles it.
	 */
	public static void openUrl(Activity activity, String url) {
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the mail app on a new mail to the addresses, with subject and body filled in.
	 */
	public static void sendEmail(Activity activity, String[] to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(activity, "No mail app found");
		}
	}


	public static int dpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public static int pxToDp(Context context, float px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}


	/**
	 * Left-to-right gradient of the theme's two oranges across the text's width, for title texts.
	 */
	public static Shader getTextGradientShader(Context context, TextView textView) {
		float width = textView.getPaint().measureText(textView.getText().toString());
		if (width <= 0) {
			width = Math.max(1, textView.getWidth());
		}
		int start = ContextCompat.getColor(context, production.robbet.customer.R.color.theme_color);
		int end = ContextCompat.getColor(context, production.robbet.customer.R.color.theme_color_pressed);
		return new LinearGradient(0, 0, width, textView.getTextSize(), new int[]{start, end}, null, Shader.TileMode.CLAMP);
	}

	/**
	 * Drawable that shows the selected image when pressed or selected, the normal one otherwise.
	 */
	public static StateListDrawable getSelector(Context context, int normalResId, int selectedResId) {
		StateListDrawable selector = new StateListDrawable();
		Drawable selected = ContextCompat.getDrawable(context, selectedResId);
		Drawable normal = ContextCompat.getDrawable(context, normalResId);
		selector.addState(new int[]{android.R.attr.state_pressed}, selected);
		selector.addState(new int[]{android.R.attr.state_selected}, selected);
		selector.addState(new int[]{}, normal);
		return selector;
	}

	public static void setTextUnderline(TextView textView, String text) {
		SpannableString content = new SpannableString(text == null ? "" : text);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textView.setText(content);
	}


	public static String capitalizeFirstLetter(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	public static String toLowerCaseSafe(String text) {
		return text == null ? "" : text.toLowerCase(Locale.getDefault());
	}

	/**
	 * Turns a text the server sends with HTML markup into styled text.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned normalizeText(String text) {
		if (text == null) {
			text = "";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(text);
	}

	/**
	 * Drops the blank lines and spaces Html.fromHtml leaves at the end of a text.
	 */
	public static CharSequence formatText(CharSequence text) {
		if (text == null) {
			return "";
		}
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.subSequence(0, end);
	}

	/**
	 * A message an intent carries, trimmed; none gives "".
	 */
	public static String normalizeMessage(String message) {
		return message == null ? "" : message.trim();
	}

	/**
	 * Whether a message is worth showing: not empty and not the text "null" a missing server
	 * value turns into.
	 */
	public static boolean isValidMessage(String message) {
		return !TextUtils.isEmpty(message) && !"null".equalsIgnoreCase(message.trim());
	}


	/**
	 * Dial code ("+91") of the country of the SIM, else of the network, else of the device locale.
	 */
	public static String getCountryCode(Context context) {
		String iso = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				iso = tm.getSimCountryIso();
				if (TextUtils.isEmpty(iso)) {
					iso = tm.getNetworkCountryIso();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(iso)) {
			iso = Locale.getDefault().getCountry();
		}
		String code = DIAL_CODES.get(iso == null ? "" : iso.toUpperCase(Locale.ENGLISH));
		return code != null ? code : DIAL_CODES.get("IN");
	}

	private static final Map<String, String> DIAL_CODES = new HashMap<>();
	static {
		String[] pairs = {"IN", "+91", "US", "+1", "CA", "+1", "GB", "+44", "AE", "+971", "SA", "+966",
				"QA", "+974", "KW", "+965", "OM", "+968", "BH", "+973", "PK", "+92", "BD", "+880", "NP", "+977",
				"LK", "+94", "SG", "+65", "MY", "+60", "ID", "+62", "TH", "+66", "PH", "+63", "AU", "+61",
				"NZ", "+64", "ZA", "+27", "KE", "+254", "NG", "+234", "GH", "+233", "TZ", "+255", "UG", "+256",
				"EG", "+20", "FR", "+33", "DE", "+49", "IT", "+39", "ES", "+34", "NL", "+31", "IE", "+353",
				"BR", "+55", "MX", "+52", "CN", "+86", "JP", "+81", "KR", "+82"};
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			DIAL_CODES.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * Keeps the packages the server asked about, as JSON under SP_APP_PACKAGES.
	 */
	public static void saveAppPackages(Context context, ArrayList<AppPackage> appPackages) {
		Prefs.getInstance(context).putString(SP_APP_PACKAGES, new Gson().toJson(appPackages));
	}

}
