/*
 * Orders SubItems by ascending priorityId by subtracting the two ids, so the smaller id sorts
 * earlier.
 */
package com.mimevo.retrofit.model;

import java.util.Comparator;

public class SubItemComparePriority implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return  comparePriority((SubItem) o1, (SubItem) o2);
    }

    public int comparePriority(SubItem o1, SubItem o2){
        return o1.getPriorityId() - o2.getPriorityId();
    }
}
