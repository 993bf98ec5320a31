/*
 * Keeps its own copy of the bids, filled only through setList, so later changes to the caller's
 * list show only after setList runs again. Because the constructor wires the adapter into the
 * RecyclerView, no other setup call is needed. Each bound row keeps its BidInfo for the tap
 * callback, and the RecyclerView's visibility follows whether that copy is empty.
 */
package product.clicklabs.mivevex.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.datastructure.BidInfo;

import production.robbet.customer.R;

/**
 * Lists the fares that drivers bid on a reverse-bid ride request: amount, driver rating and how far
 * the driver is. Tapping a bid reports it through Callback.onBidSelected. The adapter sets itself
 * on the given RecyclerView with a vertical layout manager.
 */
public class BidsPlacedAdapter extends RecyclerView.Adapter<BidsPlacedAdapter.ViewHolder> {

	private final Activity activity;
	private final Callback callback;
	private final RecyclerView recyclerView;
	private final List<BidInfo> bidInfos = new ArrayList<>();
	/**
	 * Groups thousands and keeps at most two decimals, dropping trailing zeros: 1234.5 shows as
	 * 1,234.5 and 1200 as 1,200.
	 */
	private final DecimalFormat amountFormat = new DecimalFormat("#,##0.##");
	/**
	 * Always one decimal: a rating of 4 shows as 4.0 and 4.86 as 4.9.
	 */
	private final DecimalFormat ratingFormat = new DecimalFormat("0.0");

	public BidsPlacedAdapter(Activity activity, RecyclerView recyclerView, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		this.recyclerView = recyclerView;
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(this);
	}

	/**
	 * Replaces the shown bids; null shows none. The list shows while it holds bids.
	 */
	public synchronized void setList(List<BidInfo> bidInfos) {
		// Clearing and then copying means the adapter never keeps a reference to the caller's
		// list.
		this.bidInfos.clear();
		if (bidInfos != null) {
			this.bidInfos.addAll(bidInfos);
		}
		// Visibility is decided from the copy after it is filled, so a null or empty input hides
		// the list.
		recyclerView.setVisibility(this.bidInfos.isEmpty() ? View.GONE : View.VISIBLE);
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_bid_placed, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final BidInfo bidInfo = bidInfos.get(position);
		// A null currency gives no prefix; otherwise the code and a space come first, e.g. "USD
		// 1,234.5".
		String currency = bidInfo.getCurrency() == null ? "" : bidInfo.getCurrency() + " ";
		holder.tvBidValue.setText(currency + amountFormat.format(bidInfo.getBidValue()));
		// A rating of zero or less counts as no rating. Visibility is set on both branches because
		// holders are reused and may still show an earlier row's rating.
		if (bidInfo.getDriverRating() > 0) {
			holder.tvDriverRating.setVisibility(View.VISIBLE);
			holder.tvDriverRating.setText(activity.getString(R.string.bid_driver_rating_format,
					ratingFormat.format(bidInfo.getDriverRating())));
		} else {
			holder.tvDriverRating.setVisibility(View.GONE);
		}
		// A null distance text clears the view, so a recycled row never keeps an earlier bid's
		// distance.
		holder.tvAcceptDistance.setText(bidInfo.getAcceptDistanceText() == null ? "" : bidInfo.getAcceptDistanceText());
		// The listener is set again at each bind so a recycled row reports the bid it shows now,
		// not the one it was created for.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback is allowed; taps are then ignored.
				if (callback != null) {
					callback.onBidSelected(bidInfo);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return bidInfos.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvBidValue, tvDriverRating, tvAcceptDistance;

		ViewHolder(View itemView) {
			super(itemView);
			tvBidValue = (TextView) itemView.findViewById(R.id.tvBidValue);
			tvDriverRating = (TextView) itemView.findViewById(R.id.tvBidDriverRating);
			tvAcceptDistance = (TextView) itemView.findViewById(R.id.tvBidAcceptDistance);
		}
	}

	public interface Callback {
		void onBidSelected(BidInfo bidInfo);
	}
}
