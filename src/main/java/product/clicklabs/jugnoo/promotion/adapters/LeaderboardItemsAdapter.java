/*
 * Binds each Ranklist entry to a row inflated from whatever layout id the caller passes. Any
 * layout works if it has the three text views with the expected ids. Fonts are set once per
 * holder. Colours are set on every bind, since they depend on whether the row is the user's own.
 */
package product.clicklabs.jugnoo.promotion.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.retrofit.model.Ranklist;

import production.robbet.customer.R;

/**
 * Rows of the referral leaderboard: rank, name and number of downloads. The user's own row
 * (selected) is drawn in the theme colour. Shows the very list it is given.
 */
public class LeaderboardItemsAdapter extends RecyclerView.Adapter<LeaderboardItemsAdapter.ViewHolder> {

	/**
	 * May be null. getItemCount then reports 0, so onBindViewHolder is never called on it.
	 */
	private final ArrayList<Ranklist> ranks;
	private final Activity activity;
	/**
	 * Must contain textViewRank, textViewName and textViewNoOfDownloads, or the holder's
	 * setTypeface calls fail on null views.
	 */
	private final int rowLayout;

	public LeaderboardItemsAdapter(ArrayList<Ranklist> ranks, Activity activity, int rowLayout) {
		this.ranks = ranks;
		this.activity = activity;
		this.rowLayout = rowLayout;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Ranklist rank = ranks.get(position);
		holder.textViewRank.setText(rank.getRankText());
		holder.textViewName.setText(rank.getName());
		holder.textViewNoOfDownloads.setText(rank.getDownloadsText());
		// Both branches assign a colour, so a recycled holder that last showed the selected row is
		// reset to text_color.
		int color = ContextCompat.getColor(activity, rank.isSelected() ? R.color.theme_color : R.color.text_color);
		holder.textViewRank.setTextColor(color);
		holder.textViewName.setTextColor(color);
		holder.textViewNoOfDownloads.setTextColor(color);
	}

	@Override
	public int getItemCount() {
		return ranks == null ? 0 : ranks.size();
	}

	/**
	 * Non-static so the constructor can reach the adapter's activity for the fonts.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView textViewRank, textViewName, textViewNoOfDownloads;

		ViewHolder(View itemView) {
			super(itemView);
			textViewRank = (TextView) itemView.findViewById(R.id.textViewRank);
			textViewName = (TextView) itemView.findViewById(R.id.textViewName);
			textViewNoOfDownloads = (TextView) itemView.findViewById(R.id.textViewNoOfDownloads);
			textViewRank.setTypeface(Fonts.regular(activity));
			textViewName.setTypeface(Fonts.regular(activity));
			textViewNoOfDownloads.setTypeface(Fonts.regular(activity));
		}
	}
}
