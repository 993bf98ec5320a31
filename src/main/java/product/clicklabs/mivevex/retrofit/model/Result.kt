/*
 * One entry of PlaceDetailsResponse.results, carrying only its geometry, null if absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {

    @Expose
    @SerializedName("geometry")
    val geometry: Geometry? = null

}
