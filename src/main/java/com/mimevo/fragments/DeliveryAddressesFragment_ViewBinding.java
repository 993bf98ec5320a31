/*
 * Binds a DeliveryAddressesFragment to its layout. Six views are looked up by id and stored in the
 * fragment's fields. bNext forwards its clicks to goToAddAddressFragment, and bMyLocation, which
 * has no field, forwards its clicks to zoomToCurrentLocation. unbind clears the fields and both
 * listeners, and it throws if it is called a second time.
 */
package com.mimevo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class DeliveryAddressesFragment_ViewBinding implements Unbinder {
  private DeliveryAddressesFragment target;

  private View bNextView;

  private View bMyLocationView;

  public DeliveryAddressesFragment_ViewBinding(final DeliveryAddressesFragment target,
      View source) {
    this.target = target;

    View view;
    target.rlMarkerPin = Utils.findRequiredViewAsType(source, R.id.rlMarkerPin, "field 'rlMarkerPin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bNext, "field 'bNext' and method 'goToAddAddressFragment'");
    target.bNext = Utils.castView(view, R.id.bNext, "field 'bNext'", Button.class);
    bNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored because the handler takes no arguments.
        target.goToAddAddressFragment();
      }
    });
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.llLocationsContainer = Utils.findRequiredViewAsType(source, R.id.llLocationsContainer, "field 'llLocationsContainer'", LinearLayout.class);
    target.llSetAnywhere = Utils.findRequiredViewAsType(source, R.id.llSetAnywhere, "field 'llSetAnywhere'", LinearLayout.class);
    target.llSetLocationOnMap = Utils.findRequiredViewAsType(source, R.id.ll_set_location_on_map, "field 'llSetLocationOnMap'", LinearLayout.class);
    // bMyLocation is looked up only to attach the listener, so the fragment has no field for it
    // and unbind has none to clear.
    view = Utils.findRequiredView(source, R.id.bMyLocation, "method 'zoomToCurrentLocation'");
    bMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomToCurrentLocation();
      }
    });
  }

  @Override
  public void unbind() {
    DeliveryAddressesFragment target = this.target;
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMarkerPin = null;
    target.bNext = null;
    target.rlMain = null;
    target.llLocationsContainer = null;
    target.llSetAnywhere = null;
    target.llSetLocationOnMap = null;

    // Both listeners hold the fragment through target, so they are removed so that a surviving
    // view cannot call into an unbound fragment.
    bNextView.setOnClickListener(null);
    bNextView = null;
    bMyLocationView.setOnClickListener(null);
    bMyLocationView = null;
  }
}
