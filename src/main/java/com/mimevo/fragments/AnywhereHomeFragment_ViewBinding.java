/*
 * Connects an AnywhereHomeFragment to the views of its inflated layout. The constructor looks up
 * each view by id in source, casts it and stores it in the fragment's field. For the eight
 * clickable views it also keeps the view here and installs a listener that passes the clicked view
 * to the fragment's onViewClicked. unbind undoes both steps: it clears the fragment's fields,
 * removes the listeners and drops the references held here. It may run only once per binding, and
 * the fragment's view fields are usable only between construction and unbind.
 */
package com.mimevo.fragments;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class AnywhereHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private AnywhereHomeFragment target;

  /**
   * Each View field keeps a clickable view so unbind can still remove its listener after the
   * fragment's own field has been nulled.
   */
  private View rbAsapView;

  private View rbStView;

  private View cvPickupAddressView;

  private View cvDeliveryAddressView;

  private View rlDeliveryChargeView;

  private View tvApplyView;

  private View cvUploadImagesView;

  private View ivUploadImageView;

  public AnywhereHomeFragment_ViewBinding(final AnywhereHomeFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between lookup, cast and listener setup.
    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from source or the view has another class. A layout change therefore fails here rather than
    // as a later null.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
    target.ivPickUpAddressType = Utils.findRequiredViewAsType(source, R.id.ivPickUpAddressType, "field 'ivPickUpAddressType'", ImageView.class);
    target.ivDelAddressType = Utils.findRequiredViewAsType(source, R.id.ivDelAddressType, "field 'ivDelAddressType'", ImageView.class);
    target.switchDeliveryTime = Utils.findRequiredViewAsType(source, R.id.switchDeliveryTime, "field 'switchDeliveryTime'", SwitchCompat.class);
    target.labelDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.label_delivery_info, "field 'labelDeliveryInfo'", TextView.class);
    target.labelDeliveryValue = Utils.findRequiredViewAsType(source, R.id.label_delivery_value, "field 'labelDeliveryValue'", TextView.class);
    target.edtTaskDescription = Utils.findRequiredViewAsType(source, R.id.edt_task_description, "field 'edtTaskDescription'", EditText.class);
    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tv_pickup_address, "field 'tvPickupAddress'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
    // Clickable views are first fetched untyped, so the same object can be cast into the
    // fragment's field and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.rb_asap, "field 'rbAsap' and method 'onViewClicked'");
    target.rbAsap = Utils.castView(view, R.id.rb_asap, "field 'rbAsap'", TextView.class);
    rbAsapView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onViewClicked with itself as the argument, so the
        // fragment must tell the clicks apart from the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_st, "field 'rbSt' and method 'onViewClicked'");
    target.rbSt = Utils.castView(view, R.id.rb_st, "field 'rbSt'", TextView.class);
    rbStView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_pickup_address, "field 'cvPickupAddress' and method 'onViewClicked'");
    target.cvPickupAddress = Utils.castView(view, R.id.cv_pickup_address, "field 'cvPickupAddress'", CardView.class);
    cvPickupAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_delivery_address, "field 'cvDeliveryAddress' and method 'onViewClicked'");
    target.cvDeliveryAddress = Utils.castView(view, R.id.cv_delivery_address, "field 'cvDeliveryAddress'", CardView.class);
    cvDeliveryAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDeliveryCharge, "field 'rlDeliveryCharge' and method 'onViewClicked'");
    target.rlDeliveryCharge = Utils.castView(view, R.id.rlDeliveryCharge, "field 'rlDeliveryCharge'", RelativeLayout.class);
    rlDeliveryChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPromoLabel = Utils.findRequiredViewAsType(source, R.id.tv_promo_label, "field 'tvPromoLabel'", TextView.class);
    target.edtPromo = Utils.findRequiredViewAsType(source, R.id.edtPromo, "field 'edtPromo'", EditText.class);
    // The view with id tv_apply is stored in tvApplyPromo as a Button, while its listener holder
    // is tvApplyView; both names refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tvApplyPromo' and method 'onViewClicked'");
    target.tvApplyPromo = Utils.castView(view, R.id.tv_apply, "field 'tvApplyPromo'", Button.class);
    tvApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPromoError = Utils.findRequiredViewAsType(source, R.id.tv_promo_error, "field 'tvPromoError'", TextView.class);
    // The view with id rvPromo is stored in the field named relativeLayout.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rvPromo, "field 'relativeLayout'", RelativeLayout.class);
    target.cvPromo = Utils.findRequiredViewAsType(source, R.id.cv_promo, "field 'cvPromo'", CardView.class);
    target.svAnywhere = Utils.findRequiredViewAsType(source, R.id.sv_anywhere, "field 'svAnywhere'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.cvUploadImages, "field 'cvUploadImages' and method 'onViewClicked'");
    target.cvUploadImages = Utils.castView(view, R.id.cvUploadImages, "field 'cvUploadImages'", CardView.class);
    cvUploadImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cvImages = Utils.findRequiredViewAsType(source, R.id.cvImages, "field 'cvImages'", CardView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    // ivUploadImage shares onViewClicked with cvUploadImages, so both upload clicks arrive through
    // one method.
    view = Utils.findRequiredView(source, R.id.ivUploadImage, "field 'ivUploadImage' and method 'onViewClicked'");
    target.ivUploadImage = Utils.castView(view, R.id.ivUploadImage, "field 'ivUploadImage'", ImageView.class);
    ivUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.svImages = Utils.findRequiredViewAsType(source, R.id.svImages, "field 'svImages'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local so the field can be cleared before the views are released.
    AnywhereHomeFragment target = this.target;
    // A second unbind call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view hierarchy be freed while the fragment
    // instance itself lives on.
    target.llRoot = null;
    target.ivPickUpAddressType = null;
    target.ivDelAddressType = null;
    target.switchDeliveryTime = null;
    target.labelDeliveryInfo = null;
    target.labelDeliveryValue = null;
    target.edtTaskDescription = null;
    target.tvPickupAddress = null;
    target.tvDeliveryAddress = null;
    target.rbAsap = null;
    target.rbSt = null;
    target.cvPickupAddress = null;
    target.cvDeliveryAddress = null;
    target.rlDeliveryCharge = null;
    target.tvPromoLabel = null;
    target.edtPromo = null;
    target.tvApplyPromo = null;
    target.tvPromoError = null;
    target.relativeLayout = null;
    target.cvPromo = null;
    target.svAnywhere = null;
    target.cvUploadImages = null;
    target.cvImages = null;
    target.rvImages = null;
    target.ivUploadImage = null;
    target.svImages = null;

    // Each anonymous listener holds the fragment through target. Removing the listeners stops a
    // view that outlives the binding from keeping the fragment reachable or calling onViewClicked
    // after unbind.
    rbAsapView.setOnClickListener(null);
    rbAsapView = null;
    rbStView.setOnClickListener(null);
    rbStView = null;
    cvPickupAddressView.setOnClickListener(null);
    cvPickupAddressView = null;
    cvDeliveryAddressView.setOnClickListener(null);
    cvDeliveryAddressView = null;
    rlDeliveryChargeView.setOnClickListener(null);
    rlDeliveryChargeView = null;
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;
    cvUploadImagesView.setOnClickListener(null);
    cvUploadImagesView = null;
    ivUploadImageView.setOnClickListener(null);
    ivUploadImageView = null;
  }
}
