package product.clicklabs.jugnoo.home;

import android.app.IntentService;
import android.content.Intent;

import product.clicklabs.jugnoo.AccessTokenGenerator;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SyncIntentService extends IntentService {

	/**
	 * The no-argument constructor lets the system create the service from the manifest.
	 */
	public SyncIntentService() {
		this("SyncIntentService");
	}

	public SyncIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String startTime = intent.getStringExtra("start_time");
			String endTime = intent.getStringExtra("end_time");
			// The start and end times are read but never passed on; every intent leads to the same
			// token sync, and failures are only logged.
			AccessTokenGenerator.syncAccessToken(this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
