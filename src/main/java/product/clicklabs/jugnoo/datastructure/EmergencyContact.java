package product.clicklabs.jugnoo.datastructure;

/**
 * An emergency contact saved on the server for the user: name, phone number, its country code
 * and the extra info line the contacts list shows.
 */
public class EmergencyContact {

	public String name;
	public String phoneNo;
	public String countryCode;
	public String info;

	public EmergencyContact(String name, String phoneNo, String countryCode, String info) {
		this.name = name;
		this.phoneNo = phoneNo;
		this.countryCode = countryCode;
		this.info = info;
	}
}
