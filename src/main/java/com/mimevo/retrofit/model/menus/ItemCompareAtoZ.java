/*
 * Sorts Item objects alphabetically by name ignoring case; a non-Item argument throws
 * ClassCastException.
 */
package com.mimevo.retrofit.model.menus;

import java.util.Comparator;

public class ItemCompareAtoZ implements Comparator{
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((Item)o1, (Item)o2);
	}
	
	public int compareNames(Item itemAtoZ1, Item itemAtoZ2) {
		return itemAtoZ1.getItemName().compareToIgnoreCase(itemAtoZ2.getItemName());
	}
}
