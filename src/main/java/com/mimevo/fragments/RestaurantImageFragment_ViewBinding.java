/*
 * Binds the views of a RestaurantImageFragment layout to that fragment's fields and releases them
 * again. The constructor looks up each view under `source` by resource id and stores it on the
 * target. Missing or wrongly typed views make Butterknife's required lookups throw. `unbind()`
 * nulls every field and may run only once per binding.
 */
package com.mimevo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class RestaurantImageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until `unbind()`; null here marks the bindings as already cleared.
   */
  private RestaurantImageFragment target;

  public RestaurantImageFragment_ViewBinding(RestaurantImageFragment target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted field name only labels the error Butterknife raises
    // when the id is absent or the view has another type.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.iv_rest_collapse_image, "field 'backgroundImageView'", ImageView.class);
    target.tvRestTitle = Utils.findRequiredViewAsType(source, R.id.tv_rest_title, "field 'tvRestTitle'", TextView.class);
    target.tvCollapRestaurantRating = Utils.findRequiredViewAsType(source, R.id.tvCollapRestaurantRating, "field 'tvCollapRestaurantRating'", TextView.class);
    target.llCollapRatingStars = Utils.findRequiredViewAsType(source, R.id.llCollapRatingStars, "field 'llCollapRatingStars'", LinearLayout.class);
    target.tvCollapRestaurantDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvCollapRestaurantDeliveryTime, "field 'tvCollapRestaurantDeliveryTime'", TextView.class);
    target.layoutRestDetails = Utils.findRequiredViewAsType(source, R.id.layout_rest_details, "field 'layoutRestDetails'", RelativeLayout.class);
    target.ivRestOriginalImage = Utils.findRequiredViewAsType(source, R.id.iv_rest_original_image, "field 'ivRestOriginalImage'", ImageView.class);
    target.llCollapseRating = Utils.findRequiredViewAsType(source, R.id.llCollapseRating, "field 'llCollapseRating'", LinearLayout.class);
    target.tvFeedHyperLink = Utils.findRequiredViewAsType(source, R.id.tvFeedHyperLink, "field 'tvFeedHyperLink'", TextView.class);
    // `shadowView` is bound as a plain View, so no type check or cast is applied.
    target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
  }

  @Override
  public void unbind() {
    RestaurantImageFragment target = this.target;
    // A second `unbind()` finds `target` null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views of a layout that is being torn
    // down.
    target.backgroundImageView = null;
    target.tvRestTitle = null;
    target.tvCollapRestaurantRating = null;
    target.llCollapRatingStars = null;
    target.tvCollapRestaurantDeliveryTime = null;
    target.layoutRestDetails = null;
    target.ivRestOriginalImage = null;
    target.llCollapseRating = null;
    target.tvFeedHyperLink = null;
    target.shadowView = null;
  }
}
