package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Downloads a menu or vehicle icon in its two states (normal, and highlighted for pressed or
 * selected) and makes a selector drawable of them. The drawable goes to the callback and, with
 * setOnImageView, onto the image view as well. Nothing happens when either image can't be had.
 */
public class SelectorBitmapLoader {

	/** Given the selector once both images are in. */
	public interface Callback {
		void onLoaded(Drawable drawable);
	}

	private final Activity activity;

	public SelectorBitmapLoader(Activity activity) {
		this.activity = activity;
	}

	public void loadSelector(final ImageView imageView, final String normalUrl, final String highlightedUrl,
							 final Callback callback, final boolean setOnImageView) {
		new AsyncTask<Void, Void, StateListDrawable>() {
			@Override
			protected StateListDrawable doInBackground(Void... params) {
				try {
					Bitmap normal = Picasso.with(activity).load(normalUrl).get();
					Bitmap highlighted = Picasso.with(activity).load(highlightedUrl).get();
					if (normal == null || highlighted == null) {
						return null;
					}
					StateListDrawable selector = new StateListDrawable();
					BitmapDrawable highlightedDrawable = new BitmapDrawable(activity.getResources(), highlighted);
					selector.addState(new int[]{android.R.attr.state_pressed}, highlightedDrawable);
					selector.addState(new int[]{android.R.attr.state_selected}, highlightedDrawable);
					selector.addState(new int[]{}, new BitmapDrawable(activity.getResources(), normal));
					return selector;
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(StateListDrawable selector) {
				if (selector == null || activity.isFinishing()) {
					return;
				}
				if (setOnImageView && imageView != null) {
					imageView.setImageDrawable(selector);
				}
				if (callback != null) {
					callback.onLoaded(selector);
				}
			}
		}.execute();
	}
}
