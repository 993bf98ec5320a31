/*
 * Binds a ProsCheckoutFragment to its inflated layout with Butter Knife. The constructor looks up
 * each required view by id under source, casts it to the expected widget type and stores it in a
 * fragment field. For five clickable views it also installs a debounced click listener that
 * forwards to fragment.onViewClicked. Those five views are also kept in this object so that unbind
 * can detach their listeners after clearing the fragment's fields. unbind must be called at most
 * once per binding, because a second call throws IllegalStateException.
 */
package com.mimevo.pros.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class ProsCheckoutFragment_ViewBinding implements Unbinder {

	/**
	 * Holds the bound fragment until unbind runs, then becomes null, which is how a repeated
	 * unbind is detected.
	 */
	private ProsCheckoutFragment fragment;

	/**
	 * These clickable views are held here as plain View references because unbind nulls the
	 * fragment's typed fields and still needs these to remove the click listeners.
	 */
	private View tvRateCardView;
	private View relativeLayoutDeliveryAddressView;
	private View tvSelectDateView;
	private View tvSelectTimeSlotView;
	private View relativeLayoutCashView;


	/**
	 * source must contain every id looked up below; a missing view or one of the wrong type makes
	 * binding fail with a message built from the description string passed to each lookup.
	 */
	public ProsCheckoutFragment_ViewBinding(final ProsCheckoutFragment fragment, View source) {
		this.fragment = fragment;

		fragment.editTextDeliveryInstructions = Utils.findRequiredViewAsType(source, R.id.editTextDeliveryInstructions, "field 'editTextDeliveryInstructions'", EditText.class);
		// The lookup and the cast are split so the same View can be stored here, cast into the
		// fragment field and given a listener.
		View view = Utils.findRequiredView(source, R.id.tvRateCard, "field 'tvRateCard' and method 'onViewClicked'");
		fragment.tvRateCard = Utils.castView(view, R.id.tvRateCard, "field 'tvRateCard'", TextView.class);
		tvRateCardView = view;
		// Butter Knife's debouncing listener drops a second tap that arrives before its reset
		// runs, so a rapid double tap reaches onViewClicked only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				// All five clickable views share this one handler, so onViewClicked has to tell
				// them apart by the clicked view's id.
				fragment.onViewClicked(clickedView);
			}
		});

		fragment.imageViewAddressType = Utils.findRequiredViewAsType(source, R.id.imageViewAddressType, "field 'imageViewAddressType'", ImageView.class);
		fragment.textViewAddressName = Utils.findRequiredViewAsType(source, R.id.textViewAddressName, "field 'textViewAddressName'", TextView.class);
		fragment.textViewAddressValue = Utils.findRequiredViewAsType(source, R.id.textViewAddressValue, "field 'textViewAddressValue'", TextView.class);
		view = Utils.findRequiredView(source, R.id.relativeLayoutDeliveryAddress, "field 'relativeLayoutDeliveryAddress' and method 'onViewClicked'");
		fragment.relativeLayoutDeliveryAddress = Utils.castView(view, R.id.relativeLayoutDeliveryAddress, "field 'relativeLayoutDeliveryAddress'", RelativeLayout.class);
		relativeLayoutDeliveryAddressView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				fragment.onViewClicked(clickedView);
			}
		});

		fragment.imageViewDeliveryAddressForward = Utils.findRequiredViewAsType(source, R.id.imageViewDeliveryAddressForward, "field 'imageViewDeliveryAddressForward'", ImageView.class);
		fragment.tvNoAddressAlert = Utils.findRequiredViewAsType(source, R.id.tvNoAddressAlert, "field 'tvNoAddressAlert'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tvSelectDate, "field 'tvSelectDate' and method 'onViewClicked'");
		fragment.tvSelectDate = Utils.castView(view, R.id.tvSelectDate, "field 'tvSelectDate'", TextView.class);
		tvSelectDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				fragment.onViewClicked(clickedView);
			}
		});

		view = Utils.findRequiredView(source, R.id.tvSelectTimeSlot, "field 'tvSelectTimeSlot' and method 'onViewClicked'");
		fragment.tvSelectTimeSlot = Utils.castView(view, R.id.tvSelectTimeSlot, "field 'tvSelectTimeSlot'", TextView.class);
		tvSelectTimeSlotView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				fragment.onViewClicked(clickedView);
			}
		});

		fragment.imageViewCashRadio = Utils.findRequiredViewAsType(source, R.id.imageViewCashRadio, "field 'imageViewCashRadio'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.relativeLayoutCash, "field 'relativeLayoutCash' and method 'onViewClicked'");
		fragment.relativeLayoutCash = Utils.castView(view, R.id.relativeLayoutCash, "field 'relativeLayoutCash'", RelativeLayout.class);
		relativeLayoutCashView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clickedView) {
				fragment.onViewClicked(clickedView);
			}
		});

		fragment.llPaymentOptions = Utils.findRequiredViewAsType(source, R.id.llPaymentOptions, "field 'llPaymentOptions'", LinearLayout.class);
		// The id comes from com.brivevik.R rather than the app's own R, so the lookup depends on that
		// library's resource id being present in this layout; changing the import to the app R
		// changes which view is found.
		fragment.scrollView = Utils.findRequiredViewAsType(source, com.brivevik.R.id.scrollView, "field 'scrollView'", ScrollView.class);
		// The view with this id must be a RelativeLayout in the layout, otherwise the typed lookup
		// fails.
		fragment.linearLayoutRoot = Utils.findRequiredViewAsType(source, R.id.linearLayoutRoot, "field 'linearLayoutRoot'", RelativeLayout.class);
		fragment.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
		fragment.tvTerms = Utils.findRequiredViewAsType(source, R.id.tvTerms, "field 'tvTerms'", TextView.class);
	}

	@Override public void unbind() {
		ProsCheckoutFragment fragment = this.fragment;
		// Reading the field into a local first lets the method check and then clear it, so any
		// later call fails here.
		if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
		this.fragment = null;

		// Nulling the fragment's fields drops its references to the old hierarchy; code in the
		// fragment that runs after unbind will find these fields null.
		fragment.editTextDeliveryInstructions = null;
		fragment.tvRateCard = null;
		fragment.imageViewAddressType = null;
		fragment.textViewAddressName = null;
		fragment.textViewAddressValue = null;
		fragment.relativeLayoutDeliveryAddress = null;
		fragment.imageViewDeliveryAddressForward = null;
		fragment.tvNoAddressAlert = null;
		fragment.tvSelectDate = null;
		fragment.tvSelectTimeSlot = null;
		fragment.imageViewCashRadio = null;
		fragment.relativeLayoutCash = null;
		fragment.llPaymentOptions = null;
		fragment.scrollView = null;
		fragment.linearLayoutRoot = null;
		fragment.tvProductName = null;
		fragment.tvTerms = null;

		// Removing each listener breaks the link from the view back to the fragment through the
		// anonymous listener class, which captured the fragment.
		tvRateCardView.setOnClickListener(null);
		tvRateCardView = null;
		relativeLayoutDeliveryAddressView.setOnClickListener(null);
		relativeLayoutDeliveryAddressView = null;
		tvSelectDateView.setOnClickListener(null);
		tvSelectDateView = null;
		tvSelectTimeSlotView.setOnClickListener(null);
		tvSelectTimeSlotView = null;
		relativeLayoutCashView.setOnClickListener(null);
		relativeLayoutCashView = null;
	}
}
