/*
 * Wraps the location object nested under a result's geometry key, null when absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Geometry {

    @Expose
    @SerializedName("location")
    val location: Location? = null

}
