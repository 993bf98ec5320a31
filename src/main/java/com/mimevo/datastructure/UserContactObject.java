package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A contact of the user who is also on the app, as the contacts list reply sends it: a display
 * name (replaced by the name saved on the phone when the numbers match) and the phone number.
 */
public class UserContactObject implements Serializable {

	@Expose
	@SerializedName(value = "user_name")
	private String userName;
	@Expose
	@SerializedName(value = "phone_no")
	private String phoneNo;

	/**
	 * Never null: a contact without a name reads as its phone number.
	 */
	public String getUserName() {
		if (userName == null) {
			return phoneNo == null ? "" : phoneNo;
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Never null: a contact without a number reads as "".
	 */
	public String getPhoneNo() {
		return phoneNo == null ? "" : phoneNo;
	}
}
