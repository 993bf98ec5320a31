/*
 * Stateless helpers that push support screens onto a FragmentActivity's back stack inside a given
 * container. Each method first checks hasFragment with the screen's tag and does nothing when that
 * screen already exists, so repeated taps never stack duplicates. New fragments use the same
 * string as tag and back-stack name. The helpers then hide the fragment tagged with the top
 * entry's name, which works only while every screen keeps that convention. navigateToAction picks
 * the screen from a panel item's action type and can recurse through single-child levels.
 */
package product.clicklabs.mivevex.support;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import product.clicklabs.mivevex.OrderStatusFragment;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.mivevex.fragments.RideSummaryFragment;
import product.clicklabs.mivevex.fragments.RideTransactionsFragment;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.support.fragments.SupportFAQItemFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.mivevex.support.fragments.SupportRideIssuesFragment;
import product.clicklabs.mivevex.support.models.ActionType;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;

import production.robbet.customer.R;

public class TransactionUtils {

	/**
	 * Panel items that end on a detail page leave panelItem and faqTitle set for the shared block
	 * below. Ride history and multi-child levels are pushed directly. Action types not listed here
	 * do nothing.
	 */
	public void navigateToAction(FragmentActivity activity, View containerView, int engagementId,
								 String backToTitle, String parentTitle, ShowPanelResponse.Item item,
								 String evenName, int perCancellationCharges, String vehicleIconSet,
								 String reasons, int productType) {
		String faqTitle = null;
		ShowPanelResponse.Item panelItem = null;
		if (ActionType.OPEN_RIDE_HISTORY.getOrdinal() == item.getActionType()) {

			if (!hasFragment(activity, RideTransactionsFragment.class.getName())) {
				activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
						.add(containerView.getId(), new RideTransactionsFragment(), RideTransactionsFragment.class.getName())
						.addToBackStack(RideTransactionsFragment.class.getName())
						.hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().
								getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName())).commit();
			}

		} else if (ActionType.GENERATE_FRESHDESK_TICKET.getOrdinal() == item.getActionType()
				|| ActionType.INAPP_CALL.getOrdinal() == item.getActionType()
				|| ActionType.TEXT_ONLY.getOrdinal() == item.getActionType()
				) {
			// Terminal actions show the item itself under the parent's title.
			panelItem = item;
			faqTitle = parentTitle;
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType().intValue() && item.getItems() != null && item.getItems().size() > 1) {
			// The tag includes the item's support id, so different levels can be open together
			// while reopening the same level is ignored.
			if (!hasFragment(activity, SupportFAQItemsListFragment.class.getName() + item.getSupportId())) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				// FreshActivity gets no custom animations; every other activity gets the slide
				// transitions.
				if(!(activity instanceof FreshActivity)) {
					transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				}
				transaction.add(containerView.getId(),
						SupportFAQItemsListFragment.newInstance(engagementId, backToTitle, item, evenName, perCancellationCharges, vehicleIconSet, reasons, productType),
						SupportFAQItemsListFragment.class.getName() + item.getSupportId())
						.addToBackStack(SupportFAQItemsListFragment.class.getName() + item.getSupportId())
						.hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().
								getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName())).commit();
			}
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType() && item.getItems() != null && item.getItems().size() == 1) {
			// a single child is opened directly instead of showing a list
			panelItem = item.getItems().get(0);
			// The child is shown under the parent item's own text as its title.
			faqTitle = item.getText();
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType()) {
			panelItem = item;
			faqTitle = parentTitle;
		}

		// A detail page opens only for a leaf: any item that is not a NEXT_LEVEL with children. A
		// null faqTitle, for example a null parentTitle, also blocks it.
		if (panelItem != null && faqTitle != null && !(panelItem.getActionType().intValue() == ActionType.NEXT_LEVEL.getOrdinal()
				&& panelItem.getItems() != null && !panelItem.getItems().isEmpty())) {
			if (!hasFragment(activity, SupportFAQItemFragment.class.getName())) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				if(!(activity instanceof FreshActivity)) {
					transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				}
				transaction.add(containerView.getId(), SupportFAQItemFragment.newInstance(engagementId,
						backToTitle, faqTitle, panelItem, evenName, perCancellationCharges, vehicleIconSet, reasons, productType),
						SupportFAQItemFragment.class.getName()).addToBackStack(SupportFAQItemFragment.class.getName())
						.hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().
								getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName())).commit();
			}
		} else if (panelItem != null && faqTitle != null && panelItem.getActionType().intValue() == ActionType.NEXT_LEVEL.getOrdinal()
				&& panelItem.getItems() != null && panelItem.getItems().size() == 1) {
			// Walks down a chain of single-child levels. For example, A with only child B, where
			// B's only child is C (TEXT_ONLY), first sets panelItem B with title A's text. B still
			// has a child, so this recurses with C and B's text, and C opens as a detail page
			// titled with B's text.
			navigateToAction(activity, containerView, engagementId, backToTitle, panelItem.getText(), panelItem.getItems().get(0),
					evenName, perCancellationCharges, vehicleIconSet, reasons, productType);
		}

	}


	/**
	 * Opens the ride-issues screen at most once. When SupportActivity calls this on its direct
	 * path, the back stack is still empty, so this screen becomes the only entry and back closes
	 * the activity.
	 */
	public void showRideIssues(FragmentActivity activity, View endRideView, int engagementId, int orderId1,
							   EndRideData endRideData, ArrayList<ShowPanelResponse.Item> panelItems, int fromBad,
							   boolean isCancelledRide, int activeFragmentSelectedPosition,
							   HistoryResponse.Datum rideDatum, int perCancellationCharges,
							   int pickupOptions, String parkingBoyNo) {

		if (!hasFragment(activity, SupportRideIssuesFragment.class.getName())) {
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

			// Only on the normal path (fromBad 0) are the slides used and the current screen
			// hidden; otherwise the issues screen is added on top without hiding anything.
			if(fromBad==0) {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			}
			fragmentTransaction.add(endRideView.getId(), SupportRideIssuesFragment.newInstance(engagementId, orderId1, endRideData, panelItems, isCancelledRide,
					activeFragmentSelectedPosition, rideDatum, perCancellationCharges, pickupOptions, parkingBoyNo), SupportRideIssuesFragment.class.getName()).
					addToBackStack(SupportRideIssuesFragment.class.getName());
			// The count check avoids reading the entry at index -1 when nothing is on the back
			// stack yet.
			if(fromBad==0 && supportFragmentManager.getBackStackEntryCount()>0) {
				fragmentTransaction.hide(supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName()));
			}
			fragmentTransaction.commit();
		}
	}


	/**
	 * Counts any fragment the manager holds under that tag, hidden ones included.
	 */
	public boolean hasFragment(FragmentActivity activity, String name){
		return activity.getSupportFragmentManager().findFragmentByTag(name) != null;
	}

	/**
	 * Passes null ride data, so the summary screen receives only the engagement id and must load
	 * the rest itself.
	 */
	public void showRideSummary(FragmentActivity activity, View containerView, int engagementId, boolean isCancelledRide,
								int activeFragmentSelectedPosition){
		if (!hasFragment(activity, RideSummaryFragment.class.getName())) {
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.add(containerView.getId(), RideSummaryFragment.newInstance(engagementId, null, isCancelledRide, activeFragmentSelectedPosition),
							RideSummaryFragment.class.getName())
					.addToBackStack(RideSummaryFragment.class.getName())
					.hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().
							getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
					.commit();
		}
	}

	public void showOrderStatus(FragmentActivity activity, View containerView, int orderId, int productType,
								int openLiveTracking) {
		if (!hasFragment(activity, OrderStatusFragment.class.getName())) {
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			OrderStatusFragment fragment = new OrderStatusFragment();
			// The order id, product type and live-tracking flag go to the fragment as arguments
			// under these keys.
			Bundle bundle = new Bundle();
			bundle.putInt("order_id", orderId);
			bundle.putInt("product_type", productType);
			bundle.putInt("open_live_tracking", openLiveTracking);
			fragment.setArguments(bundle);
			fragmentTransaction.add(containerView.getId(), fragment,
					OrderStatusFragment.class.getName())
					.addToBackStack(OrderStatusFragment.class.getName());
			// Hides the current top screen only when there is a back-stack entry to look it up by.
			if(supportFragmentManager.getBackStackEntryCount()>0) {
				fragmentTransaction.hide(supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName()));
			}
			fragmentTransaction.commit();
		}
	}
}
