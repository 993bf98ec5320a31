/*
 * Binds the views of a FeedClaimHandleFragment's layout to that fragment's fields, and sends taps
 * on the reserve-spot button to the fragment's onClick. The constructor does every lookup against
 * the given source view. Each lookup is required, so a missing id or a view of the wrong type
 * throws during construction. unbind reverses this: it nulls each field, detaches the click
 * listener and works only once, since a second call throws.
 */
package com.mimevo.feed.ui.fragments;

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

public final class FeedClaimHandleFragment_ViewBinding implements Unbinder {
  private FeedClaimHandleFragment target;

  /**
   * Kept so unbind can detach the listener, because by that point the fragment's btnReserveSpot
   * field has already been set to null.
   */
  private View reserveSpotView;

  public FeedClaimHandleFragment_ViewBinding(final FeedClaimHandleFragment target, View source) {
    this.target = target;

    target.edtClaimHandle = Utils.findRequiredViewAsType(source, R.id.edt_claim_handle, "field 'edtClaimHandle'", EditText.class);
    View view;
    // Looked up once as a plain View so the same reference serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_reserve_spot, "field 'btnReserveSpot' and method 'onClick'");
    target.btnReserveSpot = Utils.castView(view, R.id.btn_reserve_spot, "field 'btnReserveSpot'", Button.class);
    reserveSpotView = view;
    // A debouncing listener suppresses repeated clicks that arrive together, so a quick double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvClaimHandle = Utils.findRequiredViewAsType(source, R.id.tvClaimHandle, "field 'tvClaimHandle'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.layoutHandleSuggestions = Utils.findRequiredViewAsType(source, R.id.layout_suggestions, "field 'layoutHandleSuggestions'", RelativeLayout.class);
    target.tvSuggestion1 = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_1, "field 'tvSuggestion1'", TextView.class);
    target.tvSuggestion2 = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_2, "field 'tvSuggestion2'", TextView.class);
    target.tvSuggestion3 = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_3, "field 'tvSuggestion3'", TextView.class);
    target.labelSuggestions = Utils.findRequiredViewAsType(source, R.id.label_suggestions, "field 'labelSuggestions'", TextView.class);
    target.ivRefreshSuggestions = Utils.findRequiredViewAsType(source, R.id.iv_refresh_suggestions, "field 'ivRefreshSuggestions'", ImageView.class);
    target.scrollViewSuggestions = Utils.findRequiredViewAsType(source, R.id.sv_suggestions, "field 'scrollViewSuggestions'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    FeedClaimHandleFragment target = this.target;
    // A null target means unbind already ran, and clearing twice is treated as a caller error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtClaimHandle = null;
    target.btnReserveSpot = null;
    target.tvError = null;
    target.tvClaimHandle = null;
    target.sv = null;
    target.llMain = null;
    target.layoutHandleSuggestions = null;
    target.tvSuggestion1 = null;
    target.tvSuggestion2 = null;
    target.tvSuggestion3 = null;
    target.labelSuggestions = null;
    target.ivRefreshSuggestions = null;
    target.scrollViewSuggestions = null;

    // Removing the listener drops the anonymous listener's captured reference to the fragment, so
    // this view no longer keeps it reachable.
    reserveSpotView.setOnClickListener(null);
    reserveSpotView = null;
  }
}
