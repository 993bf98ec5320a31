package product.clicklabs.jugnoo;

/**
 * Field ids for data binding, as the data-binding compiler generates them: _all is 0 and every
 * bindable name (layout variables and observed properties) follows in alphabetical order.
 * UpcomingRidesPresenter refreshes "rides" (3) by its number.
 */
public class BR {
    public static final int _all = 0;
    public static final int presenter = 1;
    public static final int ride = 2;
    public static final int rides = 3;
}
