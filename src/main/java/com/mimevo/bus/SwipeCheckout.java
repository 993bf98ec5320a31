package com.mimevo.bus;

/**
 * Otto event for the pull-to-refresh of the ordering lists: type 0 asks the store screen to
 * reload its products, type 1 tells the list tabs that the reload ended so their spinners stop.
 */
public class SwipeCheckout {

	public final int type;

	public SwipeCheckout(int type) {
		this.type = type;
	}
}
