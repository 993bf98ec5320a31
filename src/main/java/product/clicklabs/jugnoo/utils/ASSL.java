package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Layout scaling: the layouts are drawn for a 720 x 1134 px design screen, and ASSL scales
 * sizes, margins, paddings and text sizes of a view tree by the ratio of the real screen to that
 * design. Constructing one works out the ratios from the activity's display and scales the root
 * given; scaleView does the same for views inflated later (list rows), and releaseViews frees the
 * drawables of a tree whose screen is closing.
 */
public class ASSL {

	private static final int DESIGN_WIDTH = 720;
	private static final int DESIGN_HEIGHT = 1134;

	private static float xScale = 1f;
	private static float yScale = 1f;
	private static boolean computed = false;

	/**
	 * Works out the ratios of the activity's screen to a height x width design and scales the
	 * root and everything in it. With isSquare both directions use the smaller ratio, so shapes
	 * keep their proportions.
	 */
	public ASSL(Activity activity, ViewGroup rootView, int designHeight, int designWidth, boolean isSquare) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		int height = Math.max(metrics.widthPixels, metrics.heightPixels);
		xScale = (float) width / (float) (designWidth > 0 ? designWidth : DESIGN_WIDTH);
		yScale = (float) height / (float) (designHeight > 0 ? designHeight : DESIGN_HEIGHT);
		if (isSquare) {
			xScale = yScale = Math.min(xScale, yScale);
		}
		computed = true;
		if (rootView != null) {
			scaleView(rootView);
		}
	}

	/** Ratio of the screen's width to the design's. */
	public static float xScale() {
		return xScale;
	}

	/** Ratio of the screen's height to the design's. */
	public static float yScale() {
		return yScale;
	}

	/** The smaller of the two ratios: the one for sizes that must keep their shape, and for text. */
	public static float scale() {
		return Math.min(xScale, yScale);
	}

	/**
	 * Scales the view and, for a view group, every view in it. A view is scaled once: a tag
	 * marks it, so scaling a recycled list row again changes nothing.
	 */
	public static void scaleView(View view) {
		if (view == null || !computed) {
			return;
		}
		if (view.getTag(production.robbet.customer.R.id.assl_scaled) == null) {
			view.setTag(production.robbet.customer.R.id.assl_scaled, Boolean.TRUE);
			scaleOne(view);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleView(group.getChildAt(i));
			}
		}
	}

	private static void scaleOne(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = Math.max(1, (int) (params.width * xScale));
			}
			if (params.height > 0) {
				params.height = Math.max(1, (int) (params.height * yScale));
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = (int) (margins.leftMargin * xScale);
				margins.rightMargin = (int) (margins.rightMargin * xScale);
				margins.topMargin = (int) (margins.topMargin * yScale);
				margins.bottomMargin = (int) (margins.bottomMargin * yScale);
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) (view.getPaddingLeft() * xScale), (int) (view.getPaddingTop() * yScale),
				(int) (view.getPaddingRight() * xScale), (int) (view.getPaddingBottom() * yScale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale());
		}
	}

	/**
	 * Lets go of the drawables and listeners of a view tree whose screen is closing, so its
	 * bitmaps can be collected.
	 */
	public static void releaseViews(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseViews(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
