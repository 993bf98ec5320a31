/*
 * Single-method listener that receives a fetched geocode response and has no failure callback.
 */
package product.clicklabs.mivevex.apis

import com.mimevo.datastructure.GoogleGeocodeResponse

interface GeocodeCachingCallback {
    fun geocodeAddressFetched(response: GoogleGeocodeResponse)
}
