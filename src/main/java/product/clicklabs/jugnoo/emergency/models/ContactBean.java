package product.clicklabs.jugnoo.emergency.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder for one contact row: name, phone number, its country code, the number's type
 * (mobile, home...) and, for saved emergency contacts, the server's info text. Identity for
 * equality is the phone number only, compared without case.
 */
public class ContactBean implements Parcelable {
	private String name;
	private String phone;
	private String countryCode;
	private String type;
	private String info;
	private boolean selected;
	private ContactBeanViewType viewType;
	private int sortOrder;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Each type carries its own int code, which starts equal to its declaration position but can
	 * be changed at runtime through setOrdinal.
	 */
	public enum ContactBeanViewType {
		CONTACT(0), EMERGENCY_CONTACTS(1), PHONE_CONTACTS(2);

		private int ordinal;

		ContactBeanViewType(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(int ordinal) {
			this.ordinal = ordinal;
		}
	}

	public ContactBean(String name, String phone, String countryCode, String type, ContactBeanViewType viewType) {
		this.name = name;
		this.phone = phone;
		this.countryCode = countryCode;
		this.type = type;
		this.viewType = viewType;
		// A new contact always starts unselected; sortOrder is left at 0 until set.
		selected = false;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		try {
			if(obj instanceof ContactBean){
				ContactBean contact = (ContactBean) obj;
				return contact.getPhone().equalsIgnoreCase(getPhone());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the country code, "" when the number has none
	 */
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the number's type as the phone book labels it (mobile, home, work...)
	 */
	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	

	/**
	 * Parcelable so that ContactsUploadService can hand the phone's contacts to its listeners in
	 * the completion broadcast.
	 */
	protected ContactBean(Parcel in) {
		name = in.readString();
		phone = in.readString();
		countryCode = in.readString();
		type = in.readString();
		info = in.readString();
		selected = in.readByte() != 0;
		int type = in.readInt();
		viewType = type < 0 ? null : ContactBeanViewType.values()[type];
		sortOrder = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(countryCode);
		dest.writeString(type);
		dest.writeString(info);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(viewType == null ? -1 : viewType.ordinal());
		dest.writeInt(sortOrder);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
		@Override
		public ContactBean createFromParcel(Parcel in) {
			return new ContactBean(in);
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
	};
}
