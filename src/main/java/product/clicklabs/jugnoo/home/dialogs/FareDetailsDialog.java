/*
 * Reads the region currently selected in the ride options fragment, builds a translucent dimmed
 * dialog titled with that region's name, and fills its fare rows through bindFareStructure.
 * bindFareStructure is static and package-private and works on any root view that holds the four
 * row ids, so it does not depend on this dialog. show returns null without showing anything when
 * no region or fare structure is selected, or when any step of the build throws. Taps on the OK
 * button or the outer layout dismiss. Every dismissal, including back and outside touches, reaches
 * Callback.onDismissed through the dismiss listener.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.home.models.Region;

import production.robbet.customer.R;

/**
 * The fare card of the vehicle chosen on the ride screen: base fare, rate per distance and per
 * minute, and the fare notes (convenience charge, distance included in the base fare).
 */
public class FareDetailsDialog {

	/**
	 * Typed as HomeActivity rather than Activity because show reaches the sliding bottom panel
	 * through it.
	 */
	private HomeActivity activity;
	private Callback callback;
	/**
	 * Holds the dialog built by the latest show call; the listeners below dismiss whatever this
	 * field holds when they run.
	 */
	private Dialog dialog = null;

	public FareDetailsDialog(HomeActivity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show() {
		try {
			// Read on each call, so the card matches the vehicle selected at the moment show runs.
			// A null panel or fragment throws here and is caught below, so show returns null.
			Region region = activity.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion();
			// Both checks run before any dialog is created, so on this path nothing appears and no
			// dismiss callback fires.
			if (region == null || region.getFareStructure() == null) {
				return null;
			}
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_fare_details);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			// Constructed only for its effect on the layout under relative; the instance is not
			// kept.
			new ASSL(activity, relative, 1134, 720, false);
			// The 0.6 dim amount takes effect only together with FLAG_DIM_BEHIND, which is added
			// on the next line.
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Back and outside touches cancel the dialog, and a cancel still passes through the
			// dismiss listener, so onDismissed fires for them too.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewFareDetailsTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			textViewTitle.setText(activity.getString(R.string.fare_details_title_format, region.getRegionName()));
			// The fare rows live under the inner layout, so the view lookups in bindFareStructure
			// start from there.
			bindFareStructure(activity, dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner), region.getFareStructure());

			Button buttonOk = (Button) dialog.findViewById(R.id.buttonFareDetailsOk);
			buttonOk.setTypeface(Fonts.regular(activity));
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// A tap on the outer area closes the dialog. The empty listener on the inner layout
			// above consumes taps on the card itself, so they do not count as outside taps.
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callback.onDismissed();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			// Any failure while building, such as a missing view id or a cast to the wrong widget
			// type, is logged and turns into a null return.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fills the fare rows (ids textViewBaseFareValue, textViewDistanceRateValue,
	 * textViewTimeRateValue, textViewFareNotes) found under root. Zero rates hide their row.
	 */
	static void bindFareStructure(Activity activity, View root, FareStructure fareStructure) {
		// The currency code formats both rate amounts. The base fare string comes ready-made from
		// getDisplayBaseFare.
		String currency = fareStructure.getCurrencyCode();
		TextView baseFare = (TextView) root.findViewById(R.id.textViewBaseFareValue);
		baseFare.setTypeface(Fonts.regular(activity));
		baseFare.setText(fareStructure.getDisplayBaseFare(activity));

		TextView distanceRate = (TextView) root.findViewById(R.id.textViewDistanceRateValue);
		distanceRate.setTypeface(Fonts.regular(activity));
		// A rate of zero or below hides the text view's parent, so the whole row goes, not only
		// the value. For example, a distanceRate of 0 hides the row, while 12.5 shows it as the
		// formatted amount followed by the distance unit.
		if (fareStructure.distanceRate > 0) {
			((View) distanceRate.getParent()).setVisibility(View.VISIBLE);
			distanceRate.setText(activity.getString(R.string.rate_per_unit_format,
					Utils.formatCurrencyAmount(currency, fareStructure.distanceRate), fareStructure.getDistanceUnit()));
		} else {
			((View) distanceRate.getParent()).setVisibility(View.GONE);
		}

		TextView timeRate = (TextView) root.findViewById(R.id.textViewTimeRateValue);
		timeRate.setTypeface(Fonts.regular(activity));
		// The time row follows the same rule as the distance row, with the per-minute unit string
		// as the unit.
		if (fareStructure.perMinuteRate > 0) {
			((View) timeRate.getParent()).setVisibility(View.VISIBLE);
			timeRate.setText(activity.getString(R.string.rate_per_unit_format,
					Utils.formatCurrencyAmount(currency, fareStructure.perMinuteRate), activity.getString(R.string.per_min_unit)));
		} else {
			((View) timeRate.getParent()).setVisibility(View.GONE);
		}

		TextView notes = (TextView) root.findViewById(R.id.textViewFareNotes);
		notes.setTypeface(Fonts.regular(activity));
		String summary = fareStructure.getFareSummary(activity);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the notes view. The text
		// is still set on the next line in both cases.
		notes.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
		notes.setText(summary);
	}

	public interface Callback {
		void onDismissed();
	}
}
