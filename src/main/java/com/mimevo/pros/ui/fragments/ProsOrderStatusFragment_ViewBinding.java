/*
 * Binds the order-status fragment's views to its fields and wires its two click handlers. The
 * constructor looks up every view by id under the given root view, stores it on the fragment, and
 * attaches debouncing click listeners to the cancel and help buttons. unbind reverses this by
 * nulling the fields and detaching the listeners. It may be called only once per binding.
 */
package com.mimevo.pros.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class ProsOrderStatusFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ProsOrderStatusFragment target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View cancelOrderView;

  private View needHelpView;

  /**
   * All lookups run here, so the fragment's fields are usable as soon as this returns. source must
   * be the inflated root that contains every id below.
   */
  public ProsOrderStatusFragment_ViewBinding(final ProsOrderStatusFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is absent or the view is not a TextView; the quoted string
    // names the field in that error.
    target.tv2r = Utils.findRequiredViewAsType(source, R.id.tv2r, "field 'tv2r'", TextView.class);
    target.tv3r = Utils.findRequiredViewAsType(source, R.id.tv3r, "field 'tv3r'", TextView.class);
    target.ivDeliveryPlaceFeed = Utils.findRequiredViewAsType(source, R.id.ivDeliveryPlaceFeed, "field 'ivDeliveryPlaceFeed'", ImageView.class);
    target.tvDeliveryPlace = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPlace, "field 'tvDeliveryPlace'", TextView.class);
    target.llDeliveryPlaceFeed = Utils.findRequiredViewAsType(source, R.id.llDeliveryPlaceFeed, "field 'llDeliveryPlaceFeed'", LinearLayout.class);
    target.tvDeliveryToValFeed = Utils.findRequiredViewAsType(source, R.id.tvDeliveryToValFeed, "field 'tvDeliveryToValFeed'", TextView.class);
    target.tvAmountValue = Utils.findRequiredViewAsType(source, R.id.tvAmountValue, "field 'tvAmountValue'", TextView.class);
    target.ivPaidVia = Utils.findRequiredViewAsType(source, R.id.ivPaidVia, "field 'ivPaidVia'", ImageView.class);
    target.tvPaidViaValue = Utils.findRequiredViewAsType(source, R.id.tvPaidViaValue, "field 'tvPaidViaValue'", TextView.class);
    // Bound as a field only, with no click listener, unlike the bNeedHelp view bound further down.
    target.bNeedHelpFeed = Utils.findRequiredViewAsType(source, R.id.bNeedHelpFeed, "field 'bNeedHelpFeed'", Button.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.bCancelOrder, "field 'bCancelOrder' and method 'onViewClicked'");
    target.bCancelOrder = Utils.castView(view, R.id.bCancelOrder, "field 'bCancelOrder'", Button.class);
    cancelOrderView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons call the same method, so onViewClicked must tell them apart by the view it
        // receives.
        target.onViewClicked(v);
      }
    });
    target.tv1r = Utils.findRequiredViewAsType(source, R.id.tv1r, "field 'tv1r'", TextView.class);
    target.tv1l = Utils.findRequiredViewAsType(source, R.id.tv1l, "field 'tv1l'", TextView.class);
    target.tv2l = Utils.findRequiredViewAsType(source, R.id.tv2l, "field 'tv2l'", TextView.class);
    target.tv3l = Utils.findRequiredViewAsType(source, R.id.tv3l, "field 'tv3l'", TextView.class);
    target.tv4l = Utils.findRequiredViewAsType(source, R.id.tv4l, "field 'tv4l'", TextView.class);
    target.ivFromPlace = Utils.findRequiredViewAsType(source, R.id.ivFromPlace, "field 'ivFromPlace'", ImageView.class);
    target.tvFromPlace = Utils.findRequiredViewAsType(source, R.id.tvFromPlace, "field 'tvFromPlace'", TextView.class);
    target.llFromPlace = Utils.findRequiredViewAsType(source, R.id.llFromPlace, "field 'llFromPlace'", LinearLayout.class);
    target.tvFromToVal = Utils.findRequiredViewAsType(source, R.id.tvFromToVal, "field 'tvFromToVal'", TextView.class);
    target.llFromAddress = Utils.findRequiredViewAsType(source, R.id.llFromAddress, "field 'llFromAddress'", LinearLayout.class);
    target.tv5l = Utils.findRequiredViewAsType(source, R.id.tv5l, "field 'tv5l'", TextView.class);
    target.tvTaskDetails = Utils.findRequiredViewAsType(source, R.id.tvTaskDetails, "field 'tvTaskDetails'", TextView.class);
    target.llAmount = Utils.findRequiredViewAsType(source, R.id.llAmount, "field 'llAmount'", LinearLayout.class);
    target.llPaidVia = Utils.findRequiredViewAsType(source, R.id.llPaidVia, "field 'llPaidVia'", LinearLayout.class);
    // This button has no field on the fragment; only the listener is attached, and the view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.bNeedHelp, "method 'onViewClicked'");
    needHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProsOrderStatusFragment target = this.target;
    // Calling unbind twice fails here instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is cleared before the fields, so a failure partway still counts as unbound.
    this.target = null;

    target.tv2r = null;
    target.tv3r = null;
    target.ivDeliveryPlaceFeed = null;
    target.tvDeliveryPlace = null;
    target.llDeliveryPlaceFeed = null;
    target.tvDeliveryToValFeed = null;
    target.tvAmountValue = null;
    target.ivPaidVia = null;
    target.tvPaidViaValue = null;
    target.bNeedHelpFeed = null;
    target.bCancelOrder = null;
    target.tv1r = null;
    target.tv1l = null;
    target.tv2l = null;
    target.tv3l = null;
    target.tv4l = null;
    target.ivFromPlace = null;
    target.tvFromPlace = null;
    target.llFromPlace = null;
    target.tvFromToVal = null;
    target.llFromAddress = null;
    target.tv5l = null;
    target.tvTaskDetails = null;
    target.llAmount = null;
    target.llPaidVia = null;

    // Detaching matters because each anonymous listener captures the fragment, and the views would
    // otherwise keep it reachable after unbinding.
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    needHelpView.setOnClickListener(null);
    needHelpView = null;
  }
}
