package product.clicklabs.jugnoo.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers: scaling an image to a target size.
 */
public class BitmapUtils {

	/**
	 * Scales the bitmap so its longer side is {@code size} pixels. With keepAspectRatio the
	 * shorter side scales by the same factor; without it the result is size x size.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int size, boolean keepAspectRatio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (size <= 0 || width <= 0 || height <= 0) {
			return bitmap;
		}
		int newWidth = size, newHeight = size;
		if (keepAspectRatio) {
			float scale = (float) size / (float) Math.max(width, height);
			newWidth = Math.max(1, Math.round(width * scale));
			newHeight = Math.max(1, Math.round(height * scale));
		}
		if (newWidth == width && newHeight == height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
