/*
 * Listener that gets a fetched place-details response, or a failure that carries no details.
 */
package product.clicklabs.mivevex.apis

import product.clicklabs.mivevex.retrofit.model.PlaceDetailsResponse

interface PlaceDetailCallback {

    fun onPlaceDetailFetched(response: PlaceDetailsResponse)

    fun onFailure()

}
