package product.clicklabs.mivevex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import production.robbet.customer.R;

/**
 * Draws the bitmaps of the map's markers: pickup and drop pins (drawn here, a round head on a
 * pointed tail, green for pickup and red for drop), the pickup pin with the ETA in minutes, and
 * markers made from a drawable resource (vehicles, start and end balls). Sizes are in the app's
 * 720-wide design units, scaled to the screen with ASSL.
 */
public class CustomMapMarkerCreator {

	private static final int PICKUP_COLOR = 0xFF1E9E5A;
	private static final int DROP_COLOR = 0xFFE0413A;
	private static final int DROP_DOT_COLOR = 0xFFE0413A;
	private static final int MARK_COLOR = 0xFFFFFFFF;

	/** Width and height of a plain pin, in design units. */
	private static final float PIN_WIDTH = 48f, PIN_HEIGHT = 72f;
	/** Width and height of a pin that shows the ETA, in design units. */
	private static final float ETA_PIN_WIDTH = 84f, ETA_PIN_HEIGHT = 120f;
	/** Default size of a vehicle marker, in design units. */
	private static final float VEHICLE_WIDTH = 40f, VEHICLE_HEIGHT = 70f;

	/** The drawable drawn at width x height design units. */
	public static Bitmap createMarkerBitmap(Activity activity, int resourceId, int width, int height) {
		float scale = ASSL.scale();
		return drawableBitmap(activity, resourceId, Math.round(width * scale), Math.round(height * scale));
	}

	/** The drawable at its own size (a shape without one is drawn as a plain pin would be). */
	public static Bitmap createMarkerBitmap(Activity activity, int resourceId) {
		Drawable drawable = ContextCompat.getDrawable(activity, resourceId);
		float scale = ASSL.scale();
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.round(PIN_WIDTH * scale);
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.round(PIN_HEIGHT * scale);
		return drawableBitmap(activity, resourceId, width, height);
	}

	/** A vehicle marker drawable at the default vehicle marker size. */
	public static Bitmap createDefaultMarkerBitmap(Activity activity, int resourceId) {
		return createMarkerBitmap(activity, resourceId, (int) VEHICLE_WIDTH, (int) VEHICLE_HEIGHT);
	}

	/** The plain pickup pin: a green pin with a white dot. */
	public static Bitmap createPickupPinBitmap(Activity activity) {
		PinCanvas pin = new PinCanvas(PIN_WIDTH, PIN_HEIGHT, PICKUP_COLOR);
		pin.drawDot(0.3f);
		return pin.bitmap;
	}

	/**
	 * The pickup pin offered for saving the place: a green pin with a white "+" when
	 * {@code showSaveMark}, else the plain pickup pin.
	 */
	public static Bitmap createSaveLocationPinBitmap(Activity activity, boolean showSaveMark) {
		PinCanvas pin = new PinCanvas(PIN_WIDTH, PIN_HEIGHT, PICKUP_COLOR);
		if (showSaveMark) {
			pin.drawPlus();
		} else {
			pin.drawDot(0.3f);
		}
		return pin.bitmap;
	}

	/**
	 * The pickup pin with the ETA: the minutes ("-" when unknown) over "min", in white on the
	 * green head.
	 *
	 * @param textSize size of the minutes text, in pixels
	 */
	public static Bitmap createEtaPinBitmap(Activity activity, String eta, int textSize) {
		PinCanvas pin = new PinCanvas(ETA_PIN_WIDTH, ETA_PIN_HEIGHT, PICKUP_COLOR);
		pin.drawEta(activity, eta, textSize);
		return pin.bitmap;
	}

	/**
	 * The ETA pickup pin used when the trip has a drop: as createEtaPinBitmap, with a red drop
	 * dot on the tail.
	 */
	public static Bitmap createEtaPinWithDropBitmap(Activity activity, String eta, int textSize) {
		PinCanvas pin = new PinCanvas(ETA_PIN_WIDTH, ETA_PIN_HEIGHT, PICKUP_COLOR);
		pin.drawEta(activity, eta, textSize);
		pin.drawTailDot(DROP_DOT_COLOR);
		return pin.bitmap;
	}

	/** The plain drop pin: a red pin with a white square. */
	public static Bitmap createDefaultEndMarkerBitmap(Activity activity) {
		PinCanvas pin = new PinCanvas(PIN_WIDTH, PIN_HEIGHT, DROP_COLOR);
		pin.drawSquare();
		return pin.bitmap;
	}

	/**
	 * The drop pin that marks a waiting time: a red pin with a white clock face.
	 *
	 * @param large true for the bigger size of the ETA pins, false for the plain pin size
	 */
	public static Bitmap createEndMarkerBitmap(Activity activity, boolean large) {
		PinCanvas pin = large ? new PinCanvas(ETA_PIN_WIDTH, ETA_PIN_HEIGHT, DROP_COLOR)
				: new PinCanvas(PIN_WIDTH, PIN_HEIGHT, DROP_COLOR);
		pin.drawClock();
		return pin.bitmap;
	}

	private static Bitmap drawableBitmap(Activity activity, int resourceId, int width, int height) {
		width = Math.max(width, 1);
		height = Math.max(height, 1);
		Drawable drawable = ContextCompat.getDrawable(activity, resourceId);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A pin drawn on a new bitmap: a round head at the top, its tail pointing at the bottom centre. */
	private static class PinCanvas {
		final Bitmap bitmap;
		final Canvas canvas;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final float width, height, radius, centerX, centerY;

		PinCanvas(float designWidth, float designHeight, int color) {
			float scale = ASSL.scale();
			width = Math.max(2, Math.round(designWidth * scale));
			height = Math.max(3, Math.round(designHeight * scale));
			bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			radius = width / 2f;
			centerX = width / 2f;
			centerY = radius;

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			Path tail = new Path();
			tail.moveTo(centerX - radius * 0.55f, centerY + radius * 0.8f);
			tail.lineTo(centerX + radius * 0.55f, centerY + radius * 0.8f);
			tail.lineTo(centerX, height);
			tail.close();
			canvas.drawPath(tail, paint);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

		void drawDot(float fraction) {
			paint.setColor(MARK_COLOR);
			canvas.drawCircle(centerX, centerY, radius * fraction, paint);
		}

		void drawSquare() {
			paint.setColor(MARK_COLOR);
			float half = radius * 0.3f;
			canvas.drawRect(centerX - half, centerY - half, centerX + half, centerY + half, paint);
		}

		void drawPlus() {
			paint.setColor(MARK_COLOR);
			float arm = radius * 0.5f, half = radius * 0.1f;
			canvas.drawRect(centerX - arm, centerY - half, centerX + arm, centerY + half, paint);
			canvas.drawRect(centerX - half, centerY - arm, centerX + half, centerY + arm, paint);
		}

		void drawClock() {
			paint.setColor(MARK_COLOR);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.12f);
			canvas.drawCircle(centerX, centerY, radius * 0.5f, paint);
			canvas.drawLine(centerX, centerY, centerX, centerY - radius * 0.35f, paint);
			canvas.drawLine(centerX, centerY, centerX + radius * 0.25f, centerY, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		void drawTailDot(int color) {
			paint.setColor(MARK_COLOR);
			canvas.drawCircle(centerX, height - radius * 0.35f, radius * 0.22f, paint);
			paint.setColor(color);
			canvas.drawCircle(centerX, height - radius * 0.35f, radius * 0.15f, paint);
		}

		void drawEta(Activity activity, String eta, int textSize) {
			String minutes = (eta == null || eta.trim().isEmpty()) ? "-" : eta.trim();
			Typeface typeface = Fonts.semiBold(activity);
			paint.setColor(MARK_COLOR);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(typeface);
			// The minutes shrink to fit the head when the given size is too big for it.
			float size = Math.max(textSize, 1);
			paint.setTextSize(size);
			float maxWidth = radius * 1.5f;
			if (paint.measureText(minutes) > maxWidth) {
				size = size * maxWidth / paint.measureText(minutes);
				paint.setTextSize(size);
			}
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float minutesBaseline = centerY - (metrics.ascent + metrics.descent) / 2f - size * 0.2f;
			canvas.drawText(minutes, centerX, minutesBaseline, paint);

			paint.setTypeface(Fonts.regular(activity));
			paint.setTextSize(size * 0.5f);
			canvas.drawText(activity.getString(R.string.marker_eta_min), centerX,
					minutesBaseline + size * 0.6f, paint);
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}
}
