/*
 * Request body of the same shape as the autocomplete one, but jsonData carries a geocode response.
 * The private fields have no accessors, so Gson reflection is what reads them into the
 * SerializedName keys.
 */
package product.clicklabs.mivevex.apis

import com.google.gson.annotations.SerializedName
import com.mimevo.datastructure.GoogleGeocodeResponse

class InsertGeocode(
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
        private val jsonData: GoogleGeocodeResponse

)
