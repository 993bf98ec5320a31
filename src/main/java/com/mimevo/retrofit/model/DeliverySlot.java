package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the delivery slots of one day.
 */
public class DeliverySlot {

    /**
     * Empty by default, so a missing "slots" key gives an empty list rather than null.
     */
    @Expose
    @SerializedName(value = "slots")
    private List<Slot> slots = new ArrayList<>();

    @Expose
    @SerializedName(value = "day_name")
    private String dayName;

    public String getDayName() {
        return dayName;
    }

    /** The slots of this day; each learns the day name, so a flat slot list can show it. */
    public List<Slot> getSlots() {
        for (Slot slot : slots) {
            if (slot.getDayName() == null) {
                slot.setDayName(dayName);
            }
        }
        return slots;
    }
}
