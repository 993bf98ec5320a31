package com.mimevo.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimevo.adapters.CheckoutRequestCancellationAdapter;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.commoncalls.ApiCurrentStatusIciciUpi;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.ArrayList;
import java.util.Locale;

import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;

/**
 * Shown after an order paid by UPI is placed, while the payment request waits in the user's UPI
 * app: the amount and the merchant's address, a countdown to the request's expiry, and the status
 * checked again every polling interval. A paid order is finished by {@link ApiCurrentStatusIciciUpi}
 * and closes this dialog; a failed or expired request offers to try again. Tapping outside or back
 * asks for a reason and cancels the order.
 */
public class CheckoutRequestPaymentDialog {

	/**
	 * What became of the request when it did not end in a payment.
	 */
	public interface Callback {
		/** The request failed or expired; the order is dropped and the user may pay again. */
		void onTryAgain(IciciPaymentOrderStatus status);

		/** The user cancelled the order; message is the server's. */
		void onOrderCancelled(String message);
	}

	View dismissView;
	TextView tvLabelRequest;
	TextView tvLabelExpiryTime;
	LinearLayout layoutPaymentStatus;
	LinearLayout layoutCancelPayment;
	TextView tvValueExpiry;
	ProgressBar progressBar;
	RecyclerView recyclerCancellationReasons;
	Button btnBack;
	Button btnSubmit;
	Button btnTryAgain;

	private final FreshActivity activity;
	private final boolean isMenus;
	private final int orderType;
	private final int storeId;
	private final Callback callback;
	private final PlaceOrderResponse placeOrderResponse;
	private Dialog dialog;
	private Unbinder unbinder;
	private CountDownTimer countDownTimer;
	private CheckoutRequestCancellationAdapter cancellationAdapter;
	/** Set once the request has ended one way or another; stops the polling. */
	private boolean finished;

	private final Runnable pollStatus = new Runnable() {
		@Override
		public void run() {
			if (finished || dialog == null || !dialog.isShowing()) {
				return;
			}
			ApiCurrentStatusIciciUpi.checkStatus(activity, isMenus, new ApiCurrentStatusIciciUpi.ApiCurrentStatusListener() {
				@Override
				public void onStatus(IciciPaymentOrderStatus status) {
					if (status == IciciPaymentOrderStatus.PENDING) {
						schedulePoll();
					} else {
						showRequestEnded(status);
					}
				}
			}, orderType);
		}
	};

	/**
	 * @param orderType the product type the order was placed for (its place-order response is kept
	 *                  under it in Data)
	 * @param storeId   the store of the order, 0 for none
	 */
	public CheckoutRequestPaymentDialog(FreshActivity activity, boolean isMenus, int orderType, int storeId, Callback callback) {
		this.activity = activity;
		this.isMenus = isMenus;
		this.orderType = orderType;
		this.storeId = storeId;
		this.callback = callback;
		this.placeOrderResponse = Data.getPlaceOrderResponse(orderType);
	}

	public void show() {
		if (placeOrderResponse == null || placeOrderResponse.getIcici() == null) {
			return;
		}
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_checkout_request_payment);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.setCancelable(false);
		unbinder = new CheckoutRequestPaymentDialog_ViewBinding(this, dialog.findViewById(R.id.rlCheckoutRequestPayment));

		PlaceOrderResponse.IciciUpi icici = placeOrderResponse.getIcici();
		String amount = placeOrderResponse.getAmount() == null ? ""
				: activity.getString(R.string.upi_amount_format, Utils.getMoneyDecimalFormat().format(placeOrderResponse.getAmount()));
		tvLabelRequest.setText(TextUtils.isEmpty(icici.getMerchantVpa())
				? activity.getString(R.string.upi_request_sent_format, amount)
				: activity.getString(R.string.upi_request_sent_vpa_format, amount, icici.getMerchantVpa()));
		tvLabelExpiryTime.setText(R.string.upi_request_expires_in);

		ArrayList<String> reasons = icici.getReasonList() == null ? new ArrayList<String>() : icici.getReasonList();
		recyclerCancellationReasons.setLayoutManager(new LinearLayoutManager(activity));
		cancellationAdapter = new CheckoutRequestCancellationAdapter(activity, reasons, recyclerCancellationReasons, btnSubmit, btnBack);
		recyclerCancellationReasons.setAdapter(cancellationAdapter);
		btnSubmit.setEnabled(reasons.isEmpty());

		btnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IciciPaymentOrderStatus status = (IciciPaymentOrderStatus) v.getTag();
				dismiss();
				callback.onTryAgain(status);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, android.view.KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
					onViewClicked(layoutCancelPayment.getVisibility() == View.VISIBLE ? btnBack : dismissView);
					return true;
				}
				return keyCode == android.view.KeyEvent.KEYCODE_BACK;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finished = true;
				activity.getHandler().removeCallbacks(pollStatus);
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (unbinder != null) {
					unbinder.unbind();
					unbinder = null;
				}
			}
		});

		showPaymentStatus();
		startCountDown(icici.getExpirationTime());
		dialog.show();
		schedulePoll();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void schedulePoll() {
		if (finished) {
			return;
		}
		long pollingTime = placeOrderResponse.getIcici().getPollingTime();
		activity.getHandler().removeCallbacks(pollStatus);
		activity.getHandler().postDelayed(pollStatus, pollingTime > 0 ? pollingTime : 5000L);
	}

	private void startCountDown(long expiresInMillis) {
		if (expiresInMillis <= 0) {
			tvValueExpiry.setText("");
			return;
		}
		countDownTimer = new CountDownTimer(expiresInMillis, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000L;
				tvValueExpiry.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
			}

			@Override
			public void onFinish() {
				tvValueExpiry.setText(String.format(Locale.ENGLISH, "%02d:%02d", 0, 0));
				// The server has the last word; one more check tells expiry from a late payment.
				activity.getHandler().removeCallbacks(pollStatus);
				activity.getHandler().post(pollStatus);
			}
		}.start();
	}

	private void showPaymentStatus() {
		layoutPaymentStatus.setVisibility(View.VISIBLE);
		layoutCancelPayment.setVisibility(View.GONE);
		progressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
		btnTryAgain.setVisibility(finished ? View.VISIBLE : View.GONE);
	}

	/**
	 * The request failed or expired: the countdown stops and try-again is offered.
	 */
	private void showRequestEnded(IciciPaymentOrderStatus status) {
		finished = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		tvLabelExpiryTime.setText(status == IciciPaymentOrderStatus.EXPIRED ? R.string.upi_request_expired
				: R.string.upi_request_failed);
		tvValueExpiry.setText("");
		btnTryAgain.setTag(status);
		showPaymentStatus();
	}

	/**
	 * Outside the box: ask why and cancel. Back: return to the status. Submit: cancel the order
	 * with the reason picked.
	 */
	void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.dismiss_view) {
			if (finished) {
				btnTryAgain.performClick();
			} else if (layoutCancelPayment.getVisibility() != View.VISIBLE) {
				layoutPaymentStatus.setVisibility(View.GONE);
				layoutCancelPayment.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_back) {
			showPaymentStatus();
		} else if (id == R.id.btn_submit) {
			cancelOrder();
		}
	}

	private void cancelOrder() {
		final String reason = cancellationAdapter.getSelectedReason();
		String clientId;
		if (isMenus) {
			clientId = activity.isDeliveryOpen() ? Config.getDeliveryCustomerClientId() : Config.getMenusClientId();
		} else {
			clientId = Prefs.getInstance(activity).getString("last_opened_client_id", Config.getAutosClientId());
		}
		new ApiCancelOrder(activity, new ApiCancelOrder.Callback() {
			@Override
			public void onSuccess(String message) {
				finished = true;
				Data.clearPlaceOrderResponse(orderType);
				dismiss();
				callback.onOrderCancelled(message);
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onRetry(View v) {
				cancelOrder();
			}

			@Override
			public void onNoRetry(View v) {
			}
		}).cancelOrder(placeOrderResponse.getOrderId(), clientId, storeId, orderType,
				reason == null ? "" : reason, "");
	}
}
