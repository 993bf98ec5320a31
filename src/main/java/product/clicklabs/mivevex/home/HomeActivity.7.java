package product.clicklabs.mivevex.home;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.JSONParser;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.SplashNewActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.RidePath;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.GoogleRestApis;
import product.clicklabs.mivevex.utils.LatLngInterpolator;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.MarkerAnimation;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.Utils;
import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	RelativeLayout relativeLayoutContainer;

	ImageView backIcon;

	TextView titleText;

	RideTypesAdapter rideTypesAdapter;

	RelativeLayout bottomPanelLayout, bottomLayout, locationErrorSearchLayout, assigningLayout;
	public DrawerLayout drawerLayout;
	RelativeLayout bottomSheetLayout;
	RelativeLayout cancelLayout2;
	MenuBar menuBar;
	TopBar topBar;
	FABViewTest fabView;
	public static PassengerScreenMode passengerScreenMode;
	public static AppInterruptHandler interruptHandler;

	RelativeLayout dropLayout;
	ImageView centerIcon, pickupIcon, googleAttrCrossImage;
	TextView addressText;

	private LatLng lastPathLatLng;

	RelativeLayout destinationLayout;
	TextView distanceLabel;

	RelativeLayout addressLayout3;

	ProgressWheel loadingWheel, progressWheel;


	TextView driverNameText, distanceText, etaText;
	DecimalFormat decimalFormat;

	Button confirmButton2;

	public GoogleMap googleMap;
	ArrayList<Polyline> polylines;
	Polyline routePolyline;
	PolylineOptions routePolylineOptions;
	ArrayList<PolylineOptions> pathPolylineOptions;
	Marker driverMarker, inRideMarker;

	Timer driverLocationTimer, driversUpdateTimer, driverTimer;
	TimerTask driverLocationTask, driversUpdateTask, driverTask;

	public MapStateListener mapStateListener;



	/**
	 * Shows a message dialog which opens the ride summary when clicked
	 */
	public void showRetryDialog(final Activity activity, final String summary, String message) {
		DialogPopup.showMessageWithListener(activity, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRideSummary(activity, summary);
			}
		});
	}


	/**
	 * API for adding the drop location in a ride
	 */
	public void addDropLocation(final Activity activity, final LatLng latLng, final ProgressWheel loadingWheel, final boolean isFareUpdate,
								final String address) {
		if (MyApplication.getInstance().isOnline()) {
			loadingWheel.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<>();

			params.put("access_token", Data.userData.accessToken);
			params.put("session_id", Data.rideData.getSessionId());

			params.put("op_drop_latitude", "" + latLng.latitude);
			params.put("op_drop_longitude", "" + latLng.longitude);
			// An address of "Unnamed", in any letter case, is sent as an empty string. The
			// original text is still stored locally on success.
			if (!address.equalsIgnoreCase("Unnamed")) {
				params.put("drop_location_address", address);
			} else {
				params.put("drop_location_address", "");
			}

			// The engagement id is sent only while in a ride.
			if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				params.put("engagement_id", Data.rideData.getEngagementId());
			}

			Log.logInfo("params", "=" + params);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().addDropLocation(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.logInfo("Home Screen", "addDropLocation response = " + responseStr);
					try {
						JSONObject jObj = new JSONObject(responseStr);
						String message = JSONParser.getServerMessage(jObj);

						// When isCommonErrorHandled returns true, no dialog is shown here. The
						// wheel below is still hidden.
						if (!SplashNewActivity.isCommonErrorHandled(activity, jObj)) {
							final int flag = jObj.getInt("flag");
							if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
								DialogPopup.showMessageDialog(activity, "", message);

							} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
								Data.rideData.setDropLatLng(latLng);
								Data.rideData.setDropAddress(address);

								if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
									hideTopBar(false);
									updateRideInfoPanel();
								} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
										|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
										|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
									hideTopBar(true);
									updateDestinationPanel();
									// Outside a ride the route starts at the pickup point. In a
									// ride it starts at the driver's stored position.
									LatLng driverLatLng = Data.rideData.getPickupLatLng();
									if (isInRide()) {
										driverLatLng = Data.rideData.getAssignedDriverInfo().latLng;
									}
									showRouteAndAnimateDriver(driverLatLng, isFareUpdate, null);
								}
							} else {
								DialogPopup.showMessageDialog(activity, "", message);
							}
						}

					} catch (Exception exception) {
						exception.printStackTrace();
						DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
					loadingWheel.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.logError("Home Screen", "addDropLocation error=" + error.toString());
					loadingWheel.setVisibility(View.GONE);
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
				}
			});

		} else {
			DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_desc));
			loadingWheel.setVisibility(View.GONE);
		}
	}



	public void startDriverLocationUpdater() {
		// Any running timer is stopped first, so repeated starts never leave two pollers running.
		stopDriverLocationUpdater();
		try {
			driverLocationTimer = new Timer();
			driverLocationTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (MyApplication.getInstance().isOnline() && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
								PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) && Data.userData != null
								&& Data.rideData.getAssignedDriverInfo() != null && Data.rideData.getPickupLatLng() != null) {
							long start = System.currentTimeMillis();
							HashMap<String, String> params = new HashMap<>();
							params.put("access_token", Data.userData.accessToken);
							params.put("driver_id", Data.rideData.getAssignedDriverInfo().driverId);
							params.put("pickup_latitude", "" + Data.rideData.getPickupLatLng().latitude);
							params.put("pickup_longitude", "" + Data.rideData.getPickupLatLng().longitude);

							new HomeUtil().putDefaultParams(params);

							// This is a blocking call. It is allowed here because TimerTask.run
							// runs on the timer's own thread, not the UI thread.
							retrofit.client.Response response = RestClient.getApiService().getDriverCurrentLocation(params);
							String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());

							try {
								JSONObject jObj = new JSONObject(responseStr);
								if (!jObj.isNull("error")) {
									String errorMessage = jObj.getString("error");
									// optInt falls back to ACTION_COMPLETE, so an error that has
									// no "flag" never logs the user out. Only an explicit
									// INVALID_ACCESS_TOKEN flag does.
									if (jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
										HomeActivity.logoutExpiredSession(HomeActivity.this);
									}
								} else {
									int flag = jObj.getInt("flag");
									if (ApiResponseFlags.DRIVER_LOCATION.getOrdinal() == flag) {
										final LatLng latLng = new LatLng(jObj.getDouble("latitude"), jObj.getDouble("longitude"));
										// When the response has no "eta", the driver's ETA is set
										// to "5".
										String eta5 = "5";
										if (jObj.has("eta")) {
											eta5 = jObj.getString("eta");
										}

										// The ride data can be cleared while the request is in
										// flight, so it is checked again before it is used.
										if (Data.rideData == null || Data.rideData.getAssignedDriverInfo() == null) {
											return;
										}

										final double distanceMoved = MapUtils.distance(Data.rideData.getAssignedDriverInfo().latLng, latLng);
										final String eta = eta5;

										// A reported movement of 5 or less, as measured by
										// MapUtils.distance, is ignored. In that case the stored
										// position, the ETA, the database and the marker all stay
										// unchanged.
										if (distanceMoved > 5) {
											Data.rideData.getAssignedDriverInfo().latLng = latLng;
											Data.rideData.getAssignedDriverInfo().setEta(eta);
											// The engagement id must parse as an int. If it does
											// not, the exception is caught by the outer handler,
											// and the marker animation below is skipped for this
											// tick.
											MyApplication.getInstance().getDatabase().insertDriverLocation(Integer.parseInt(Data.rideData.getEngagementId()), latLng);

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														// The mode is checked again on the UI thread because
														// it may have changed since the background check.
														if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
															if (driverMarker != null) {
																MarkerAnimation.animateMarkerWithDirections(Data.rideData.getEngagementId(), driverMarker, latLng, new LatLngInterpolator.LinearFixed(),
																		new MarkerAnimation.CallbackAnim() {
																			@Override
																			public void onPositionUpdate(LatLng latLngNew, double degree) {
																				if (latLngNew != null) {
																					// The padding grows with the bearing. For example, a
																					// bearing of 90 degrees gives (int)(90 * 0.7) = 63.
																					int mapPadding = (int) (degree * 0.7);
																					animateRideBounds(latLngNew, null, mapPadding);
																				}
																			}

																			@Override
																			public void onFinish() {

																			}

																			@Override
																			public void onRouteReady(List<LatLng> latLngList) {

																			}

																			@Override
																			public void onError() {

																			}
																		}, false, null, 0, 0, 0, false);
																updateDriverStatusText(passengerScreenMode);
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});

										}

									}
								}
							} catch (JSONException jsonE) {
								jsonE.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// The route is drawn once right away. The timer then waits 5000 ms before its first
			// poll and repeats at the "customer_fetch_driver_location_interval" preference, which
			// defaults to 30000 ms.
			showRouteAndAnimateDriver(Data.rideData.getPickupLatLng(), true, null);

			driverLocationTimer.scheduleAtFixedRate(driverLocationTask, 5000,
					Prefs.getInstance(this).getInt("customer_fetch_driver_location_interval", 30000));

			Log.logInfo("timerDriverLocationUpdater", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopDriverLocationUpdater() {
		try {
			// Both the task and the timer are cancelled and set to null, so a later start builds
			// fresh ones. purge drops the cancelled tasks from the timer queue.
			if (driverLocationTask != null) {
				driverLocationTask.cancel();
				driverLocationTask = null;
			}
			if (driverLocationTimer != null) {
				driverLocationTimer.cancel();
				driverLocationTimer.purge();
				driverLocationTimer = null;
			}

			Log.logInfo("timerDriverLocationUpdater", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void startDriversUpdater() {
		stopDriversUpdater();
		try {
			driversUpdateTimer = new Timer();
			driversUpdateTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// interruptHandler is static and may be null or replaced while the timer
						// runs.
						if(interruptHandler != null){
							interruptHandler.refreshScreen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// The first refresh comes after 60 s, then one every 60 s.
			driversUpdateTimer.scheduleAtFixedRate(driversUpdateTask, 60000, 60000);
			Log.logInfo("timerUpdateDrivers", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopDriversUpdater() {
		try {
			if (driversUpdateTask != null) {
				driversUpdateTask.cancel();
				driversUpdateTask = null;
			}
			if (driversUpdateTimer != null) {
				driversUpdateTimer.cancel();
				driversUpdateTimer.purge();
				driversUpdateTimer = null;
			}

			Log.logInfo("timerUpdateDrivers", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void startRidePathUpdater() {
		stopRidePathUpdater();
		try {
			driverTimer = new Timer();
			driverTask = new TimerTask() {
				@Override
				public void run() {
					try {
						HashMap<String, String> params = new HashMap<>();
						// The highest ride-path id stored locally is sent so the server can return
						// only newer segments.
						params.put("last_sent_max_id", "" + MyApplication.getInstance().getDatabase().getLastRidePathId());
						params.put("engagement_id", Data.rideData.getEngagementId());
						params.put("access_token", Data.userData.accessToken);

						new HomeUtil().putDefaultParams(params);

						retrofit.client.Response response = RestClient.getApiService().getOngoingRidePath(params);
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.logError("Home Screen", "getOngoingRidePath result=" + responseStr);
						try {
							final JSONObject jObj = new JSONObject(responseStr);
							int f = jObj.getInt("flag");
							final int flag = f;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (ApiResponseFlags.RIDE_PATH_INFO_SUCCESS.getOrdinal() == flag) {
											ArrayList<RidePath> ridePaths = new ArrayList<>();
											JSONArray pathLocations = jObj.getJSONArray("locations");
											ArrayList<LatLng> fullPathLatLngs = new ArrayList<>();
											for (int i = 0; i < pathLocations.length(); i++) {
												JSONObject jObject = pathLocations.getJSONObject(i);
												ridePaths.add(new RidePath(jObject.getInt("id"),
														jObject.getDouble("source_latitude"), jObject.getDouble("source_longitude"),
														jObject.getDouble("destination_latitude"), jObject.getDouble("destination_longitude")));
											}
											// Setting the cache to null forces drawPathPolylines
											// to rebuild it from the database.
											pathPolylineOptions = null;
											drawPathPolylines();

											try {
												MyApplication.getInstance().getDatabase().insertRidePaths(ridePaths);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception jsonE) {
							jsonE.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// This must run before the null check on inRideMarker. Rebuilding the path cache sets
			// lastPathLatLng to the source of the last stored segment, and the marker below is
			// placed there.
			clearRoutePath();
			// The in-ride marker is created only once. Later calls reuse it and keep its position.
			if (inRideMarker == null) {
				if (lastPathLatLng != null) {
					Data.rideData.getAssignedDriverInfo().latLng = lastPathLatLng;
				}

				inRideMarker = addDriverMarker(Data.rideData.getAssignedDriverInfo());
				inRideMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmapForResource(this,
						R.drawable.ic_marker_transparent)));

				showRouteAndAnimateDriver(Data.rideData.getAssignedDriverInfo().latLng, true, null);

				// A rotation of 0 is treated as unset. The saved "driver_bearing" preference is
				// used first, then the bearing from the driver info.
				if (inRideMarker.getRotation() == 0) {
					if (Utils.compareFloat(Prefs.getInstance(this).getFloat("driver_bearing", 0f), 0f) != 0) {
						inRideMarker.setRotation(Prefs.getInstance(this).getFloat("driver_bearing", 0f));
					} else {
						inRideMarker.setRotation((float) Data.rideData.getAssignedDriverInfo().getBearing());
					}
				}
			}

			MarkerAnimation.cancelAnimations();
			// Pending marker animations are cancelled before path polling starts. The first fetch
			// runs after 100 ms, then at the "customer_fetch_inride_path_interval" preference,
			// which defaults to 30000 ms.
			driverTimer.scheduleAtFixedRate(driverTask, 100,
					Prefs.getInstance(this).getInt("customer_fetch_inride_path_interval", 30000));
			Log.logInfo("timerMapAnimateAndUpdateRideData", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the cached red segment options. The database is read only when the cache is null or
	 * empty. An empty database leaves the list empty, and lastPathLatLng keeps its previous value.
	 */
	private ArrayList<PolylineOptions> getPathPolylineOptions() {
		if (pathPolylineOptions == null) {
			pathPolylineOptions = new ArrayList<>();
		}
		if(pathPolylineOptions.size() == 0) {
			try {
				ArrayList<RidePath> ridePaths = MyApplication.getInstance().getDatabase().getRidePaths();
				for (RidePath ridePath : ridePaths) {
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.width(ASSL.getScale() * 7)
							.color(Color.RED)
							.geodesic(false);
					polylineOptions.add(new LatLng(ridePath.sourceLatitude, ridePath.sourceLongitude),
							new LatLng(ridePath.destinationLatitude, ridePath.destinationLongitude));
					pathPolylineOptions.add(polylineOptions);
					// After the loop this holds the source of the last segment returned by
					// getRidePaths.
					lastPathLatLng = ridePath.getSourceLatLng();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pathPolylineOptions;
	}

	private void drawPathPolylines(){
		if(googleMap != null) {
			// Old polylines are removed before new ones are added, so redrawing never stacks
			// duplicates on the map.
			clearPathPolylines();
			for(PolylineOptions polylineOptions : getPathPolylineOptions()){
				polylines.add(googleMap.addPolyline(polylineOptions));
			}
		}
	}


	private void clearPathPolylines(){
		if(googleMap != null) {
			// The list is created lazily here. drawPathPolylines relies on this, because it adds
			// to polylines right after this call.
			if(polylines == null){
				polylines = new ArrayList<>();
			}
			if(polylines.size() > 0){
				for(Polyline polyline : polylines){
					polyline.remove();
				}
				polylines.clear();
			}
		}
	}

	public void stopRidePathUpdater() {
		try {
			if (driverTask != null) {
				driverTask.cancel();
				driverTask = null;
			}
			if (driverTimer != null) {
				driverTimer.cancel();
				driverTimer.purge();
				driverTimer = null;
			}
			Log.logInfo("timerMapAnimateAndUpdateRideData", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearRoutePath() {
		try {
			pathPolylineOptions = null;
			drawPathPolylines();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isInRide() {
		if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			return true;
		}
		return false;
	}


	/**
	 * Fetches a driving route to the drop point on a new thread, then updates the map on the UI
	 * thread. The route request is made only when online, in a ride, with a drop point and a
	 * non-null source.
	 */
	public void showRouteAndAnimateDriver(final LatLng source, final boolean animateBounds, final List<LatLng> overlapLatlngs) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<LatLng> myPoints = null;
					try {
						if (MyApplication.getInstance().isOnline() && Data.rideData.getDropLatLng() != null && source != null && isInRide()) {
							LatLng src = source;
							// When no overlap path is given, the route starts at the source of the
							// latest stored ride-path segment, if there is one, instead of at
							// source.
							if (overlapLatlngs == null) {
								RidePath rp = MyApplication.getInstance().getDatabase().getLastRidePath();
								if (rp != null) {
									src = rp.getSourceLatLng();
								}
							}
							retrofit.client.Response response = GoogleRestApis.INSTANCE.getDirections(src.latitude + "," + src.longitude,
									Data.rideData.getDropLatLng().latitude + "," + Data.rideData.getDropLatLng().longitude, false, "driving", false, "metric");

							String result = new String(((TypedByteArray) response.getBody()).getBytes());

							myPoints = MapUtils.getLatLngListFromPath(result);
							if (myPoints.size() > 0) {
								final List<LatLng> finalMyPoints = myPoints;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (isInRide()) {
												routePolylineOptions = new PolylineOptions();
												routePolylineOptions.width(ASSL.getScale() * 7)
														.color(getResources().getColor(R.color.google_path_polyline_color))
														.geodesic(true)
														.zIndex(0);
												if (overlapLatlngs != null) {
													// The last point of the overlap path is placed
													// first, so the route begins where the animated path
													// ends. A path with one point is not joined.
													if (overlapLatlngs.size() > 1) {
														routePolylineOptions.add(overlapLatlngs.get(overlapLatlngs.size() - 1));
													}
												}
												for (int z = 0; z < finalMyPoints.size(); z++) {
													LatLng point = finalMyPoints.get(z);
													routePolylineOptions.add(point);
												}

												// Only one route polyline is kept at a time. The
												// previous one is removed before the new one is
												// added.
												if (routePolyline != null) {
													routePolyline.remove();
												}
												routePolyline = googleMap.addPolyline(routePolylineOptions);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
						// This block runs even when the route request was skipped. In that case
						// finalPoints is null and the bounds use only the overlap points, if any.
						final List<LatLng> finalPoints = myPoints;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (inRideMarker != null && overlapLatlngs != null && overlapLatlngs.size() > 1) {
										// Without a drop point, the route part of the animated
										// path is drawn transparent.
										int routeColor = Data.rideData.getDropLatLng() != null ? getResources().getColor(R.color.google_path_polyline_color) : Color.TRANSPARENT;
										MarkerAnimation.animateAlongPath(inRideMarker, overlapLatlngs, new LatLngInterpolator.LinearFixed(), true,
												googleMap, Color.RED, routeColor, 7 * ASSL.getScale(), null, false);
									} else {
										// With no marker or no usable overlap path, polylines left
										// by earlier path animations are cleared.
										MarkerAnimation.clearAllPolylines();
									}


									if (animateBounds) {
										List<LatLng> totalLatlngs = null;
										if (overlapLatlngs != null) {
											totalLatlngs = new ArrayList<LatLng>();
											totalLatlngs.addAll(overlapLatlngs);
										}
										if (finalPoints != null) {
											if (totalLatlngs == null) {
												totalLatlngs = new ArrayList<LatLng>();
											}
											totalLatlngs.addAll(finalPoints);
										}
										// The bounds are always centred on the assigned driver's
										// stored position. totalLatlngs may be null when there are
										// neither overlap nor route points.
										animateRideBounds(Data.rideData.getAssignedDriverInfo().latLng, totalLatlngs, 0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * zIndex 2 keeps this marker above the route polyline, which uses zIndex 0.
	 */
	public MarkerOptions createEndMarkerOptions(LatLng latLng, boolean showWaitingTimeIcon) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title("End Location");
		markerOptions.snippet("");
		markerOptions.position(latLng);
		markerOptions.zIndex(2);
		markerOptions.icon(showWaitingTimeIcon ? BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEndMarkerBitmap(HomeActivity.this, false)) : BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDefaultEndMarkerBitmap(HomeActivity.this)));
		return markerOptions;
	}

}
