package product.clicklabs.mivevex.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Frame put around the map view by TouchableMapFragment. It sees every touch before the map
 * does and reports finger down/up, double taps (zoom in), two-finger taps (zoom out) and pinches
 * (stepwise zoom) to its listener, then lets the map handle the touch as usual.
 */
public class TouchableWrapper extends FrameLayout {

	/**
	 * Touch events of the map, as MapStateListener consumes them.
	 */
	public interface OnTouchListener {
		void onTouchDown();

		void onTouchUp();

		void onTouchReset();

		void onZoomIn();

		void onZoom();

		void onZoomOut();

		void onStepZoomOut();

		void onStepZoomIn();
	}

	/**
	 * Pinch factor that counts as one zoom step: 10% closer or farther apart.
	 */
	private static final float STEP_FACTOR = 0.1f;
	/**
	 * A second finger lifted within this time of landing, without a pinch, is a two-finger tap.
	 */
	private static final long TWO_FINGER_TAP_TIMEOUT = 300L;

	private OnTouchListener onTouchListener;
	private final ScaleGestureDetector scaleGestureDetector;
	private final GestureDetector gestureDetector;
	private float accumulatedScale = 1f;
	private boolean scaled = false;
	private long secondPointerDownTime = 0L;

	public TouchableWrapper(Context context) {
		super(context);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				accumulatedScale = 1f;
				scaled = true;
				if (onTouchListener != null) {
					onTouchListener.onZoom();
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				accumulatedScale *= detector.getScaleFactor();
				if (onTouchListener != null) {
					// Each 10% of pinch is one step, so a long pinch zooms in several small steps.
					while (accumulatedScale > 1f + STEP_FACTOR) {
						onTouchListener.onStepZoomIn();
						accumulatedScale /= 1f + STEP_FACTOR;
					}
					while (accumulatedScale < 1f - STEP_FACTOR) {
						onTouchListener.onStepZoomOut();
						accumulatedScale /= 1f - STEP_FACTOR;
					}
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (onTouchListener != null) {
					onTouchListener.onZoomIn();
				}
				return true;
			}
		});
	}

	public void setTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (onTouchListener != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					scaled = false;
					onTouchListener.onTouchDown();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					if (event.getPointerCount() == 2) {
						secondPointerDownTime = event.getEventTime();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					if (!scaled && event.getPointerCount() == 2
							&& event.getEventTime() - secondPointerDownTime < TWO_FINGER_TAP_TIMEOUT) {
						onTouchListener.onZoomOut();
					}
					break;
				case MotionEvent.ACTION_UP:
					onTouchListener.onTouchUp();
					break;
				case MotionEvent.ACTION_CANCEL:
					onTouchListener.onTouchReset();
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
