package product.clicklabs.jugnoo.wallet.models;

/**
 * Where adding money to a wallet stands in PaymentActivity: nothing under way, or money added
 * (which makes the screen reload the balances when it comes back).
 */
public enum WalletAddMoneyState {
	INIT,
	SUCCESS
}
