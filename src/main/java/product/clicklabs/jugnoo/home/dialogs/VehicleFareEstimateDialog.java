/*
 * Fills a translucent fare card from one Region: the name, an ETA line and a trip-fare line that
 * are hidden when empty, and the fare rate rows that FareDetailsDialog.bindFareStructure adds to
 * the inner layout. The dialog field remembers the last card so that the next show call dismisses
 * it first, while each card's listeners close their own card through the local shown. A null
 * region returns null and leaves any open card as it is.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.home.models.Region;

import production.robbet.customer.R;

/**
 * Fare card of one vehicle type, opened by tapping its tab again in the vehicle list: the
 * vehicle name, its arrival time, the fare for the trip when the server gave one, and the
 * vehicle's fare rates. One instance serves the whole list; a new tap replaces the shown card.
 */
public class VehicleFareEstimateDialog {

	private Dialog dialog = null;

	public Dialog show(HomeActivity activity, Region region) {
		try {
			if (region == null) {
				return null;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Listeners capture shown rather than the field, so a button on an older card still
			// closes that card after the field has moved on to a newer one.
			final Dialog shown = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog = shown;
			shown.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			shown.setContentView(R.layout.dialog_vehicle_fare_estimate);
			RelativeLayout relative = (RelativeLayout) shown.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			shown.getWindow().getAttributes().dimAmount = 0.6f;
			shown.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			shown.setCancelable(true);
			shown.setCanceledOnTouchOutside(true);

			TextView textViewName = (TextView) shown.findViewById(R.id.textViewVehicleName);
			textViewName.setTypeface(Fonts.medium(activity));
			textViewName.setText(region.getRegionName());
			TextView textViewEta = (TextView) shown.findViewById(R.id.textViewVehicleEta);
			textViewEta.setTypeface(Fonts.regular(activity));
			if (TextUtils.isEmpty(region.getEta())) {
				textViewEta.setVisibility(View.GONE);
			} else {
				textViewEta.setVisibility(View.VISIBLE);
				// The ETA string is put into the eta_min_format resource, so the server sends only
				// the number part.
				textViewEta.setText(activity.getString(R.string.eta_min_format, region.getEta()));
			}
			TextView textViewTripFare = (TextView) shown.findViewById(R.id.textViewVehicleTripFare);
			textViewTripFare.setTypeface(Fonts.medium(activity));
			// With no region fare the line is hidden. Otherwise the fare text is asked for the
			// region's maximum number of people, or for 1 when that is unknown, so a region for 4
			// gets getFareText(4).
			CharSequence tripFare = region.getRegionFare() == null ? null
					: region.getRegionFare().getFareText(region.getMaxPeople() == null ? 1 : region.getMaxPeople());
			if (TextUtils.isEmpty(tripFare)) {
				textViewTripFare.setVisibility(View.GONE);
			} else {
				textViewTripFare.setVisibility(View.VISIBLE);
				textViewTripFare.setText(tripFare);
			}

			LinearLayout inner = (LinearLayout) shown.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner);
			// Rate rows are added only when the region has a fare structure; without one the card
			// shows just the name, ETA and fare lines.
			if (region.getFareStructure() != null) {
				FareDetailsDialog.bindFareStructure(activity, inner, region.getFareStructure());
			}

			Button buttonOk = (Button) shown.findViewById(R.id.buttonVehicleFareOk);
			buttonOk.setTypeface(Fonts.regular(activity));
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shown.dismiss();
				}
			});
			// The inner card takes its own taps, so only taps outside it reach relative and close
			// the card.
			inner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shown.dismiss();
				}
			});
			shown.show();
			return shown;
		} catch (Exception e) {
			// Any exception is printed and returned as null, and the card that was dismissed above
			// is not restored.
			e.printStackTrace();
			return null;
		}
	}
}
