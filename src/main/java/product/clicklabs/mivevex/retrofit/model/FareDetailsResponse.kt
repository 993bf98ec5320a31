/*
 * Extends FeedCommonResponse with the fare-details payload: the JSON data array becomes the list
 * of regions, alongside currency, distance unit and rate-card info, each null when the response
 * lacks it.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mimevo.feed.models.FeedCommonResponse

class FareDetailsResponse : FeedCommonResponse() {
    @Expose
    @SerializedName("data")
    val regions: List<Region>? = null

    @Expose
    @SerializedName("currency")
    val currency: String? = null

    @Expose
    @SerializedName("distance_unit")
    val distanceUnit: String? = null

    @Expose
    @SerializedName("rate_card_info")
    val rateCardInfo: String? = null
}
