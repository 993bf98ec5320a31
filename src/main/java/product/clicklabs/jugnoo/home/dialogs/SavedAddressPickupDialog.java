/*
 * Shows a dialog that cannot be cancelled, built from one SearchResult, and reports the user's
 * choice to a Callback. Each show call builds a fresh Dialog into the field the button listeners
 * dismiss, while the place and callback given to the constructor serve every call. Yes passes that
 * same place back through onAddressConfirmed and No calls onNoSelected, and both dismiss the
 * dialog before calling back.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.datastructure.SearchResult;

import production.robbet.customer.R;

/**
 * Asked at ride request when one of the user's saved places lies near, but not at, the chosen
 * pickup: "Pick up from Home instead?". "Yes" hands the saved place to the host as the new
 * pickup; "No" keeps the chosen point.
 */
public class SavedAddressPickupDialog {

	private Activity activity;
	private SearchResult savedAddress;
	private Callback callback;
	private Dialog dialog = null;

	public SavedAddressPickupDialog(Activity activity, SearchResult savedAddress, Callback callback) {
		this.activity = activity;
		this.savedAddress = savedAddress;
		this.callback = callback;
	}

	public Dialog show() {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_saved_address_pickup);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The request waits for the answer, so the dialog is closed only by its buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewSavedPickupTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			// A place without a name is titled by its address: a nameless place at "12 Park St"
			// gets that address in the title and again on the address line.
			String name = TextUtils.isEmpty(savedAddress.getName()) ? savedAddress.getAddress() : savedAddress.getName();
			textViewTitle.setText(activity.getString(R.string.pickup_from_saved_place_format, name));
			TextView textViewAddress = (TextView) dialog.findViewById(R.id.textViewSavedPickupAddress);
			textViewAddress.setTypeface(Fonts.regular(activity));
			textViewAddress.setText(savedAddress.getAddress());
			Button buttonYes = (Button) dialog.findViewById(R.id.buttonSavedPickupYes);
			buttonYes.setTypeface(Fonts.regular(activity));
			Button buttonNo = (Button) dialog.findViewById(R.id.buttonSavedPickupNo);
			buttonNo.setTypeface(Fonts.regular(activity));

			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the host hears the answer, so the host can open its
					// next screen or dialog right away.
					dialog.dismiss();
					callback.onAddressConfirmed(savedAddress);
				}
			});
			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onNoSelected();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				// The card takes its own taps. Since back, outside touches and relative have no
				// way to close the dialog, the two buttons are the only way out.
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			// A failure while building is printed and returned as null, and then neither callback
			// method will run.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The host gets onNoSelected for No, and onAddressConfirmed with the saved place for Yes.
	 */
	public interface Callback {
		void onNoSelected();

		void onAddressConfirmed(SearchResult confirmedAddress);
	}
}
