package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for play-services-maps' BitmapDescriptorFactory (Play services can't run under
 * Robolectric): makes marker images.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** A marker image drawn from the given bitmap. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null) {
			throw new NullPointerException("image must not be null");
		}
		return new BitmapDescriptor(image);
	}
}
