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
import product.clicklabs.mivevex.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.mivevex.support.fragments.SupportRideIssuesFragment;
import product.clicklabs.mivevex.support.models.ActionType;
import product.clicklabs.mivevex.support.models.ShowPanelResponse;

import production.robbet.customer.R;

/**
 * Builds the fragment transactions for the support screens. Each add is tagged, put on the back
 * stack under the same tag, and hides the fragment at the top of the stack.
 */
public class TransactionUtils {

	public void navigateToAction(FragmentActivity activity, View containerView, int engagementId,
								 String backToTitle, String parentTitle, ShowPanelResponse.Item item,
								 String evenName, int perCancellationCharges, String vehicleIconSet,
								 String reasons, int productType) {
		String faqTitle = null;
		ShowPanelResponse.Item panelItem = null;
		// Only one branch applies. The branches that set panelItem and faqTitle lead to the single
		// FAQ item screen below.
		if (ActionType.OPEN_RIDE_HISTORY.getOrdinal() == item.getActionType()) {

			if (!hasFragment(activity, RideTransactionsFragment.class.getName())) {
				activity.getSupportFragmentManager().a().a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
						.a(containerView.getId(), new RideTransactionsFragment(), RideTransactionsFragment.class.getName())
						.a(RideTransactionsFragment.class.getName())
						.b(activity.getSupportFragmentManager().a(activity.getSupportFragmentManager().
								b(activity.getSupportFragmentManager().e() - 1).i())).d();
			}

		} else if (ActionType.GENERATE_FRESHDESK_TICKET.getOrdinal() == item.getActionType()
				|| ActionType.INAPP_CALL.getOrdinal() == item.getActionType()
				|| ActionType.TEXT_ONLY.getOrdinal() == item.getActionType()
				) {
			panelItem = item;
			faqTitle = parentTitle;
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType().intValue() && item.getItems() != null && item.getItems().size() > 1) {
			if (!hasFragment(activity, SupportFAQItemsListFragment.class.getName() + item.getSupportId())) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().a();
				// FreshActivity gets no slide animations.
				if(!(activity instanceof FreshActivity)) {
					transaction.a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				}
				transaction.a(containerView.getId(),
						SupportFAQItemsListFragment.newInstance(engagementId, backToTitle, item, evenName, perCancellationCharges, vehicleIconSet, reasons, productType),
						SupportFAQItemsListFragment.class.getName() + item.getSupportId())
						.a(SupportFAQItemsListFragment.class.getName() + item.getSupportId())
						.b(activity.getSupportFragmentManager().a(activity.getSupportFragmentManager().
								b(activity.getSupportFragmentManager().e() - 1).i())).d();
			}
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType() && item.getItems() != null && item.getItems().size() == 1) {
			// a single child is opened directly instead of showing a list
			panelItem = item.getItems().get(0);
			faqTitle = item.getText();
		} else if (ActionType.NEXT_LEVEL.getOrdinal() == item.getActionType()) {
			panelItem = item;
			faqTitle = parentTitle;
		}

		// If the chosen item is itself a NEXT_LEVEL with children, it is not shown as one item;
		// the next branch handles the single-child case.
		if (panelItem != null && faqTitle != null && !(panelItem.getActionType().intValue() == ActionType.NEXT_LEVEL.getOrdinal()
				&& panelItem.getItems() != null)) {
			if (!hasFragment(activity, SupportFAQItemFragment.class.getName())) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().a();
				if(!(activity instanceof FreshActivity)) {
					transaction.a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				}
				transaction.a(containerView.getId(), SupportFAQItemFragment.newInstance(engagementId,
						backToTitle, faqTitle, panelItem, evenName, perCancellationCharges, vehicleIconSet, reasons, productType),
						SupportFAQItemFragment.class.getName()).a(SupportFAQItemFragment.class.getName())
						.b(activity.getSupportFragmentManager().a(activity.getSupportFragmentManager().
								b(activity.getSupportFragmentManager().e() - 1).i())).d();
			}
		} else if (panelItem != null && faqTitle != null && panelItem.getActionType().intValue() == ActionType.NEXT_LEVEL.getOrdinal()
				&& panelItem.getItems() != null && panelItem.getItems().size() == 1) {
			// A lone child that is itself a NEXT_LEVEL is followed recursively, so a chain of
			// single children ends at the first item with a list or a leaf.
			navigateToAction(activity, containerView, engagementId, backToTitle, panelItem.getText(), panelItem.getItems().get(0),
					evenName, perCancellationCharges, vehicleIconSet, reasons, productType);
		}

	}


	public void showRideIssues(FragmentActivity activity, View endRideView, int engagementId, int orderId1,
							   EndRideData endRideData, ArrayList<ShowPanelResponse.Item> panelItems, int fromBad,
							   boolean isCancelledRide, int activeFragmentSelectedPosition,
							   HistoryResponse.Datum rideDatum, int perCancellationCharges,
							   int pickupOptions, String parkingBoyNo) {

		if (!hasFragment(activity, SupportRideIssuesFragment.class.getName())) {
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.a();

			if(fromBad==0) {
				fragmentTransaction.a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			}
			fragmentTransaction.a(endRideView.getId(), SupportRideIssuesFragment.newInstance(engagementId, orderId1, endRideData, panelItems, isCancelledRide,
					activeFragmentSelectedPosition, rideDatum, perCancellationCharges, pickupOptions, parkingBoyNo), SupportRideIssuesFragment.class.getName()).
					a(SupportRideIssuesFragment.class.getName());
			// The hide is skipped on the "FromBad" path or when the back stack is empty, because
			// there would be no entry at index size - 1 to look up.
			if(fromBad==0 && supportFragmentManager.e()>0) {
				fragmentTransaction.b(supportFragmentManager.a(supportFragmentManager.b(supportFragmentManager.e() - 1).i()));
			}
			fragmentTransaction.d();
		}
	}


	/**
	 * A fragment counts as present only when it is found by its tag.
	 */
	public boolean hasFragment(FragmentActivity activity, String name){
		return activity.getSupportFragmentManager().a(name) != null;
	}

	public void showRideSummary(FragmentActivity activity, View containerView, int engagementId, boolean isCancelledRide,
								int activeFragmentSelectedPosition){
		// No ride data is passed here, only the engagement id.
		if (!hasFragment(activity, RideSummaryFragment.class.getName())) {
			activity.getSupportFragmentManager().a()
					.a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.a(containerView.getId(), RideSummaryFragment.newInstance(engagementId, null, isCancelledRide, activeFragmentSelectedPosition),
							RideSummaryFragment.class.getName())
					.a(RideSummaryFragment.class.getName())
					.b(activity.getSupportFragmentManager().a(activity.getSupportFragmentManager().
							b(activity.getSupportFragmentManager().e() - 1).i()))
					.d();
		}
	}

	public void showOrderStatus(FragmentActivity activity, View containerView, int orderId, int productType,
								int openLiveTracking) {
		if (!hasFragment(activity, OrderStatusFragment.class.getName())) {
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.a();
			fragmentTransaction.a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			OrderStatusFragment fragment = new OrderStatusFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("order_id", orderId);
			bundle.putInt("product_type", productType);
			bundle.putInt("open_live_tracking", openLiveTracking);
			fragment.setArguments(bundle);
			fragmentTransaction.a(containerView.getId(), fragment,
					OrderStatusFragment.class.getName())
					.a(OrderStatusFragment.class.getName());
			// The guard means no fragment is hidden when the back stack is empty, such as when
			// this is the first screen.
			if(supportFragmentManager.e()>0) {
				fragmentTransaction.b(supportFragmentManager.a(supportFragmentManager.b(supportFragmentManager.e() - 1).i()));
			}
			fragmentTransaction.d();
		}
	}
}
