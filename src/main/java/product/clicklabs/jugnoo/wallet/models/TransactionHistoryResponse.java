package product.clicklabs.jugnoo.wallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

/**
 * One page of the transaction history (wallet or pay): the rows and how many there are in all.
 */
public class TransactionHistoryResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("transactions")
	private ArrayList<TransactionInfo> transactions;

	@Expose
	@SerializedName("num_txns")
	private int totalCount;

	public ArrayList<TransactionInfo> getTransactions() {
		return transactions == null ? new ArrayList<TransactionInfo>() : transactions;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
