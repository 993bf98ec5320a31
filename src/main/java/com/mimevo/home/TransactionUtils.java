/*
 * Opens the app's screens by putting one fragment at a time into a container view, whose id comes
 * from the caller's anchor view. Most methods first ask the activity's support fragment manager
 * whether a fragment tagged with the target class's name already exists, and do nothing if it
 * does, so a second call for a screen already present changes nothing. They then add the new
 * fragment under that tag, record a back stack entry of the same name and hide the fragment that
 * was on top. getTopFragment finds that top fragment from the last back stack entry's name, and a
 * back press pops the entry, which removes the new fragment and shows the hidden one again. A few
 * methods replace the container's contents instead, some with no back stack entry. All but one
 * commit with commitAllowingStateLoss, so the call does not throw after the activity's state has
 * been saved.
 */
package com.mimevo.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedChangeCityFragment;
import com.mimevo.feed.ui.fragments.FeedNotificationsFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.feed.ui.fragments.FeedSpotReservedSharingFragment;
import com.mimevo.fragments.AddToAddressBookFragment;
import com.mimevo.fragments.DeliveryAddressesFragment;
import com.mimevo.fragments.DeliveryStoresFragment;
import com.mimevo.fragments.FeedbackFragment;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshSearchFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MealsBulkOrderFragment;
import com.mimevo.fragments.MenusItemCustomizeFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.MerchantInfoFragment;
import com.mimevo.fragments.RestaurantAddReviewFragment;
import com.mimevo.fragments.RestaurantImageFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.SuggestStoreFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.pros.models.ProsCatalogueData;
import com.mimevo.pros.models.ProsProductData;
import com.mimevo.pros.ui.fragments.ProsCheckoutFragment;
import com.mimevo.pros.ui.fragments.ProsOrderStatusFragment;
import com.mimevo.pros.ui.fragments.ProsProductsFragment;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.MenusResponse;

import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.tutorials.NewUserCompleteProfileFragment;
import product.clicklabs.jugnoo.tutorials.NewUserReferralFragment;
import product.clicklabs.jugnoo.tutorials.NewUserWalletFragment;
import product.clicklabs.jugnoo.tutorials.SignUpTutorial;

import production.robbet.customer.R;

/**
 * Holds no fields, so its methods depend only on their arguments and the activity's fragment
 * manager, and any instance behaves the same.
 */
public class TransactionUtils {

	/**
	 * The four animation ids are enter, exit, pop enter and pop exit: the new screen fades in over
	 * the held old one, and on back the old one holds while this one fades out.
	 * setCustomAnimations comes before add because it applies only to operations added after it.
	 */
	public void showFreshFragment(FragmentActivity activity, View anchor,
								  SuperCategoriesData.SuperCategory superCategory) {
		// findFragmentByTag also matches a fragment that is hidden or sits under later screens, so
		// this does nothing while a FreshFragment exists anywhere in the manager. A transaction
		// that is committed but not yet executed is not seen by this check.
		if (!hasFragmentWithTag(activity, FreshFragment.class.getName())) {
			// The fragment hidden is the top one (see getTopFragment); where the back stack is
			// empty that is the home fragment in the container.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), FreshFragment.newInstance(superCategory), FreshFragment.class.getName())
					.addToBackStack(FreshFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showDeliveryStoresFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, DeliveryStoresFragment.class.getName())) {
			// The back stack entry name equals the tag, and getTopFragment depends on that: a
			// later screen finds this one by looking up the last entry's name as a tag, and the
			// lookup finds nothing if the two differ. Example: with the stack holding
			// FreshFragment, this hides FreshFragment and adds DeliveryStoresFragment; back pops
			// the entry and FreshFragment shows again.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), DeliveryStoresFragment.newInstance(), DeliveryStoresFragment.class.getName())
					.addToBackStack(DeliveryStoresFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showFreshCheckoutMergedFragment(FragmentActivity activity, View anchor) {
		// isFinishing is checked first, so no transaction starts for an activity that is closing,
		// and the tag lookup is skipped in that case.
		if (!activity.isFinishing() && !hasFragmentWithTag(activity, FreshCheckoutMergedFragment.class.getName())) {
			// getTopFragment is evaluated while the transaction is still being built, so it reads
			// the back stack as it was before this call's own entry, and it returns the previous
			// screen rather than the new one.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), new FreshCheckoutMergedFragment(), FreshCheckoutMergedFragment.class.getName())
					.addToBackStack(FreshCheckoutMergedFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showVendorMenuFragment(FragmentActivity activity, View anchor, Bundle bundle) {
		if (!hasFragmentWithTag(activity, VendorMenuFragment.class.getName())) {
			// The fragment is built directly rather than through a factory so that an optional
			// bundle can become its arguments, which is possible here because it is not yet part
			// of any transaction.
			VendorMenuFragment vendorMenuFragment = new VendorMenuFragment();
			// With a null bundle the fragment gets no arguments at all, which is the path
			// showVendorMenu takes.
			if(bundle!=null){
				vendorMenuFragment.setArguments(bundle);
			}

			// vendorMenuFragment already carries its arguments when it is added, so it can read
			// them as soon as it is attached.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), vendorMenuFragment, VendorMenuFragment.class.getName())
					.addToBackStack(VendorMenuFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens the vendor menu with no arguments bundle; the cast only gives the null literal a type.
	 */
	public void showVendorMenu(FragmentActivity activity, View anchor) {
		showVendorMenuFragment(activity, anchor, (Bundle) null);
	}

	public void showMerchantInfoFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, MerchantInfoFragment.class.getName())) {
			// MerchantInfoFragment is built with its no-argument constructor, so this call gives
			// it no arguments.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), new MerchantInfoFragment(), MerchantInfoFragment.class.getName())
					.addToBackStack(MerchantInfoFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showTabbedSearchFragment(FragmentActivity activity, View anchor, Bundle bundle) {
		if (!hasFragmentWithTag(activity, TabbedSearchFragment.class.getName())) {
			TabbedSearchFragment tabbedSearchFragment = new TabbedSearchFragment();
			// As in showVendorMenuFragment, a supplied bundle becomes the fragment's arguments and
			// a null one leaves it without any.
			if(bundle!=null){
				tabbedSearchFragment.setArguments(bundle);
			}
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), tabbedSearchFragment, TabbedSearchFragment.class.getName())
					.addToBackStack(TabbedSearchFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showRestaurantImageFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, RestaurantImageFragment.class.getName())) {
			RestaurantImageFragment restaurantImageFragment = RestaurantImageFragment.newInstance();

			// The cast throws ClassCastException unless the caller passes a FreshActivity, so this
			// method needs one.
			FreshActivity activityNew = (FreshActivity) activity;
			// The two-argument setCustomAnimations sets only enter and exit, so popping this entry
			// runs no custom animation, and the enter uses the platform fade rather than the app's
			// own resource.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.add(anchor.getId(), restaurantImageFragment, RestaurantImageFragment.class.getName())
					.addToBackStack(RestaurantImageFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showDeliveryAddressesFragment(FragmentActivity activity, View anchor, boolean addressFocus) {
		if (!hasFragmentWithTag(activity, DeliveryAddressesFragment.class.getName())) {
			// The transaction is kept in a variable so the hide step can be added conditionally
			// before committing.
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), DeliveryAddressesFragment.newInstance(addressFocus), DeliveryAddressesFragment.class.getName())
					.addToBackStack(DeliveryAddressesFragment.class.getName());
			// The step that reads the entry at getBackStackEntryCount() - 1 runs only when the
			// count is positive, so the
			// index is never negative.
			if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// With an empty back stack nothing is hidden, so the fragment already in the
				// container stays shown beneath the new one.
				fragmentTransaction.hide(getTopFragment(activity, anchor));
			}
			// One transaction holds the add, the back stack entry and, when present, the hide, so
			// popping the entry undoes all of them together.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}


	public void showFreshSearchFragment(FragmentActivity activity, View anchor, int storeId, int searchType) {
		if (!hasFragmentWithTag(activity, FreshSearchFragment.class.getName())) {
			// storeId and searchType go only to the factory; this method does not read them.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), FreshSearchFragment.newInstance(storeId, searchType), FreshSearchFragment.class.getName())
					.addToBackStack(FreshSearchFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showMenusSearchFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, MenusSearchFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), new MenusSearchFragment(), MenusSearchFragment.class.getName())
					.addToBackStack(MenusSearchFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Unlike the other methods, this one also handles the case where the screen already exists: it
	 * then passes the new bundle to that existing instance instead of doing nothing.
	 */
	public void showAddToAddressBookFragment(FragmentActivity activity, View anchor, Bundle bundle) {

		AddToAddressBookFragment addToAddressBookFragment = new AddToAddressBookFragment();
		if(bundle!=null){
			addToAddressBookFragment.setArguments(bundle);
		}

		if (!hasFragmentWithTag(activity, AddToAddressBookFragment.class.getName())) {
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), addToAddressBookFragment, AddToAddressBookFragment.class.getName())
					.addToBackStack(AddToAddressBookFragment.class.getName());
			// This uses the same guard as showDeliveryAddressesFragment, so the lookup at
			// getBackStackEntryCount() - 1 is skipped when the count is 0.
			if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				fragmentTransaction.hide(getTopFragment(activity, anchor));
			}
			fragmentTransaction.commitAllowingStateLoss();
		}else{
			// The existing instance is looked up by the same tag the add branch uses, so the cast
			// matches the type stored under that tag.
			AddToAddressBookFragment addToAddressBookFragmentNew = (AddToAddressBookFragment) activity.getSupportFragmentManager().findFragmentByTag(AddToAddressBookFragment.class.getName());
			// Nothing happens when no bundle is given, so a repeat call without data leaves the
			// screen as it is.
			if(addToAddressBookFragmentNew != null && bundle != null) {
				// The activity's back handling runs before the update. The fragment reference was
				// taken beforehand, so updateFromBundle is called on that same instance whatever
				// the back press removed.
				activity.onBackPressed();
				addToAddressBookFragmentNew.updateFromBundle(bundle);

			}
		}
	}

	public void showFeedbackFragment(FragmentActivity activity, View anchor, String referrerZone) {
		if (!activity.isFinishing() && !hasFragmentWithTag(activity, FeedbackFragment.class.getName())) {
			// referrerZone is passed only to the factory, and the same finishing check as
			// showFreshCheckoutMergedFragment guards the transaction.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), FeedbackFragment.newInstance(referrerZone), FeedbackFragment.class.getName())
					.addToBackStack(FeedbackFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}


	public void showMenusItemCustomizeFragment(FragmentActivity activity, View anchor, int categoryId,
											   int itemId, int itemIndex) {
		if (!hasFragmentWithTag(activity, MenusItemCustomizeFragment.class.getName())) {
			// The three ids are handed to the factory unchanged, with no range check here.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), MenusItemCustomizeFragment.newInstance(categoryId, itemId, itemIndex),
							MenusItemCustomizeFragment.class.getName())
					.addToBackStack(MenusItemCustomizeFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * The fragment now on top, which the show methods hide under the new one: the one of the last
	 * back stack entry (its name is the tag it was added with), or with an empty back stack the
	 * home fragment that sits in the container.
	 */
	private android.support.v4.app.Fragment getTopFragment(FragmentActivity activity, View anchor) {
		// Both lookups use the activity's support fragment manager, the same one each show method
		// commits to.
		android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// Example: after showFreshFragment and then showVendorMenuFragment have executed, the
		// count is 2 and entry 1 is named after VendorMenuFragment, so that fragment is returned
		// and the next screen hides it.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			return fragmentManager.findFragmentByTag(fragmentManager
					.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
		}
		// With no entries, this returns the fragment findFragmentById finds in the container, or
		// null when the container holds none.
		return fragmentManager.findFragmentById(anchor.getId());
	}

	/**
	 * Returns true for any fragment the manager holds under that tag, including hidden ones and
	 * those beneath other screens. Every show method here uses the target class's full name as the
	 * tag.
	 */
	public boolean hasFragmentWithTag(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
	}

	public void showMealAddonItemsFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, MealAddonItemsFragment.class.getName())) {
			// This transaction sets no animations, so the screen appears and leaves without a
			// transition.
			activity.getSupportFragmentManager().beginTransaction()
					.add(anchor.getId(), new MealAddonItemsFragment(), MealAddonItemsFragment.class.getName())
					.addToBackStack(MealAddonItemsFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showRestaurantReviewsListFragment(FragmentActivity activity, View anchor, MenusResponse.Vendor vendor) {
		if (!hasFragmentWithTag(activity, RestaurantReviewsListFragment.class.getName())) {

			// Only the enter and exit ids are given, so popping this entry runs no custom
			// animation.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.add(anchor.getId(), RestaurantReviewsListFragment.newInstance(vendor), RestaurantReviewsListFragment.class.getName())
					.addToBackStack(RestaurantReviewsListFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * rating is a boxed Float passed straight to the factory, so a null value reaches the factory
	 * unchanged.
	 */
	public void showRestaurantAddReviewFragment(FragmentActivity activity, View anchor, int storeId, Float rating) {
		if (!hasFragmentWithTag(activity, RestaurantAddReviewFragment.class.getName())) {

			// This uses the app's fade_in resource, whereas showRestaurantImageFragment uses the
			// platform one.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, 0)
					.add(anchor.getId(), RestaurantAddReviewFragment.newInstance(storeId, rating),
							RestaurantAddReviewFragment.class.getName())
					.addToBackStack(RestaurantAddReviewFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Unlike most methods here, this uses replace with the container id instead of add.
	 * It also hides no previous entry.
	 */
	public void showSignUpTutorial(FragmentActivity activity, View anchor, int position) {
		if (!hasFragmentWithTag(activity, SignUpTutorial.class.getName())) {
			// Replace removes whatever fragments the container holds and adds the tutorial.
			// Because the entry is on the back stack, popping it adds the removed fragments back.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.replace(anchor.getId(), SignUpTutorial.newInstance(position), SignUpTutorial.class.getName())
					.addToBackStack(SignUpTutorial.class.getName())
					.commitAllowingStateLoss();
		}
	}

	public void showFeedAddPostFragment(FragmentActivity activity, View anchor, FeedDetail feedDetail) {
		if (!hasFragmentWithTag(activity, FeedAddPostFragment.class.getName())) {
			FeedAddPostFragment feedAddPostFragment;
			// A null feedDetail yields a fragment made with the no-argument constructor, which has
			// no arguments; otherwise the factory receives the detail.
			if (feedDetail == null) {
				feedAddPostFragment = new FeedAddPostFragment();
			} else {
				feedAddPostFragment = FeedAddPostFragment.newInstance(feedDetail);
			}
			// bottom_in is used only on enter, and no pop animations are set.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.bottom_in, 0)
					.add(anchor.getId(), feedAddPostFragment, FeedAddPostFragment.class.getName())
					.addToBackStack(FeedAddPostFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * No addToBackStack(tag) name is added for this fragment, so the tag check is the only thing that prevents
	 * duplicates.
	 */
	public void showNewUserReferralFragment(FragmentActivity activity, View anchor) {
		// With no back stack entry, a back press does not bring back the fragments this replace
		// removes, and the back stack count that getTopFragment reads stays unchanged.
		if(!hasFragmentWithTag(activity, NewUserReferralFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.replace(anchor.getId(), NewUserReferralFragment.newInstance(), NewUserReferralFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}


	/**
	 * This transaction finishes with commit() instead of commitAllowingStateLoss(), and it sets no animations.
	 */
	public void showScheduleRideFragment(FragmentActivity activity, View anchor, ServiceType fatchedRegion, boolean fatchedAllRegion) {
		// commit() throws IllegalStateException if it runs after the activity has saved its state.
		if (!hasFragmentWithTag(activity, ScheduleRideFragment.class.getName())) {
			// No hide step is added, so the screen beneath stays shown and this fragment's views
			// are laid over it in the same container.
			activity.getSupportFragmentManager().beginTransaction()
					.add(anchor.getId(),
							ScheduleRideFragment.Companion.newInstance(fatchedRegion, fatchedAllRegion),
							ScheduleRideFragment.class.getName())
					.addToBackStack(ScheduleRideFragment.class.getName())
					.commit();
		}

	}

	/**
	 * This follows the same pattern as showNewUserReferralFragment: replace with no
	 * addToBackStack(tag) name.
	 */
	public void showNewUserCompleteProfileFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, NewUserCompleteProfileFragment.class.getName())) {
			// As with the referral method, the fragments removed from the container are not kept
			// on the back stack for a later pop.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.replace(anchor.getId(), NewUserCompleteProfileFragment.newInstance(),
							NewUserCompleteProfileFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}

	public void showNewUserWalletFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, NewUserWalletFragment.class.getName())) {
			// This is the same replace with no back stack entry as the two new-user methods above,
			// so the back stack gains no entry that could undo it.
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, 0)
					.replace(anchor.getId(), NewUserWalletFragment.newInstance(), NewUserWalletFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}


	public void showFeedPostDetailFragment(FragmentActivity activity, View anchor, FeedDetail feedDetail,
										   int fragmentPosition,boolean isFromMyFeeds, int source) {
		if (!hasFragmentWithTag(activity, FeedPostDetailFragment.class.getName())) {
			// fragmentPosition, isFromMyFeeds and source pass through to the factory unchanged;
			// this method does not read them.
			FeedPostDetailFragment feedPostDetailFragment = FeedPostDetailFragment.newInstance(feedDetail, fragmentPosition, isFromMyFeeds, source);
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, 0)
					.add(anchor.getId(), feedPostDetailFragment, FeedPostDetailFragment.class.getName())
					.addToBackStack(FeedPostDetailFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showFeedSpotReservedSharingFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, FeedSpotReservedSharingFragment.class.getName())) {
			// The fragment is built with its no-argument constructor, so this call gives it no
			// arguments.
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, 0)
					.add(anchor.getId(), new FeedSpotReservedSharingFragment(), FeedSpotReservedSharingFragment.class.getName())
					.addToBackStack(FeedSpotReservedSharingFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showFeedNotificationsFragment(FragmentActivity activity, View anchor) {
		if (!hasFragmentWithTag(activity, FeedNotificationsFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, 0)
					.add(anchor.getId(), new FeedNotificationsFragment(), FeedNotificationsFragment.class.getName())
					.addToBackStack(FeedNotificationsFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Takes FreshActivity and RelativeLayout rather than the general types used elsewhere,
	 * although the body needs only getSupportFragmentManager and getId from them.
	 */
	public void showFeedChangeCityFragment(FreshActivity activity, RelativeLayout anchor) {
		if (!hasFragmentWithTag(activity, FeedChangeCityFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, 0)
					.add(anchor.getId(), new FeedChangeCityFragment(), FeedChangeCityFragment.class.getName())
					.addToBackStack(FeedChangeCityFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}

	public void showMealsBulkOrderFragment(FreshActivity activity, RelativeLayout anchor, String
			delveryAddressObject) {
		if (!hasFragmentWithTag(activity, MealsBulkOrderFragment.class.getName())) {
			// The address string is passed to the factory unchanged, and no animations are set.
			activity.getSupportFragmentManager().beginTransaction()
					.add(anchor.getId(), MealsBulkOrderFragment.newInstance(delveryAddressObject), MealsBulkOrderFragment.class.getName())
					.addToBackStack(MealsBulkOrderFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}


    /**
     * The pros fragments below set no animations. Each one hides the top fragment without a
     * positive-count check.
     */
    public void showProsProductsFragment(FragmentActivity activity, View anchor, ProsCatalogueData.ProsCatalogueDatum prosData) {
        // If no back stack entry exists, getTopFragment falls back to the container's fragment, so
        // the screen present at start is the one hidden.
        if (!hasFragmentWithTag(activity, ProsProductsFragment.class.getName())) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(anchor.getId(), ProsProductsFragment.newInstance(prosData), ProsProductsFragment.class.getName())
                    .addToBackStack(ProsProductsFragment.class.getName())
                    .hide(getTopFragment(activity, anchor))
                    .commitAllowingStateLoss();
        }
    }

    public void showProsCheckoutFragment(FragmentActivity activity, View anchor, ProsProductData.ProsProductDatum prosData) {
        if (!hasFragmentWithTag(activity, ProsCheckoutFragment.class.getName())) {
            // Example: when this is opened from ProsProductsFragment, the last entry is named
            // after that fragment, so it is hidden here and shown again on back.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(anchor.getId(), ProsCheckoutFragment.newInstance(prosData), ProsCheckoutFragment.class.getName())
                    .addToBackStack(ProsCheckoutFragment.class.getName())
                    .hide(getTopFragment(activity, anchor))
                    .commitAllowingStateLoss();
        }
    }

    public void showProsOrderStatusFragment(FragmentActivity activity, View anchor, int cityID, int subcategoryID) {
        if (!hasFragmentWithTag(activity, ProsOrderStatusFragment.class.getName())) {
            // cityID and subcategoryID are passed to the factory unchanged.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(anchor.getId(), ProsOrderStatusFragment.newInstance(cityID, subcategoryID), ProsOrderStatusFragment.class.getName())
                    .addToBackStack(ProsOrderStatusFragment.class.getName())
                    .hide(getTopFragment(activity, anchor))
                    .commitAllowingStateLoss();
        }
    }

	public void showSuggestStoreFragment(FragmentActivity activity, View anchor) {
		// Same finishing check as showFreshCheckoutMergedFragment, so a closing activity gets no
		// new screen.
		if (!activity.isFinishing() && !hasFragmentWithTag(activity, SuggestStoreFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
					.add(anchor.getId(), new SuggestStoreFragment(), SuggestStoreFragment.class.getName())
					.addToBackStack(SuggestStoreFragment.class.getName())
					.hide(getTopFragment(activity, anchor))
					.commitAllowingStateLoss();
		}
	}
}
