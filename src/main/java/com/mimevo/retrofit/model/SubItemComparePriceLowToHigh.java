/*
 * Orders SubItems by price, lowest first, through Double.compare; getPrice turns a null price into
 * 0.
 */
package com.mimevo.retrofit.model;

import java.util.Comparator;

public class SubItemComparePriceLowToHigh implements Comparator{
	@Override
	public int compare(Object o1, Object o2) {
		return comparePriceLowToHigh((SubItem)o1, (SubItem)o2);
	}

	public int comparePriceLowToHigh(SubItem o1, SubItem o2){
		return (Double.compare(o1.getPrice(), o2.getPrice()));
	}

}
