/*
 * Holds one menu entry that Gson reads from server JSON: its name, icon strings, tag, new flag and
 * account-screen flag, plus an enabled flag that is set only on the client. Two entries are the
 * same when their tags match, ignoring case.
 */
package product.clicklabs.mivevex.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuInfo {

	@Expose
	@SerializedName("icon")
	private String icon;

	@Expose
	@SerializedName("icon_highlighted")
	private String iconHighlighted;

	@Expose
	@SerializedName("icon_normal")
	private String iconNormal;

	@Expose
	@SerializedName("name")
	private String name;

	@SerializedName("show_in_account")
	private int showInAccount;

	@Expose
	@SerializedName("tag")
	private String tag;

	@Expose
	@SerializedName("is_new")
	private int isNew;

	/**
	 * Not read from JSON. The tag constructor sets it true, but Gson cannot call that constructor
	 * and leaves it false.
	 */
	private boolean enabled;

	public MenuInfo(String tag){
		this.enabled = true;
		this.tag = tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Only 1 counts as shown; 0, which is also the value when the field is absent, and any other
	 * number count as hidden.
	 */
	public boolean isShowInAccount() {
		return showInAccount == 1;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsNew() {
		return isNew;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconHighlighted() {
		return iconHighlighted;
	}

	public String getIconNormal() {
		return iconNormal;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof MenuInfo){
			MenuInfo menuInfo = (MenuInfo) o;
			return menuInfo.tag.equalsIgnoreCase(tag);
		}
		return false;
	}
}
