package product.clicklabs.mivevex.stripe;

/**
 * Callback for a tap on a card row's delete icon, given the row's adapter position.
 */
interface callback {
    void onDeleteClicked(int position);
}
