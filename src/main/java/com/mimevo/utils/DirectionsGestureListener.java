package com.mimevo.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that turns flings into swipe directions: a fling longer than 100 px and faster
 * than 100 px/s along its main axis is reported as a swipe right, left, up or down.
 */
public class DirectionsGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int SWIPE_DISTANCE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private Callback callback;

	public DirectionsGestureListener(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Must be true, or the detector never sees the fling that follows.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffX > 0) {
					callback.onSwipeRight();
				} else {
					callback.onSwipeLeft();
				}
				return true;
			}
		} else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
			if (diffY > 0) {
				callback.onSwipeDown();
			} else {
				callback.onSwipeUp();
			}
			return true;
		}
		return false;
	}

	public interface Callback {
		void onSwipeRight();

		void onSwipeLeft();

		void onSwipeUp();

		void onSwipeDown();
	}
}
