package product.clicklabs.jugnoo.datastructure;

/**
 * The referral texts of the share screen: the short invite line and the details text (plain or
 * HTML) opened from its "details" link.
 */
public class ReferralMessages {

	public String shortMessage;
	public String detailsText;

	public ReferralMessages(String shortMessage, String detailsText) {
		this.shortMessage = shortMessage;
		this.detailsText = detailsText;
	}
}
