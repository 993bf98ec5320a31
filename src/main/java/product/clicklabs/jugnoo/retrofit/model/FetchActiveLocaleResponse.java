package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

/**
 * Reply of fetch_active_locales: the languages the app can be shown in, each a language code
 * (as LocaleHelper keeps it) and the language's own name. ChangeLanguageActivity lists them.
 */
public class FetchActiveLocaleResponse extends FeedCommonResponse {

	@SerializedName("locales")
	@Expose
	private ArrayList<Locale> locales;

	/** Null when the reply has no "locales" key. */
	public ArrayList<Locale> getLocales() {
		return locales;
	}

	public static class Locale {

		@SerializedName("locale")
		@Expose
		private String locale;

		@SerializedName("name")
		@Expose
		private String name;

		/** The language code, e.g. "en" or "hi". */
		public String getLocale() {
			return locale;
		}

		/** The language's name as shown in the list. */
		public String getName() {
			return name;
		}
	}
}
