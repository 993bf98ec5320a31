/*
 * Shows one support FAQ entry's child items as a clickable list inside a card, and passes a click
 * on any child to TransactionUtils.navigateToAction together with the ride or order context. That
 * context travels from newInstance through the argument bundle, with the item stored as Gson JSON.
 * readArguments restores it each time the view is created. The host activity's concrete type
 * decides which container a click navigates into and how the title is set. showTitle runs on
 * creation and again whenever the fragment is unhidden.
 */
package product.clicklabs.jugnoo.support.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.TransactionUtils;
import product.clicklabs.jugnoo.support.adapters.SupportFAQItemsAdapter;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;

import production.robbet.customer.R;

@SuppressLint("ValidFragment")
public class SupportFAQItemsListFragment extends Fragment {

	private CardView cardRoot;
	private RelativeLayout rootLayout;
	private RecyclerView itemsRecyclerView;
	private SupportFAQItemsAdapter adapter;

	private FragmentActivity activity;
	private View view;
	private View shadowView;

	private ShowPanelResponse.Item item;

	private int engagementId, productType;
	private String rideDate;
	private String phoneNo;
	private int orderId;
	private String orderDate;

	private String supportNumber;

	public SupportFAQItemsListFragment() {

	}

	/**
	 * The item is put in the bundle as a JSON string, so readArguments must decode it as the same
	 * ShowPanelResponse.Item class.
	 */
	public static SupportFAQItemsListFragment newInstance(int engagementId, String rideDate, ShowPanelResponse.Item item,
														  String phoneNo, int orderId, String orderDate, String supportNumber, int productType){
		SupportFAQItemsListFragment fragment = new SupportFAQItemsListFragment();
		Bundle args = new Bundle();
		args.putInt("engagement_id", engagementId);
		args.putString("ride_date", rideDate);
		args.putString("item", new Gson().toJson(item, ShowPanelResponse.Item.class));
		args.putString("phone_no", phoneNo);
		args.putInt("order_id", orderId);
		args.putString("order_date", orderDate);
		args.putString("support_number", supportNumber);
		args.putInt("product_type", productType);
		fragment.setArguments(args);
		return fragment;
	}



	/**
	 * Must run before showTitle and the adapter setup, because both read item. It runs on every
	 * view creation, so the fields are rebuilt after the fragment is recreated.
	 */
	private void readArguments(){
		engagementId = getArguments().getInt("engagement_id");
		rideDate = getArguments().getString("ride_date");
		item = new Gson().fromJson(getArguments().getString("item"), ShowPanelResponse.Item.class);
		phoneNo = getArguments().getString("phone_no");
		orderId = getArguments().getInt("order_id");
		orderDate = getArguments().getString("order_date");
		supportNumber = getArguments().getString("support_number");
		productType = getArguments().getInt("product_type");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_support_items_list, container, false);

		readArguments();
		activity = getActivity();


		rootLayout = (RelativeLayout) view.findViewById(product.clicklabs.jugnoo.R.id.root);
		// A scaling failure is only logged, so the layout still shows without scaling.
		try {
			if(rootLayout != null)
			new ASSL(activity, rootLayout, 1134, 720, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		cardRoot = (CardView) view.findViewById(product.clicklabs.jugnoo.R.id.cvRoot);

		itemsRecyclerView = (RecyclerView) view.findViewById(product.clicklabs.jugnoo.R.id.recyclerViewItems);
		itemsRecyclerView.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity));
		itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		itemsRecyclerView.setHasFixedSize(false);
		shadowView = view.findViewById(product.clicklabs.jugnoo.R.id.vShadow);
		// Hidden by default; showTitle makes it visible only when the host is a FreshActivity.
		shadowView.setVisibility(View.GONE);

		showTitle();

		// The adapter lists the parent's children, while the click passes the parent's text as the
		// title along with the clicked child.
		adapter = new SupportFAQItemsAdapter((ArrayList<ShowPanelResponse.Item>) item.getItems(), activity, R.layout.list_item_support_faq, new SupportFAQItemsAdapter.Callback() {
			@Override
			public void onClick(int pos, ShowPanelResponse.Item clickedItem) {
				// The container is chosen by host type. With any other host it stays null and the
				// click does nothing.
				ViewGroup container = null;
				if(activity instanceof SupportActivity){
					container = ((SupportActivity)activity).getContainerLayout();
				} else if(activity instanceof RideTransactionsActivity){
					container = ((RideTransactionsActivity)activity).getContainerLayout();
				} else if(activity instanceof FreshActivity){
					container = ((FreshActivity)activity).getRootLayout();
				}
				if(container != null) {
					new TransactionUtils().navigateToAction(activity, container, engagementId,
							rideDate, SupportFAQItemsListFragment.this.item.getText(), clickedItem, phoneNo, orderId, orderDate, supportNumber, productType);
				}
			}
		});

		itemsRecyclerView.setAdapter(adapter);


		// The card is shown only when there is at least one child item. A missing or empty list
		// hides it.
		if(item != null && item.getItems() != null && item.getItems().size() > 0){
			cardRoot.setVisibility(View.VISIBLE);
		} else{
			cardRoot.setVisibility(View.GONE);
		}

		return view;
	}


	private void showTitle() {
		try {
			// Each host exposes its title bar differently. Any exception is logged so that a title
			// failure does not stop view creation.
			if (activity instanceof RideTransactionsActivity) {
				((RideTransactionsActivity) activity).setTitleText(item.getText());
			} else if(activity instanceof SupportActivity){
				((SupportActivity)activity).setTitleText(item.getText());
			} else if(activity instanceof FreshActivity){
				((FreshActivity)activity).getTopBar().titleView.setText(item.getText());
				((FreshActivity)activity).configureTopBar(this);
				shadowView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The shared title bar may have been changed by another screen while this one was hidden,
		// so it is set again when the fragment becomes visible.
		if(!hidden){
			showTitle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the views scaled by ASSL in onCreateView once the fragment is destroyed.
		ASSL.releaseViews(rootLayout);
		System.gc();
	}
}
