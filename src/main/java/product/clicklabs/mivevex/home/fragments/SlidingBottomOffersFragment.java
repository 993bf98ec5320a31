/*
 * Lists the current user's AUTO coupons in the home screen's sliding bottom panel and lets the
 * rider select or clear one. onCreateView finds the views and sets up the RecyclerView. It then
 * calls loadOffers, which builds an OffersAdapter over the coupons from Data.userData, and
 * updateEmptyState, which chooses between the list and the no-offers layout. The adapter reads and
 * changes the applied coupon through the panel's RequestRideOptionsFragment, so its radio marks
 * follow that fragment's state, and each tap also sets the activity's isMapLocked flag. loadOffers
 * has to run before updateEmptyState, because updateEmptyState calls into the adapter that
 * loadOffers creates.
 */
package product.clicklabs.mivevex.home.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;

import production.robbet.customer.R;

public class SlidingBottomOffersFragment extends Fragment {

	/**
	 * Host activity, cast in onCreateView, so any other host throws ClassCastException there; the
	 * adapter and its click handlers reach the sliding panel and isMapLocked through it.
	 */
	private HomeActivity activity;
	private View offersView;
	private LinearLayout rootLayout;
	private RecyclerView offersRecycler;
	private LinearLayout noOffersLayout;

	/**
	 * Replaced on every loadOffers call; updateEmptyState and the click handlers act on whichever
	 * adapter is current.
	 */
	private OffersAdapter offersAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		offersView = inflater.inflate(R.layout.fragment_sliding_bottom_offers, container, false);
		activity = (HomeActivity) getActivity();
		rootLayout = (LinearLayout) offersView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutRoot);
		// A failure in ASSL scaling is only printed, so the rest of the view is still set up.
		try {
			if (rootLayout != null) {
				new ASSL(getActivity(), rootLayout, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		noOffersLayout = (LinearLayout)offersView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutNoOffers);
		((TextView)offersView.findViewById(product.clicklabs.mivevex.R.id.textViewNoOffers)).setTypeface(Fonts.medium(activity));

		offersRecycler = (RecyclerView) offersView.findViewById(product.clicklabs.mivevex.R.id.offers_recycler);
		offersRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity));
		offersRecycler.setItemAnimator(new DefaultItemAnimator());
		// The list's size may change when its items change, so RecyclerView must measure again
		// after adapter updates.
		offersRecycler.setHasFixedSize(false);

		// Order matters: without an adapter, updateEmptyState throws at notifyDataSetChanged, and
		// the catch leaves both views at their layout defaults.
		loadOffers();
		updateEmptyState();
		return offersView;
	}

	/**
	 * Builds a fresh adapter over the AUTO coupons, attaches it, and registers the recycler as the
	 * sliding panel's scrollable view. If getCoupons throws, the exception is printed and the
	 * previous adapter stays in place.
	 */
	public void loadOffers(){
		try {
			offersAdapter = new OffersAdapter(Data.userData.getCoupons(ProductType.AUTO, activity, false));
			offersRecycler.setAdapter(offersAdapter);
			activity.getSlidingBottomPanel().getPanelLayout().setScrollableView(offersRecycler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result comes from the adapter's item count: above zero shows the list and hides the
	 * no-offers layout, and zero, which includes a null coupon list, hides the list and shows the
	 * layout.
	 */
	public void updateEmptyState() {
		try {
			if(Data.userData.getCoupons(ProductType.AUTO, activity, false) != null && Data.userData.getCoupons(ProductType.AUTO, activity, false).size() >= 2){
				noOffersLayout.setVisibility(View.GONE);
			} else if(Data.userData.getCoupons(ProductType.AUTO, activity, false) != null && Data.userData.getCoupons(ProductType.AUTO, activity, false).size() == 1){
				noOffersLayout.setVisibility(View.GONE);
			}

			// The refresh comes before the count so the rows and their radio marks match the
			// current list and applied coupon.
			offersAdapter.notifyDataSetChanged();
			if(offersAdapter.getItemCount() > 0) {
				offersRecycler.setVisibility(View.VISIBLE);
				noOffersLayout.setVisibility(View.GONE);
			} else {
				offersRecycler.setVisibility(View.GONE);
				noOffersLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the coupon id as the title view's tag, next to the shown title.
	 */
	private void bindCouponText(TextView textViewName, PromoCoupon promoCoupon) {
		textViewName.setTag(promoCoupon.getId());
		textViewName.setText(promoCoupon.getTitle());
	}

	/**
	 * Binds rows by position into the coupon list it is given, which it keeps rather than copies.
	 */
	public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder>{

		/**
		 * The constructor replaces this empty list with its argument, which may be null;
		 * getItemCount treats null as zero rows.
		 */
		private ArrayList<PromoCoupon> coupons = new ArrayList<>();

		public OffersAdapter(ArrayList<PromoCoupon> coupons){
			this.coupons = coupons;
		}

		@Override
		public OffersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_list_item, parent, false);
			// 720 is the design width that ASSL scales from
			view.setLayoutParams(new RecyclerView.LayoutParams(720, RecyclerView.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(view);

			// The activity is passed so the holder can set the row fonts.
			return new ViewHolder(view, activity);
		}

		@Override
		public void onBindViewHolder(final OffersAdapter.ViewHolder holder, int position) {

			final PromoCoupon coupon = coupons.get(position);

			bindCouponText(holder.titleText, coupon);

			// The radio mark comes from the ride options fragment's applied coupon, not from
			// adapter state, so each rebind shows whatever that fragment holds.
			if(activity.getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon() != null
					&& activity.getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon().getId() == coupon.getId()) {
				holder.radioButton.setImageResource(R.drawable.ic_radio_button_selected);
			}
			else{
				holder.radioButton.setImageResource(R.drawable.ic_radio_button_normal);
			}

			// The listeners read the position back from the clicked view's tag; for example, a row
			// bound at position 3 carries tag 3, and a click on it loads coupons.get(3).
			holder.promotionLayout.setTag(position);
			holder.radioButton.setTag(position);
			holder.tncText.setTag(position);

			holder.tncText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int promoPosition = (int) v.getTag();
						PromoCoupon coupon = coupons.get(promoPosition);
						// CouponInfo and PromotionInfo each carry their own terms and are shown
						// with different DialogPopup flags. Any other PromoCoupon opens no dialog,
						// but the event is still tracked.
						if(coupon instanceof CouponInfo){
							DialogPopup.showMessage(activity, "", ((CouponInfo)coupon).terms, true, true, false);
						} else if(coupon instanceof PromotionInfo){
							DialogPopup.showMessage(activity, "", ((PromotionInfo) coupon).terms, false, true, true);
						}
						GAUtils.trackEvent("Rides ", "TnC Clicked ", coupon.getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			holder.promotionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap on the applied coupon clears it with -1 and unlocks the map; a tap on
					// any other coupon selects it by position and locks the map, including when no
					// coupon is applied yet.
					try {
						int promoPosition = (int) view.getTag();
						PromoCoupon coupon = coupons.get(promoPosition);
						RequestRideOptionsFragment fragment = activity.getSlidingBottomPanel().getRideOptionsFragment();
						if(fragment.getAppliedCoupon() != null && fragment.getAppliedCoupon().getId() == coupon.getId()){
							fragment.applyCouponAt(-1, false);
							activity.isMapLocked = false;
						} else{
							fragment.applyCouponAt(promoPosition, false);
							activity.isMapLocked = true;
						}
						// Rebinds every row so the old radio mark clears and the new one shows.
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}


		@Override
		public int getItemCount() {
			return coupons == null ? 0 : coupons.size();
		}

		/**
		 * Looks up the row's views once and sets their typefaces; the ids must exist in
		 * offers_list_item or setTypeface throws.
		 */
		class ViewHolder extends RecyclerView.ViewHolder{
			public RelativeLayout promotionLayout;
			public ImageView radioButton;
			public TextView titleText;
			public TextView tncText;

			public ViewHolder(View itemView, Activity activity) {
				super(itemView);
				promotionLayout = (RelativeLayout)itemView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutPromotion1);
				radioButton = (ImageView)itemView.findViewById(product.clicklabs.mivevex.R.id.radioPromotion1);
				titleText = (TextView)itemView.findViewById(product.clicklabs.mivevex.R.id.textViewPromotion1);
				titleText.setTypeface(Fonts.regular(activity));
				tncText = (TextView)itemView.findViewById(product.clicklabs.mivevex.R.id.textViewTNC);
				tncText.setTypeface(Fonts.light(activity));
			}
		}
	}
}
