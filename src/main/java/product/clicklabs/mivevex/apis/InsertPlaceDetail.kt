/*
 * Request body for a place-details result, identified by placeId instead of lat/lng. Gson writes
 * the private fields under their SerializedName keys and nests the details response as jsonData.
 */
package product.clicklabs.mivevex.apis

import com.google.gson.annotations.SerializedName

import product.clicklabs.mivevex.retrofit.model.PlaceDetailsResponse

class InsertPlaceDetail(
        @SerializedName("product_id")
        private val productId: Int,
        @SerializedName("type")
        private val type: String,
        @SerializedName("address")
        private val address: String,
        @SerializedName("user_id")
        private val userId: String,
        @SerializedName("placeId")
        private val placeId: String,
        @SerializedName("jsonData")
        private val jsonData: PlaceDetailsResponse
)
