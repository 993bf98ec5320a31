/*
 * Binds a list of add-on SubItems to ListView rows. MealAdapter.bindRow fills each row,
 * callback.isItemEnabled decides whether it is dimmed and its +/- buttons work, and
 * MealAdapter.increase/decrease change the quantity. A successful change is reported to the
 * callback and every row is bound again; a refused increase shows the no_more_than_stock toast.
 */
package com.mimevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Add-on rows offered with a meal before checkout (name, price, quantity with +/-). A tap on +
 * or - changes the item's quantity and tells the callback, which saves the cart; disabled items
 * are dimmed and take no taps.
 */
public class AddOnItemsAdapter extends BaseAdapter {

	private final FreshActivity activity;
	private final ArrayList<SubItem> subItems;
	private final MealAdapter.Callback callback;

	public AddOnItemsAdapter(FreshActivity activity, ArrayList<SubItem> subItems, MealAdapter.Callback callback) {
		this.activity = activity;
		this.subItems = subItems;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return subItems == null ? 0 : subItems.size();
	}

	@Override
	public SubItem getItem(int position) {
		return subItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full and their listeners replaced, so the captured position
		// and item always match the row's current data.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.list_item_meal, parent, false);
		final SubItem subItem = subItems.get(position);
		MealAdapter.bindRow(row, subItem);
		// The check gets the total row count along with the item.
		boolean enabled = callback.isItemEnabled(getCount(), subItem);
		row.setAlpha(enabled ? 1f : 0.4f);
		View plus = row.findViewById(R.id.tvPlus);
		View minus = row.findViewById(R.id.tvMinus);
		plus.setEnabled(enabled);
		minus.setEnabled(enabled);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MealAdapter.increase(subItem)) {
					callback.onItemAdded(position, subItem);
					// Redraws all rows so the changed quantity and each row's enabled state are
					// bound again.
					notifyDataSetChanged();
				} else {
					Utils.showToast(activity, activity.getString(R.string.no_more_than_stock));
				}
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A refused decrease does nothing and shows no message.
				if (MealAdapter.decrease(subItem)) {
					callback.onItemRemoved(position, subItem);
					notifyDataSetChanged();
				}
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onItemClicked(position, subItem);
			}
		});
		return row;
	}
}
