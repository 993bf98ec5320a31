/*
 * Pages of history arrive through ApiRecentRides and are cleared or appended in one list that the
 * adapter shares, so the adapter's show-more row drives the next request by passing back the
 * current row count as the offset. A single loading flag lets only one request run at a time,
 * whether it comes from the first view, a show-more tap or returning to this screen. A tapped
 * entry is routed by its product type to TransactionUtils (rides, orders) or to a dialog built
 * here (home-service jobs).
 */
package product.clicklabs.mivevex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mimevo.pros.ui.adapters.ProsCatalogueAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.adapters.RideTransactionsAdapter;
import product.clicklabs.mivevex.apis.ApiRecentRides;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.support.TransactionUtils;
import product.clicklabs.mivevex.utils.DateOperations;

import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The user's ride and order history, a page at a time with a "show more" row while the server
 * holds more. Tapping a ride opens its summary, an order its status screen, in the container
 * this fragment sits in.
 */
public class RideTransactionsFragment extends Fragment {

	/**
	 * The adapter is given this very list, so it is only cleared and appended in place and never
	 * replaced by a new one.
	 */
	private final ArrayList<HistoryResponse.Datum> transactions = new ArrayList<>();
	private RideTransactionsAdapter adapter;
	private RecyclerView recyclerView;
	private TextView textViewInfo;
	private ProgressBar progressBar;
	/**
	 * True from the start of a request until its callback runs; any loadPage call in between
	 * returns at once, e.g. a show-more tap while the first page is still loading.
	 */
	private boolean loading;

	public RideTransactionsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ride_transactions, container, false);
		final Activity activity = getActivity();
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewRideTransactions);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		textViewInfo = (TextView) rootView.findViewById(R.id.textViewInfo);
		textViewInfo.setTypeface(Fonts.medium(activity));
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		adapter = new RideTransactionsAdapter(transactions, activity, R.layout.list_item_ride_transaction,
				new RideTransactionsAdapter.Callback() {
					@Override
					public void onShowMore() {
						// The offset is the number of rows already held: with 10 rows shown the
						// next request starts from 10, and its rows are appended.
						loadPage(transactions.size());
					}

					@Override
					public void onItemClick(int position, HistoryResponse.Datum transaction) {
						openTransaction(position, transaction);
					}
				}, 0);
		recyclerView.setAdapter(adapter);
		loadPage(0);
		return rootView;
	}

	/** Loads the entries from startFrom on; 0 starts the list again. */
	private void loadPage(final int startFrom) {
		// No activity means the fragment is detached; the request needs one, so nothing is sent.
		if (loading || getActivity() == null) {
			return;
		}
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		textViewInfo.setVisibility(View.GONE);
		new ApiRecentRides(getActivity(), new ApiRecentRides.Callback() {
			@Override
			public void onSuccess(HistoryResponse historyResponse, int historySize) {
				// Cleared before the isAdded check, so a reply that arrives after detaching does
				// not leave the flag set and block every later load.
				loading = false;
				if (!isAdded()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				// Offset 0 (first load or reload on return) replaces the whole list; any other
				// offset appends the page to it.
				if (startFrom == 0) {
					transactions.clear();
				}
				transactions.addAll(historyResponse.getOrders());
				// The server's total count of entries, which is separate from the number of rows
				// held so far.
				adapter.setTotalCount(historySize);
				if (transactions.isEmpty()) {
					textViewInfo.setText(R.string.rt_no_history);
					textViewInfo.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String message) {
				loading = false;
				if (!isAdded()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				// With no rows yet, the message takes the list's place (a connection text when the
				// message is empty); with rows already shown they stay, and a dialog appears only
				// when there is a message.
				if (transactions.isEmpty()) {
					textViewInfo.setText(TextUtils.isEmpty(message) ? getString(R.string.connection_lost_please_try_again) : message);
					textViewInfo.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(message)) {
					DialogPopup.showMessageDialog(getActivity(), "", message);
				}
			}
		}).fetch(startFrom);
	}

	/**
	 * A ride opens its summary and an order its status, over this list in the same container;
	 * a home-service job shows its details in a dialog, as it has no screen here (a finished one
	 * with stars to rate it).
	 */
	private void openTransaction(int position, HistoryResponse.Datum transaction) {
		FragmentActivity activity = getActivity();
		if (activity == null || transaction == null) {
			return;
		}
		// The view carrying this fragment's id, i.e. the container it was added to, where the ride
		// or order screen is placed.
		View container = activity.findViewById(getId());
		// A missing type counts as NOT_SURE, which matches neither ride nor home service, so the
		// entry opens as an order if it has an order id and otherwise does nothing.
		int productType = transaction.getProductType() == null ? ProductType.NOT_SURE.getOrdinal() : transaction.getProductType();
		if (productType == ProductType.AUTO.getOrdinal()) {
			// Only a flag of exactly 1 counts as cancelled; null reads as a completed ride.
			boolean cancelled = transaction.getIsCancelledRide() != null && transaction.getIsCancelledRide() == 1;
			new TransactionUtils().showRideSummary(activity, container, transaction.getEngagementId(), cancelled, position);
		} else if (productType == ProductType.PROS.getOrdinal() && transaction.getJobStatus() == ProsCatalogueAdapter.JOB_SUCCESSFUL) {
			rateJob(activity, transaction);
		} else if (productType == ProductType.PROS.getOrdinal()) {
			DialogPopup.showMessageDialog(activity, transaction.getJobTitle(),
					transaction.getJobAddress() + "\n" + DateOperations.formatJobTime(transaction.getJobTime()));
		} else if (transaction.getOrderId() != null) {
			new TransactionUtils().showOrderStatus(activity, container, transaction.getOrderId(), productType, 0);
		}
	}

	/** A finished home-service job: its details, with stars to rate it (task_rating). */
	private void rateJob(final Activity activity, final HistoryResponse.Datum job) {
		LinearLayout starsLayout = new LinearLayout(activity);
		starsLayout.setGravity(Gravity.CENTER);
		final RatingBar ratingBar = new RatingBar(activity);
		ratingBar.setNumStars(5);
		// Whole stars only; the bar starts at 0, so confirming without touching it sends a rating
		// of 0.
		ratingBar.setStepSize(1);
		starsLayout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		new AlertDialog.Builder(activity)
				.setTitle(job.getJobTitle())
				.setMessage(job.getJobAddress() + "\n" + DateOperations.formatJobTime(job.getJobTime()))
				.setView(starsLayout)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> params = new HashMap<>();
						params.put("access_token", Data.userData.accessToken);
						params.put("job_id", String.valueOf(job.getJobId()));
						params.put("rating", String.valueOf(Math.round(ratingBar.getRating())));
						// The default parameters are added after the job fields, to the same map.
						new HomeUtil().putDefaultParams(params);
						RestClient.getProsApiService().submitTaskRating(params, new Callback<SettleUserDebt>() {
							@Override
							public void success(SettleUserDebt settleUserDebt, Response response) {
								Utils.showToast(activity, settleUserDebt.getMessage());
							}

							@Override
							public void failure(RetrofitError error) {
								Utils.showToast(activity, activity.getString(R.string.connection_lost_please_try_again));
							}
						});
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Back from a ride or order: an order may have been cancelled meanwhile, so the list is
		// loaded again.
		if (!hidden && isAdded()) {
			// If a page load is still running, the loading flag makes this reload return without
			// sending a request.
			loadPage(0);
		}
	}
}
