/*
 * Orders SubItems by price, highest first, by swapping Double.compare's arguments; a null price
 * counts as 0.
 */
package com.mimevo.retrofit.model;

import java.util.Comparator;

public class SubItemComparePriceHighToLow implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return comparePriceHighToLow((SubItem) o1, (SubItem) o2);
	}

	public int comparePriceHighToLow(SubItem o1, SubItem o2) {
		return (Double.compare(o2.getPrice(), o1.getPrice()));
	}

}
