/*
 * Binds the views of the reserve-spot fragment's layout into that fragment's fields and routes
 * taps on the reserve button to its onReserveSpotClick. The constructor does all lookups and the
 * listener wiring at once, and unbind undoes them. unbind may run only once per binding: it nulls
 * every bound field, detaches the listener, and throws if called again.
 */
package com.mimevo.feed.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class FeedReserveSpotFragment_ViewBinding implements Unbinder {
  private FeedReserveSpotFragment target;

  /**
   * Kept so unbind can still reach the reserve button to remove its listener after the target
   * reference has been cleared.
   */
  private View btnReserveSpotView;

  public FeedReserveSpotFragment_ViewBinding(final FeedReserveSpotFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.layoutMeterFeedUsers = Utils.findRequiredViewAsType(source, R.id.layout_meter_feed_users, "field 'layoutMeterFeedUsers'", LinearLayout.class);
    target.tvPlaceholderFeedIntroudction = Utils.findRequiredViewAsType(source, R.id.tv_placeholder_feed_introudction, "field 'tvPlaceholderFeedIntroudction'", TextView.class);
    // Fetched as a plain View first so one reference serves both the typed field cast and the
    // click listener registration.
    view = Utils.findRequiredView(source, R.id.btn_reserve_spot, "field 'btnReserveSpot' and method 'onReserveSpotClick'");
    target.btnReserveSpot = Utils.castView(view, R.id.btn_reserve_spot, "field 'btnReserveSpot'", Button.class);
    btnReserveSpotView = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not start two
    // reservations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReserveSpotClick();
      }
    });
    target.tvRankDescription = Utils.findRequiredViewAsType(source, R.id.tv_rank_description, "field 'tvRankDescription'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.vSpacing = Utils.findRequiredView(source, R.id.vSpacing, "field 'vSpacing'");
    target.rlCreateHandle = Utils.findRequiredViewAsType(source, R.id.rlCreateHandle, "field 'rlCreateHandle'", RelativeLayout.class);
    target.etCreateHandle = Utils.findRequiredViewAsType(source, R.id.etCreateHandle, "field 'etCreateHandle'", EditText.class);
    target.bSubmit = Utils.findRequiredViewAsType(source, R.id.bSubmit, "field 'bSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    FeedReserveSpotFragment target = this.target;
    // A second unbind call fails loudly here instead of touching an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMeterFeedUsers = null;
    target.tvPlaceholderFeedIntroudction = null;
    target.btnReserveSpot = null;
    target.tvRankDescription = null;
    target.ivBg = null;
    target.vSpacing = null;
    target.rlCreateHandle = null;
    target.etCreateHandle = null;
    target.bSubmit = null;

    // The anonymous listener captures the fragment, so removing it stops the button from keeping
    // the fragment reachable after unbinding.
    btnReserveSpotView.setOnClickListener(null);
    btnReserveSpotView = null;
  }
}
