/*
 * Records the options chosen for one customisation group, as a group id and a list of option ids.
 * The id is read from either customize_id or id. Equality compares the id and, when both option
 * lists exist, the option ids in any order, which ItemSelected.equals uses to tell apart two cart
 * lines of the same item.
 */
package com.mimevo.retrofit.model.menus;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomizeItemSelected {

	@Expose
	@SerializedName(value = "customize_id", alternate = "id")
	private Integer customizeId;
	@Expose
	@SerializedName("customize_options")
	private List<Integer> customizeOptions;

	@SerializedName("options")
	private List<CustomiseOptionsId> options;

	public CustomizeItemSelected(){
		Log.i("TAG", "CustomizeItemSelected: "+getCustomizeId());
	}

	public CustomizeItemSelected(Integer customizeId){
		this.customizeId = customizeId;
	}

	public Integer getCustomizeId() {
		return customizeId;
	}

	public List<Integer> getCustomizeOptions() {
		return getOrCreateCustomizeOptions(true);
	}

	public List<CustomiseOptionsId> getOptions() {
		return options;
	}

	/**
	 * With create false this can return null, so callers can learn whether options were ever set
	 * without allocating a list.
	 */
	public List<Integer> getOrCreateCustomizeOptions(boolean create){
		if(create && customizeOptions == null){
			customizeOptions = new ArrayList<>();
		}
		return customizeOptions;
	}

	public void setCustomizeOptions(List<Integer> customizeOptions) {
		this.customizeOptions = customizeOptions;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof CustomizeItemSelected){
			CustomizeItemSelected newCustomiseItem = (CustomizeItemSelected)o;
			// If either side's list is null only the ids are compared, so a bare instance built
			// from an id alone matches any selection for that group, which
			// Item.getCustomizeItemSelected relies on with indexOf.
			if(customizeOptions!=null&&newCustomiseItem.customizeOptions!=null){
				if(newCustomiseItem.customizeId.equals(customizeId)){
					// A size check followed by containment makes order irrelevant, so option lists
					// [1,2] and [2,1] are equal.
					if(newCustomiseItem.getCustomizeOptions().size() != getCustomizeOptions().size()){
						return false;
					}
					for(Integer optionId : newCustomiseItem.getCustomizeOptions()){
						if(!getCustomizeOptions().contains(optionId)){
							return false;
						}
					}
					return true;
				}
				return false;
			}
			else{
				return newCustomiseItem.customizeId.equals(customizeId);
			}
		}
		return false;
	}
}
