package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Picasso transformation that rounds the corners of the loaded bitmap: each corner gets the given
 * radius, and the picture is drawn inset by the given margin on every side.
 */
public class RoundedCornersTransformation implements Transformation {

	private final int radius;
	private final int margin;

	public RoundedCornersTransformation(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
		if (bitmap != source) {
			source.recycle();
		}
		return bitmap;
	}

	@Override
	public String key() {
		return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ")";
	}
}
