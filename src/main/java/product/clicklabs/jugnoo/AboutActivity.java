/*
 * Builds a fixed screen in onCreate and sends every tap through one onClick that branches on the
 * view id. The version line joins the installed package's version name with the value
 * MyApplication reports. Leaving always goes through onBackPressed, so the closing animation runs
 * after the activity finishes.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.support.SupportActivity;

import production.robbet.customer.R;

/**
 * About screen of the side menu and of the "about" deep link: the app's name and installed
 * version, a way to rate the app in the store and one to reach support.
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.about_title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		TextView appNameView = (TextView) findViewById(R.id.textViewAboutAppName);
		appNameView.setTypeface(Fonts.medium(this));
		appNameView.setText(R.string.app_name);
		TextView versionView = (TextView) findViewById(R.id.textViewAboutVersion);
		versionView.setTypeface(Fonts.regular(this));
		// The format string gets two arguments in this order: the installed versionName from
		// getVersionName, which is never null, and MyApplication's app version.
		versionView.setText(getString(R.string.about_version_format, getVersionName(), MyApplication.getInstance().getAppVersion()));

		findViewById(R.id.textViewAboutRateUs).setOnClickListener(this);
		findViewById(R.id.textViewAboutSupport).setOnClickListener(this);
	}

	/** The installed version's name, "" when the package can't be read. */
	private String getVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionName may be null in the package info. It is mapped to "" so the formatted
			// version line doesn't show the word null.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageViewBack) {
			onBackPressed();
		} else if (id == R.id.textViewAboutRateUs) {
			// Builds a market: URL from this package's id; opening it is left to Utils.openUrl.
			Utils.openUrl(this, "market://details?id=" + getPackageName());
		} else if (id == R.id.textViewAboutSupport) {
			startActivity(new Intent(this, SupportActivity.class));
			// The opening slide is set right after startActivity so it applies to that transition.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
