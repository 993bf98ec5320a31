package product.clicklabs.mivevex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping frame animation built from images fetched by URL (the server-given frames of the
 * map's centre pin). The frames are loaded with Picasso; once every one has arrived or failed,
 * the ones that arrived, in the given order, are shown on the image view and the animation
 * starts. Nothing changes on the view if no frame could be loaded.
 */
public class FrameAnimDrawable extends AnimationDrawable {

	private static final int FRAME_DURATION_MS = 100;

	private final Activity activity;
	private final ImageView imageView;
	private final Bitmap[] frames;
	/** Held so Picasso's weakly held targets live until their images arrive. */
	private final List<Target> targets = new ArrayList<>();
	private int pending;

	public FrameAnimDrawable(Activity activity, ArrayList<String> frameUrls, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
		this.frames = new Bitmap[frameUrls.size()];
		this.pending = frameUrls.size();
		setOneShot(false);
		for (int i = 0; i < frameUrls.size(); i++) {
			loadFrame(i, frameUrls.get(i));
		}
	}

	private void loadFrame(final int index, String url) {
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				frames[index] = bitmap;
				frameDone();
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				frameDone();
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		targets.add(target);
		if (url == null || url.trim().isEmpty()) {
			frameDone();
		} else {
			Picasso.with(activity).load(url.trim()).into(target);
		}
	}

	private void frameDone() {
		pending--;
		if (pending > 0) {
			return;
		}
		for (Bitmap frame : frames) {
			if (frame != null) {
				addFrame(new BitmapDrawable(activity.getResources(), frame), FRAME_DURATION_MS);
			}
		}
		targets.clear();
		if (getNumberOfFrames() > 0 && !activity.isFinishing()) {
			imageView.setImageDrawable(this);
			start();
		}
	}
}
