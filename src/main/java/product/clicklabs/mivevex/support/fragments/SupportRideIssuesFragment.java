/*
 * Lists the support items for one ride or order under a summary of it and sends a tapped item on
 * to its next screen. newInstance puts every value straight into fields rather than into the
 * arguments Bundle, so they exist only on the instance it returns. onCreateView binds the summary
 * and the list from those fields, and a tap works out the container, date and product type before
 * handing off to TransactionUtils.navigateToAction.
 */
package product.clicklabs.mivevex.support.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.support.adapters.SupportFAQItemsAdapter;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.support.RideOrderShortView;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.TransactionUtils;

import production.robbet.customer.R;

/**
 * The issues of one ride or order: the ride (driver, fare, addresses) or order (type, date,
 * amount, status) on top, then the support panel's items; a tap opens the item's FAQ level in
 * the host's container.
 */
public class SupportRideIssuesFragment extends Fragment {

	/**
	 * Set only by newInstance.
	 */
	private int engagementId, orderId, activeFragmentSelectedPosition, perCancellationCharges, pickupOptions;
	private boolean isCancelledRide;
	private String parkingBoyNo;
	private EndRideData endRideData;
	private HistoryResponse.Datum rideDatum;
	private ArrayList<ShowPanelResponse.Item> items;

	public static SupportRideIssuesFragment newInstance(int engagementId, int orderId, EndRideData endRideData,
														ArrayList<ShowPanelResponse.Item> items, boolean isCancelledRide,
														int activeFragmentSelectedPosition, HistoryResponse.Datum rideDatum,
														int perCancellationCharges, int pickupOptions, String parkingBoyNo) {
		SupportRideIssuesFragment fragment = new SupportRideIssuesFragment();
		fragment.engagementId = engagementId;
		fragment.orderId = orderId;
		fragment.endRideData = endRideData;
		fragment.items = items;
		fragment.isCancelledRide = isCancelledRide;
		fragment.activeFragmentSelectedPosition = activeFragmentSelectedPosition;
		fragment.rideDatum = rideDatum;
		fragment.perCancellationCharges = perCancellationCharges;
		fragment.pickupOptions = pickupOptions;
		fragment.parkingBoyNo = parkingBoyNo;
		return fragment;
	}

	/**
	 * Read by the host; this class only stores the flag.
	 */
	public boolean isCancelledRide() {
		return isCancelledRide;
	}

	public int getActiveFragmentSelectedPosition() {
		return activeFragmentSelectedPosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support_ride_issues, container, false);
		final FragmentActivity activity = getActivity();

		// Passes false where the main support page passes true, and hands over both the ride data
		// and the history entry.
		new RideOrderShortView(activity, rootView, false).bindData(endRideData, rideDatum);

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewRideIssues);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(new SupportFAQItemsAdapter(items, activity, R.layout.list_item_support_faq,
				new SupportFAQItemsAdapter.Callback() {
					@Override
					public void onClick(int pos, ShowPanelResponse.Item item) {
						// Defaults to the parent of this fragment's view; a SupportActivity host's
						// own container replaces it, and with neither the tap is ignored.
						View containerView = getView() != null && getView().getParent() instanceof View
								? (View) getView().getParent() : null;
						if (activity instanceof SupportActivity) {
							containerView = ((SupportActivity) activity).getContainerLayout();
						}
						if (containerView == null) {
							return;
						}
						// The date comes from the ride data first, then the history entry, else an
						// empty string.
						String rideDate = endRideData != null ? endRideData.getDate()
								: (rideDatum != null ? rideDatum.getDate() : "");
						// Falls back to AUTO when there is no history entry or it has no product
						// type.
						int productType = rideDatum != null && rideDatum.getProductType() != null
								? rideDatum.getProductType() : ProductType.AUTO.getOrdinal();
						// A null parking number is passed as an empty string, and the history
						// entry's date is passed a second time in the order-date position.
						new TransactionUtils().navigateToAction(activity, containerView, engagementId,
								rideDate, getString(R.string.support_ride_issues_title), item,
								parkingBoyNo == null ? "" : parkingBoyNo, orderId,
								rideDatum != null ? rideDatum.getDate() : "", "", productType);
					}
				}));
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores this screen's title whenever it is shown again after being hidden.
		if (!hidden && getActivity() instanceof SupportActivity) {
			((SupportActivity) getActivity()).setTitleText(getString(R.string.support_ride_issues_title));
		}
	}
}
