package com.mimevo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import production.robbet.customer.R;

/**
 * A row of five stars for rating a ride, a restaurant or a feed review. Tapping or dragging over
 * the row sets a whole-star score and reports it through IRatingBarCallbacks; setScore sets it
 * from code without reporting.
 */
public class RatingBarMenuFeedback extends LinearLayout {

	private static final int MAX_SCORE = 5;

	private final ImageView[] stars = new ImageView[MAX_SCORE];
	private float score;
	private boolean ratingDisabled;
	private IRatingBarCallbacks callbacks;

	public RatingBarMenuFeedback(Context context) {
		super(context);
		init(context);
	}

	public RatingBarMenuFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RatingBarMenuFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < MAX_SCORE; i++) {
			ImageView star = new ImageView(context);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(padding, padding, padding, padding);
			star.setLayoutParams(params);
			star.setImageResource(R.drawable.rating_star_empty);
			addView(star);
			stars[i] = star;
		}
	}

	/**
	 * Sets the score from code, clamped to 0..5; the callback is not called. With animate the
	 * filled stars pop once.
	 */
	public void setScore(float score, boolean animate) {
		this.score = Math.max(0f, Math.min(MAX_SCORE, score));
		drawStars(animate);
	}

	public float getScore() {
		return score;
	}

	public void setOnScoreChanged(IRatingBarCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * A disabled rating keeps its stars but ignores touches and is drawn faded.
	 */
	public void setRatingDisabled(boolean ratingDisabled) {
		this.ratingDisabled = ratingDisabled;
		setAlpha(ratingDisabled ? 0.5f : 1f);
	}

	public boolean isRatingDisabled() {
		return ratingDisabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ratingDisabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float touched = scoreAt(event.getX());
				if (touched != score) {
					score = touched;
					drawStars(event.getAction() == MotionEvent.ACTION_UP);
					if (callbacks != null) {
						callbacks.scoreChanged(score);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					performClick();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * The score for a touch at x: the number of the star under the finger (or the last star
	 * passed), at least 1.
	 */
	private float scoreAt(float x) {
		int count = 0;
		for (int i = 0; i < MAX_SCORE; i++) {
			View star = stars[i];
			if (x >= star.getLeft()) {
				count = i + 1;
			}
		}
		return Math.max(1, count);
	}

	private void drawStars(boolean animate) {
		int filled = Math.round(score);
		for (int i = 0; i < MAX_SCORE; i++) {
			stars[i].setImageResource(i < filled ? R.drawable.rating_star_filled : R.drawable.rating_star_empty);
			if (animate && i < filled) {
				ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				pop.setDuration(150);
				pop.setRepeatCount(1);
				pop.setRepeatMode(Animation.REVERSE);
				stars[i].startAnimation(pop);
			}
		}
	}

	/**
	 * Told each time the user changes the score.
	 */
	public interface IRatingBarCallbacks {
		void scoreChanged(float score);
	}
}
