/*
 * Holds the results array of a place-details response, null when the key is absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlaceDetailsResponse {

    @Expose
    @SerializedName("results")
    val results: List<Result>? = null

}
