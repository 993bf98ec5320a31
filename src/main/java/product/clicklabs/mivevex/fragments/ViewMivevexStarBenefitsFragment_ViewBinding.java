/*
 * Binds the fragment's list, upgrade button and root layout fields to views found in the source
 * view, sends debounced button clicks to the fragment's onClick, and unbind clears those fields
 * and the listener, allowing only one call.
 */
package product.clicklabs.mivevex.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;
import product.clicklabs.mivevex.utils.NonScrollListView;

public class ViewMivevexStarBenefitsFragment_ViewBinding implements Unbinder {
	private ViewMivevexStarBenefitsFragment target;

	/**
	 * Kept so unbind can detach the click listener even after the fragment's button field is
	 * cleared.
	 */
	private View viewBtnUpgradeNow;

	public ViewMivevexStarBenefitsFragment_ViewBinding(final ViewMivevexStarBenefitsFragment target, View source) {
		this.target = target;

		View view;
		// Each required lookup throws if the id is absent from source or the view has the wrong
		// type, so a mismatched layout fails at bind time.
		target.rvBenefits = Utils.findRequiredViewAsType(source, R.id.rvBenefits, "field 'rvBenefits'", NonScrollListView.class);
		view = Utils.findRequiredView(source, R.id.btnUpgradeNow, "field 'btnUpgradeNow' and method 'onClick'");
		target.btnUpgradeNow = Utils.castView(view, R.id.btnUpgradeNow, "field 'btnUpgradeNow'", Button.class);
		viewBtnUpgradeNow = view;
		// The debouncing listener ignores rapid repeat clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick();
			}
		});
		target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		ViewMivevexStarBenefitsFragment target = this.target;
		// A second unbind throws here, since the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvBenefits = null;
		target.btnUpgradeNow = null;
		target.rootLayout = null;

		viewBtnUpgradeNow.setOnClickListener(null);
		viewBtnUpgradeNow = null;
	}
}
