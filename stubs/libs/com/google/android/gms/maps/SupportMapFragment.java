package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-maps' SupportMapFragment (Play services can't run under Robolectric):
 * a support Fragment whose view is a plain map-coloured area (no tiles are drawn) with a
 * GoogleMap for it. getMapAsync hands that map to the callback on the main thread once the view
 * exists.
 */
public class SupportMapFragment extends Fragment {

	/** The land colour of a normal map, so the map's area shows. */
	private static final int MAP_BACKGROUND = Color.rgb(0xE5, 0xE3, 0xDF);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();
	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(inflater.getContext());
		mapView.setBackgroundColor(MAP_BACKGROUND);
		map = new GoogleMap(mapView);
		deliverMap();
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	/** Calls back with the map on the main thread, now if the view exists, else once it does. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (callback == null) {
			throw new NullPointerException("callback must not be null.");
		}
		waiting.add(callback);
		if (map != null) {
			deliverMap();
		}
	}

	private void deliverMap() {
		if (waiting.isEmpty()) {
			return;
		}
		final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
		waiting.clear();
		final GoogleMap readyMap = map;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnMapReadyCallback callback : callbacks) {
					callback.onMapReady(readyMap);
				}
			}
		});
	}
}
