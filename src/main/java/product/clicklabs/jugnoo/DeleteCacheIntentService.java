package product.clicklabs.jugnoo;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Started when the ride home closes: empties the app's cache folders (images and responses kept
 * by the image loaders and web views) on a worker thread, so they don't grow across sessions.
 */
public class DeleteCacheIntentService extends IntentService {

	public DeleteCacheIntentService() {
		super(DeleteCacheIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		deleteContents(getCacheDir());
		deleteContents(getExternalCacheDir());
	}

	/**
	 * Deletes everything inside dir, keeping dir itself; returns the number of files removed.
	 */
	static int deleteContents(File dir) {
		int deleted = 0;
		if (dir == null || !dir.isDirectory()) {
			return deleted;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return deleted;
		}
		for (File child : children) {
			boolean isFile = child.isFile();
			if (child.isDirectory()) {
				deleted += deleteContents(child);
			}
			if (child.delete() && isFile) {
				deleted++;
			}
		}
		return deleted;
	}
}
