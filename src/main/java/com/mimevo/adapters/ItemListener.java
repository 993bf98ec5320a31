package com.mimevo.adapters;

import android.view.View;

/**
 * Click callback shared by list adapters: a view holder passes the view that was tapped and its
 * row view, and the adapter works out the row position from the row view.
 */
public interface ItemListener {

	void onItemClick(View clickedView, View parentView);

}
