/*
 * Lists support panel items as tappable RecyclerView rows. onCreateViewHolder inflates the
 * caller's row layout with the activity, and the holder finds textViewItem and sets its regular
 * font once. onBindViewHolder then fills in the item's text and attaches a tap listener that looks
 * the item up again when tapped.
 */
package product.clicklabs.jugnoo.support.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Rows of a support panel: one per item, showing its text; a tap reports the row's position and
 * item through Callback.onClick. The row layout is the caller's, holding a textViewItem.
 */
public class SupportFAQItemsAdapter extends RecyclerView.Adapter<SupportFAQItemsAdapter.ViewHolder> {

	private final ArrayList<ShowPanelResponse.Item> items;
	private final Activity activity;
	private final int rowLayout;
	private final Callback callback;

	public SupportFAQItemsAdapter(ArrayList<ShowPanelResponse.Item> items, Activity activity, int rowLayout, Callback callback) {
		// A null list becomes an empty one, so getItemCount returns 0 instead of failing. A list
		// that is given is kept as it is, not copied.
		this.items = items == null ? new ArrayList<ShowPanelResponse.Item>() : items;
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ShowPanelResponse.Item item = items.get(position);
		holder.textViewItem.setText(item.getText());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the row is tapped, not captured at bind time, because
				// rows can move after binding. NO_POSITION (during a pending update) or a missing
				// callback makes the tap do nothing.
				int pos = holder.getAdapterPosition();
				if (callback != null && pos != RecyclerView.NO_POSITION) {
					callback.onClick(pos, items.get(pos));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView textViewItem;

		ViewHolder(View itemView) {
			super(itemView);
			textViewItem = (TextView) itemView.findViewById(R.id.textViewItem);
			textViewItem.setTypeface(Fonts.regular(activity));
		}
	}

	public interface Callback {
		void onClick(int pos, ShowPanelResponse.Item item);
	}
}
