package product.clicklabs.jugnoo.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments that refresh themselves on a timer while shown. getPoller().startPolling
 * (this, interval) delivers {@link #FLAG_POLL} to {@link #onApiResult(int)} at once and then every
 * interval on the main thread, but only after the fragment's views are built
 * ({@link #initBaseViews()}) and only while it is resumed: polling stops in onPause.
 */
public abstract class BaseFragment extends Fragment {

	/** The flag a poll tick delivers to onApiResult. */
	public static final int FLAG_POLL = 1011;

	private Poller poller;
	private boolean baseViewsReady = false;

	public Poller getPoller() {
		if (poller == null) {
			poller = new Poller();
		}
		return poller;
	}

	/**
	 * Called by the fragment at the end of onCreateView, once its views exist; poll results are
	 * held back until then.
	 */
	protected void initBaseViews() {
		baseViewsReady = true;
	}

	/**
	 * A result for this fragment: {@link #FLAG_POLL} for each poll tick.
	 */
	public abstract void onApiResult(int flag);

	@Override
	public void onPause() {
		super.onPause();
		if (poller != null) {
			poller.stopPolling();
		}
	}

	@Override
	public void onDestroyView() {
		baseViewsReady = false;
		super.onDestroyView();
	}

	/**
	 * Ticks on the main thread; one poll runs at a time, a new startPolling replaces the old.
	 */
	public static class Poller {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private Runnable tick;

		public void startPolling(final BaseFragment fragment, final long intervalMillis) {
			stopPolling();
			tick = new Runnable() {
				@Override
				public void run() {
					if (fragment.isAdded() && fragment.baseViewsReady) {
						fragment.onApiResult(FLAG_POLL);
					}
					if (tick == this) {
						handler.postDelayed(this, intervalMillis);
					}
				}
			};
			handler.post(tick);
		}

		public void stopPolling() {
			if (tick != null) {
				handler.removeCallbacks(tick);
				tick = null;
			}
		}

		public boolean isPolling() {
			return tick != null;
		}
	}
}
