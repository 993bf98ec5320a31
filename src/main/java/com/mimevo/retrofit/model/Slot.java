package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import product.clicklabs.mivevex.utils.DateOperations;

/**
 * One delivery slot. The view type and display text are filled in on the client and are never read
 * from JSON.
 */
public class Slot {

	@Expose
	@SerializedName("delivery_slot_id")
	private Integer deliverySlotId;
	@Expose
	@SerializedName("start_time")
	private String startTime;
	@Expose
	@SerializedName("end_time")
	private String endTime;
	@Expose
	@SerializedName("is_active_slot")
	private Integer isActiveSlot;

	public Integer getDeliverySlotId() {
		return deliverySlotId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}


	private SlotViewType slotViewType;


	public void setSlotViewType(SlotViewType slotViewType) {
		this.slotViewType = slotViewType;
	}



	private String displayText;

	/** The day of the slot's group (DeliverySlot.dayName), set where the groups are flattened. */
	private String dayName;

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	/**
	 * The start time loses its AM/PM marker and spaces while the end time keeps them, so both ends
	 * share one marker.
	 */
	public String getFormattedTime(){
		return DateOperations.convertToAmPmTime(getStartTime(), false).replace("AM", "").replace("PM", "").replace(" ", "") + "-" + DateOperations.convertToAmPmTime(getEndTime(), false);
	}

	public Integer getIsActiveSlot() {
		return isActiveSlot;
	}

	/**
	 * Two slots count as equal when their delivery slot ids match. A slot with a null id throws
	 * here when it is the argument. hashCode is derived from the id, so hash-based collections
	 * group slots by id.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Slot){
			return ((Slot)o).getDeliverySlotId().equals(deliverySlotId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return deliverySlotId == null ? 0 : deliverySlotId.hashCode();
	}
}
