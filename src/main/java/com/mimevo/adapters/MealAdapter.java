/*
 * Shows one row per SubItem with three tap handlers that change that SubItem itself. Plus and
 * minus change its selected quantity through the static increase and decrease helpers and then
 * pass the same object to the activity's addItemToCart. The like label flips the liked state and
 * the count before the server replies. bindRow, increase and decrease are package-level statics,
 * so FreshCategoryItemsAdapter draws and counts its rows the same way. Each change ends with
 * notifyItemChanged, so the row is redrawn from the changed SubItem.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.commoncalls.ApiLikeMeal;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Rows of meals (name, price, quantity with +/-, likes). Adding or removing changes the item's
 * selected quantity and saves it to the activity's cart, capped by the stock the server gives; a
 * tap on the likes likes or unlikes the meal (ApiLikeMeal).
 */
public class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {

	private final FreshActivity activity;
	private final ArrayList<SubItem> subItems;

	public MealAdapter(FreshActivity activity, ArrayList<SubItem> subItems) {
		this.activity = activity;
		// The list is kept as given; a null list shows no rows (see getItemCount).
		this.subItems = subItems;
	}

	@Override
	public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_meal, parent, false);
		return new MealViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MealViewHolder holder, int position) {
		final SubItem subItem = subItems.get(position);
		bindRow(holder.itemView, subItem);
		holder.tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart is updated only when the quantity really rose; at the stock cap only
				// the toast is shown.
				if (increase(subItem)) {
					activity.addItemToCart(subItem);
					notifyItemChanged(holder.getAdapterPosition());
				} else {
					Utils.showToast(activity, activity.getString(R.string.no_more_than_stock));
				}
			}
		});
		holder.tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (decrease(subItem)) {
					// Minus uses the same addItemToCart call as plus, now with the lowered
					// quantity. At quantity 0, decrease returns false and nothing happens, with no
					// toast.
					activity.addItemToCart(subItem);
					notifyItemChanged(holder.getAdapterPosition());
				}
			}
		});
		// The label string depends on the liked state, and the like count fills it in.
		holder.tvLike.setText(activity.getString(subItem.isLikedByUser() ? R.string.meal_liked : R.string.meal_like,
				subItem.getLikeCount()));
		holder.tvLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shown at once, taken back when the server does not take it
				boolean like = !subItem.isLikedByUser();
				// Flips the state and moves the count together: a meal with 4 likes that the user
				// has not liked becomes liked with 5.
				setLiked(subItem, like);
				notifyItemChanged(holder.getAdapterPosition());
				new ApiLikeMeal(new ApiLikeMeal.LikeMealCallback() {
					@Override
					public void onLiked(boolean like, int position, SubItem subItem) {
					}

					@Override
					public void onLikeFailed(boolean like, int position, SubItem subItem) {
						// like is the value that was sent, so passing !like undoes it, taking the
						// count back from 5 to 4. position is the one captured when the request
						// was made.
						setLiked(subItem, !like);
						notifyItemChanged(position);
					}
				}).setLiked(activity, like, holder.getAdapterPosition(), subItem);
			}
		});
	}

	/**
	 * The count moves by exactly one, up for a like and down for an unlike.
	 */
	private static void setLiked(SubItem subItem, boolean like) {
		subItem.setLikedByUser(like);
		subItem.setLikeCount(subItem.getLikeCount() + (like ? 1 : -1));
	}

	@Override
	public int getItemCount() {
		return subItems == null ? 0 : subItems.size();
	}

	/** Name, price and quantity of one row (shared with AddOnItemsAdapter). */
	static void bindRow(View row, SubItem subItem) {
		((TextView) row.findViewById(R.id.tvItemName)).setText(subItem.getSubItemName());
		((TextView) row.findViewById(R.id.tvItemPrice)).setText(subItem.getPrice() == null ? ""
				: Utils.getMoneyDecimalFormat().format(subItem.getPrice()));
		// A null quantity counts as 0; the quantity and the minus button are hidden at 0 and shown
		// from 1.
		int quantity = subItem.getQuantitySelected() == null ? 0 : subItem.getQuantitySelected();
		TextView tvQuantity = (TextView) row.findViewById(R.id.tvQuantity);
		tvQuantity.setText(String.valueOf(quantity));
		tvQuantity.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.tvMinus).setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
	}

	/** One more unit, unless the stock is used up. */
	static boolean increase(SubItem subItem) {
		int quantity = subItem.getQuantitySelected() == null ? 0 : subItem.getQuantitySelected();
		// A null stock means no cap. With stock 3, quantity 3 is refused and quantity 2 becomes 3.
		if (subItem.getStock() != null && quantity >= subItem.getStock()) {
			return false;
		}
		subItem.setQuantitySelected(quantity + 1);
		return true;
	}

	static boolean decrease(SubItem subItem) {
		int quantity = subItem.getQuantitySelected() == null ? 0 : subItem.getQuantitySelected();
		// The quantity never goes below zero; the return value tells whether it changed.
		if (quantity <= 0) {
			return false;
		}
		subItem.setQuantitySelected(quantity - 1);
		return true;
	}

	static class MealViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Holds only the views with click listeners; bindRow finds the rest on each bind.
		 */
		final TextView tvPlus, tvMinus, tvLike;

		MealViewHolder(View itemView) {
			super(itemView);
			tvPlus = (TextView) itemView.findViewById(R.id.tvPlus);
			tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
			tvLike = (TextView) itemView.findViewById(R.id.tvLike);
		}
	}

	public interface Callback {
		void onItemClicked(int position, SubItem subItem);

		void onItemAdded(int position, SubItem subItem);

		void onItemRemoved(int position, SubItem subItem);

		boolean isItemSelectable(SubItem item, int itemCount);

		boolean checkAddAllowed(SubItem item, CallbackCheckForAdd callbackCheckForAdd);

		boolean isAddOnAllowed();

		boolean isItemEnabled(int itemCount, SubItem item);
	}

	/** Told when an add that first had to be confirmed may go ahead. */
	public interface CallbackCheckForAdd {
		void onAddAllowed(int position, SubItem subItem);
	}
}
