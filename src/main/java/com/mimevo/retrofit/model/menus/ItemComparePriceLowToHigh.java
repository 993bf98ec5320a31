/*
 * Sorts Item objects by price, lowest first, through Double.compare, so 120 comes before 300.
 */
package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

public class ItemComparePriceLowToHigh implements Comparator{
	
	@Override
	public int compare(Object o1, Object o2) {
		return comparePriceLowToHigh((Item)o1, (Item)o2);
	}
	
	public int comparePriceLowToHigh(Item first, Item second) {
		return Double.compare(first.getPrice(), second.getPrice());
	}
}
