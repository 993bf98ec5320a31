package product.clicklabs.jugnoo.datastructure;

/**
 * The help pages the server serves, each with the section code the help screen
 * (HelpParticularActivity) asks for and the title it shows.
 */
public enum HelpSection {
	WALLET_PROMOTIONS(8, "Promotions");

	private final int ordinal;
	private final String name;

	HelpSection(int ordinal, String name) {
		this.ordinal = ordinal;
		this.name = name;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getName() {
		return name;
	}
}
