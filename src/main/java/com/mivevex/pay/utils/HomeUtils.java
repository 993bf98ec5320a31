package com.mivevex.pay.utils;

import android.util.Pair;

import product.clicklabs.jugnoo.wallet.models.TransactionInfo;
import product.clicklabs.jugnoo.wallet.models.TransactionType;
import production.robbet.customer.R;

/**
 * Labels for the pay module's transactions in the wallet history: what kind of transfer a row
 * is (with its colour) and the state the transfer is in.
 */
public class HomeUtils {

	/** Pay transfer states as the server sends them in "status". */
	public static final int PAY_STATUS_SUCCESS = 1;
	public static final int PAY_STATUS_PENDING = 2;
	public static final int PAY_STATUS_FAILED = 3;
	public static final int PAY_STATUS_DECLINED = 4;

	/**
	 * The type text and its colour (string and colour resource ids): money received for a credit,
	 * money sent otherwise; (-1, -1) for a row that is not a pay transaction.
	 */
	public Pair<Integer, Integer> getTypeTextAndColor(TransactionInfo transactionInfo) {
		if (transactionInfo == null || transactionInfo.getTransactionSource() != 1) {
			return new Pair<>(-1, -1);
		}
		if (transactionInfo.transactionType == TransactionType.CREDIT.getOrdinal()) {
			return new Pair<>(R.string.pay_money_received, R.color.green_transaction_type);
		}
		return new Pair<>(R.string.pay_money_sent, R.color.grey_dark);
	}

	/**
	 * The status text (string resource id) of a pay transaction, -1 when the status is unknown.
	 */
	public int getPayStatusText(TransactionInfo transactionInfo) {
		if (transactionInfo == null) {
			return -1;
		}
		switch (transactionInfo.getStatus()) {
			case PAY_STATUS_SUCCESS:
				return R.string.pay_status_success;
			case PAY_STATUS_PENDING:
				return R.string.pay_status_pending;
			case PAY_STATUS_FAILED:
				return R.string.pay_status_failed;
			case PAY_STATUS_DECLINED:
				return R.string.pay_status_declined;
			default:
				return -1;
		}
	}
}
