/*
 * Builds the T20 popup from a Schedule and reports the user's answer. show() creates a translucent
 * full-screen dialog, scales its layout and fills in both teams through bindTeam and the match
 * time. It then wires the two buttons. Each button first records through markCrossed that the
 * popup was answered in the current ride phase, then dismisses the dialog and calls its own
 * callback method. bindTeam reads the dialog field, so it only works once show() has set the
 * content view.
 */
package product.clicklabs.jugnoo.t20;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Popup of the T20 prediction game during a ride: the coming match (teams, flags, time) with
 * "Play" (opens the game screen) and "Not now". Either answer marks the popup as crossed for
 * the ride phase it was shown in (before the ride starts, or in the ride), so it is offered once
 * per phase; the answer and the dialog's closing go to the callback.
 */
public class T20Dialog {

	private Activity activity;
	private String engagementId;
	private PassengerScreenMode passengerScreenMode;
	private Schedule schedule;
	private T20DialogCallback callback;
	private Dialog dialog = null;

	public T20Dialog(Activity activity, String engagementId, PassengerScreenMode passengerScreenMode,
					 Schedule schedule, T20DialogCallback callback) {
		this.activity = activity;
		this.engagementId = engagementId;
		this.passengerScreenMode = passengerScreenMode;
		this.schedule = schedule;
		this.callback = callback;
	}

	public Dialog show() {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_t20);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			// The layout is drawn for a 1134 high by 720 wide design, and each direction is scaled
			// on its own. For example, a 1080 x 1920 screen gives 1.5 across and about 1.69 down.
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			((TextView) dialog.findViewById(R.id.textViewT20Title)).setTypeface(Fonts.medium(activity));
			bindTeam(schedule.getTeam1(), R.id.textViewT20Team1, R.id.imageViewT20Team1);
			bindTeam(schedule.getTeam2(), R.id.textViewT20Team2, R.id.imageViewT20Team2);
			TextView textViewTime = (TextView) dialog.findViewById(R.id.textViewT20MatchTime);
			textViewTime.setTypeface(Fonts.regular(activity));
			// An empty match time hides the time row instead of showing a blank line.
			if (TextUtils.isEmpty(schedule.getMatchTime())) {
				textViewTime.setVisibility(View.GONE);
			} else {
				textViewTime.setVisibility(View.VISIBLE);
				textViewTime.setText(schedule.getMatchTime());
			}

			Button buttonPlay = (Button) dialog.findViewById(R.id.buttonT20Play);
			buttonPlay.setTypeface(Fonts.regular(activity));
			Button buttonNotNow = (Button) dialog.findViewById(R.id.buttonT20NotNow);
			buttonNotNow.setTypeface(Fonts.regular(activity));

			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The crossed flag is written before the game screen opens, so the popup is
					// not offered again in this phase even if the user comes back.
					markCrossed();
					dialog.dismiss();
					Intent intent = new Intent(activity, T20Activity.class);
					intent.putExtra("engagement_id", engagementId);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
					callback.onPositiveClick();
				}
			});
			buttonNotNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					markCrossed();
					dialog.dismiss();
					callback.onNegativeClick();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				// An empty handler makes the inner card clickable, so taps on it are used up there
				// and do not reach the views behind it.
				@Override
				public void onClick(View v) {
				}
			});
			// After a button tap the callback gets both the button's method and onDismiss. Back
			// press closes the cancelable dialog with only onDismiss and without markCrossed, so
			// the popup can be offered again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callback.onDismiss();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			// Any failure while building the popup, such as a null schedule, makes show() return
			// null, so callers must check the result.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the short name when there is one, falling back to the full name: a short name "IND" is
	 * shown instead of "India". A null team clears the text and hides the flag, and so does an
	 * empty flag address.
	 */
	private void bindTeam(Schedule.Team team, int textId, int imageId) {
		TextView textView = (TextView) dialog.findViewById(textId);
		textView.setTypeface(Fonts.medium(activity));
		ImageView imageView = (ImageView) dialog.findViewById(imageId);
		if (team == null) {
			textView.setText("");
			imageView.setVisibility(View.GONE);
			return;
		}
		textView.setText(TextUtils.isEmpty(team.getShortName()) ? team.getName() : team.getShortName());
		if (TextUtils.isEmpty(team.getFlagImage())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(team.getFlagImage()).into(imageView);
		}
	}

	/**
	 * Only the before-start (P_REQUEST_FINAL) and in-ride phases have a flag. In any other mode
	 * nothing is stored.
	 */
	private void markCrossed() {
		if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode) {
			Prefs.getInstance(activity).putInt("sp_t20_dialog_before_start_crossed", 1);
		} else if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			Prefs.getInstance(activity).putInt("sp_t20_dialog_in_ride_crossed", 1);
		}
	}

	public interface T20DialogCallback {
		void onPositiveClick();

		void onNegativeClick();

		void onDismiss();
	}
}
