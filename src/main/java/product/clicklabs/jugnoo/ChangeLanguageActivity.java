/*
 * Fetches the active locales once in onCreate and hands them to LanguagesAdapter, which reports a
 * picked row through onLocaleSelected. A new choice is saved under LocaleHelper.SP_LANGUAGE, and
 * the task restarts at SplashNewActivity. attachBaseContext in BaseFragmentActivity then applies
 * the new language as each screen is created.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;
import java.util.Locale;

import product.clicklabs.jugnoo.adapters.LanguagesAdapter;
import product.clicklabs.jugnoo.retrofit.model.FetchActiveLocaleResponse;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LocaleHelper;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Side menu "change language": lists the languages the server offers (fetch_active_locales),
 * the chosen one ticked. Choosing another keeps it where LocaleHelper reads it and starts the
 * app again from its launcher, so every screen is built anew in that language.
 */
public class ChangeLanguageActivity extends BaseFragmentActivity implements View.OnClickListener,
		LanguagesAdapter.Callback {

	private LanguagesAdapter languagesAdapter;
	private TextView textViewNoLanguages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_language);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.change_language_title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewNoLanguages = (TextView) findViewById(R.id.textViewNoLanguages);

		RecyclerView recyclerViewLanguages = (RecyclerView) findViewById(R.id.recyclerViewLanguages);
		recyclerViewLanguages.setLayoutManager(new LinearLayoutManager(this));
		// The adapter gets this activity as its callback, so a tapped row arrives in
		// onLocaleSelected.
		languagesAdapter = new LanguagesAdapter(this, recyclerViewLanguages, this);
		recyclerViewLanguages.setAdapter(languagesAdapter);

		fetchLocales();
	}

	private void fetchLocales() {
		// Sends an empty parameter map; the loader shows while the call runs.
		new ApiCommon<FetchActiveLocaleResponse>(this).showLoader(true)
				.execute(new HashMap<String, String>(), ApiName.FETCH_ACTIVE_LOCALES,
						new APICommonCallback<FetchActiveLocaleResponse>() {
							@Override
							public void onSuccess(FetchActiveLocaleResponse response, String message, int flag) {
								languagesAdapter.setLocales(response.getLocales());
								// The empty-list text shows only when the server's list leaves the
								// adapter with no rows.
								textViewNoLanguages.setVisibility(languagesAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
							}

							@Override
							public boolean onError(FetchActiveLocaleResponse response, String message, int flag) {
								return false;
							}
						});
	}

	@Override
	public void onLocaleSelected(FetchActiveLocaleResponse.Locale locale) {
		// A null locale, or the one already in use, needs no restart, so the screen just closes.
		if (locale.getLocale() == null || locale.getLocale().equals(LocaleHelper.getLanguage(this))) {
			// already the app's language
			onBackPressed();
			return;
		}
		// Saved before the restart, because the recreated screens read the language through
		// LocaleHelper when they attach.
		Prefs.getInstance(this).putString(LocaleHelper.SP_LANGUAGE, locale.getLocale());
		Locale.setDefault(new Locale(locale.getLocale()));
		Intent intent = new Intent(this, SplashNewActivity.class);
		// NEW_TASK with CLEAR_TASK drops every screen of the old task, so none survives in the
		// previous language.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageViewBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide is set after super so it applies to the closing transition.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
