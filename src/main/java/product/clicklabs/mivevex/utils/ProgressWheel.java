/*
 * Spinning and the still arc share one draw pass: spin() sets the flag and a start time, and each
 * onDraw while the flag is set moves the arc by the time since the last frame and asks for the
 * next frame, so the spin goes on only while the view keeps drawing. stopSpinning() and
 * setInstantProgress() clear the flag, so the next draw shows the still arc, if any. onSizeChanged
 * fits the circle into the largest centred square inside the padding.
 */
package product.clicklabs.mivevex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress view: spin() turns an arc round the circle until stopSpinning(), and
 * setInstantProgress(fraction) draws a still arc of that part of the circle (a countdown).
 */
public class ProgressWheel extends View {

	/**
	 * At a 16 ms frame the arc moves 16 * 270 / 1000 = 4.32 degrees.
	 */
	private static final float SPIN_DEGREES_PER_SECOND = 270f;
	private static final float SPIN_ARC = 90f;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	private boolean spinning = false;
	private float progress = 0f;
	private float spinAngle = 0f;
	private long lastFrameTime = 0L;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 3f * context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.argb(0x33, 0, 0, 0));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.rgb(0xFF, 0x6B, 0x00));
	}

	/** Starts the arc turning round the circle. */
	public void spin() {
		spinning = true;
		// Resetting the frame time keeps the first spinning frame from jumping by all the time
		// since an earlier spin ended.
		lastFrameTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		// progress is left as it was, so an arc set earlier by setInstantProgress shows again once
		// spinning stops.
		spinAngle = 0f;
		invalidate();
	}

	public boolean isSpinning() {
		return spinning;
	}

	/**
	 * Stops any spin and draws the given part (0 to 1) of the circle at once.
	 */
	public void setInstantProgress(float fraction) {
		spinning = false;
		// Out-of-range fractions are clamped: 1.5 draws the whole circle, -0.2 draws no arc.
		progress = Math.max(0f, Math.min(1f, fraction));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insetting by half the stroke keeps the stroke inside the view; for a 200 x 100 view with
		// no padding, size is 100 and the square's left edge is 50, its top 0.
		float inset = barPaint.getStrokeWidth() / 2f;
		float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
		circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (spinning) {
			long now = SystemClock.uptimeMillis();
			// The modulo keeps the angle below 360, and the -90 below starts the arc at the top.
			spinAngle = (spinAngle + (now - lastFrameTime) * SPIN_DEGREES_PER_SECOND / 1000f) % 360f;
			lastFrameTime = now;
			canvas.drawArc(circleBounds, spinAngle - 90f, SPIN_ARC, false, barPaint);
			// Scheduling the next frame here is what keeps the spin running; nothing is scheduled
			// once spinning is false.
			postInvalidateOnAnimation();
		} else if (progress > 0f) {
			canvas.drawArc(circleBounds, -90f, 360f * progress, false, barPaint);
		}
	}
}
