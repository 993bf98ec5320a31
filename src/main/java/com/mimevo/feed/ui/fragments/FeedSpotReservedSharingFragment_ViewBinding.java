/*
 * Binds eight TextViews from the spot-reserved sharing layout into the fragment's fields. Nothing
 * here attaches listeners, so the fragment must wire any share actions itself. unbind only has to
 * null those fields, and it throws if it runs a second time.
 */
package com.mimevo.feed.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class FeedSpotReservedSharingFragment_ViewBinding implements Unbinder {
  private FeedSpotReservedSharingFragment target;

  public FeedSpotReservedSharingFragment_ViewBinding(FeedSpotReservedSharingFragment target,
      View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all eight ids as TextViews or binding
    // throws before the fragment can use any of them.
    target.tvRankDescription = Utils.findRequiredViewAsType(source, R.id.tvRankDescription, "field 'tvRankDescription'", TextView.class);
    target.tvWantEarlyAccessMessage = Utils.findRequiredViewAsType(source, R.id.tvWantEarlyAccessMessage, "field 'tvWantEarlyAccessMessage'", TextView.class);
    target.tvShareFB = Utils.findRequiredViewAsType(source, R.id.tvShareFB, "field 'tvShareFB'", TextView.class);
    target.tvShareTweet = Utils.findRequiredViewAsType(source, R.id.tvShareTweet, "field 'tvShareTweet'", TextView.class);
    target.tvShareEmail = Utils.findRequiredViewAsType(source, R.id.tvShareEmail, "field 'tvShareEmail'", TextView.class);
    target.tvShareWhatsapp = Utils.findRequiredViewAsType(source, R.id.tvShareWhatsapp, "field 'tvShareWhatsapp'", TextView.class);
    target.tvMoreSharingOptions = Utils.findRequiredViewAsType(source, R.id.tvMoreSharingOptions, "field 'tvMoreSharingOptions'", TextView.class);
    target.tvWantEarlyAccess = Utils.findRequiredViewAsType(source, R.id.tvWantEarlyAccess, "field 'tvWantEarlyAccess'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedSpotReservedSharingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what lets the guard above detect a repeated unbind.
    this.target = null;

    // Nulling each field drops the references to the destroyed view hierarchy so the fragment does
    // not keep it alive.
    target.tvRankDescription = null;
    target.tvWantEarlyAccessMessage = null;
    target.tvShareFB = null;
    target.tvShareTweet = null;
    target.tvShareEmail = null;
    target.tvShareWhatsapp = null;
    target.tvMoreSharingOptions = null;
    target.tvWantEarlyAccess = null;
  }
}
