package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Shows the content of the last promotional push on the ride screen: title, text, an optional
 * image and an action button. The push receiver stores the content as JSON in pref
 * "sp_push_dialog_content" (keys title, body, image, button_text, push_type, url, deepindex);
 * the dialog consumes it, so it shows once. The button hands the push type, link and deep link
 * index to the host.
 */
public class PushDialog {

	public static final String PREF_PUSH_DIALOG_CONTENT = "sp_push_dialog_content";

	private Activity activity;
	private Callback callback;
	private Dialog dialog = null;
	private boolean sticky = false;

	public PushDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Shows the stored push content. Returns this dialog, or null when there is nothing to show.
	 */
	public PushDialog show() {
		try {
			String content = Prefs.getInstance(activity).getString(PREF_PUSH_DIALOG_CONTENT, "");
			if (TextUtils.isEmpty(content)) {
				return null;
			}
			Prefs.getInstance(activity).putString(PREF_PUSH_DIALOG_CONTENT, "");
			final JSONObject jObj = new JSONObject(content);
			String title = jObj.optString("title", "");
			String body = jObj.optString("body", jObj.optString("message", ""));
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
				return null;
			}
			final int pushType = jObj.optInt("push_type", 0);
			final String url = jObj.optString("url", "");
			final int deepIndex = jObj.optInt("deepindex", -1);
			// A sticky push stays on screen when a newer push replaces the tracked one.
			sticky = jObj.optInt("sticky", 0) == 1;

			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_push);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewPushTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			textViewTitle.setText(title);
			TextView textViewBody = (TextView) dialog.findViewById(R.id.textViewPushBody);
			textViewBody.setTypeface(Fonts.regular(activity));
			textViewBody.setText(body);
			ImageView imageViewPush = (ImageView) dialog.findViewById(R.id.imageViewPush);
			String image = jObj.optString("image", "");
			if (TextUtils.isEmpty(image)) {
				imageViewPush.setVisibility(View.GONE);
			} else {
				imageViewPush.setVisibility(View.VISIBLE);
				Picasso.with(activity).load(image).into(imageViewPush);
			}
			Button buttonAction = (Button) dialog.findViewById(R.id.buttonPushAction);
			buttonAction.setTypeface(Fonts.regular(activity));
			String buttonText = jObj.optString("button_text", "");
			if (!TextUtils.isEmpty(buttonText)) {
				buttonAction.setText(buttonText);
			}
			// Without a link or a deep link the button only closes the dialog.
			final boolean hasAction = !TextUtils.isEmpty(url) || deepIndex != -1;
			buttonAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (hasAction) {
						callback.onPushAction(pushType, url, deepIndex);
					}
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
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
			return this;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Closes the dialog. Without force a sticky push stays up.
	 */
	public void dismiss(boolean force) {
		if (dialog != null && dialog.isShowing() && (force || !sticky)) {
			dialog.dismiss();
		}
	}

	public interface Callback {
		void onPushAction(int pushType, String deepLinkUrl, int deepLinkIndex);
	}
}
