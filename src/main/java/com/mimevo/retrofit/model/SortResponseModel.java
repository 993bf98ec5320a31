package com.mimevo.retrofit.model;

/**
 * One choice of the grocery sort drop-down: the label shown and whether it is the ticked one.
 * The list of choices is kept by FreshActivity; the adapter moves the tick.
 */
public class SortResponseModel {

	public String name;
	public boolean selected;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
