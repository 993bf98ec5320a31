/*
 * Binds a CheckoutRequestPaymentDialog's views from a source view into the dialog's fields, and
 * sends clicks on the dismiss view, back button and submit button to the dialog's onViewClicked.
 * The constructor looks up every view by id and fails as soon as a required one is missing from
 * source. unbind nulls the dialog's fields and detaches the three listeners through this class's
 * own view references, and it can succeed only once.
 */
package com.mimevo.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class CheckoutRequestPaymentDialog_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; unbind uses null here to mark the bindings as
	 * already cleared.
	 */
	private CheckoutRequestPaymentDialog target;

	/**
	 * The three clickable views are kept here as well as on the dialog, so unbind can still reach
	 * them after it has nulled the dialog's fields.
	 */
	private View viewDismissView;
	private View viewBtnBack;
	private View viewBtnSubmit;

	public CheckoutRequestPaymentDialog_ViewBinding(CheckoutRequestPaymentDialog target, View source) {
		this.target = target;

		View view;
		// The description string only feeds the error message raised when the id is absent.
		view = Utils.findRequiredView(source, R.id.dismiss_view, "field 'dismissView' and method 'onViewClicked'");
		target.dismissView = view;
		viewDismissView = view;
		// The debouncing listener drops repeat clicks that arrive before the first one is handled,
		// so one tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// All three clickable views share this handler, so onViewClicked has to tell them
				// apart by the view's id.
				target.onViewClicked(v);
			}
		});
		target.tvLabelRequest = Utils.findRequiredViewAsType(source, R.id.tv_label_request, "field 'tvLabelRequest'", TextView.class);
		target.tvLabelExpiryTime = Utils.findRequiredViewAsType(source, R.id.tv_label_expiry_time, "field 'tvLabelExpiryTime'", TextView.class);
		target.layoutPaymentStatus = Utils.findRequiredViewAsType(source, R.id.layout_payment_status, "field 'layoutPaymentStatus'", LinearLayout.class);
		target.layoutCancelPayment = Utils.findRequiredViewAsType(source, R.id.layout_cancel_payment, "field 'layoutCancelPayment'", LinearLayout.class);
		target.tvValueExpiry = Utils.findRequiredViewAsType(source, R.id.tv_value_expiry, "field 'tvValueExpiry'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.recyclerCancellationReasons = Utils.findRequiredViewAsType(source, R.id.recycler_cancellation_reasons, "field 'recyclerCancellationReasons'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
		// castView checks that the view is a Button, while the untyped view is kept for the
		// listener.
		target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
		viewBtnBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
		target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
		viewBtnSubmit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// btnTryAgain is only assigned a field; no click listener is attached here.
		target.btnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
	}

	@Override
	public void unbind() {
		CheckoutRequestPaymentDialog target = this.target;
		// A second unbind throws instead of failing silently on the already-nulled references.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.dismissView = null;
		target.tvLabelRequest = null;
		target.tvLabelExpiryTime = null;
		target.layoutPaymentStatus = null;
		target.layoutCancelPayment = null;
		target.tvValueExpiry = null;
		target.progressBar = null;
		target.recyclerCancellationReasons = null;
		target.btnBack = null;
		target.btnSubmit = null;
		target.btnTryAgain = null;

		// The listeners are detached through this class's own references because the dialog's
		// fields were nulled above.
		viewDismissView.setOnClickListener(null);
		viewDismissView = null;
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;
		viewBtnSubmit.setOnClickListener(null);
		viewBtnSubmit = null;
	}
}
