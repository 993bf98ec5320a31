package com.mivevex.pay.models;

/**
 * Reply of the pay module's send-money call. Only its transaction details type is used in the
 * checkout, as the "payment_object" of the place-order reply, and no screen reads its values, so
 * it keeps none.
 */
public class SendMoneyResponse {

	/**
	 * Details of the money transfer made for an order.
	 */
	public static class TxnDetails {
	}
}
