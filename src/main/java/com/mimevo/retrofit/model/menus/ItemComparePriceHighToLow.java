/*
 * Sorts Item objects by price, highest first, by swapping the arguments to Double.compare, so 300
 * comes before 120.
 */
package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

public class ItemComparePriceHighToLow implements Comparator{
	
	@Override
	public int compare(Object o1, Object o2) {
		return comparePriceHighToLow((Item)o1, (Item)o2);
	}
	
	public int comparePriceHighToLow(Item first, Item second) {
		return Double.compare(second.getPrice(), first.getPrice());
	}
}
