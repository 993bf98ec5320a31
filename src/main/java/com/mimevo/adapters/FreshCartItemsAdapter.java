/*
 * Lists cart items in a BaseAdapter, with plus and minus buttons that change each item's selected
 * quantity, and can add a subscription as an extra last row. updateItems supplies both the item
 * list and the subscription, and getCount adds one row when a subscription is present. getView
 * recycles rows through a view holder, and bindItemView fills them, building a temporary SubItem
 * for the subscription row. Button clicks go to decreaseQuantity or increaseQuantity, which change
 * the shared SubItem, tell the Callback and redraw. While the checkout fragment reports the cart
 * as locked, the buttons are disabled and their clicks do nothing.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class FreshCartItemsAdapter extends BaseAdapter {

	/**
	 * Read from preferences under "sp_apptype", with Data.appType as the default; 1 shows the unit
	 * line and 4 shows the veg or non-veg marker.
	 */
	private int appType;
	private Activity activity;
	private List<SubItem> items;
	private LayoutInflater inflater;
	private Callback callback;
	private boolean isEditable;
	/**
	 * Stays null unless the fragment passed in is a FreshCheckoutMergedFragment; when it is null,
	 * the cart is treated as never locked.
	 */
	private FreshCheckoutMergedFragment checkoutFragment;
	/**
	 * Set only by updateItems; while it is null there is no extra subscription row.
	 */
	private UserCheckoutResponse.SubscriptionInfo subscriptionInfo;


	public FreshCartItemsAdapter(Activity activity, ArrayList<SubItem> items, boolean isEditable, Callback callback , Fragment fragment) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		this.isEditable = isEditable;
		appType = Prefs.getInstance(activity).getInt("sp_apptype", Data.appType);
		if(fragment instanceof FreshCheckoutMergedFragment){
			this.checkoutFragment = (FreshCheckoutMergedFragment) fragment;
		}

	}



	/**
	 * synchronized keeps two updateItems calls from interleaving their field writes. The list is
	 * kept by reference, so quantity changes made by this adapter show up in the caller's list.
	 */
	public synchronized void updateItems(ArrayList<SubItem> items, UserCheckoutResponse.SubscriptionInfo subscriptionInfo) {
		this.items = items;
		this.subscriptionInfo = subscriptionInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(items == null){
			return 0;
		}else{
			// the subscription is shown as an extra last row
			if(subscriptionInfo != null)
				return items.size()+1;
			else
				return items.size();
		}
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the SubItem.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainViewHolder holder;

		if (convertView == null) {
			// Inflating with a null parent drops the layout root's params, so width and height are
			// set explicitly just below.
			convertView = inflater.inflate(R.layout.list_item_fresh_cart_item, null);

			holder = new MainViewHolder(convertView, activity);
			holder.relativeLayout.setLayoutParams(new AbsListView.LayoutParams
					(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(holder.relativeLayout);

			convertView.setTag(holder);
		} else {
			holder = (MainViewHolder) convertView.getTag();
		}

		holder.position = position;
		bindItemView(holder, position);

		return convertView;
	}

	/**
	 * Position items.size() is the subscription row, which getCount only adds when
	 * subscriptionInfo is set. Every exception is caught and printed, so a failing row is left
	 * partly bound instead of crashing the list.
	 */
	public void bindItemView(final RecyclerView.ViewHolder holdert, final int position) {
		try {
			MainViewHolder holder = (MainViewHolder) holdert;
			SubItem item;
			if(position == items.size()){
				item = new SubItem();
				item.setSubItemName(subscriptionInfo.getDescription());
				item.setPrice((double)subscriptionInfo.getPrice());
				item.setQuantitySelected(1);

			}else{
				item = items.get(position);
			}

			holder.itemName.setText(item.getSubItemName());

			try {
				// The line total is the unit price times the selected quantity, e.g. 45.5 × 2
				// gives 91.0 before the money format and the rupee string are applied.
				holder.itemPrice.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
						Utils.getMoneyDecimalFormat().format(item.getPrice() * item.getQuantitySelected())));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// In app type 1, an item with a base unit gets a unit line such as "500 g x 3" for
			// base unit "500 g" and quantity 3.
			if(appType == 1 && !TextUtils.isEmpty(item.getBaseUnit())){
				holder.unit.setVisibility(View.VISIBLE);
				holder.unit.setText(item.getBaseUnit() + " x " + item.getQuantitySelected());
			} else {
				holder.unit.setVisibility(View.GONE);
			}

			holder.quantity.setText(String.valueOf(item.getQuantitySelected()));
			holder.plusButton.setImageResource(R.drawable.ic_plus_dark_selector);

			// The buttons are disabled while the cart is locked, and their click listeners check
			// the lock again before acting.
			holder.plusButton.setEnabled(checkoutFragment == null || !checkoutFragment.isCartLocked());
			holder.minusButton.setEnabled(checkoutFragment == null || !checkoutFragment.isCartLocked());

			// getCount includes the subscription row, so the separator is transparent under
			// whichever row is last, item or subscription.
			if (position == getCount() - 1) {
				holder.separator.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			} else {
				holder.separator.setBackgroundColor(activity.getResources().getColor(R.color.stroke_light_grey_alpha));
			}


			try {
				if(position == items.size()) {
					// The subscription row always gets the star drawable and shows the image view.
					holder.itemImage.setVisibility(View.VISIBLE);
					Picasso.with(activity)
							.load(R.drawable.star)
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.fit()
							.centerCrop()
							.error(R.drawable.ic_fresh_item_placeholder)
							.into(holder.itemImage);
				} else if (!TextUtils.isEmpty(item.getSubItemImage())) {
					holder.itemImage.setVisibility(View.VISIBLE);
					Picasso.with(activity)
							.load(item.getSubItemImage())
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.fit()
							.centerCrop()
							.error(R.drawable.ic_fresh_item_placeholder)
							.into(holder.itemImage);
				} else {
					holder.itemImage.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.foodType.setVisibility(appType == 4 ? View.VISIBLE : View.GONE);
			// The icon is chosen even when the marker is hidden: getIsVeg() equal to 1 gives the
			// veg drawable, and any other value gives the non-veg one.
			holder.foodType.setImageResource(item.getIsVeg() == 1? R.drawable.veg : R.drawable.nonveg);

			RelativeLayout.LayoutParams foodParms = (RelativeLayout.LayoutParams) holder.foodType.getLayoutParams();
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			// With the food marker shown but no item image, the marker moves down 25 scaled units
			// and the content starts 20 scaled units from the left. Otherwise the marker sits 2
			// units from the corner and the content starts 30 units in. Start margins are set
			// alongside the left margins, so right-to-left layouts get the same spacing.
			if(holder.foodType.getVisibility() == View.VISIBLE && holder.itemImage.getVisibility() == View.GONE) {
				foodParms.setMargins(0, (int) (25f * ASSL.yScale()), 0, 0);
				foodParms.setMarginStart(0);
				foodParms.setMarginEnd(0);
				linearParams.setMargins((int) (20f * ASSL.xScale()), 0, 0, 0);
				linearParams.setMarginStart((int) (20f * ASSL.xScale()));
				linearParams.setMarginEnd(0);
			} else {
				foodParms.setMargins((int) (2f * ASSL.xScale()), (int) (2f * ASSL.yScale()), 0, 0);
				foodParms.setMarginStart((int) (2f * ASSL.xScale()));
				foodParms.setMarginEnd(0);
				linearParams.setMargins((int) (30f * ASSL.xScale()), 0, 0, 0);
				linearParams.setMarginStart((int) (30f * ASSL.xScale()));
				linearParams.setMarginEnd(0);
			}
			holder.foodType.setLayoutParams(foodParms);
			holder.contentLayout.setLayoutParams(linearParams);
			// Each bind stores the row's position in both button tags, and the listeners read it
			// back at click time to find the SubItem.
			holder.minusButton.setTag(position);
			holder.plusButton.setTag(position);

			holder.minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if(checkoutFragment == null || !checkoutFragment.isCartLocked()) {
							int pos = (int) view.getTag();
							decreaseQuantity(pos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if(checkoutFragment == null || !checkoutFragment.isCartLocked()) {
							int pos = (int) view.getTag();
							increaseQuantity(pos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * For an item row, the callback's canDecreaseQuantity decides. If allowed, the quantity drops
	 * by one but never below zero (0 stays 0), the callback is told, and the rows redraw. If not
	 * allowed, onMinimumQuantityReached fires and nothing changes. A minus tap on the subscription
	 * row only calls onSubscriptionTapped.
	 */
	private void decreaseQuantity(int pos) {

		if(subscriptionInfo == null || pos <= items.size() - 1) {
			if(callback.canDecreaseQuantity(pos, items.get(pos))) {
				items.get(pos).setQuantitySelected(items.get(pos).getQuantitySelected() > 0 ? items.get(pos).getQuantitySelected() - 1 : 0);
				callback.onQuantityDecreased(pos, items.get(pos));
				notifyDataSetChanged();
			} else{
				callback.onMinimumQuantityReached(pos, items.get(pos));
			}
		} else{
			callback.onSubscriptionTapped();
		}
	}

	/**
	 * Quantity rises by one only while it is below stock: at quantity 4 with stock 5 it becomes 5,
	 * and at 5 a toast names the limit of 5 and nothing changes. The subscription row is capped at
	 * one, so its plus button only shows a toast with 1.
	 */
	private void increaseQuantity(int pos) {
		if(subscriptionInfo == null || pos <= items.size() - 1) {

				if (items.get(pos).getQuantitySelected() < items.get(pos).getStock()) {
					items.get(pos).setQuantitySelected(items.get(pos).getQuantitySelected() + 1);
					callback.onQuantityIncreased(pos, items.get(pos));
					notifyDataSetChanged();
				} else {
					Utils.showToast(activity, activity.getResources().getString(R.string.no_more_than, items.get(pos).getStock()));
				}
		}else{
			Utils.showToast(activity, activity.getResources().getString(R.string.no_more_than_star, 1));
		}
	}

	public interface Callback {
		boolean canDecreaseQuantity(int pos, SubItem subItem);
		void onMinimumQuantityReached(int pos, SubItem subItem);
		void onQuantityDecreased(int pos, SubItem subItem);
		void onQuantityIncreased(int pos, SubItem subItem);
		void onSubscriptionTapped();
	}



	/**
	 * Holds the views of one cart row; although it extends RecyclerView.ViewHolder, it is stored
	 * in the row's tag so the BaseAdapter can reuse it.
	 */
	static class MainViewHolder extends RecyclerView.ViewHolder {
		private ImageView itemImage, minusButton, plusButton, separator, foodType;
		public TextView quantity, itemPrice, itemName, unit;
		public RelativeLayout relativeLayout;
		public LinearLayout contentLayout;
		public int position;

		public MainViewHolder(View convertView, Context context) {
			super(convertView);
			relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);

			contentLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutContent);
			itemImage = (ImageView) convertView.findViewById(R.id.imageViewItemImage);
			foodType = (ImageView) convertView.findViewById(R.id.imageViewFoodType);
			separator = (ImageView) convertView.findViewById(R.id.imageViewSep);
			minusButton = (ImageView) convertView.findViewById(R.id.imageViewMinus);
			plusButton = (ImageView) convertView.findViewById(R.id.imageViewPlus);

			itemName = (TextView) convertView.findViewById(R.id.textViewItemName);
			// Name, price and quantity use the regular font, and the unit line uses the light one.
			itemName.setTypeface(Fonts.regular(context));
			itemPrice = (TextView) convertView.findViewById(R.id.textViewItemPrice);
			itemPrice.setTypeface(Fonts.regular(context));
			quantity = (TextView) convertView.findViewById(R.id.textViewQuantity);
			quantity.setTypeface(Fonts.regular(context));
			unit = (TextView) convertView.findViewById(R.id.textViewItemUnit);
			unit.setTypeface(Fonts.light(context));
		}
	}


}
