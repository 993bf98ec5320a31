package product.clicklabs.mivevex.datastructure;

/**
 * The app's services, with the int code the server uses for them (product_type in history,
 * support and order replies). The codes follow the service numbering of the app types: fresh 1,
 * meals 2, menus 4, feed 6, pros 7, delivery customer 8. NOT_SURE (-1) stands for an unknown
 * service.
 */
public enum ProductType {
	AUTO(0), FRESH(1), MEALS(2), GROCERY(3), MENUS(4), PAY(5), FEED(6), PROS(7), DELIVERY_CUSTOMER(8), NOT_SURE(-1);

	private final int ordinal;

	ProductType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
