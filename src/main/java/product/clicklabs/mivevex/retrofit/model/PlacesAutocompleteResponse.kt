/*
 * Holds the predictions array of an autocomplete response, null when the key is absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlacesAutocompleteResponse {

    @Expose
    @SerializedName("predictions")
    val predictions: List<Prediction>? = null

}
