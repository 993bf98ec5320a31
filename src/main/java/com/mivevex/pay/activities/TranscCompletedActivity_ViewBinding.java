/*
 * Wires the views of a completed-transaction screen into the activity's fields and sends back and
 * OK taps to the activity's handler methods. Unbind undoes all of this. The constructor looks up
 * every view against the given source in one pass and keeps the two clickable views, so unbind can
 * later detach their listeners. Unbind may run only once, after construction.
 */
package com.mivevex.pay.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import production.robbet.customer.R;

public class TranscCompletedActivity_ViewBinding implements Unbinder {
    private TranscCompletedActivity target;
    /**
     * Kept only so unbind can remove the listeners set in the constructor; the activity's own
     * fields are cleared separately.
     */
    private View backBtnView;
    private View okBtnView;

    /**
     * Each findRequired call throws an exception naming the field when the id is not in the
     * source, so a layout lacking any of these views stops binding there instead of leaving a null
     * field.
     */
    public TranscCompletedActivity_ViewBinding(TranscCompletedActivity target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.toolbarTitleTxt = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.toolbar_title, "field 'toolbarTitleTxt'", TextView.class);
        // The back button is looked up once as a plain View and then cast for the field, so the
        // field and the listener both use the same view.
        View view = Utils.findRequiredView(source, product.clicklabs.mivevex.R.id.back_btn, "field 'backBtn' and method 'backBtnClicked'");
        target.backBtn = Utils.castView(view, product.clicklabs.mivevex.R.id.back_btn, "field 'backBtn'", ImageButton.class);
        backBtnView = view;
        // The debouncing listener lets the library filter rapid repeat taps before doClick reaches
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backBtnClicked();
            }
        });
        target.textViewPaid = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.paid_txt, "field 'textViewPaid'", TextView.class);
        target.msgTxt = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.message_txt, "field 'msgTxt'", TextView.class);
        target.textViewMessage = Utils.findRequiredViewAsType(source, com.brivevik.R.id.message, "field 'textViewMessage'", TextView.class);
        target.contactNameTxt = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.contact_name_txt, "field 'contactNameTxt'", TextView.class);
        target.mobileTxt = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.mobile_txt, "field 'mobileTxt'", TextView.class);
        target.contactImg = Utils.findRequiredViewAsType(source, product.clicklabs.mivevex.R.id.contact_image, "field 'contactImg'", ImageView.class);
        view = Utils.findRequiredView(source, product.clicklabs.mivevex.R.id.ok_btn, "field 'buttonOk' and method 'okBtnClicked'");
        target.buttonOk = Utils.castView(view, product.clicklabs.mivevex.R.id.ok_btn, "field 'buttonOk'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TranscCompletedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the field before clearing makes a second unbind fail the check above, so it
        // never works on state that is already cleared.
        this.target = null;

        target.mToolBar = null;
        target.toolbarTitleTxt = null;
        target.backBtn = null;
        target.textViewPaid = null;
        target.msgTxt = null;
        target.textViewMessage = null;
        target.contactNameTxt = null;
        target.mobileTxt = null;
        target.contactImg = null;
        target.buttonOk = null;

        // The anonymous listeners captured the activity passed to the constructor, so removing
        // them stops the views from keeping it reachable.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
    }
}
