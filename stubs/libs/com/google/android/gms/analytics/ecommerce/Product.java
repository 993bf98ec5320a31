package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for play-services-analytics' ecommerce Product (not served here): one product of an
 * enhanced-ecommerce hit, its fields set in a chain.
 */
public class Product {

	private final Map<String, String> fields = new LinkedHashMap<>();

	public Product() {
	}

	public Product setId(String id) {
		fields.put("id", id);
		return this;
	}

	public Product setName(String name) {
		fields.put("nm", name);
		return this;
	}

	public Product setCategory(String category) {
		fields.put("ca", category);
		return this;
	}

	public Product setPrice(double price) {
		fields.put("pr", Double.toString(price));
		return this;
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
