/*
 * Moves a map marker to a new position along a road route fetched from a directions service, along
 * a supplied list of points, or in a straight line, and can draw the path as it goes. Requests
 * wait in a shared static queue. Only the head task executes, and each finished or failed run
 * calls startNextDirections to drop the head and launch the next one. A GetDirectionsAsync task
 * builds a point list and total distance on a background thread. On the main thread it splits a
 * fixed time budget across the segments by length and chains one marker animation per segment.
 * cancelAnimations flags queued tasks, stops the current animators and sets a shared flag that the
 * next onPostExecute reads and then resets.
 */
package product.clicklabs.mivevex.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Property;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.home.trackinglog.TrackingLogModeValue;

import product.clicklabs.jugnoo.utils.ASSL;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MarkerAnimation {
	/**
	 * The most recently started route-drawing and marker-segment animators; each new segment
	 * replaces the previous one, so cancelAnimations only needs to stop these two.
	 */
	private static AnimatorSet routeAnimator;
	private static ObjectAnimator markerAnimator;
	/**
	 * Set by cancelAnimations so a task already in flight discards its result; doInBackground and
	 * the end of onPostExecute reset it to false.
	 */
	private static boolean animationsCancelled = false;
	/**
	 * FIFO queue where element 0 is the running task; an add that brings the size to exactly 1
	 * starts it, otherwise it waits for startNextDirections.
	 */
	private static ArrayList<GetDirectionsAsync> directionsTasks = new ArrayList<>();
	/**
	 * Kept so the polylines can later be removed from the map: animated route segments here, and
	 * the straight placeholder lines drawn beneath them in the next list.
	 */
	private static ArrayList<Polyline> routePolylines = new ArrayList<>();
	private static ArrayList<Polyline> straightPolylines = new ArrayList<>();



	/**
	 * The result string is the raw directions JSON on the road-route path, "" for a supplied path,
	 * and null after a failure or when straight paths are forced; onPostExecute decides mainly
	 * from whether waypoints is still null.
	 */
	private static class GetDirectionsAsync extends AsyncTask<String, Integer, String>{
		Marker marker;
		LatLng startPoint, endPoint;
		LatLngInterpolator interpolator;
		CallbackAnim callback;
		/**
		 * Total path length, used as the denominator when sharing the time budget between
		 * segments.
		 */
		double distance;
		List<LatLng> waypoints;
		boolean animate, usesWaypoints;
		GoogleMap map;
		int routeColor, pathColor;
		float width;
		String trackingId;
		/**
		 * Set by cancelAnimations on every queued task, so a task that has already started still
		 * drops its result.
		 */
		boolean cancelled;

		/**
		 * startPoint is read from the marker now, at enqueue time, not when the task runs;
		 * waypoints stays null, which sends doInBackground to the directions request.
		 */
		GetDirectionsAsync(String trackingId, Marker marker, LatLng endPoint, LatLngInterpolator interpolator,
						   CallbackAnim callback, boolean animate, GoogleMap map, int routeColor, int pathColor, float width){
            this.trackingId = trackingId;
			this.marker = marker;
			this.startPoint = marker.getPosition();
			this.endPoint = endPoint;
			this.interpolator = interpolator;
			this.callback = callback;
			this.animate = animate;
			this.map = map;
			this.usesWaypoints = false;
			this.routeColor = routeColor;
			this.pathColor = pathColor;
			this.width = width;
		}

		/**
		 * endPoint is the last supplied point; with a null or empty list it stays null, and the
		 * task later ends in its error branch.
		 */
		GetDirectionsAsync(String trackingId, Marker marker, LatLngInterpolator interpolator,
						   CallbackAnim callback, List<LatLng> waypoints, boolean animate, GoogleMap map,
						   int routeColor, int pathColor, float width, boolean usesWaypoints){
		    this.trackingId = trackingId;
			this.marker = marker;
			this.startPoint = marker.getPosition();
			if(waypoints != null && waypoints.size() > 0){
				this.endPoint = waypoints.get(waypoints.size()-1);
			}
			this.interpolator = interpolator;
			this.callback = callback;
			this.waypoints = waypoints;
			this.animate = animate;
			this.map = map;
			this.routeColor = routeColor;
			this.pathColor = pathColor;
			this.width = width;
			this.usesWaypoints = usesWaypoints;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				animationsCancelled = false;
				// A stored value of 0 turns off road directions, giving a two-point start/end path
				// on the 2-second budget; execution then falls through to return null.
				if(Prefs.getInstance(MyApplication.getInstance()).getInt("customer_directions_for_driver_enroute",
                        1) == 0){
					usesWaypoints = true;
					waypoints = new ArrayList<>();
					waypoints.add(startPoint);
					waypoints.add(endPoint);
					LatLng p1 = null;
					distance = 0;
					for(LatLng p2 : waypoints){
						if(p1 != null){
							distance += MapUtils.distance(p1, p2);
						}
						p1 = p2;
					}
				}
				else if(waypoints != null && waypoints.size() != 0){
					// Supplied path: sum the consecutive segment lengths, e.g. points A, B, C give
					// d(A,B) + d(B,C).
					LatLng p1 = null;
					distance = 0;
					for(LatLng p2 : waypoints){
						if(p1 != null){
							distance += MapUtils.distance(p1, p2);
						}
						p1 = p2;
					}
					return "";
				}
				else{
					// Coordinates are sent as "lat,lng" strings; the body bytes are turned into a
					// string here and parsed on the main thread.
					Response response = GoogleRestApis.INSTANCE.getDirections(startPoint.latitude+","+startPoint.longitude,
							endPoint.latitude+","+endPoint.longitude, false, "driving", false, "metric");
					return new String(((TypedByteArray)response.getBody()).getBytes());
				}
			} catch (Exception e) {
				// Any failure falls back to a straight path; if endPoint is null the list holds
				// only the start, and onPostExecute then throws into its error branch.
				e.printStackTrace();
				usesWaypoints = true;
				waypoints = new ArrayList<>();
				waypoints.add(startPoint);
				if(endPoint != null){
					waypoints.add(endPoint);
					distance = MapUtils.distance(startPoint, endPoint);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Nothing is drawn or moved once a global cancel or this task's own flag is set.
			if(!animationsCancelled && !cancelled){
				try {
					clearAllPolylines();
					if(waypoints == null && !TextUtils.isEmpty(result)){
						try{
							JSONObject jObject = new JSONObject(result);
                            String status = jObject.getString("status");
                            if(status.equalsIgnoreCase("OK")){
								// Reads the distance "value" of the first leg of the first route.
								// Example: a direct distance of 500 gives a threshold of 900, so a
								// road distance of 1000 is replaced by a straight line.
								distance = Double.parseDouble(jObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs")
										.getJSONObject(0).getJSONObject("distance").getString("value"));
                                // a road route much longer than the direct distance falls back to a straight line
                                if(distance > 1.8 * MapUtils.distance(startPoint, endPoint)){
                                    usesWaypoints = true;
                                    waypoints = new ArrayList<>();
                                    waypoints.add(startPoint);
                                    waypoints.add(endPoint);
                                    distance = MapUtils.distance(startPoint, endPoint);
                                }
                                else {
									// Otherwise the route's point list is decoded from the same
									// response.
									waypoints = MapUtils.getLatLngListFromPath(result);
                                }
                            } else{
                                // A status other than OK goes to the catch below, which falls back
                                // to the same straight line.
                                throw new Exception();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            usesWaypoints = true;
                            waypoints = new ArrayList<>();
                            waypoints.add(startPoint);
                            waypoints.add(endPoint);
                            distance = MapUtils.distance(startPoint, endPoint);
                        }
                    } else if(waypoints == null && TextUtils.isEmpty(result)) {
						// No supplied path and an empty or null body: go straight.
						usesWaypoints = true;
						waypoints = new ArrayList<>();
						waypoints.add(startPoint);
						waypoints.add(endPoint);
						distance = MapUtils.distance(startPoint, endPoint);
					} else if(waypoints != null && endPoint != null && distance > 1.8 * MapUtils.distance(startPoint, endPoint)){
						// A supplied path longer than 1.8 times the direct distance is also
						// replaced by a straight line.
						usesWaypoints = true;
						waypoints = new ArrayList<>();
						waypoints.add(startPoint);
						waypoints.add(endPoint);
						distance = MapUtils.distance(startPoint, endPoint);
					}
					// Each segment gets time in proportion to its length. Example: segments of 100
					// and 300 with distance 400 on the 2000 ms budget give 500 ms and 1500 ms; on
					// the 9000 ms budget they give 2250 ms and 6750 ms.
					List<Double> durations = new ArrayList<>();
					// Straight or supplied paths take 2 seconds in total; road routes take 9
					// seconds.
					double totalTime = usesWaypoints ? 2000.0 : 9000.0;
					int i = 0;
					while (i < waypoints.size()) {
						int j = i + 1;
						if (j < waypoints.size()) {
							durations.add((MapUtils.distance(waypoints.get(i), waypoints.get(j)) / distance) * totalTime);
						}
						i = j;
					}

					// At least two points are needed; fewer raise an exception and take the error
					// branch.
					if(waypoints.size() > 1) {
						// The first point is where the marker already is; removing it leaves n-1
						// targets that line up index for index with the n-1 durations.
						LatLng start = waypoints.remove(0);
						if(animate && map != null){
							// Copies are needed because animateRoute2 and animateSegments each
							// drain their lists with remove(0).
							List<LatLng> tempPoints = new ArrayList<>();
							tempPoints.addAll(waypoints);
							List<Double> tempDurations = new ArrayList<>();
							tempDurations.addAll(durations);
							if(tempPoints.size() > 0){
								drawStraightPolylines(start, tempPoints, pathColor, width, map);
								animateRoute2(start, map, tempPoints, tempDurations, routeColor, width, interpolator);
							}
						}

						if(callback != null){
							// The callback gets the same list object that animateSegments then
							// empties, so a callback that keeps the reference sees it shrink.
							callback.onRouteReady(waypoints);
						}
						animateSegments(trackingId, marker, waypoints, interpolator, durations, true, callback);
					}
					else{
						throw new Exception();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Moves the queue on after a failure so later requests still run.
					startNextDirections();
					if(callback != null){
						callback.onError();
					}
				}
			}
			// Cleared here so a stale cancel does not suppress the next task's result.
			animationsCancelled = false;
		}
	}


	private static void startNextDirections(){
		try{
			// Drops the finished head; if cancelAnimations has already emptied the list, the
			// resulting exception is caught below.
			directionsTasks.remove(0);
			if(directionsTasks.size() > 0){
				directionsTasks.get(0).execute();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes the next point and its duration off the front of both lists and animates the marker
	 * there; when a segment ends it recurses until the lists are empty, then advances the queue
	 * and reports onFinish. durations must hold at least as many entries as waypoints.
	 */
	private static void animateSegments(final String trackingId, final Marker marker, final List<LatLng> waypoints, final LatLngInterpolator interpolator,
										final List<Double> durations, final boolean animate, final CallbackAnim callback){
		if(waypoints.size() > 0){
			final LatLng nextPoint = waypoints.remove(0);
			final double duration = durations.remove(0);

			TypeEvaluator typeEvaluator = new TypeEvaluator() {
				public LatLng interpolate(float v, LatLng square, LatLng nextSquare) {
					return interpolator.interpolate(v, square, nextSquare);
				}

				@Override
				public Object evaluate(float v, Object startValue, Object endValue) {
					return interpolate(v, (LatLng)startValue, (LatLng)endValue);
				}
			};



			// Looks up the marker's position accessors by the name "position" so ObjectAnimator
			// can drive them.
			Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
			// With a single end value, the animator takes its start from the marker's current
			// position when it starts.
			final ObjectAnimator segmentAnimator = ObjectAnimator.ofObject(marker,
					property, typeEvaluator, new LatLng[]{nextPoint});
			segmentAnimator.setDuration((long)duration);
			segmentAnimator.addListener(new Animator.AnimatorListener() {
				// Android calls onAnimationEnd after onAnimationCancel, so this flag is what stops
				// a cancelled segment from chaining to the next one.
				boolean cancelled = false;

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(cancelled){
						return;
					}
					if(waypoints.size() > 0){
						animateSegments(trackingId, marker, waypoints, interpolator, durations, animate, callback);
					}
					else{
						startNextDirections();
						if(callback != null){
							callback.onFinish();
						}
					}
				}
			});

			// The heading runs from the current position to this segment's target; the marker is
			// only rotated when animate is true.
			float heading = (float)MapUtils.bearing(marker.getPosition(), nextPoint);
			if(animate){
				MapUtils.rotateMarker(marker, heading);
			}

			// The id must parse as an integer; only positive ids log a MOVE entry, so the "-1"
			// passed by animateAlongPath skips logging.
			if(Integer.parseInt(trackingId) > 0){
				MyApplication.getInstance().getTrackingLogHelper().addTrackingLog(Integer.parseInt(trackingId), nextPoint,
						heading, TrackingLogModeValue.MOVE.getOrdinal(), marker.getPosition(), (long)duration);
			}
			// Fires as each segment starts, giving its target and duration, not on arrival.
			if(callback != null){
				callback.onPositionUpdate(nextPoint, duration);
			}
			segmentAnimator.start();
			// Stored so cancelAnimations can stop the segment now playing.
			markerAnimator = segmentAnimator;
		}
	}



	/**
	 * The choice depends on the distance from the marker: under 40 does nothing unless
	 * forceStraight is set; over 1000, or when forceStraight is set, it cancels everything and
	 * moves straight over 9 or 2 seconds; anything between goes through the directions queue.
	 * Example: 500 queues a task, while 1500 animates straight for 9000 ms. On an exception the
	 * marker jumps to finalPosition and onError fires.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void animateMarkerWithDirections(final String trackingId, final Marker marker,
												   final LatLng finalPosition, final LatLngInterpolator interpolator,
												   final CallbackAnim callback, boolean animate,
												   GoogleMap map, int routeColor, int pathColor, float width,
                                                   boolean forceStraight){
		try {
            if ((!forceStraight && MapUtils.distance(marker.getPosition(), finalPosition) < 40.0)) {
                return;
            } else if (forceStraight || MapUtils.distance(marker.getPosition(), finalPosition) > 1000.0) {
                double duration = forceStraight ? 2000.0 : 9000.0;
                // This also leaves animationsCancelled set until the next task's doInBackground
                // clears it.
                cancelAnimations();
                animateMarkerTo(trackingId, marker, finalPosition, interpolator, callback, (long) duration);
                clearAllPolylines();
                if(animate && map != null){
                    List<LatLng> points = new ArrayList<>();
                    points.add(finalPosition);
                    List<Double> durations = new ArrayList<>();
                    durations.add(duration);
                    drawStraightPolylines(marker.getPosition(), points, pathColor, width, map);
                    // The animated route here is drawn 7 × ASSL.scale() wide, not at the width
                    // passed in.
                    animateRoute2(marker.getPosition(), map, points, durations, routeColor, 7f * ASSL.scale(), interpolator);
                }
            }
            else {
                GetDirectionsAsync task =
                        new GetDirectionsAsync(trackingId, marker, finalPosition, interpolator,
                                callback, animate, map, routeColor, pathColor, width);
                // It runs at once only if the queue was empty; otherwise it waits for
                // startNextDirections.
                directionsTasks.add(task);
                if (directionsTasks.size() == 1) {
                    directionsTasks.get(0).execute();
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			try {
				marker.setPosition(finalPosition);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			if(callback != null){
				callback.onError();
			}
		}
	}



	/**
	 * Queues a task for the given route with trackingId "-1", so no tracking logs are written;
	 * usesWaypoints selects the 2-second or 9-second budget. When the route is kept, the task
	 * removes points from the caller's list.
	 */
	public static void animateAlongPath(final Marker marker, final List<LatLng> route,
										final LatLngInterpolator interpolator, boolean animate,
										GoogleMap map, int routeColor, int pathColor, float width,
										CallbackAnim callback, boolean usesWaypoints){
		GetDirectionsAsync task = new GetDirectionsAsync("-1", marker, interpolator, callback, route, animate, map,
				routeColor, pathColor, width, usesWaypoints);
		directionsTasks.add(task);
		Log.logError("getDirectionsAsyncs.size", "="+directionsTasks.size());
		if(directionsTasks.size() == 1){
			directionsTasks.get(0).execute();
		}
	}







	/**
	 *  Animates a marker's position from its current position to the final position
	 *  over the given duration, using the given interpolator.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static void animateMarkerTo(final String trackingId, final Marker marker,
										final LatLng finalPosition, final LatLngInterpolator interpolator,
										final CallbackAnim callback, final long duration) {
		LatLng startPosition = marker.getPosition();
		// Moves under 20 report onError instead of animating; from animateMarkerWithDirections
		// this can only happen with forceStraight.
		if (MapUtils.distance(startPosition, finalPosition) < 20) {
			if (callback != null) {
				callback.onError();
			}
		}
        else {


            TypeEvaluator typeEvaluator = new TypeEvaluator() {
                public LatLng interpolate(float v, LatLng start, LatLng end) {
                    return interpolator.interpolate(v, start, end);
                }

                @Override
                public Object evaluate(float v, Object startValue, Object endValue) {
                    return interpolate(v, (LatLng) startValue, (LatLng) endValue);
                }
            };

            Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
            // One end value, so the start is read from the marker when the animation begins.
            ObjectAnimator markerAnimatorLocal = ObjectAnimator.ofObject(marker,
                    property, typeEvaluator, finalPosition);
            markerAnimatorLocal.setDuration(duration);
            // This listener has no cancel flag, so onFinish also fires for an animation stopped by
            // cancelAnimations.
            markerAnimatorLocal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });

            markerAnimatorLocal.start();
            markerAnimator = markerAnimatorLocal;

            float heading = (float) MapUtils.bearing(marker.getPosition(), finalPosition);
            MapUtils.rotateMarker(marker, heading);
            if (Integer.parseInt(trackingId) > 0) {
                MyApplication.getInstance().getTrackingLogHelper().addTrackingLog(Integer.parseInt(trackingId), finalPosition,
                        heading, TrackingLogModeValue.MOVE.getOrdinal(), marker.getPosition(), (long) duration);
            }
            // onRouteReady receives a two-point list made of the current position and the
            // destination.
            if (callback != null) {
                List<LatLng> routePoints = new ArrayList<>();
                routePoints.add(marker.getPosition());
                routePoints.add(finalPosition);
                callback.onRouteReady(routePoints);
                callback.onPositionUpdate(finalPosition, duration);
            }
        }
	}


	/**
	 * onRouteReady arrives before movement, onPositionUpdate at the start of each segment,
	 * onFinish after the last segment, and onError on failure or on a move too short to animate.
	 */
	public interface CallbackAnim {
		void onFinish();
		void onPositionUpdate(LatLng position, double duration);
		void onRouteReady(List<LatLng> routePoints);
		void onError();
	}

	/**
	 * Removes every recorded polyline from the map and empties both lists.
	 */
	public static void clearAllPolylines(){
		if(routePolylines != null) {
			for(Polyline polyline : routePolylines){
				polyline.remove();
			}
			routePolylines.clear();
		}
		clearStraightPolylines();
	}


	private static void clearStraightPolylines(){
		if(straightPolylines != null) {
			for(Polyline polyline : straightPolylines){
				polyline.remove();
			}
			straightPolylines.clear();
		}
	}


	/**
	 * Draws one segment from startPoint to the next point over its duration, records the polyline,
	 * then recurses from that point. After the last segment it clears the straight placeholders,
	 * leaving only the animated route. It consumes routePoints and durations.
	 */
	private static void animateRoute2(final LatLng startPoint, final GoogleMap map, final List<LatLng> routePoints,
									  final List<Double> durations, final int routeColor, final float width,
									  final LatLngInterpolator interpolator){
		if(routePoints.size() > 0 && durations.size() > 0){
			final LatLng nextPoint = routePoints.remove(0);
			List<LatLng> points = new ArrayList<>();
			points.add(startPoint);
			points.add(nextPoint);
			double duration = durations.remove(0);
			// Replaced for each segment, so a cancel stops only the segment currently being drawn.
			routeAnimator = new MapRouteAnimator().animateRoute(map, points, (long) duration, routeColor, width, interpolator, new MapRouteAnimator.Callback() {
				@Override
				public void onAnimationComplete(Polyline polyline) {
					routePolylines.add(polyline);
					if(routePoints.size() > 0){
						animateRoute2(nextPoint, map, routePoints, durations, routeColor, width,
								interpolator);
					}
					else{
						// The route is complete, so the placeholder lines underneath are no longer
						// needed.
						clearStraightPolylines();
					}
				}
			});
		}
	}

	/**
	 * Draws one geodesic line per consecutive pair, starting from startPoint: start A with points
	 * [B, C] gives A–B and B–C.
	 */
	private static void drawStraightPolylines(LatLng startPoint, List<LatLng> points, int color, float width, GoogleMap map){
		LatLng p2 = startPoint;
		for(LatLng p1 : points){
			PolylineOptions polylineOptions = new PolylineOptions()
					.color(color).width(width).geodesic(true)
					.add(p2)
					.add(p1);
			// zIndex 0 keeps these lines under any polyline drawn with a higher z-index.
			polylineOptions.zIndex(0);
			straightPolylines.add(map.addPolyline(polylineOptions));
			p2 = p1;
		}
	}

	/**
	 * Flags every queued task, including the running one, so its onPostExecute does nothing.
	 */
	public static void cancelAnimations(){
		for(GetDirectionsAsync task : directionsTasks){
			task.cancelled = true;
		}
		// With the queue empty, the next request added starts immediately.
		directionsTasks.clear();
		if(routeAnimator != null){
			routeAnimator.cancel();
		}
		if(markerAnimator != null){
			markerAnimator.cancel();
		}
		animationsCancelled = true;
	}


}
