package product.clicklabs.mivevex.support.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.support.adapters.SupportFAQItemsAdapter;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.support.RideOrderShortView;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.TransactionUtils;

import production.robbet.customer.R;

/**
 * First page of the support screen: the customer's last ride with its issues. It asks the host
 * SupportActivity for the ride summary; once loaded, the ride is shown (tap: "issue with the
 * recent ride" opens the ride issues) and the panel's items are listed, each opening its FAQ
 * level. A failed load shows a retry line.
 */
public class SupportMainFragment extends Fragment {

	private SupportActivity activity;
	private View rootView;
	private LinearLayout llRideShortView;
	private TextView tvLoadFailed;
	private RecyclerView recyclerViewSupport;
	private RideOrderShortView rideOrderShortView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_support_main, container, false);
		activity = (SupportActivity) getActivity();

		llRideShortView = (LinearLayout) rootView.findViewById(R.id.llRideShortView);
		tvLoadFailed = (TextView) rootView.findViewById(R.id.tvLoadFailed);
		recyclerViewSupport = (RecyclerView) rootView.findViewById(R.id.recyclerViewSupport);
		recyclerViewSupport.setLayoutManager(new LinearLayoutManager(activity));
		rideOrderShortView = new RideOrderShortView(activity, rootView, true);

		llRideShortView.setVisibility(View.GONE);
		tvLoadFailed.setVisibility(View.GONE);
		llRideShortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openRideIssues(EngagementStatus.ENDED.getOrdinal());
			}
		});
		tvLoadFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvLoadFailed.setVisibility(View.GONE);
				loadSummary();
			}
		});
		loadSummary();
		return rootView;
	}

	private void loadSummary() {
		activity.loadRideSummary(activity, ProductType.AUTO, EngagementStatus.ENDED.getOrdinal());
	}

	/**
	 * The host loaded the last ride: it is shown with the list of its support items.
	 */
	public void onRideSummaryLoaded() {
		if (rootView == null) {
			return;
		}
		tvLoadFailed.setVisibility(View.GONE);
		if (activity.getEndRideData() != null || activity.getRideDatum() != null) {
			llRideShortView.setVisibility(View.VISIBLE);
			rideOrderShortView.bindData(activity.getEndRideData(), activity.getRideDatum());
		} else {
			llRideShortView.setVisibility(View.GONE);
		}
		ArrayList<ShowPanelResponse.Item> items = new ArrayList<>();
		if (MyApplication.getInstance().getSupportPanelData().getPanelItems(1) != null) {
			items.addAll(MyApplication.getInstance().getSupportPanelData().getPanelItems(1));
		}
		recyclerViewSupport.setAdapter(new SupportFAQItemsAdapter(items, activity, R.layout.list_item_support_faq,
				new SupportFAQItemsAdapter.Callback() {
					@Override
					public void onClick(int pos, ShowPanelResponse.Item item) {
						int engagementId = -1;
						try {
							engagementId = Integer.parseInt(activity.getEndRideData().rideId);
						} catch (Exception ignored) {
						}
						new TransactionUtils().navigateToAction(activity, activity.getContainerLayout(), engagementId,
								"", MyApplication.getInstance().supportScreenTitle, item, "", -1, "", "",
								ProductType.AUTO.getOrdinal());
					}
				}));
	}

	/**
	 * The summary could not be loaded: the ride row stays hidden and a tap on the message retries.
	 */
	public void onRideSummaryFailed() {
		if (rootView == null) {
			return;
		}
		llRideShortView.setVisibility(View.GONE);
		tvLoadFailed.setVisibility(View.VISIBLE);
	}
}
