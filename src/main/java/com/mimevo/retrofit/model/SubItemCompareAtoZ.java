/*
 * Orders SubItems by name alphabetically, ignoring case; a non-SubItem argument fails the cast and
 * a null name throws.
 */
package com.mimevo.retrofit.model;

import java.util.Comparator;

public class SubItemCompareAtoZ implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((SubItem) o1, (SubItem) o2);
	}

	public int compareByName(SubItem o1, SubItem o2) {
		return o1.getSubItemName().compareToIgnoreCase(o2.getSubItemName());
	}
}
