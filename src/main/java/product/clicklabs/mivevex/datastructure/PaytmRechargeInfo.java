package product.clicklabs.mivevex.datastructure;

/**
 * A Paytm money transfer waiting for the user's approval, pushed by the server: the transfer id,
 * who sent it and the amount, all as the push carries them. The home screen shows it in the
 * Paytm recharge dialog and clears it once the user answers.
 */
public class PaytmRechargeInfo {
	private String transferId;
	private String senderName;
	private String senderPhone;
	private String amount;

	public PaytmRechargeInfo(String transferId, String senderName, String senderPhone, String amount) {
		this.transferId = transferId;
		this.senderName = senderName;
		this.senderPhone = senderPhone;
		this.amount = amount;
	}

	public String getTransferId() {
		return transferId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public String getAmount() {
		return amount;
	}
}
