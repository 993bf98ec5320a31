/*
 * One autocomplete suggestion read from description and place_id; either value is null when its
 * key is missing.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Prediction {

    @Expose
    @SerializedName("description")
    val description: String? = null

    @Expose
    @SerializedName("place_id")
    val placeId: String? = null

}
