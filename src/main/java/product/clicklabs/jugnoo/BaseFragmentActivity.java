package product.clicklabs.jugnoo;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

import product.clicklabs.jugnoo.utils.LocaleHelper;

/**
 * Base of the app's fragment hosting screens: shows each screen in the language the user chose
 * (LocaleHelper), whatever the device's language.
 */
public class BaseFragmentActivity extends AppCompatActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(applyChosenLanguage(newBase));
	}

	/**
	 * A context whose resources resolve in the language kept by LocaleHelper.
	 */
	public static Context applyChosenLanguage(Context base) {
		try {
			Locale locale = new Locale(LocaleHelper.getLanguage(base));
			Locale.setDefault(locale);
			Configuration configuration = new Configuration(base.getResources().getConfiguration());
			configuration.setLocale(locale);
			return base.createConfigurationContext(configuration);
		} catch (Exception e) {
			e.printStackTrace();
			return base;
		}
	}
}
