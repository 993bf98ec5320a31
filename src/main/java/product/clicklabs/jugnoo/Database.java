package product.clicklabs.jugnoo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import product.clicklabs.mivevex.datastructure.RidePath;
import product.clicklabs.mivevex.utils.DateOperations;

/**
 * The app's local SQLite database, one instance held by MyApplication: the driver positions and
 * marker tracking logs of each engagement (archived to files by TrackingLogHelper), the segments
 * of the ongoing ride's path, the referring links the app was opened with, and the server calls
 * that must be sent again later. Every value goes into SQL as a bound parameter.
 */
public class Database extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "app_database.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_DRIVER_LOCATIONS = "driver_locations";
	private static final String TABLE_TRACKING_LOGS = "tracking_logs";
	private static final String TABLE_RIDE_PATHS = "ride_paths";
	private static final String TABLE_REFERRING_LINKS = "referring_links";
	private static final String TABLE_PENDING_API_CALLS = "pending_api_calls";

	private static final String COL_ROW_ID = "_id";
	private static final String COL_ENGAGEMENT_ID = "engagement_id";
	private static final String COL_LATITUDE = "latitude";
	private static final String COL_LONGITUDE = "longitude";
	private static final String COL_TIMESTAMP = "timestamp";
	private static final String COL_DATA = "data";
	private static final String COL_PATH_ID = "path_id";
	private static final String COL_SOURCE_LATITUDE = "source_latitude";
	private static final String COL_SOURCE_LONGITUDE = "source_longitude";
	private static final String COL_DESTINATION_LATITUDE = "destination_latitude";
	private static final String COL_DESTINATION_LONGITUDE = "destination_longitude";
	private static final String COL_LINK = "link";
	private static final String COL_TIME_MILLIS = "time_millis";
	private static final String COL_URL = "url";
	private static final String COL_PARAMS = "params";

	/** Returned by getLastRidePathId when no segment is stored: the server then sends every one. */
	public static final int NO_RIDE_PATH_ID = 0;


	public Database(Context context) {
		super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DRIVER_LOCATIONS + " ("
				+ COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_ENGAGEMENT_ID + " INTEGER NOT NULL, "
				+ COL_LATITUDE + " REAL NOT NULL, "
				+ COL_LONGITUDE + " REAL NOT NULL, "
				+ COL_TIMESTAMP + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_TRACKING_LOGS + " ("
				+ COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_ENGAGEMENT_ID + " INTEGER NOT NULL, "
				+ COL_DATA + " TEXT NOT NULL, "
				+ COL_TIMESTAMP + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_RIDE_PATHS + " ("
				+ COL_PATH_ID + " INTEGER PRIMARY KEY, "
				+ COL_SOURCE_LATITUDE + " REAL NOT NULL, "
				+ COL_SOURCE_LONGITUDE + " REAL NOT NULL, "
				+ COL_DESTINATION_LATITUDE + " REAL NOT NULL, "
				+ COL_DESTINATION_LONGITUDE + " REAL NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_REFERRING_LINKS + " ("
				+ COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_LINK + " TEXT NOT NULL, "
				+ COL_TIME_MILLIS + " INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_PENDING_API_CALLS + " ("
				+ COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_URL + " TEXT NOT NULL, "
				+ COL_PARAMS + " TEXT NOT NULL, "
				+ COL_TIMESTAMP + " TEXT NOT NULL)");
		db.execSQL("CREATE INDEX idx_driver_locations_engagement ON " + TABLE_DRIVER_LOCATIONS
				+ " (" + COL_ENGAGEMENT_ID + ")");
		db.execSQL("CREATE INDEX idx_tracking_logs_engagement ON " + TABLE_TRACKING_LOGS
				+ " (" + COL_ENGAGEMENT_ID + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version exists so far; an unknown older layout is dropped and made afresh.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRIVER_LOCATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKING_LOGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RIDE_PATHS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REFERRING_LINKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_API_CALLS);
		onCreate(db);
	}


	// ---------------------------------------------------------------- driver locations

	/**
	 * Stores where the assigned driver was seen now, for the engagement's tracking archive.
	 */
	public void insertDriverLocation(int engagementId, LatLng latLng) {
		ContentValues values = new ContentValues();
		values.put(COL_ENGAGEMENT_ID, engagementId);
		values.put(COL_LATITUDE, latLng.latitude);
		values.put(COL_LONGITUDE, latLng.longitude);
		values.put(COL_TIMESTAMP, DateOperations.getCurrentTimeInUTC());
		getWritableDatabase().insert(TABLE_DRIVER_LOCATIONS, null, values);
	}

	/**
	 * The engagement's driver locations in the order they were stored, each
	 * {"latitude", "longitude", "timestamp"} (UTC "yyyy-MM-dd HH:mm:ss").
	 */
	public JSONArray getDriverLocations(int engagementId) {
		JSONArray locations = new JSONArray();
		Cursor cursor = getReadableDatabase().query(TABLE_DRIVER_LOCATIONS,
				new String[]{COL_LATITUDE, COL_LONGITUDE, COL_TIMESTAMP},
				COL_ENGAGEMENT_ID + " = ?", new String[]{String.valueOf(engagementId)},
				null, null, COL_ROW_ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				JSONObject location = new JSONObject();
				location.put(COL_LATITUDE, cursor.getDouble(0));
				location.put(COL_LONGITUDE, cursor.getDouble(1));
				location.put(COL_TIMESTAMP, cursor.getString(2));
				locations.put(location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return locations;
	}

	public void deleteDriverLocations(int engagementId) {
		getWritableDatabase().delete(TABLE_DRIVER_LOCATIONS, COL_ENGAGEMENT_ID + " = ?",
				new String[]{String.valueOf(engagementId)});
	}


	// ---------------------------------------------------------------- tracking logs

	/**
	 * Stores one tracking log line of the engagement, stamped with the current UTC time.
	 */
	public void insertTrackingLog(int engagementId, String data) {
		ContentValues values = new ContentValues();
		values.put(COL_ENGAGEMENT_ID, engagementId);
		values.put(COL_DATA, data);
		values.put(COL_TIMESTAMP, DateOperations.getCurrentTimeInUTC());
		getWritableDatabase().insert(TABLE_TRACKING_LOGS, null, values);
	}

	/**
	 * The engagement's tracking logs in the order they were stored, each {"data", "timestamp"},
	 * the two keys the log viewer's entries (TrackingLogReponse.Datum) are read from.
	 */
	public JSONArray getTrackingLogs(int engagementId) {
		JSONArray logs = new JSONArray();
		Cursor cursor = getReadableDatabase().query(TABLE_TRACKING_LOGS,
				new String[]{COL_DATA, COL_TIMESTAMP},
				COL_ENGAGEMENT_ID + " = ?", new String[]{String.valueOf(engagementId)},
				null, null, COL_ROW_ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				JSONObject log = new JSONObject();
				log.put(COL_DATA, cursor.getString(0));
				log.put(COL_TIMESTAMP, cursor.getString(1));
				logs.put(log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return logs;
	}

	public void deleteTrackingLogs(int engagementId) {
		getWritableDatabase().delete(TABLE_TRACKING_LOGS, COL_ENGAGEMENT_ID + " = ?",
				new String[]{String.valueOf(engagementId)});
	}

	/**
	 * The distinct engagement ids that have tracking logs stored, lowest first.
	 */
	public ArrayList<Integer> getTrackingLogEngagementIds() {
		ArrayList<Integer> ids = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(true, TABLE_TRACKING_LOGS,
				new String[]{COL_ENGAGEMENT_ID}, null, null, null, null,
				COL_ENGAGEMENT_ID + " ASC", null);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}


	// ---------------------------------------------------------------- ride paths

	/**
	 * Stores the segments the server sent; a segment whose id is already stored is replaced.
	 */
	public void insertRidePaths(ArrayList<RidePath> ridePaths) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (RidePath ridePath : ridePaths) {
				ContentValues values = new ContentValues();
				values.put(COL_PATH_ID, ridePath.id);
				values.put(COL_SOURCE_LATITUDE, ridePath.sourceLatitude);
				values.put(COL_SOURCE_LONGITUDE, ridePath.sourceLongitude);
				values.put(COL_DESTINATION_LATITUDE, ridePath.destinationLatitude);
				values.put(COL_DESTINATION_LONGITUDE, ridePath.destinationLongitude);
				db.insertWithOnConflict(TABLE_RIDE_PATHS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Every stored segment, by increasing id (the order the car drove them).
	 */
	public ArrayList<RidePath> getRidePaths() {
		ArrayList<RidePath> ridePaths = new ArrayList<>();
		Cursor cursor = queryRidePaths(COL_PATH_ID + " ASC", null);
		try {
			while (cursor.moveToNext()) {
				ridePaths.add(readRidePath(cursor));
			}
		} finally {
			cursor.close();
		}
		return ridePaths;
	}

	/**
	 * The stored segment with the highest id, or null when none is stored.
	 */
	public RidePath getLastRidePath() {
		Cursor cursor = queryRidePaths(COL_PATH_ID + " DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				return readRidePath(cursor);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * The highest stored segment id, sent to the server so it answers only newer segments;
	 * NO_RIDE_PATH_ID when none is stored.
	 */
	public int getLastRidePathId() {
		RidePath lastRidePath = getLastRidePath();
		return lastRidePath != null ? lastRidePath.id : NO_RIDE_PATH_ID;
	}

	private Cursor queryRidePaths(String orderBy, String limit) {
		return getReadableDatabase().query(TABLE_RIDE_PATHS,
				new String[]{COL_PATH_ID, COL_SOURCE_LATITUDE, COL_SOURCE_LONGITUDE,
						COL_DESTINATION_LATITUDE, COL_DESTINATION_LONGITUDE},
				null, null, null, null, orderBy, limit);
	}

	private RidePath readRidePath(Cursor cursor) {
		return new RidePath(cursor.getInt(0), cursor.getDouble(1), cursor.getDouble(2),
				cursor.getDouble(3), cursor.getDouble(4));
	}


	// ---------------------------------------------------------------- referring links

	/**
	 * The referring links stored within the last maxAgeMillis milliseconds, oldest first, as the
	 * text of a JSON array of strings ("[]" when there are none).
	 */
	public String getReferringLinks(long maxAgeMillis) {
		JSONArray links = new JSONArray();
		long since = System.currentTimeMillis() - maxAgeMillis;
		Cursor cursor = getReadableDatabase().query(TABLE_REFERRING_LINKS, new String[]{COL_LINK},
				COL_TIME_MILLIS + " >= ?", new String[]{String.valueOf(since)},
				null, null, COL_TIME_MILLIS + " ASC, " + COL_ROW_ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				links.put(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return links.toString();
	}


	// ---------------------------------------------------------------- pending api calls

	/**
	 * Keeps a server call (its ApiService path and params, as a JSON object) so it can be sent
	 * again later.
	 */
	public void insertPendingApiCall(Context context, String url, Map<String, String> params) {
		JSONObject paramsJson = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsJson.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ContentValues values = new ContentValues();
		values.put(COL_URL, url);
		values.put(COL_PARAMS, paramsJson.toString());
		values.put(COL_TIMESTAMP, DateOperations.getCurrentTimeInUTC());
		getWritableDatabase().insert(TABLE_PENDING_API_CALLS, null, values);
	}
}
