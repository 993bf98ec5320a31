package product.clicklabs.mivevex.stripe;

/**
 * Callback for a click on a list item, given the item's adapter position.
 */
interface callback {
    void onItemClick(int position);
}
