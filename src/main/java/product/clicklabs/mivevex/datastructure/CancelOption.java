package product.clicklabs.mivevex.datastructure;

/**
 * One reason in a cancel-reasons list: its text and whether the user ticked it. The lists start
 * with nothing ticked.
 */
public class CancelOption {
	public String name;
	public boolean selected;

	public CancelOption(String name) {
		this.name = name;
		this.selected = false;
	}
}
