package product.clicklabs.mivevex.support.models;

/**
 * What a support panel item does when tapped, by the "action_type" code of the server's support
 * panel (ShowPanelResponse.Item): open its sub-items, raise a ticket, call support, just show its
 * text, or open the ride history.
 */
public enum ActionType {
	NEXT_LEVEL(0),
	GENERATE_FRESHDESK_TICKET(1),
	INAPP_CALL(2),
	TEXT_ONLY(3),
	OPEN_RIDE_HISTORY(4);

	private final int ordinal;

	ActionType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
