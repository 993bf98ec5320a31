/*
 * IntentService that takes the "access_token" extra from each start intent and runs
 * TrackingLogHelper.uploadPendingLogs with it on the service's worker thread. This keeps the
 * helper's blocking uploads and two-second pauses off the main thread.
 */
package product.clicklabs.jugnoo.home.trackinglog;

import android.app.IntentService;
import android.content.Intent;

import product.clicklabs.mivevex.utils.Log;

public class TrackingLogSyncIntentService extends IntentService {

    /**
     * The no-argument constructor lets the system create the service; it also names the worker
     * thread.
     */
    public TrackingLogSyncIntentService() {
        this("TrackingLogSyncIntentService");
    }

    public TrackingLogSyncIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.logInfo("TrackingLogSyncIntentService", "on handle intent");
            String access_token = intent.getStringExtra("access_token");

            TrackingLogHelper trackingLogHelper = new TrackingLogHelper(this);
            trackingLogHelper.uploadPendingLogs(access_token);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
