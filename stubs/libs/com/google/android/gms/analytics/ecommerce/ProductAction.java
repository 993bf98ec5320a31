package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for play-services-analytics' ecommerce ProductAction (not served here): what was done
 * with the products of an enhanced-ecommerce hit (e.g. "purchase") and the transaction's fields.
 */
public class ProductAction {

	private final Map<String, String> fields = new LinkedHashMap<>();

	public ProductAction(String action) {
		fields.put("pa", action);
	}

	public ProductAction setTransactionId(String transactionId) {
		fields.put("ti", transactionId);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		fields.put("ta", affiliation);
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		fields.put("tr", Double.toString(revenue));
		return this;
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
