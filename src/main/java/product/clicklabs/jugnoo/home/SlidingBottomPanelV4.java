/*
 * Drives the ride home's sliding bottom panel: it sizes the panel, keeps the activity's overlay,
 * bottom bar and map padding in step with the panel's state, and sends taps on the cash, fare and
 * offers tabs to a three-page pager. The constructor works out the heights before it builds the
 * views, because building the views already applies the peek height. refresh() and onResume2()
 * reload coupons, payment mode and fares from the shared Data store into this panel and into the
 * ride options fragment found under the id frag. HomeActivity reaches the views through the
 * getters and is called back from the slide listener.
 */
package product.clicklabs.jugnoo.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.home.adapters.SlidingBottomFragmentAdapter;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomCashFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.widgets.PagerSlidingTabStrip;

import production.robbet.customer.R;

/**
 * Holds views looked up once in setupViews; the getters hand these same view objects to callers.
 */
public class SlidingBottomPanelV4 {

	private HomeActivity homeActivity;
	private SlidingUpPanelLayout panelLayout;
	private LinearLayout singleLayout, multiLayout;
	private TextView minFareValue,  offersValue, cashValue;


	private ImageView surgeImage, extraImage, priorityTipImage;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private SlidingBottomFragmentAdapter fragmentAdapter;
	private RequestRideOptionsFragment rideOptionsFragment;
	private ImageView paymentOptionImage;
	private int fullHeight, peekHeight;

	Bundle extras = new Bundle();

	private final String logTag = SlidingBottomPanelV4.class.getSimpleName();

	/**
	 * Heights scale with ASSL.scale() and are cast down to int; with a scale of 2.0 the full
	 * height is 390 and the peek height 250. Without the fragment flag, the panel peeks only when
	 * there is more than one region, and otherwise it stays at zero.
	 */
	public SlidingBottomPanelV4(HomeActivity homeActivity, View rootView) {
		this.homeActivity = homeActivity;
		if(homeActivity.getResources().getBoolean(R.bool.show_sliding_bottom_fragment)){
			fullHeight = (int)(ASSL.scale()*195.0f);
			peekHeight = (int)(ASSL.scale()*125.0f);
		}
		else if(Data.rideData.getRegions().size() > 1){
			fullHeight = 0;
			peekHeight = (int)(ASSL.scale()*125.0f);
		}
		else{
			fullHeight = 0;
			peekHeight = 0;
		}
		// This runs last because setupViews calls updatePanelHeight, which reads peekHeight.
		setupViews(rootView);
	}


	private void setupViews(View rootView) {
		this.singleLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSlidingBottomSingle);
		this.multiLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSlidingBottom);


		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewMinFare)).setTypeface(Fonts.regular(homeActivity));
		minFareValue = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewMinFareValue); minFareValue.setTypeface(Fonts.regular(homeActivity));

		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewOffers)).setTypeface(Fonts.regular(homeActivity));
		offersValue = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewOffersValue); offersValue.setTypeface(Fonts.regular(homeActivity));

		cashValue = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewCashValue); cashValue.setTypeface(Fonts.regular(homeActivity));
		paymentOptionImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewPaymentOp);

		extraImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewExtraForSliding);
		surgeImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewSurgeOverSlidingBottom);
		// The options fragment comes from the activity's fragment manager, not from rootView, so
		// it has to be attached by the time the panel is built.
		rideOptionsFragment = (RequestRideOptionsFragment)
				homeActivity.getSupportFragmentManager().findFragmentById(product.clicklabs.jugnoo.R.id.frag);

		extraImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewExtraForSliding);
		priorityTipImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewPriorityTip);
		panelLayout = (SlidingUpPanelLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.slidingLayout);
		if(homeActivity.getResources().getBoolean(R.bool.show_sliding_bottom_fragment)){
			// The parallax offset, like the pager below, is set only when the bool resource
			// enables the sliding fragment.
			panelLayout.setParalaxOffset((int)(295.0f * ASSL.scale()));
		}
		updatePanelHeight();
		panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				try {
					extraImage.setVisibility(View.VISIBLE);
					// Out of its closed place, the panel with its dim lies in front of the ride home's bars and switcher.
					((View) panelLayout.getParent()).setTranslationZ(1f);
					// The overlay is shown again as soon as the panel moves away from fully open;
					// onPanelExpanded hides it.
					if (homeActivity.viewHiddenOnExpand.getVisibility() == View.GONE && slideOffset < 1) {
						homeActivity.viewHiddenOnExpand.setVisibility(View.VISIBLE);
					}
					rideOptionsFragment.updateMultipleSupplyButton();

				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}

			@Override
			public void onPanelExpanded(View panel) {
				try {
					extraImage.setVisibility(View.VISIBLE);
					((View) panelLayout.getParent()).setTranslationZ(1f);
					homeActivity.viewHiddenOnExpand.setVisibility(View.GONE);
					rideOptionsFragment.updateMultipleSupplyButton();
							homeActivity.bottomBarLayout.setVisibility(View.VISIBLE);
						homeActivity.animateMapPadding(true, false);
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}

			@Override
			public void onPanelCollapsed(View panel) {
				try {
					extraImage.setVisibility(View.GONE);
					((View) panelLayout.getParent()).setTranslationZ(0f);
					homeActivity.viewHiddenOnExpand.setVisibility(View.VISIBLE);
					rideOptionsFragment.updateMultipleSupplyButton();
					// Each callback's work sits in a try block, so one failing call (such as a
					// missing fragment) is printed and skips the steps after it.
					homeActivity.onSlidingPanelCollapsed(true);
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}

			@Override
			public void onPanelAnchored(View panel) {
				// No anchor point is set: the panel stops here when the request bar hides while it
				// collapses (the confirm step), as its layout then grows. The collapse is finished
				// once the drag helper is idle.
				panelLayout.post(new Runnable() {
					@Override
					public void run() {
						panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					}
				});
				rideOptionsFragment.updateMultipleSupplyButton();
			}

			@Override
			public void onPanelHidden(View panel) {
				rideOptionsFragment.updateMultipleSupplyButton();
			}
		});
		// The tab strip is always styled, but it is bound to the pager only through
		// setupViewPager, when the bool resource is set.
		viewPager = (ViewPager) rootView.findViewById(product.clicklabs.jugnoo.R.id.viewPager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(product.clicklabs.jugnoo.R.id.tabs);
		tabStrip.setTextColorResources(R.color.theme_color, R.color.grey_dark);
		if(homeActivity.getResources().getBoolean(R.bool.show_sliding_bottom_fragment)){
			setupViewPager();
		}
		// The dimming image closes the panel when it is tapped; it is shown while the panel slides
		// or is open and hidden when the panel collapses.
		extraImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extraImage.setVisibility(View.GONE);
				panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutCash).setOnClickListener(clickListener);
		rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutFare).setOnClickListener(clickListener);
		rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOffers).setOnClickListener(clickListener);
		// The offers tab and its divider follow the OFFERS menu tag as a pair.
		if (Data.isMenuTagEnabled(MenuInfoTags.OFFERS.getTag())) {
			rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOffers).setVisibility(View.VISIBLE);
			rootView.findViewById(product.clicklabs.jugnoo.R.id.ivOffersSingleDiv).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOffers).setVisibility(View.GONE);
			rootView.findViewById(product.clicklabs.jugnoo.R.id.ivOffersSingleDiv).setVisibility(View.GONE);
		}
		// A failure while counting regions is dropped, and the layouts keep their XML visibility.
		try {
			updateRideCount(Data.rideData.getRegions().size());
		} catch (Exception e) {
		}
		// Posted, so refresh runs on the UI thread after this setup pass has returned, not inside
		// the constructor.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	private void setupViewPager() {
		fragmentAdapter = new SlidingBottomFragmentAdapter(homeActivity, homeActivity.getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);

		tabStrip.setViewPager(viewPager);
	}

	/**
	 * Reapplies the height, then shows the AUTO coupon count, or "-" when the list is null or
	 * empty; for example, 3 coupons show "3". updateOffersText runs only when the list is not
	 * null. The four fragment refreshes run in this order, and an exception skips the rest of
	 * them.
	 */
	public void refresh() {
		try {
			updatePanelHeight();

			if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false) != null) {
				if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0) {
					offersValue.setText(String.valueOf(Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size()));
				} else {
					offersValue.setText("-");
				}
				rideOptionsFragment.updateOffersText();
			} else {
				offersValue.setText("-");
			}

			rideOptionsFragment.refreshRegions();
			rideOptionsFragment.updatePaymentMode();
			rideOptionsFragment.refreshFareDisplay();
			rideOptionsFragment.updateFareLayoutHeights();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public SlidingUpPanelLayout getPanelLayout() {
		return panelLayout;
	}
	/**
	 * Whether or not a POOL region has a non-empty first offer text, the panel ends at peekHeight.
	 * An exception, such as a null first text, is printed and leaves the height unchanged.
	 */
	public void updatePanelHeight() {
		try {
			for(Region region : Data.rideData.getRegions()) {
				if (region.getRideType() == RideTypeValue.POOL.getOrdinal() &&
						region.getOfferTexts() != null && !region.getOfferTexts().getText1().equalsIgnoreCase("")) {


					panelLayout.setPanelHeight(peekHeight);
					return;
				}
			}
			panelLayout.setPanelHeight(peekHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RequestRideOptionsFragment getRideOptionsFragment() {
		return rideOptionsFragment;
	}

	/**
	 * Tab handler. It first opens a collapsed panel. Then, if the tab's page (0 cash, 1 fare, 2
	 * offers) is already current, it collapses the panel; otherwise it slides the pager to that
	 * page. For example, if page 0 is shown and Fare is tapped, the panel opens on page 1, and a
	 * second Fare tap collapses it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}

			switch (v.getId()) {
				case product.clicklabs.jugnoo.R.id.linearLayoutCash:
					if (viewPager.getCurrentItem() == 0) {
						panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					} else {
						viewPager.setCurrentItem(0,true);
					}
					GAUtils.trackEvent("Rides ", "Home ", "Wallet Clicked ");
					break;
				case product.clicklabs.jugnoo.R.id.linearLayoutFare:
					if (viewPager.getCurrentItem() == 1) {
						panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					} else {
						viewPager.setCurrentItem(1,true);
					}
					GAUtils.trackEvent("Rides ", "Home ", "Fare Details Clicked ");
					break;
				case product.clicklabs.jugnoo.R.id.linearLayoutOffers:
					if (viewPager.getCurrentItem() == 2) {
						panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					} else {
						viewPager.setCurrentItem(2,true);
					}
					GAUtils.trackEvent("Rides ", "Home ", "Offer Clicked ");
					break;
			}
		}
	};


	/**
	 * Acts as a tap on one of the panel's tabs (cash, fare or offers): expands the panel and shows
	 * that page, or collapses it when the page is already shown.
	 */
	public void slideOnClick(View v) {
		clickListener.onClick(v);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}


	public ImageView getPaymentImageView() {
		return paymentOptionImage;
	}

	public TextView getPaymentTextView() {
		return cashValue;
	}

	public ImageView getSurgeView() {
		return surgeImage;
	}

	public TextView getFareTextView() {
		return minFareValue;
	}


	/**
	 * Counts of 0 and 1 both take the single layout, which also shows the activity's bottom bar
	 * and animates its map padding; only counts above 1 switch to the multi layout.
	 */
	public void updateRideCount(int rideCount){
		if(rideCount > 1) {
			singleLayout.setVisibility(View.GONE);
			multiLayout.setVisibility(View.VISIBLE);
		}
		else{
			singleLayout.setVisibility(View.VISIBLE);
			multiLayout.setVisibility(View.GONE);
			homeActivity.bottomBarLayout.setVisibility(View.VISIBLE);
			homeActivity.animateMapPadding(true, false);
		}
	}

	public ImageView getExtraImage() {
		return extraImage;
	}
	/**
	 * An unavailable RAZOR_PAY choice falls back to CASH before updatePaymentMode runs, so the
	 * fragment shows the fallback.
	 */
	public void onResume2(){
		try {
			if (Data.rideData != null && Data.rideData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal() && !Data.rideData.isRazorPayEnabled()) {
				Data.rideData.setPaymentOption(PaymentOption.CASH.getOrdinal());
			}
			if(rideOptionsFragment != null) {
				rideOptionsFragment.updatePaymentMode();
			}
			if(viewPager != null) {
				// the first page of the pager, looked up by the tag FragmentPagerAdapter gives it
				Fragment fragment = homeActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
				// Page 0 is expected to be a SlidingBottomCashFragment; any other type throws, and
				// the exception is caught and printed.
				if (fragment != null) {
					((SlidingBottomCashFragment) fragment).onResume();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
