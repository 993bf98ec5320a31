package product.clicklabs.jugnoo.wallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the transaction history, read by Gson: a wallet transaction (source 0: date, time,
 * text, type and the wallet it went through) or a pay transaction (source 1: pay date and
 * status). The whole object goes to the transaction details screen as JSON ("txn_object").
 */
public class TransactionInfo {

	@Expose
	@SerializedName("txn_id")
	public int id;

	@Expose
	@SerializedName("txn_type")
	public int transactionType;

	@Expose
	@SerializedName("txn_date")
	public String date;

	@Expose
	@SerializedName("txn_time")
	public String time;

	@Expose
	@SerializedName("txn_text")
	public String transactionText;

	@Expose
	@SerializedName("amount")
	public double amount;

	@Expose
	@SerializedName("paytm")
	public int paytm;

	@Expose
	@SerializedName("mobikwik")
	private int mobikwik;

	@Expose
	@SerializedName("freecharge")
	private int freecharge;

	@Expose
	@SerializedName("mpesa")
	private int mpesa;

	@Expose
	@SerializedName("transaction_source")
	private int transactionSource;

	@Expose
	@SerializedName("currency")
	private String currency;

	@Expose
	@SerializedName("pay_date")
	private String payDate;

	@Expose
	@SerializedName("status")
	private int status;

	public int getTransactionSource() {
		return transactionSource;
	}

	public String getCurrency() {
		return currency;
	}

	public int getMobikwik() {
		return mobikwik;
	}

	public int getFreecharge() {
		return freecharge;
	}

	public int getMpesa() {
		return mpesa;
	}

	public String getPayDate() {
		return payDate;
	}

	public int getStatus() {
		return status;
	}
}
