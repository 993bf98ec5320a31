package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The app's own Picasso transformation (kept in the picasso package beside the library): crops
 * the loaded image to the largest centred square and draws it as a circle, for avatars and
 * contact pictures.
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		if (squared != source) {
			source.recycle();
		}

		Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap circle = Bitmap.createBitmap(size, size, config);

		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);

		squared.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}
}
