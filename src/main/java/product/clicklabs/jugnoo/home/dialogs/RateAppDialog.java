/*
 * Builds and shows a translucent full-screen dialog whose texts come from a RateAppDialogContent,
 * replacing the layout's own strings only where the server sent non-empty ones. The dialog is kept
 * in a field so that a second show call closes the first before building a new one. The rate and
 * never buttons both write 1 under sp_rate_app_never, and show checks that key first, so after
 * either tap every later call returns null. The rate button then hands the content's link to
 * openStorePage.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Asks the user to rate the app, with the title, text and button labels the server sent.
 * "Rate" opens the content's link (or the app's store page), "Later" closes the dialog and
 * "Never" closes it for good (pref sp_rate_app_never).
 */
public class RateAppDialog {

	private Activity activity;
	private Dialog dialog = null;

	public RateAppDialog(Activity activity) {
		this.activity = activity;
	}

	public Dialog show(final RateAppDialogContent content) {
		try {
			// Returns null and shows nothing when there is no content or the user has already
			// rated or declined, so callers must accept a null Dialog.
			if (content == null || Prefs.getInstance(activity).getInt("sp_rate_app_never", 0) == 1) {
				return null;
			}
			// Closes a dialog still on screen from an earlier call, so one instance keeps at most
			// one open.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_rate_app);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewRateAppTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewRateAppMessage);
			textViewMessage.setTypeface(Fonts.regular(activity));
			Button buttonRate = (Button) dialog.findViewById(R.id.buttonRateApp);
			buttonRate.setTypeface(Fonts.regular(activity));
			Button buttonLater = (Button) dialog.findViewById(R.id.buttonRateAppLater);
			buttonLater.setTypeface(Fonts.regular(activity));
			Button buttonNever = (Button) dialog.findViewById(R.id.buttonRateAppNever);
			buttonNever.setTypeface(Fonts.regular(activity));

			// A null or empty text leaves the layout default: content with only a title changes
			// just the title.
			setTextOrKeep(textViewTitle, content.getTitle());
			setTextOrKeep(textViewMessage, content.getText());
			setTextOrKeep(buttonRate, content.getPositiveButtonText());
			setTextOrKeep(buttonLater, content.getNeutralButtonText());
			setTextOrKeep(buttonNever, content.getNegativeButtonText());

			buttonRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Rating also counts as a final answer, so the dialog is not offered again
					// after the store opens.
					Prefs.getInstance(activity).putInt("sp_rate_app_never", 1);
					openStorePage(content.getUrl());
				}
			});
			buttonLater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			buttonNever.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Prefs.getInstance(activity).putInt("sp_rate_app_never", 1);
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				// The empty handler makes the card take its own taps, so they do not reach the
				// listener on relative, which dismisses; only taps on the dimmed area around the
				// card close it.
				@Override
				public void onClick(View v) {
				}
			});
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			// Any exception while building or showing is printed and reported as null, the same
			// result as the no-content case.
			e.printStackTrace();
			return null;
		}
	}

	private void setTextOrKeep(TextView textView, String text) {
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}
	}

	private void openStorePage(String url) {
		try {
			String link = TextUtils.isEmpty(url) ? "market://details?id=" + activity.getPackageName() : url;
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {
			// No store app: the web page of the store listing instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		}
	}
}
