package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for play-services-maps' BitmapDescriptor (Play services can't run under Robolectric):
 * the image a marker is drawn with. Here it simply holds the bitmap.
 */
public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	Bitmap getBitmap() {
		return bitmap;
	}
}
