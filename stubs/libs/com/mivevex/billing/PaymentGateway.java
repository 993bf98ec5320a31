package com.mivevex.billing;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside payment providers the wallet screens hand money matters to: the
 * Paytm, Mobikwik and FreeCharge wallets (linking, recharge), the card vaults (Stripe, Accept,
 * PayStack) and the cash top-up checkout. None of them can be reached here, so every request
 * answers unpaid (declined, nothing charged, linked or saved). Only a test may set
 * {@link #approveRequests} to have requests approved, each with a fresh reference.
 */
public final class PaymentGateway {

	/**
	 * False outside tests: every request is declined.
	 */
	public static volatile boolean approveRequests = false;

	private static final AtomicInteger REFERENCES = new AtomicInteger(1000);

	private PaymentGateway() {
	}

	/**
	 * Asks the provider to do one thing (e.g. "recharge" of an amount, "link", "save_card").
	 */
	public static Result request(String provider, String action, double amount) {
		if (approveRequests) {
			return new Result(true, provider + "_" + action + "_" + REFERENCES.incrementAndGet(), "");
		}
		return new Result(false, "", provider + " did not complete the " + action.replace('_', ' ')
				+ ": nothing was charged.");
	}

	public static final class Result {
		private final boolean paid;
		private final String reference;
		private final String message;

		Result(boolean paid, String reference, String message) {
			this.paid = paid;
			this.reference = reference;
			this.message = message;
		}

		/**
		 * True only when the provider approved the request.
		 */
		public boolean isPaid() {
			return paid;
		}

		/**
		 * The provider's id for the approved request (empty when declined).
		 */
		public String getReference() {
			return reference;
		}

		/**
		 * Why the request was declined (empty when approved).
		 */
		public String getMessage() {
			return message;
		}
	}
}
