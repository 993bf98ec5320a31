package product.clicklabs.mivevex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route on the map as if being traced: over the given time the line grows from the first
 * point through each following one, the moving end placed by the given interpolator. When the
 * whole route is drawn, the callback gets the finished polyline, which stays on the map.
 */
public class MapRouteAnimator {

	public interface Callback {
		void onAnimationComplete(Polyline polyline);
	}

	private Polyline polyline;

	/**
	 * Starts tracing points (at least two) in durationMs; returns the running animation, which
	 * the caller may cancel (the part drawn so far then stays, and the callback is not called).
	 */
	public AnimatorSet animateRoute(final GoogleMap map, final List<LatLng> points, long durationMs,
									final int color, final float width, final LatLngInterpolator interpolator,
									final Callback callback) {
		final List<LatLng> route = new ArrayList<>(points);
		AnimatorSet animatorSet = new AnimatorSet();
		if (route.size() < 2) {
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					callback.onAnimationComplete(draw(map, route, route.size(), null, color, width));
				}
			});
			animatorSet.start();
			return animatorSet;
		}
		final int segments = route.size() - 1;
		ValueAnimator trace = ValueAnimator.ofFloat(0f, 1f);
		trace.setDuration(Math.max(0L, durationMs));
		trace.setInterpolator(new LinearInterpolator());
		trace.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) animation.getAnimatedValue() * segments;
				int done = Math.min((int) progress, segments - 1);
				LatLng end = interpolator.interpolate(progress - done, route.get(done), route.get(done + 1));
				polyline = draw(map, route, done + 1, end, color, width);
			}
		});
		animatorSet.play(trace);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					polyline = draw(map, route, route.size(), null, color, width);
					callback.onAnimationComplete(polyline);
				}
			}
		});
		animatorSet.start();
		return animatorSet;
	}

	/**
	 * Replaces the line drawn so far by one through the first count points, then to end if given.
	 */
	private Polyline draw(GoogleMap map, List<LatLng> route, int count, LatLng end, int color, float width) {
		if (polyline != null) {
			polyline.remove();
		}
		PolylineOptions options = new PolylineOptions().width(width).color(color).geodesic(true);
		options.addAll(route.subList(0, count));
		if (end != null) {
			options.add(end);
		}
		return map.addPolyline(options);
	}
}
