/*
 * Wraps the upcoming-rides reply; its list comes from the "data" key and stays null if that key is
 * absent.
 */
package product.clicklabs.jugnoo.home.schedulerides

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mimevo.feed.models.FeedCommonResponse

class UpcomingRideResponse : FeedCommonResponse() {
    @SerializedName("data") @Expose
    val items: List<UpcomingRide>? = null
}
