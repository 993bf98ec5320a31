/*
 * Draws delivery time slots in a horizontal row and reports taps on active slots to a Callback.
 * The adapter does not store which slot is selected. It reads that from the FreshActivity on each
 * bind, so after a selection every row is rebound to move the mark. Row widths are recomputed from
 * the slot count, so up to three slots share the row.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Slot;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Log;

import production.robbet.customer.R;

public class DeliverySlotsAdapter extends RecyclerView.Adapter
{

	private FreshActivity activity;
	private ArrayList<Slot> slots;
	private Callback callback;

	public DeliverySlotsAdapter(FreshActivity activity, ArrayList<Slot> slots, Callback callback)
	{
		this.activity = activity;
		this.slots = slots;
		this.callback = callback;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createSlotViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindSlot((ViewHolderSlot) holder, position);
	}

	// splits the available width among at most 3 visible slots, never narrower than 160 scaled units
	private int computeItemWidth(){
	    // Examples in unscaled units: 2 slots give 680 / 2 = 340 each, 3 give about 226.7, and 5
	    // give 620 / 3, about 206.7, with the rest scrolling. With these constants every result is
	    // at least 620 / 3, so the 160 floor applies only if the constants change.
	    int itemWidth = (int) ((getItemCount() > 3? 620.0f : 680.0f)/(getItemCount() <= 3 ? getItemCount() : 3) * ASSL.scale());
	    int minWidth = (int) (160.0f * ASSL.scale());
	    if(itemWidth < minWidth){
	        itemWidth = minWidth;
        }
	    return itemWidth;
    }


	static class ViewHolderSlot extends RecyclerView.ViewHolder
	{
		public RelativeLayout container;
		public TextView timeText, dayText;
		public ImageView selectedIcon, separator;


		public ViewHolderSlot(View itemView, Context context)
		{
			super(itemView);
			container = (RelativeLayout) itemView.findViewById(R.id.relative);
			selectedIcon = (ImageView) itemView.findViewById(R.id.imageViewSelected);
			separator = (ImageView) itemView.findViewById(R.id.imageViewSep);
			dayText = (TextView) itemView.findViewById(R.id.textViewSlotDay);
			dayText.setTypeface(Fonts.medium(context));
			timeText = (TextView) itemView.findViewById(R.id.textViewSlotTime);
			timeText.setTypeface(Fonts.regular(context));
		}
	}


	@Override
	public int getItemCount()
	{
		return slots == null ? 0 : slots.size();
	}


	public ViewHolderSlot createSlotViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fresh_delivery_slot_horizontal, parent, false);
		// The fixed height of 95 is set before ASSL.scaleView is called, so scaleView receives the
		// view with this layout.
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (95)));
		ASSL.scaleView(view);
		return new ViewHolderSlot(view, activity);
	}

	public void bindSlot(ViewHolderSlot holder, int position)
	{
		try
		{
			final Slot slot = slots.get(position);
			Log.logDebug("position", "position = " + position);
			holder.dayText.setText(slot.getDayName());
			holder.timeText.setText(slot.getFormattedTime());
			if(activity.getSelectedSlot() != null && activity.getSelectedSlot().getDeliverySlotId().equals(slot.getDeliverySlotId())){
				// With a single slot the selected mark is hidden, even when that slot is the
				// chosen one.
				if(getItemCount() == 1){
					holder.selectedIcon.setVisibility(View.GONE);
				} else {
					holder.selectedIcon.setVisibility(View.VISIBLE);
				}
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			// Only isActiveSlot == 1 counts as active. Any other value dims the row to 30% opacity
			// and disables its container below.
			if(slot.getIsActiveSlot() == 1){
				holder.container.setAlpha(1.0f);
			} else {
				holder.container.setAlpha(0.3f);
			}

			// Separators go between slots, so the last slot has none.
			if(position == getItemCount()-1){
				holder.separator.setVisibility(View.GONE);
			} else {
				holder.separator.setVisibility(View.VISIBLE);
			}

			holder.container.setEnabled(slot.getIsActiveSlot() == 1);

			// The position is stored on the view and read back in the click handler, which checks
			// the slot again before running the callback.
			holder.container.setTag(position);
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						int position = (int)view.getTag();
						if(slots.get(position).getIsActiveSlot() == 1) {
							callback.onSlotSelected(position, slots.get(position));
							// Rebinds every row after the callback, so each one reads the
							// activity's selected slot again.
							notifyDataSetChanged();
						} else {
							Utils.showToast((Context) activity, activity.getString(R.string.slot_is_disabled));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
			// The width is set on every bind because it depends on the current slot count.
			params.width = computeItemWidth();
			holder.container.setLayoutParams(params);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public interface Callback{
		void onSlotSelected(int position, Slot slot);
	}

}
