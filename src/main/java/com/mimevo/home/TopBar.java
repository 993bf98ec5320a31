/*
 * Binds the top bar views inside a DrawerLayout, sets their fonts and starting visibility, and
 * sends their clicks through one shared listener to the host activity when it is a FreshActivity.
 * The constructor runs initViews right away, so every field is filled before a caller can read it.
 * animateSearchBar plays the search container's open or close animation, loading each one on first
 * use and keeping it. When the close animation ends, the container is hidden; if a MenusFragment
 * is showing, the delivery and search layouts fade back in and the back or menu icon is chosen.
 * Getters and setters let screens change the bar's views.
 */
package com.mimevo.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.MealFragment;
import com.mimevo.fragments.MenusFragment;

import product.clicklabs.mivevex.R;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class TopBar{

	/**
	 * Host used for fonts, loading animations and hiding the keyboard; click and animation
	 * callbacks act on it only when it is a FreshActivity.
	 */
	Activity activity;

	public RelativeLayout topLayout;
	public ImageView menuIcon;
	public TextView titleView;
	public LinearLayout searchContainer;
	private LinearLayout searchCart;
	public EditText searchEdit;
	public ImageView searchIcon;
	public ProgressWheel searchProgress;
	public TextView deliveryAddressText;
	public ImageView deliveryAddressCross;
	public ImageView deleteIcon;
	public ProgressWheel deliveryPinProgress;
	private RelativeLayout searchCartcontainer;
	private LinearLayout deliveryLayout;
	private TextView deliveryAddressLocation;
    private TextView addressLayoutTitle;
	public RelativeLayout searchLayout;
	public RelativeLayout filterLayout;
	public EditText deliveryAddressEdit;
	public ImageView searchCross;
	public ImageView backIcon;
	public ImageView filterAppliedIcon;

	/* Fresh Views*/
	public ImageView freshSortIcon, freshCallIcon;
	public RelativeLayout freshSortLayout, freshCallLayout;
	RelativeLayout tutorialLayout;
	/**
	 * Each stays null until animateSearchBar first runs in that direction, then is reused; so the
	 * close listener is attached only once.
	 */
	private Animation searchOpenAnim,searchCloseAnim;


	/**
	 * Searched for every view except tutorialLayout; the menu icon opens it, and the end of the
	 * close animation locks or unlocks its start drawer.
	 */
	DrawerLayout drawerLayout;
	
	/**
	 * Both arguments must be non-null: initViews dereferences drawerLayout and several views it
	 * finds, so a layout missing one of those ids fails here.
	 */
	public TopBar(Activity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		initViews();
	}
	
	private void initViews(){
		topLayout = (RelativeLayout) drawerLayout.findViewById(R.id.topRl);
		menuIcon = (ImageView) drawerLayout.findViewById(R.id.imageViewMenu);
		titleView = (TextView) drawerLayout.findViewById(com.brivevik.R.id.title);
		titleView.setTypeface(Fonts.medium(activity));
		searchCartcontainer = (RelativeLayout) drawerLayout.findViewById(R.id.llSearchCartContainer);
		searchCart = (LinearLayout) drawerLayout.findViewById(R.id.llSearchCart);
		deliveryLayout = (LinearLayout)drawerLayout.findViewById(R.id.llTopBarDeliveryAddress);
		deliveryAddressLocation = (TextView) drawerLayout.findViewById(R.id.tvTopBarDeliveryAddressLocation);
        addressLayoutTitle = (TextView)drawerLayout.findViewById(R.id.tvAddressLayoutTitle);
		backIcon = (ImageView)drawerLayout.findViewById(R.id.imageViewBack);


		// Looked up under topLayout, not the drawer, so this id must sit inside the top bar.
		tutorialLayout = (RelativeLayout) topLayout.findViewById(R.id.ivTutorial);

		deliveryAddressEdit = (EditText)drawerLayout.findViewById(R.id.editTextDeliveryAddress);
		deliveryAddressEdit.setTypeface(Fonts.light(activity));
		deliveryAddressText = (TextView)drawerLayout.findViewById(R.id.tvDeliveryAddress);
		// The address text, pin progress wheel and filter badge all start hidden; other code makes
		// them visible.
		deliveryAddressText.setVisibility(View.GONE);
		deliveryAddressCross = (ImageView)drawerLayout.findViewById(R.id.ivDeliveryAddressCross);
		deleteIcon = (ImageView)drawerLayout.findViewById(R.id.imageViewDelete);
		deliveryPinProgress = (ProgressWheel)drawerLayout.findViewById(R.id.progressWheelDeliveryAddressPin);
		deliveryPinProgress.setVisibility(View.GONE);

		
		searchContainer = (LinearLayout) drawerLayout.findViewById(R.id.llSearchContainer);
		searchEdit = (EditText) drawerLayout.findViewById(R.id.etSearch);
		searchEdit.setTypeface(Fonts.regular(activity));
		searchIcon = (ImageView) drawerLayout.findViewById(R.id.ivSearch);
		searchLayout = (RelativeLayout) drawerLayout.findViewById(R.id.rlSearch);
		searchProgress = (ProgressWheel) drawerLayout.findViewById(R.id.pbSearch);
		filterLayout = (RelativeLayout) drawerLayout.findViewById(R.id.rlFilter);
		filterAppliedIcon = (ImageView)drawerLayout.findViewById(R.id.ivFilterApplied);
		searchCross = (ImageView)drawerLayout.findViewById(R.id.ivSearchCross);
		filterAppliedIcon.setVisibility(View.GONE);

		freshSortIcon=(ImageView)drawerLayout.findViewById(R.id.ivFreshSort);
		freshCallIcon=(ImageView)drawerLayout.findViewById(R.id.ivFreshCall);
		freshSortLayout=(RelativeLayout)drawerLayout.findViewById(R.id.rlFreshSort);
		freshCallLayout=(RelativeLayout)drawerLayout.findViewById(R.id.rlFreshCall);

		// clickListener is a field initializer, so it is already set when the constructor calls
		// initViews; one listener serves all ten views and branches on the view id.
		topLayout.setOnClickListener(clickListener);
		menuIcon.setOnClickListener(clickListener);
		searchLayout.setOnClickListener(clickListener);
		filterLayout.setOnClickListener(clickListener);
		backIcon.setOnClickListener(clickListener);
		freshSortLayout.setOnClickListener(clickListener);
		freshCallLayout.setOnClickListener(clickListener);
		tutorialLayout.setOnClickListener(clickListener);
		deliveryLayout.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
	}

	/**
	 * Returns quietly if searchContainer was not found; otherwise the open or close animation is
	 * loaded once and cached.
	 */
	public void animateSearchBar(boolean open){
		if(searchContainer == null){
			return;
		}
		if(open){
			if(searchOpenAnim == null) {
				searchOpenAnim = AnimationUtils.loadAnimation(activity, production.robbet.customer.R.anim.search_open_anim);
			}
			searchContainer.startAnimation(searchOpenAnim);
		}
		else{
			if(searchCloseAnim == null) {
				searchCloseAnim = AnimationUtils.loadAnimation(activity, production.robbet.customer.R.anim.search_close_anim);
				searchCloseAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The container is hidden only when the close animation ends, so it stays
						// on screen while it animates out.
						searchContainer.setVisibility(View.GONE);
						searchContainer.invalidate();
						if(activity instanceof FreshActivity){
							if(((FreshActivity)activity).getCurrentFragment()!=null &&
									((FreshActivity)activity).getCurrentFragment() instanceof MenusFragment) {
								// Alpha is set to 0 before the views are made visible so they fade
								// in over 200 ms instead of appearing at once.
								deliveryLayout.setAlpha(0);
								searchLayout.setAlpha(0);
								deliveryLayout.setVisibility(View.VISIBLE);
								searchLayout.setVisibility(View.VISIBLE);

								// When the menus fragment wants a back button, the back icon
								// replaces the menu icon and the start drawer is locked closed, so
								// a swipe can't open it; otherwise the drawer is unlocked again.
								if(activity instanceof FreshActivity && ((FreshActivity)activity).getMenusFragment().shouldShowBackButton()) {
									backIcon.setVisibility(View.VISIBLE);
									backIcon.invalidate();
									menuIcon.setVisibility(View.GONE);
									drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
								} else{
									backIcon.setVisibility(View.GONE);
									backIcon.invalidate();
									menuIcon.setVisibility(View.VISIBLE);
									drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
								}
								deliveryLayout.animate().alpha(1f).setDuration(200);
								searchLayout.animate().alpha(1f).setDuration(200);
								// The menu icon is faded to full alpha even when it was just set
								// to GONE.
								menuIcon.animate().alpha(1f).setDuration(200);

							}
						}


					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
			searchContainer.startAnimation(searchCloseAnim);
		}
	}
	public LinearLayout getSearchContainer() {
		return searchContainer;
	}
	public LinearLayout getSearchCart() {
		return searchCart;
	}

	public ImageView getSearchIcon() {
		return searchIcon;
	}

	public RelativeLayout getSearchLayout() {
		return searchLayout;
	}

	public RelativeLayout getSearchCartContainer() {
		return searchCartcontainer;
	}

	/**
	 * Only VISIBLE changes the background; any other value leaves the current background in place.
	 */
	public void setSearchBackground(int visibility){
		if(visibility==View.VISIBLE){
			searchContainer.setBackgroundResource(production.robbet.customer.R.drawable.capsule_white_stroke);
		}
	}

	/**
	 * The wheel is started or stopped to match before the same value is applied, so both GONE and
	 * INVISIBLE stop the spin.
	 */
	public void setSearchProgressVisibility(int visibility){
		if(visibility == View.VISIBLE){
			searchProgress.spin();
		} else{
			searchProgress.stopSpinning();
		}
		searchProgress.setVisibility(visibility);
	}

	public TextView getDeliveryAddressLocation() {
		return deliveryAddressLocation;
	}

	public LinearLayout getDeliveryAddressLayout() {
		return deliveryLayout;
	}

    public TextView getAddressLayoutTitle() {
        return addressLayoutTitle;
    }

	/**
	 * Cases compare view ids, so this switch depends on R.id and com.brivevik.R.id values being
	 * compile-time constants.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the host is not a FreshActivity, every case does nothing except the menu icon,
			// which still opens the drawer and hides the keyboard.
			switch (v.getId()){
				case R.id.imageViewMenu:
					drawerLayout.openDrawer(GravityCompat.START);
					// Hides the soft keyboard opened from searchEdit once the drawer starts to
					// open.
					Utils.hideSoftKeyboard(activity, (View) searchEdit);
					if(activity instanceof FreshActivity) {
						// appType picks the analytics label sent by GAUtils.trackEvent; values
						// with no branch, such as 3 or 5, send no event.
						int appType = ((FreshActivity) activity).getAppType();
						if(appType == 1){
							GAUtils.trackEvent("Mivevex ", "Fresh Home ", "Left Menu Icon Clicked ");
						} else if(appType == 2){
							GAUtils.trackEvent("Mivevex ", "Meals Home ", "Left Menu Icon Clicked ");
						} else if(appType == 4){
							GAUtils.trackEvent("Mivevex ", "Menus Home ", "Left Menu Icon Clicked ");
						} else if (appType == 8) {
							GAUtils.trackEvent("Mivevex ", "Delivery Customer Home ", "Left Menu Icon Clicked ");
						} else if (appType == 6) {
							GAUtils.trackEvent("Mivevex ", "Feed Home ", "Left Menu Icon Clicked ");
						} else if (appType == 7) {
							GAUtils.trackEvent("Mivevex ", "Pros Home ", "Left Menu Icon Clicked ");
						}
					}



					break;
				// Tapping the title asks the activity to reset its state.
				case com.brivevik.R.id.title:
					if(activity instanceof FreshActivity) {
						((FreshActivity)activity).resetState();
					}
					break;
				// Back icon clicks go to the activity's back handling with true as the argument.
				case R.id.imageViewBack:
					if(activity instanceof FreshActivity) {
						((FreshActivity) activity).handleBackPress(true);
					}
					break;
				case R.id.rlSearch:
					if(activity instanceof FreshActivity) {
						((FreshActivity) activity).onSearchClicked();
					}
					break;
				case R.id.rlFilter:
					if(activity instanceof FreshActivity) {
						// The keyboard is hidden before the filter is opened.
						Utils.hideSoftKeyboard(activity, (View) searchEdit);
						((FreshActivity) activity).onFilterClicked();
					}
					break;
				case R.id.rlFreshSort:
					if(activity instanceof FreshActivity) {
						((FreshActivity) activity).showSortDialog();
					}
					break;
				case R.id.rlFreshCall:
					if(activity instanceof FreshActivity) {
						((FreshActivity) activity).showCallDialog();
					}
					break;
				case R.id.ivTutorial:
					if(activity instanceof FreshActivity){
						((FreshActivity) activity).refreshAnywhereHome();
					}
					break;
				// The address picker opens only for a MenusFragment, MealFragment or
				// FreshHomeFragment; other fragments, or no fragment, ignore the tap.
				case R.id.llTopBarDeliveryAddress:
					if(activity instanceof FreshActivity){
						Fragment currentFragment = ((FreshActivity) activity).getCurrentFragment();
						if(currentFragment!=null &&
								(currentFragment instanceof MenusFragment
										|| currentFragment instanceof MealFragment
										|| currentFragment instanceof FreshHomeFragment
								)) {
							((FreshActivity) activity).openDeliveryAddressPicker();
						}
					}
					break;
				// Clicks on topLayout, which has a listener but no case, land here and do nothing.
				default:
					break;
			}
			
		}
	};
	
}
