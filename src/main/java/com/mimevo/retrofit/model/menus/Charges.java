/*
 * Describes one charge from a menu response, with its label, amount as a string, a percent flag, a
 * type code and a list of included values, all filled by Gson. Instances compare equal by id
 * alone, so a Charges built with the one-argument constructor can locate the full entry through
 * indexOf or contains. ChargeType pairs SUBTOTAL_LEVEL and ITEM_LEVEL with the codes 0 and 1.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Charges {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("included_values")
    private List<Integer> includedValues = null;
    @Expose
    @SerializedName("type")
    private Integer type;
    @Expose
    @SerializedName("is_percent")
    private Integer isPercent;
    @Expose
    @SerializedName("value")
    private String value;

	@Expose
	@SerializedName("force_show")
	private Integer forceShow;

	@Expose
	@SerializedName("default")
	private Double defaultValue;

	@Expose
	@SerializedName("subtract_discount")
	private int subtractDiscount;

    public Charges(){

    }

    public Integer getId() {
        return id;
    }

    public Charges(Integer id){
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public Integer getType() {
        return type;
    }

    public Integer getIsPercent() {
        return isPercent;
    }

    public String getValue() {
        return value;
    }

    public List<Integer> getIncludedValues() {
        return includedValues;
    }

	public Integer getForceShow() {
		return forceShow;
	}

	public Double getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, and the other object's id is unboxed through equals, so both ids are
		// expected to be non-null.
		if(o instanceof Charges){
			return ((Charges) o).getId().equals(getId());
		}
		return false;
	}

	public int getSubtractDiscount() {
		return subtractDiscount;
	}

	public enum ChargeType{
        SUBTOTAL_LEVEL(0),
        ITEM_LEVEL(1);

        /**
         * An explicit code per constant, separate from Enum.ordinal(); getOrdinal returns this
         * field, not the declaration index.
         */
        private int ordinal;

        ChargeType(int ordinal){
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return ordinal;
        }
    }
}
