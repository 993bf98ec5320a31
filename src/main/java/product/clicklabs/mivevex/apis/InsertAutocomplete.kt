/*
 * Request body that ties an autocomplete response to a product, user, address and coordinates.
 * Gson reads the private constructor fields by reflection and writes each one under its
 * SerializedName key, nesting the response as jsonData.
 */
package product.clicklabs.mivevex.apis

import com.google.gson.annotations.SerializedName

import product.clicklabs.mivevex.retrofit.model.PlacesAutocompleteResponse

class InsertAutocomplete(
        @SerializedName("product_id")
        private val productId: Int,
        @SerializedName("type")
        private val type: String,
        @SerializedName("address")
        private val address: String,
        @SerializedName("user_id")
        private val userId: String,
        @SerializedName("lat")
        private val lat: Double,
        @SerializedName("lng")
        private val lng: Double,
        @SerializedName("jsonData")
        private val jsonData: PlacesAutocompleteResponse
)
