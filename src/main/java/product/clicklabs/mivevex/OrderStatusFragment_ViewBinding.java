/*
 * Connects an OrderStatusFragment's view fields to views found under a given root view, and clears
 * them again on unbind. The constructor looks up each id with ButterKnife's findRequired helpers,
 * which throw when a view is missing or, for the typed variant, has another type. unbind may run
 * only once per instance: it drops the target reference first, throws IllegalStateException on a
 * second call, and nulls every field it set so the fragment stops holding the view tree.
 */
package product.clicklabs.mivevex;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderStatusFragment_ViewBinding implements Unbinder {
	/**
	 * Holds the fragment until unbind; a null value means the bindings were already cleared.
	 */
	private OrderStatusFragment target;

	/**
	 * Every id listed below must exist under source, or the first missing or mistyped view makes
	 * construction throw and leaves the later fields unassigned.
	 */
	public OrderStatusFragment_ViewBinding(OrderStatusFragment target, View source) {
		this.target = target;

		target.tv2r = Utils.findRequiredViewAsType(source, R.id.tv2r, "field 'tv2r'", TextView.class);
		target.tv3r = Utils.findRequiredViewAsType(source, R.id.tv3r, "field 'tv3r'", TextView.class);
		target.ivDeliveryPlaceFeed = Utils.findRequiredViewAsType(source, R.id.ivDeliveryPlaceFeed, "field 'ivDeliveryPlaceFeed'", ImageView.class);
		target.tvDeliveryPlace = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPlace, "field 'tvDeliveryPlace'", TextView.class);
		target.llDeliveryPlaceFeed = Utils.findRequiredViewAsType(source, R.id.llDeliveryPlaceFeed, "field 'llDeliveryPlaceFeed'", LinearLayout.class);
		target.tvDeliveryToValFeed = Utils.findRequiredViewAsType(source, R.id.tvDeliveryToValFeed, "field 'tvDeliveryToValFeed'", TextView.class);
		target.tvAmountValue = Utils.findRequiredViewAsType(source, R.id.tvAmountValue, "field 'tvAmountValue'", TextView.class);
		target.ivPaidVia = Utils.findRequiredViewAsType(source, R.id.ivPaidVia, "field 'ivPaidVia'", ImageView.class);
		target.tvPaidViaValue = Utils.findRequiredViewAsType(source, R.id.tvPaidViaValue, "field 'tvPaidViaValue'", TextView.class);
		target.bNeedHelpFeed = Utils.findRequiredViewAsType(source, R.id.bNeedHelpFeed, "field 'bNeedHelpFeed'", Button.class);
		target.bCancelOrder = Utils.findRequiredViewAsType(source, R.id.bCancelOrder, "field 'bCancelOrder'", Button.class);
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
		target.rlOrderStatusFeed = Utils.findRequiredViewAsType(source, R.id.rlOrderStatusFeed, "field 'rlOrderStatusFeed'", LinearLayout.class);
		// These two views use the untyped lookup, so they are assigned as plain View with no type
		// check.
		target.dividerBelowRlOrderStatusFeed = Utils.findRequiredView(source, R.id.divider_below_rlOrderStatusFeed, "field 'dividerBelowRlOrderStatusFeed'");
		target.feedFragmentShadowTop = Utils.findRequiredView(source, R.id.feed_fragment_shadow_top, "field 'feedFragmentShadowTop'");
		target.cardFeedBillSummary = Utils.findRequiredViewAsType(source, R.id.cardFeedBillSummary, "field 'cardFeedBillSummary'", CardView.class);
		target.llFeedExtraCharges = Utils.findRequiredViewAsType(source, R.id.llFeedExtraCharges, "field 'llFeedExtraCharges'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		OrderStatusFragment target = this.target;
		// A repeated unbind call fails here instead of silently nulling fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is cleared before the fields, so the guard above applies to every later
		// call.
		this.target = null;

		// Each field assigned in the constructor is nulled here; a binding added there needs a
		// matching line in this list, or its view stays referenced after unbind.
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
		target.rlOrderStatusFeed = null;
		target.dividerBelowRlOrderStatusFeed = null;
		target.feedFragmentShadowTop = null;
		target.cardFeedBillSummary = null;
		target.llFeedExtraCharges = null;
	}
}
