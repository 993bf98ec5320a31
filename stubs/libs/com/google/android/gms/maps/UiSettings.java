package com.google.android.gms.maps;

/**
 * Stand-in for play-services-maps' UiSettings (Play services can't run under Robolectric): which
 * gestures and on-map controls a map allows. The stand-in map draws no controls and takes no
 * gestures; it keeps the settings as they are set.
 */
public final class UiSettings {

	private boolean zoomGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	/** Turns zoom, scroll, tilt and rotate gestures on or off together. */
	public void setAllGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
		scrollGesturesEnabled = enabled;
		tiltGesturesEnabled = enabled;
		rotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
