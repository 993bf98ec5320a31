/*
 * Asks the rider to confirm cancelling a ride by showing two messages, each with an optional
 * "{amount}" placeholder filled from the assigned driver's cancellation charge. Button taps and
 * dismissals go to the caller's Callback. If either message is empty, no dialog is shown and the
 * confirmation is treated as yes at once.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class CancellationChargesDialog {

    private final String TAG = CancellationChargesDialog.class.getSimpleName();	
	private Dialog dialog = null;
	private Activity activity;
	private Callback callback;
	
	public CancellationChargesDialog(Activity activity, Callback callback){
		this.activity = activity;
		this.callback = callback;
	}
	
	/**
	 * Builds a new Dialog on every call and returns the dialog field, which holds the most
	 * recently built dialog. When the dialog is skipped, that means an earlier dialog or null. Any
	 * exception is printed and null is returned.
	 */
	public Dialog showDialog(final String onHisWay, final String continueString){
		try {
			// Null messages pass this check, because "".equalsIgnoreCase(null) is false.
			if(!"".equalsIgnoreCase(onHisWay) && !"".equalsIgnoreCase(continueString)){
				dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.dialog_cancellation_charges);
				RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
				new ASSL(activity, relative, 1134, 720, false);
				
				dialog.getWindow().getAttributes().dimAmount = 0.6f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// Back press and outside taps can also close the dialog. Those paths report only
				// onDismissed.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				
				LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner);
				
				TextView textViewCancelRide = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textViewCancelRide); textViewCancelRide.setTypeface(Fonts.medium(activity), Typeface.BOLD);
				
				TextView textViewOnHisWay = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textViewOnHisWay); textViewOnHisWay.setTypeface(Fonts.medium(activity));
				TextView textViewContinue = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textViewContinue); textViewContinue.setTypeface(Fonts.medium(activity), Typeface.BOLD);
				
				Button buttonYes = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.buttonYes); buttonYes.setTypeface(Fonts.regular(activity));
				Button buttonNo = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.buttonNo); buttonNo.setTypeface(Fonts.regular(activity));
				
				TextView textViewCancellation = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textViewCancellation); textViewCancellation.setTypeface(Fonts.medium(activity));
				
				textViewOnHisWay.setText(fillAmountPlaceholder(onHisWay));
				textViewContinue.setText(fillAmountPlaceholder(continueString));
				
				
				buttonYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onYesClicked();
					}
				});
				
				buttonNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onNoClicked();
					}
				});
				
				// consumes taps on the content so they don't reach the outer layout
				linearLayoutInner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// A tap on the outer layout closes the dialog. Taps on the inner content are
				// consumed above so they do not get here.
				relative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Fires on every dismissal, so Yes and No taps also produce onDismissed in
				// addition to their own callback.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						callback.onDismissed();
					}
				});
				
				
				dialog.show();
			} else{
				// With a message missing the caller goes straight to onYesClicked, and onDismissed
				// is never called.
				callback.onYesClicked();
			}
			
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null; 
		}
	}

	/**
	 * Substitutes the formatted charge for "{amount}" only when the charge is above zero. For
	 * example, with a charge of 0 the raw placeholder text is kept. If rideData or the driver info
	 * is absent, the exception is printed and the text comes back unchanged.
	 */
	private String fillAmountPlaceholder(String text){
		try {
			if(text.contains("{amount}") && Data.rideData.getAssignedDriverInfo().getCancellationCharges() > 0){
				return text.replace("{amount}", Utils.formatCurrencyAmount(Data.rideData.getAssignedDriverInfo().getCurrency(), Data.rideData.getAssignedDriverInfo().getCancellationCharges()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}



    /**
     * Receives the rider's choice, plus a separate notice every time the dialog closes.
     */
    public interface Callback{
		
		public void onNoClicked();

		public void onYesClicked();
		
		public void onDismissed();
	}

}
