/*
 * Reads the source from the arguments and sets up a RecyclerView whose adapter holds the same
 * transactions list that this fragment fills. Each new view asks for the first page. The adapter's
 * "show more" asks for the next page, using the number of rows already held as the offset.
 * Responses are applied only while the fragment is added: the first page replaces the list, later
 * pages are appended, the total is passed to the adapter, and an empty-list label appears when
 * nothing came back.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.wallet.adapters.WalletTransactionsAdapter;
import product.clicklabs.jugnoo.wallet.models.TransactionHistoryResponse;
import product.clicklabs.jugnoo.wallet.models.TransactionInfo;
import production.robbet.customer.R;

/**
 * Transaction history, a page at a time: the wallet's transactions (source 0) or the pay
 * module's transfers (source 1). "Show more" at the end of the list loads the next page.
 */
public class WalletTransactionsFragment extends Fragment {

	/**
	 * newInstance stores the source under this key; a missing value gives 0.
	 */
	private static final String KEY_SOURCE = "transaction_source";

	/**
	 * Sent to the server exactly as given. Only the title treats 1 differently from every other
	 * value.
	 */
	private int transactionSource;
	/**
	 * The adapter receives this same list instance, so clearing it and appending to it here change
	 * what the adapter holds.
	 */
	private ArrayList<TransactionInfo> transactions = new ArrayList<>();
	private WalletTransactionsAdapter adapter;
	private TextView textViewInfo;

	public static WalletTransactionsFragment newInstance(int transactionSource) {
		WalletTransactionsFragment fragment = new WalletTransactionsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_SOURCE, transactionSource);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_transactions, container, false);
		transactionSource = getArguments() == null ? 0 : getArguments().getInt(KEY_SOURCE, 0);

		TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(getActivity()));
		title.setText(transactionSource == 1 ? R.string.pay_transactions : R.string.wallet_transactions);
		((ImageView) rootView.findViewById(R.id.imageViewBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		textViewInfo = (TextView) rootView.findViewById(R.id.textViewInfo);
		textViewInfo.setTypeface(Fonts.regular(getActivity()));
		// Hidden until a response leaves the list empty.
		textViewInfo.setVisibility(View.GONE);

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewWalletTransactions);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new WalletTransactionsAdapter(getActivity(), transactions, 0, new WalletTransactionsAdapter.Callback() {
			@Override
			public void onShowMore() {
				// The offset is the row count already loaded, so holding 20 rows sends
				// start_from=20.
				fetchTransactions(transactions.size());
			}
		});
		recyclerView.setAdapter(adapter);

		// Each time the view is created the first page is requested again, and it replaces
		// whatever the list held.
		fetchTransactions(0);
		return rootView;
	}

	/**
	 * Loads the page starting at the given row; the first page replaces what is shown.
	 */
	private void fetchTransactions(final int startFrom) {
		HashMap<String, String> params = new HashMap<>();
		params.put("start_from", String.valueOf(startFrom));
		params.put("transaction_source", String.valueOf(transactionSource));
		new ApiCommon<TransactionHistoryResponse>(getActivity()).showLoader(true).execute(params, ApiName.FETCH_TRANSACTION_HISTORY,
				new APICommonCallback<TransactionHistoryResponse>() {
					@Override
					public void onSuccess(TransactionHistoryResponse response, String message, int flag) {
						// A response that arrives after the fragment is detached is dropped, so no
						// views are touched.
						if (!isAdded()) {
							return;
						}
						// A first-page answer, for example after 40 rows were loaded earlier,
						// clears those rows before adding the new ones.
						if (startFrom == 0) {
							transactions.clear();
						}
						// Rows are appended in the order the response lists them.
						transactions.addAll(response.getTransactions());
						// The adapter is given the server's total, not the number of rows loaded.
						adapter.setTotalCount(response.getTotalCount());
						textViewInfo.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public boolean onError(TransactionHistoryResponse response, String message, int flag) {
						// Error responses leave the list and the labels as they were.
						return false;
					}
				});
	}
}
