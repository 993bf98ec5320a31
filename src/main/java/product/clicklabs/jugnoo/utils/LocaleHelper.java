package product.clicklabs.jugnoo.utils;

import android.content.Context;

import java.util.Locale;

import product.clicklabs.mivevex.utils.Prefs;

/**
 * The language the user chose for the app: kept in Prefs under SP_LANGUAGE by the language
 * screen, the device's language until one is chosen.
 */
public class LocaleHelper {

	public static final String SP_LANGUAGE = "sp_selected_language";

	/** The chosen language's code ("en", "hi"...). */
	public static String getLanguage(Context context) {
		return Prefs.getInstance(context).getString(SP_LANGUAGE, Locale.getDefault().getLanguage());
	}
}
