/*
 * Holds a latitude and longitude read from the lat and lng keys; each is null when its key is
 * absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Location {

    @Expose
    @SerializedName("lat")
    val latitude: Double? = null

    @Expose
    @SerializedName("lng")
    val longitude: Double? = null

}
