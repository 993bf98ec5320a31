/*
 * Builds a list of an optional text banner followed by product rows, where the banner takes
 * adapter position 0 and every product index is shifted by one while it is shown. Row drawing is
 * handed to MealAdapter.bindRow and quantity changes to MealAdapter.increase and decrease, which
 * change the SubItem objects in place, so the caller sees the new quantities in its own items. A
 * tap first asks the Callback, then changes the quantity, then reports back to the Callback and
 * redraws only that row.
 */
package com.mimevo.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Products of one grocery category: an optional banner row (the category's description) and one
 * row per product with name, unit, price, a veg marker for the restaurant type (4) and the
 * quantity with +/-. The callback may veto an add or a minus; the stock caps the quantity.
 * (screenName and fragment are the caller's analytics screen and host, not needed by the rows.)
 */
public class FreshCategoryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_BANNER = 0, TYPE_ITEM = 1;

	private final FreshActivity activity;
	private final ArrayList<SubItem> subItems;
	private final Category.CategoryBanner categoryBanner;
	private final boolean showBanner;
	private final OpenMode openMode;
	private final Callback callback;
	private final boolean showAddButtons;
	private final int appType;

	public FreshCategoryItemsAdapter(FreshActivity activity, ArrayList<SubItem> subItems, Category.CategoryBanner categoryBanner,
									 Integer showCategoryBanner, OpenMode openMode, Callback callback, int showAddButtons,
									 String screenName, int appType, Fragment fragment) {
		this.activity = activity;
		this.subItems = subItems == null ? new ArrayList<SubItem>() : subItems;
		this.categoryBanner = categoryBanner;
		// Decided once here: the banner row exists only with a non-null banner, a flag of exactly
		// 1 and a non-empty description; the null checks come first so the Integer is never
		// unboxed while null. With flag 0 or an empty description there is no banner row and
		// getItemCount equals the number of products.
		this.showBanner = categoryBanner != null && showCategoryBanner != null && showCategoryBanner == 1
				&& !TextUtils.isEmpty(categoryBanner.getDescription());
		this.openMode = openMode;
		this.callback = callback;
		// Any value other than 1 keeps the plus button hidden in every row.
		this.showAddButtons = showAddButtons == 1;
		this.appType = appType;
	}

	@Override
	public int getItemViewType(int position) {
		return showBanner && position == 0 ? TYPE_BANNER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// For example, 5 products with the banner shown give 6 rows; without it, 5.
		return subItems.size() + (showBanner ? 1 : 0);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_BANNER) {
			TextView banner = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_category_banner, parent, false);
			// The banner needs no view fields, and RecyclerView.ViewHolder is abstract, so an
			// empty anonymous subclass wraps the TextView.
			return new RecyclerView.ViewHolder(banner) {
			};
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_meal, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_BANNER) {
			((TextView) holder.itemView).setText(categoryBanner.getDescription());
			return;
		}
		// Removes the banner offset: with the banner shown, adapter position 3 reads product index
		// 2.
		final SubItem subItem = subItems.get(position - (showBanner ? 1 : 0));
		// bindRow writes the plain name, price, quantity and minus visibility; the name is then
		// overwritten below with the unit and the marker added.
		MealAdapter.bindRow(holder.itemView, subItem);
		TextView tvItemName = (TextView) holder.itemView.findViewById(R.id.tvItemName);
		String name = subItem.getSubItemName();
		if (!TextUtils.isEmpty(subItem.getBaseUnit())) {
			name = name + " (" + subItem.getBaseUnit() + ")";
		}
		// The marker is added only for app type 4 and a non-null isVeg; 1 picks the veg marker and
		// any other value the non-veg one.
		if (appType == 4 && subItem.getIsVeg() != null) {
			name = activity.getString(subItem.getIsVeg() == 1 ? R.string.veg_marker : R.string.non_veg_marker) + " " + name;
		}
		tvItemName.setText(name);
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		// Plus is shown only when add buttons are on and the mode is INVENTORY, so a null openMode
		// hides it. When plus is hidden, minus is hidden too, overriding bindRow; when plus is
		// shown, minus keeps bindRow's choice (visible from quantity 1).
		int visibility = showAddButtons && openMode == OpenMode.INVENTORY ? View.VISIBLE : View.GONE;
		itemHolder.tvPlus.setVisibility(visibility);
		if (visibility == View.GONE) {
			itemHolder.tvMinus.setVisibility(View.GONE);
		}
		itemHolder.tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time so it follows later moves; it still counts the
				// banner row, so the Callback gets adapter positions, not product indexes.
				int pos = holder.getAdapterPosition();
				// A false answer from the Callback ends the tap with no change and no toast; only
				// a refusal by the stock cap shows the toast.
				if (callback.checkForAdd(pos, subItem)) {
					if (MealAdapter.increase(subItem)) {
						callback.onPlusClicked(pos, subItem);
						notifyItemChanged(pos);
					} else {
						Utils.showToast(activity, activity.getString(R.string.no_more_than_stock));
					}
				}
			}
		});
		itemHolder.tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				// Because of the short-circuit, the quantity is lowered only after the Callback
				// allows it. minusNotDone is called both when the Callback refuses and when the
				// quantity is already 0.
				if (callback.checkForMinus(pos, subItem) && MealAdapter.decrease(subItem)) {
					callback.onMinusClicked(pos, subItem);
					notifyItemChanged(pos);
				} else {
					callback.minusNotDone(pos, subItem);
				}
			}
		});
	}

	/**
	 * INVENTORY is the only mode, and the +/- buttons appear only in it.
	 */
	public enum OpenMode {
		INVENTORY
	}

	/**
	 * Keeps only the views that get click listeners; name, price and quantity are looked up by
	 * bindRow on each bind.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder {
		final TextView tvPlus, tvMinus;

		ItemViewHolder(View itemView) {
			super(itemView);
			tvPlus = (TextView) itemView.findViewById(R.id.tvPlus);
			tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
		}
	}

	/**
	 * The check methods run before a change and can refuse it, the onPlus and onMinus methods run
	 * after the quantity has changed, and minusNotDone runs after a minus that changed nothing.
	 */
	public interface Callback {
		boolean checkForAdd(int position, SubItem subItem);

		boolean checkForMinus(int position, SubItem subItem);

		void onPlusClicked(int position, SubItem subItem);

		void onMinusClicked(int position, SubItem subItem);

		void minusNotDone(int position, SubItem subItem);
	}
}
