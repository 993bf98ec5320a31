/*
 * Gives each service kind its integer code; the codes are not contiguous and run 0, 2, 6, 7.
 */
package product.clicklabs.mivevex.retrofit.model

enum class ServiceTypeValue(val type: Int) {
    NORMAL(0),
    POOL(2),
    RENTAL(6),
    OUTSTATION(7);

}
