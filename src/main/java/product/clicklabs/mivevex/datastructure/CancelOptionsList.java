/*
 * Groups the cancel options shown to the user with a title and description.
 */
package product.clicklabs.mivevex.datastructure;

import java.util.ArrayList;

public class CancelOptionsList {
    public ArrayList<CancelOption> options = new ArrayList<>();
    public String title;
    public String description;

    public CancelOptionsList(ArrayList<CancelOption> options, String title, String description) {
        // Copies the given elements into this object's own list, so later changes to the argument
        // list do not show here. A null list throws.
        this.options.addAll(options);
        this.title = title;
        this.description = description;
    }
}
