package product.clicklabs.jugnoo.utils.typekit;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.Fonts;

/**
 * Puts the app's fonts on every text view inflated in an activity: wrap the activity's base
 * context with {@link #wrap(Context)} in attachBaseContext. Views inflated through the wrapped
 * context get Fonts.regular, or Fonts.semiBold where the layout asks for bold text; the style's
 * italic part is kept.
 */
public class TypekitContextWrapper extends ContextWrapper {

	private LayoutInflater inflater;

	private TypekitContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrap(Context base) {
		return new TypekitContextWrapper(base);
	}

	@Override
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				inflater = new TypekitLayoutInflater(LayoutInflater.from(getBaseContext()), this);
			}
			return inflater;
		}
		return super.getSystemService(name);
	}

	static void applyFont(View view) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		Typeface current = textView.getTypeface();
		int style = current == null ? Typeface.NORMAL : current.getStyle();
		Context context = textView.getContext();
		Typeface font = (style & Typeface.BOLD) != 0 ? Fonts.semiBold(context) : Fonts.regular(context);
		textView.setTypeface(font, style & Typeface.ITALIC);
	}

	/**
	 * An inflater that sets the font on each view it makes, whichever factory made it: its own
	 * lookup of framework views, or a factory set later (such as AppCompat's), which it wraps.
	 */
	private static class TypekitLayoutInflater extends LayoutInflater {

		private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

		TypekitLayoutInflater(LayoutInflater original, Context newContext) {
			super(original, newContext);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			return new TypekitLayoutInflater(this, newContext);
		}

		@Override
		protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			View view = null;
			for (String prefix : CLASS_PREFIXES) {
				try {
					view = createView(name, prefix, attrs);
					if (view != null) {
						break;
					}
				} catch (ClassNotFoundException e) {
					// Try the next package.
				}
			}
			if (view == null) {
				view = super.onCreateView(name, attrs);
			}
			applyFont(view);
			return view;
		}

		@Override
		public void setFactory(Factory factory) {
			super.setFactory(factory instanceof FontFactory ? factory : new FontFactory(factory));
		}

		@Override
		public void setFactory2(Factory2 factory) {
			super.setFactory2(factory instanceof FontFactory ? factory : new FontFactory(factory));
		}
	}

	/** Lets the wrapped factory make the view, then sets its font. */
	private static class FontFactory implements LayoutInflater.Factory2 {
		private final LayoutInflater.Factory factory;

		FontFactory(LayoutInflater.Factory factory) {
			this.factory = factory;
		}

		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			View view;
			if (factory instanceof LayoutInflater.Factory2) {
				view = ((LayoutInflater.Factory2) factory).onCreateView(parent, name, context, attrs);
			} else {
				view = factory.onCreateView(name, context, attrs);
			}
			if (view != null) {
				applyFont(view);
			}
			return view;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}
	}
}
