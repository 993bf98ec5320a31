/*
 * Pairs one feedback reason text with a selection flag that starts as false.
 */
package product.clicklabs.jugnoo.datastructure;

public class FeedbackReason {
	public String reason;
	public boolean selected;

	public FeedbackReason(String reason) {
		this.reason = reason;
		this.selected = false;
	}
}
