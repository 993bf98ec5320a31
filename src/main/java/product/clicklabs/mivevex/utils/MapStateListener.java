/*
 * Turns raw camera-change and touch events from a GoogleMap and its TouchableMapFragment into
 * higher-level callbacks for subclasses. Every camera change reports the position and then tries
 * to settle. When a touch ends, or after a camera change made without a touch, a check is posted
 * 500 ms later; if the camera has not moved by then, onCameraMoving sets mapIdle and fires
 * onMovingStart. The next camera change or touch-down calls settle, which fires onSettled and
 * clears mapIdle. The handler, the flags and lastCameraPosition are shared by all these paths.
 */
package product.clicklabs.mivevex.utils;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

public abstract class MapStateListener {
    private GoogleMap map;
    private Handler handler;
    private Activity activity;
    private boolean userInteracting = false;
    private boolean mapIdle = false;
    private CameraPosition lastCameraPosition;
    private boolean ignoreCameraChange = false;
    /**
     * Posted 500 ms after scheduleIdleCheck, it compares the camera with the position captured at
     * scheduling, so any movement in between leaves mapIdle unchanged; a raised ignoreCameraChange
     * flag is consumed instead and nothing else happens.
     */
    private Runnable idleCheckTask = new Runnable() {
        public void run() {
            if (ignoreCameraChange) {
                ignoreCameraChange = false;
                return;
            }
            if (map.getCameraPosition().equals(lastCameraPosition)) {
                onCameraMoving();
            }
        }
    };

    public abstract void onInteractionStart();

    // called on every camera change
    public abstract void onCameraMoved(CameraPosition newPosition);

    public abstract void onSettled();

    public abstract void onMovingStart();

    public abstract void onInteractionEnd();

    public abstract void onZoomStart();

    public MapStateListener(final GoogleMap map, TouchableMapFragment mapFragment, Activity activity) {
        this.map = map;
        this.activity = activity;
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // the constructor must run on a thread that has one, normally the UI thread.
        handler = new Handler();
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                onCameraMoved(cameraPosition);
                settle();
                if (!userInteracting) {
                    scheduleIdleCheck();
                }
            }
        });

        mapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouchDown() {
                onUserInteractionStarted();
                settle();
            }

            @Override
            public void onTouchUp() {
                onUserInteractionEnded();
                scheduleIdleCheck();
            }

            @Override
            public void onTouchReset() {
                // Marking the map idle here means the next settle(), from a camera change or a
                // touch-down, fires onSettled even though no idle check ran.
                userInteracting = false;

                // force a settle if none is scheduled
                mapIdle = true;
            }

            @Override
            public void onZoomIn() {
                onZoomStart();
                map.animateCamera(CameraUpdateFactory.zoomIn());
            }

            @Override
            public void onZoom() {
                onZoomStart();
            }

            @Override
            public void onZoomOut() {
                onZoomStart();
                map.animateCamera(CameraUpdateFactory.zoomOut());
            }

            @Override
            public void onStepZoomOut() {
                // Step zooms move by 0.1 level instantly and, unlike the other zoom events, do not
                // call onZoomStart.
                map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 0.1f));

            }

            @Override
            public void onStepZoomIn() {
                map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 0.1f));
            }
        }
        );
    }

    private void updateLastCameraPosition() {
        // Reads the camera position on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastCameraPosition = map.getCameraPosition();
            }
        });
    }

    private void scheduleIdleCheck() {
        updateLastCameraPosition();
        // The ignore flag is raised while cancelling and lowered again before posting, so the
        // newly posted check always runs its position comparison.
        if (handler != null) {
            ignoreCameraChange = true;
            handler.removeCallbacks(idleCheckTask);
        }
        ignoreCameraChange = false;
        handler.postDelayed(idleCheckTask, 500);
    }

    private synchronized void onUserInteractionEnded() {
        if (userInteracting) {
            userInteracting = false;
            onInteractionEnd();
        }
    }

    /**
     * Fires the start and end callbacks back to back without touching userInteracting, which lets
     * a subclass replay its interaction handling.
     */
    public void restart() {
        onInteractionStart();
        onInteractionEnd();
    }

    private void onUserInteractionStarted() {
        if (!userInteracting) {
            if (handler != null) {
                ignoreCameraChange = true;
                handler.removeCallbacks(idleCheckTask);
            }
            userInteracting = true;
            onInteractionStart();
        }
    }

    public void settle() {
        if (mapIdle) {
            if (handler != null) {
                ignoreCameraChange = true;
                handler.removeCallbacks(idleCheckTask);
            }
            mapIdle = false;
            lastCameraPosition = null;
            onSettled();
        }
    }

    public void onCameraMoving() {
        if (!mapIdle) {
            mapIdle = true;
            onMovingStart();
        }
    }
}
