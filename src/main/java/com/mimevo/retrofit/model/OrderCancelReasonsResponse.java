/*
 * Holds the order-cancel options and related texts read from JSON, and turns the plain option
 * strings into CancelOption objects for callers.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.datastructure.CancelOption;

public class OrderCancelReasonsResponse {

	@Expose
	@SerializedName(value = "flag")
	private Integer flag;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "error")
    private String error;
	@Expose
	@SerializedName(value = "cancel_options")
	private List<String> cancelOptions;

	@Expose
	@SerializedName(value = "additional_reasons")
	private String additionalReasons;
	@Expose
	@SerializedName(value = "cancel_info")
	private String cancelInfo;

	@Expose
	@SerializedName(value = "comment_placeholder")
	private String commentPlaceholder;

	/**
	 * Builds a new list on every call and wraps each string in its own CancelOption, so changes
	 * made to returned objects are not seen by later calls. It needs "cancel_options" to be
	 * present, because that list has no initializer and the loop reads it directly.
	 */
	public ArrayList<CancelOption> getCancelOptionList(){
		ArrayList<CancelOption> cancelOptionList = new ArrayList<>();
		for(String option : cancelOptions){
			cancelOptionList.add(new CancelOption(option));
		}
		return cancelOptionList;
	}

	public String getMessage() {
		return message;
	}

	public String getAdditionalReasons() {
		return additionalReasons;
	}

	public Integer getFlag() {
		return flag;
	}

	public String getCancelInfo(){
		return cancelInfo;
	}

	public String getError() {
		return error;
	}

	public String getCommentPlaceholder() {
		return commentPlaceholder;
	}
}
