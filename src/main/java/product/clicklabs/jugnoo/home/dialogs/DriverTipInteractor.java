/*
 * Lets the rider add, edit or delete a tip for one engagement. It shows a reusable dialog whose
 * single button toggles between Edit and Done, and it sends the amount to the EDIT_TIP API. When a
 * card is required for tips, updateTip checks first that a card is saved and otherwise sends the
 * rider to add one. After a successful update or delete, the tip stored on the shared ride data
 * changes, the dialog closes, and Callback.onTipUpdated receives the new amount, or null for a
 * delete. An inner TextWatcher swaps the currency prefix in and out as the field fills and
 * empties.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

import production.robbet.customer.R;

public class DriverTipInteractor {
	private Dialog dialog;
	private Activity activity;
	private PrefixedEditText tipAmountField;
	private UpdateCurrencyDrawableWatcher currencyWatcher;
	public Button doneButton;
	private Callback callback;
	private String engagementId;
	/**
	 * Mirrors the done button's tag so taps on the amount area know whether the field is editable.
	 */
	private int mode;

	/**
	 * The button tag holds these exact Integer constants, so the reference comparison in the click
	 * handler matches them.
	 */
	private static final Integer MODE_EDIT = 0;
	private static final Integer MODE_DONE = 1;

	public DriverTipInteractor(Activity activity, Callback callback, String engagementId) {
		this.activity = activity;
		this.callback = callback;
		this.engagementId = engagementId;
	}

	/**
	 * The views and listeners are built only on the first call. Later calls reuse them and only
	 * reset the currency, the text and the mode, so currencyCode must be non-null for
	 * updateCurrency.
	 */
	public void show(Double existingTip, final String currencyCode) {
		try {
			if (dialog == null) {
				dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.dialog_tip);

				tipAmountField = (PrefixedEditText) dialog.findViewById(product.clicklabs.jugnoo.R.id.etTipAmount);
				((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(Fonts.regular(activity), Typeface.BOLD);
				tipAmountField.setTypeface(Fonts.regular(activity));
				doneButton = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.btn_done);
				doneButton.setTypeface(Fonts.regular(activity));
				doneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In Edit mode a tap unlocks the field and moves the cursor to the end.
						// Any other tag submits the amount.
						if(v.getTag()!=null && v.getTag()==MODE_EDIT) {
							tipAmountField.setEnabled(true);
							tipAmountField.setSelection(tipAmountField.getText().toString().length());
							doneButton.setTag(MODE_DONE);
							mode = MODE_DONE;
							Utils.showSoftKeyboard(activity, tipAmountField);
							doneButton.setText(activity.getString(R.string.done));
						}
						else {
							// Text that is empty or not numeric is ignored, and the dialog stays
							// open. -1 is passed as the payment option, so no card ID is attached.
							try {
								double tipAmount = Double.parseDouble(tipAmountField.getText().toString().trim());
								updateTip(tipAmount, -1);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				});

				View cancelButton = dialog.findViewById(product.clicklabs.jugnoo.R.id.btn_cancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onCancelled();
					}});

				FrameLayout amountLayout = (FrameLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.flTipAmount);
				amountLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyboard opens from the amount area only while editing is allowed.
						if(mode == MODE_DONE){
							tipAmountField.requestFocus();
							Utils.showSoftKeyboard(activity, tipAmountField);
						}
					}
				});
				currencyWatcher = new UpdateCurrencyDrawableWatcher(tipAmountField, currencyCode);
				tipAmountField.addTextChangedListener(currencyWatcher);

				dialog.getWindow().getAttributes().dimAmount = 0.6f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			// Replaces the prefix only when the code differs from the watcher's stored one.
			currencyWatcher.updateCurrency(currencyCode);

			// A positive existing tip opens locked in Edit mode. A null, zero or negative tip
			// opens empty and editable in Done mode.
			if ((existingTip != null) && (existingTip > 0)) {
				tipAmountField.setText(String.valueOf(existingTip));
				tipAmountField.setEnabled(false);
				mode = MODE_EDIT;
				doneButton.setTag(MODE_EDIT);
				doneButton.setText(activity.getString(R.string.edit));
			} else {
				tipAmountField.setText(null);
				tipAmountField.setEnabled(true);
				mode = MODE_DONE;
				Utils.showSoftKeyboard(activity, tipAmountField);
				doneButton.setTag(MODE_DONE);
				doneButton.setText(activity.getString(R.string.done));
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the card-required flag is off, the tip is always sent. If it is on and no Stripe card
	 * data is saved, a message is shown and nothing is sent.
	 */
	public void updateTip(final double tipAmount, int paymentOption){
		PaymentModeConfigData paymentModeConfig = MyApplication.getInstance().getWalletCore().findPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal());
		if(activity.getResources().getBoolean(R.bool.is_card_mandatory_for_driver_tip)) {
			if(paymentModeConfig == null || paymentModeConfig.getCardsData() == null || paymentModeConfig.getCardsData().size()<=0){
				DialogPopup.showMessageWithListener(activity, "", activity.getString(R.string.please_add_card_to_proceed), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, PaymentActivity.class);
						intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
						intent.putExtra("wallet_type", PaymentOption.STRIPE_CARDS.getOrdinal());
						intent.putExtra("add_card_driver_tip", true);
						// Opens PaymentActivity to add a card, with request code 359. The tip is
						// not resent here.
						activity.startActivityForResult(intent, 359);
						activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
				});
			}
			else {
				sendTipRequest(tipAmount, paymentOption);
			}
		}
		else {
			sendTipRequest(tipAmount, paymentOption);
		}
	}

	public void dismiss() {
		if(dialog!=null) {
			dialog.dismiss();
		}
	}

	/**
	 * The tip goes out as String.valueOf(Double), for example 50.0 becomes "50.0".
	 */
	private void sendTipRequest(final Double tipAmount, int paymentOption) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		params.put("tip_amount", String.valueOf(tipAmount));
		// The pay_via_stripe flag is added only on the ride-end screen.
		if(HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
			params.put("pay_via_stripe", String.valueOf(activity.getResources().getBoolean(R.bool.is_card_mandatory_for_driver_tip) ? 1 : 0));
			String stripeCardId = Prefs.getInstance(activity).getString("selected_stripe_card", "0");
			// card_id is added only when the option is the Stripe card ordinal and a stored card
			// ID other than "0" exists.
			if(paymentOption == PaymentOption.STRIPE_CARDS.getOrdinal() && !stripeCardId.equalsIgnoreCase("0")){
				params.put("card_id", stripeCardId);
			}
		}
		new ApiCommon<FeedCommonResponse>(activity).showLoader(true).execute(params, ApiName.EDIT_TIP, new APICommonCallback<FeedCommonResponse>() {
			@Override
			public void onSuccess(final FeedCommonResponse feedCommonResponse, final String message, final int flag) {
				// Each ride data holder is updated only if it is present, so a missing end-ride
				// record is skipped rather than failing.
				if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {
					Data.rideData.getAssignedDriverInfo().setTipAmount(tipAmount);
				}
				if (Data.rideData != null && Data.rideData.getEndRideData() != null) {
					Data.rideData.getEndRideData().setTipAmount(tipAmount.doubleValue());
				}
				// The dialog is closed here rather than by the caller, and only if it is showing.
				if (DriverTipInteractor.this.dialog != null && DriverTipInteractor.this.dialog.isShowing()) {
					DriverTipInteractor.this.dialog.dismiss();
				}
				callback.onTipUpdated(tipAmount, engagementId);
			}

			@Override
			public boolean onError(final FeedCommonResponse feedCommonResponse, final String message, final int flag) {
				return false;
			}
		});
	}

	/**
	 * Sends is_delete=1 for the same engagement. On success it clears the driver tip to null, sets
	 * the end-ride tip to 0.0, and reports null to the callback.
	 */
	public void deleteTip() {
		final HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		params.put("is_delete", "1");
		new ApiCommon<FeedCommonResponse>(activity).showLoader(true).execute(params, ApiName.EDIT_TIP, new APICommonCallback<FeedCommonResponse>() {
			@Override
			public void onSuccess(final FeedCommonResponse feedCommonResponse, final String message, final int flag) {
				if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {
					Data.rideData.getAssignedDriverInfo().setTipAmount((Double) null);
				}
				if (Data.rideData != null && Data.rideData.getEndRideData() != null) {
					Data.rideData.getEndRideData().setTipAmount(0.0);
				}
				if (DriverTipInteractor.this.dialog != null && DriverTipInteractor.this.dialog.isShowing()) {
					DriverTipInteractor.this.dialog.dismiss();
				}
				callback.onTipUpdated(null, engagementId);
			}

			@Override
			public boolean onError(final FeedCommonResponse feedCommonResponse, final String message, final int flag) {
				return false;
			}
		});
	}

	/**
	 * Updates the field's hint and currency prefix as the text goes from empty to non-empty and
	 * back.
	 */
	class UpdateCurrencyDrawableWatcher implements TextWatcher {
		private String currencyCode;
		private Integer previousLength = 0;
		private PrefixedEditText editText;

		UpdateCurrencyDrawableWatcher(PrefixedEditText editText, String currencyCode) {
			this.editText = editText;
			this.currencyCode = currencyCode;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Captures the length before the edit so onTextChanged can spot the empty-to-non-empty
			// change.
			previousLength = s.length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The prefix is applied only on that change. For example, typing "5" into an empty
			// field sets it once, and typing "50" then does nothing more.
			if (s.length() > 0 && previousLength == 0) {
				editText.setHint(null);
				if(editText.getTextDrawable() == null) {
					editText.setPrefix(Utils.getCurrencySymbol(currencyCode));
				} else {
					editText.setCompoundDrawables(editText.getTextDrawable(), null, null, null);
				}

			} else if (s.length() == 0) {
				// Emptying the field restores the hint and removes every compound drawable,
				// including the currency prefix.
				editText.setHint(R.string.enter_amount);
				editText.setCompoundDrawables(null, null, null, null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		void updateCurrency(String currencyCode) {
			if(!currencyCode.equals(this.currencyCode)){
				this.editText.updateCurrencyPrefix(currencyCode);
				this.currencyCode = currencyCode;
			}
		}
	}

	/**
	 * onTipUpdated carries the new amount, or null after a delete. onCancelled follows only the
	 * cancel button.
	 */
	public interface Callback {
		void onTipUpdated(Double tipAmount, String engagementId);

		void onCancelled();
	}

}
