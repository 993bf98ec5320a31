package com.mimevo.bus;

/**
 * Otto event posted when the cart changed elsewhere, so the screens showing item lists redraw
 * their quantities (updateList true).
 */
public class UpdateMainList {

	public final boolean updateList;

	public UpdateMainList(boolean updateList) {
		this.updateList = updateList;
	}
}
