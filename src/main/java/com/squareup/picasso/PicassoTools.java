package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's own Picasso helpers (kept in the picasso package beside the library so they reach
 * its package-private memory cache): empty the memory cache, e.g. at logout, and load into a
 * Target that is kept alive until the load ends (Picasso itself holds Targets only weakly, so an
 * anonymous Target could be collected before its bitmap arrives).
 */
public class PicassoTools {

	/** Targets of loads still running, held here so they are not collected. */
	private static final Set<Target> PENDING = Collections.synchronizedSet(new HashSet<Target>());

	/**
	 * Empties the memory cache of the given Picasso instance.
	 */
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}

	/**
	 * Loads the request into target; the target is held until its bitmap is loaded or the load
	 * fails.
	 */
	public static void into(RequestCreator requestCreator, final Target target) {
		Target holder = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				PENDING.remove(this);
				target.onBitmapLoaded(bitmap, from);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				PENDING.remove(this);
				target.onBitmapFailed(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				target.onPrepareLoad(placeHolderDrawable);
			}
		};
		PENDING.add(holder);
		requestCreator.into(holder);
	}
}
