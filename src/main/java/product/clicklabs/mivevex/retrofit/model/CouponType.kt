/*
 * Gives each coupon kind its integer code in type.
 */
package product.clicklabs.mivevex.retrofit.model

enum class CouponType(val type: Int) {
    LOCATION_INSENSITIVE(1),
    PICKUP_BASED(2),
    DROP_BASED(3),
}
