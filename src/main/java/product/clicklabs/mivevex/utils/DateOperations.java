package product.clicklabs.mivevex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts: the server sends and takes times in UTC as "yyyy-MM-dd HH:mm:ss" (or ISO
 * "yyyy-MM-ddTHH:mm:ss.SSSZ"); the screens show local times such as "12 Mar 2024, 5:30 PM".
 * A text that can't be parsed is given back unchanged.
 */
public class DateOperations {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PARSE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
			"yyyy-MM-dd'T'HH:mm:ss", SERVER_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	private static Date parse(String text, TimeZone zone) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		for (String pattern : PARSE_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
			format.setTimeZone(zone);
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException ignored) {
				// tries the next pattern
			}
		}
		return null;
	}

	private static String format(Date date, String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(zone);
		return format.format(date);
	}

	/** A UTC server time as local "yyyy-MM-dd HH:mm:ss". */
	public static String utcToLocal(String utcTime) {
		Date date = parse(utcTime, TimeZone.getTimeZone("UTC"));
		return date == null ? utcTime : format(date, SERVER_FORMAT, TimeZone.getDefault());
	}

	/** A local "yyyy-MM-dd HH:mm:ss" as UTC, for the server. */
	public static String localToUtc(String localTime) {
		Date date = parse(localTime, TimeZone.getDefault());
		return date == null ? localTime : format(date, SERVER_FORMAT, TimeZone.getTimeZone("UTC"));
	}

	/** Now, in UTC, as the server writes times. */
	public static String getCurrentTimeInUTC() {
		return format(new Date(), SERVER_FORMAT, TimeZone.getTimeZone("UTC"));
	}

	/** A local "yyyy-MM-dd HH:mm:ss" in milliseconds since the epoch; 0 when it can't be read. */
	public static long getMilliseconds(String localTime) {
		Date date = parse(localTime, TimeZone.getDefault());
		return date == null ? 0L : date.getTime();
	}

	/** A local "yyyy-MM-dd HH:mm:ss" for display: "12 Mar 2024, 5:30 PM". */
	public static String formatDateTime(String localTime) {
		Date date = parse(localTime, TimeZone.getDefault());
		return date == null ? localTime : format(date, "dd MMM yyyy, h:mm a", TimeZone.getDefault());
	}

	/** The date and time of a job, from the server's UTC time, for display. */
	public static String formatJobTime(String utcTime) {
		return formatDateTime(utcToLocal(utcTime));
	}

	/**
	 * A 24-hour "HH:mm:ss" or "HH:mm" time as "5:30 PM" ("5:30:15 PM" withSeconds).
	 */
	public static String convertToAmPmTime(String time, boolean withSeconds) {
		if (TextUtils.isEmpty(time)) {
			return time;
		}
		String[] patterns = {"HH:mm:ss", "HH:mm"};
		for (String pattern : patterns) {
			SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
			in.setLenient(false);
			try {
				Date date = in.parse(time.trim());
				return new SimpleDateFormat(withSeconds ? "h:mm:ss a" : "h:mm a", Locale.ENGLISH).format(date);
			} catch (ParseException ignored) {
				// tries the next pattern
			}
		}
		return time;
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" date-time (or a bare "HH:mm:ss" time) as "12 Mar, 5:30 PM", or only
	 * "5:30 PM" with timeOnly.
	 */
	public static String convertYearDateTimeToNewFormat(String dateTime, boolean timeOnly) {
		Date date = parse(dateTime, TimeZone.getDefault());
		if (date == null) {
			return convertToAmPmTime(dateTime, false);
		}
		return format(date, timeOnly ? "h:mm a" : "dd MMM, h:mm a", TimeZone.getDefault());
	}
}
