package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-maps' GoogleMap (Play services can't run under Robolectric, and the
 * stand-in draws no tiles). It keeps what the map would show: the camera, which moveCamera and
 * animateCamera change (an animation jumps straight to its end), the markers and lines added, the
 * map type, padding and flags, and the listeners. As in the library, the camera-change listener and
 * an animation's callback are told on the main thread after the move.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final View mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int nextId;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private CancelableCallback runningAnimation;

	/** Made by SupportMapFragment for the view the map fills. */
	GoogleMap(View mapView) {
		this.mapView = mapView;
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Moves the camera at once. */
	public final void moveCamera(CameraUpdate update) {
		cancelRunningAnimation();
		cameraPosition = apply(update);
		notifyCameraChange(null);
	}

	/** Moves the camera; the stand-in does not animate, so the camera is at the end at once. */
	public final void animateCamera(CameraUpdate update) {
		startAnimation(update, null);
	}

	/**
	 * As animateCamera(CameraUpdate); the callback's onFinish comes on the main thread, unless
	 * another move cancels it first.
	 */
	public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		if (durationMs <= 0) {
			throw new IllegalArgumentException("durationMs must be positive");
		}
		startAnimation(update, callback);
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextId++), options, markers);
		markers.add(marker);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline("pl" + (nextId++), options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	/** Takes every marker and line off the map. */
	public final void clear() {
		markers.clear();
		polylines.clear();
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setMapType(int type) {
		this.mapType = type;
	}

	public final void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	/**
	 * Shows the my-location dot; as in the library, turning it on needs the fine or coarse
	 * location permission, else a SecurityException is thrown.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			Context context = mapView.getContext();
			boolean fine = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(),
					Process.myUid()) == PackageManager.PERMISSION_GRANTED;
			boolean coarse = context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(),
					Process.myUid()) == PackageManager.PERMISSION_GRANTED;
			if (!fine && !coarse) {
				throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
			}
		}
		this.myLocationEnabled = enabled;
	}

	/** Space in pixels kept free at the map's edges; camera fits use only the area inside it. */
	public final void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	private void startAnimation(CameraUpdate update, CancelableCallback callback) {
		cancelRunningAnimation();
		cameraPosition = apply(update);
		runningAnimation = callback;
		notifyCameraChange(callback);
	}

	private CameraPosition apply(CameraUpdate update) {
		float density = mapView.getResources().getDisplayMetrics().density;
		return update.apply(cameraPosition, mapView.getWidth() - paddingLeft - paddingRight,
				mapView.getHeight() - paddingTop - paddingBottom, density);
	}

	private void cancelRunningAnimation() {
		if (runningAnimation != null) {
			CancelableCallback cancelled = runningAnimation;
			runningAnimation = null;
			cancelled.onCancel();
		}
	}

	private void notifyCameraChange(final CancelableCallback callback) {
		final CameraPosition moved = cameraPosition;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					if (runningAnimation != callback) {
						return;
					}
					runningAnimation = null;
				}
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(moved);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	/** Told when a camera move has ended, with the new position. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** Told of a tap on a marker; returning true stops the default handling. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Gives the view shown for a marker's info window (whole window, or just its contents). */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Told when an animated camera move finishes, or is cut short by another move. */
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
