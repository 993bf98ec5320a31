package com.mimevo.retrofit.model;

/**
 * How a row of the delivery-slot list is drawn: as a day header or as a time slot.
 */
public enum SlotViewType {
	HEADER,
	SLOT
}
