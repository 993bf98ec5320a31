package product.clicklabs.jugnoo.datastructure;

/**
 * One discount line of a ride's fare summary: its label and the amount taken off the fare.
 */
public class DiscountType {

	public String name;
	public double value;

	public DiscountType(String name, double value) {
		this.name = name;
		this.value = value;
	}
}
