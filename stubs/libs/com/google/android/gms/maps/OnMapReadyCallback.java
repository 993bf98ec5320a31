package com.google.android.gms.maps;

/**
 * Stand-in for play-services-maps' OnMapReadyCallback (Play services can't run under Robolectric):
 * told the map once SupportMapFragment.getMapAsync has one ready.
 */
public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
