/*
 * Shows the text of each nearby special-pickup region as one ListView row. getView reuses recycled
 * rows through a MainViewHolder kept in the row's tag and hands each row to bindItem, which writes
 * that region's text. setRegions swaps in a new list and redraws. A null list is treated as empty.
 */
package product.clicklabs.mivevex.home.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class SpecialPickupItemsAdapter extends BaseAdapter {

	private Context context;
	private List<NearbyPickupRegions.HoverInfo> regions;

	private LayoutInflater inflater;

	public SpecialPickupItemsAdapter(Context context, ArrayList<NearbyPickupRegions.HoverInfo> regions) {
		this.context = context;
		this.regions = regions;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/**
	 * getCount and getView do not take this lock, so it only orders setRegions calls against each
	 * other.
	 */
	public synchronized void setRegions(List<NearbyPickupRegions.HoverInfo> regions) {
		this.regions = regions;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		return regions == null ? 0 : regions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the region.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_special_pickup, null);
			holder = new MainViewHolder(convertView, context);
			// Rows get a fixed height of 100 instead of wrapping their content, set before
			// ASSL.scaleView runs on the row.
			holder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			ASSL.scaleView(holder.itemLayout);
			convertView.setTag(holder);
		} else
			holder = (MainViewHolder) convertView.getTag();

		bindItem(holder, position);

        return convertView;
    }


	/**
	 * The holder is cast to MainViewHolder outside the try, so a different holder type throws. A
	 * failed text lookup is only printed, and the row keeps whatever text it last showed.
	 */
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		MainViewHolder mainHolder = (MainViewHolder) holder;
		try {
			mainHolder.nameView.setText(regions.get(position).getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by a ListView, yet it extends RecyclerView.ViewHolder, which matches bindItem's
	 * parameter type.
	 */
	static class MainViewHolder extends RecyclerView.ViewHolder {

		public TextView nameView;
		public RelativeLayout itemLayout;

		public MainViewHolder(View itemView, Context context) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
			nameView = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvPickupName);
			nameView.setTypeface(Fonts.regular(context));
		}
	}



}
