package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's four typefaces, loaded once from assets/fonts: regular for body text, medium for
 * titles, headings and buttons, light for secondary text, semiBold for strong buttons. A font
 * that can't be loaded falls back to the system sans-serif of a matching weight.
 */
public class Fonts {

	private static Typeface regular, medium, light, semiBold;

	public static Typeface regular(Context context) {
		if (regular == null) {
			regular = load(context, "fonts/regular.ttf", Typeface.NORMAL);
		}
		return regular;
	}

	public static Typeface medium(Context context) {
		if (medium == null) {
			medium = load(context, "fonts/medium.ttf", Typeface.BOLD);
		}
		return medium;
	}

	public static Typeface light(Context context) {
		if (light == null) {
			light = load(context, "fonts/light.ttf", Typeface.NORMAL);
		}
		return light;
	}

	public static Typeface semiBold(Context context) {
		if (semiBold == null) {
			semiBold = load(context, "fonts/semibold.ttf", Typeface.BOLD);
		}
		return semiBold;
	}

	private static Typeface load(Context context, String asset, int fallbackStyle) {
		try {
			return Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
		} catch (RuntimeException e) {
			return Typeface.create(Typeface.SANS_SERIF, fallbackStyle);
		}
	}
}
