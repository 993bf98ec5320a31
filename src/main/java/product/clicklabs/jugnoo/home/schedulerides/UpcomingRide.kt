/*
 * Holds one scheduled ride as Gson parses it from the server's field names, and turns its raw
 * status code, UTC pickup time and modifiable flag into display text and a boolean for the list
 * row.
 */
package product.clicklabs.jugnoo.home.schedulerides

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import product.clicklabs.mivevex.utils.DateOperations

data class UpcomingRide(
        @SerializedName("pickup_id") @Expose val engagementId: String?,
        @SerializedName("pickup_location_address") @Expose val pickUpAddress: String?,
        @SerializedName("drop_location_address") @Expose val destinationAddress: String?,
        @SerializedName("vehicle_name") @Expose val vehicleName: String?,
        @SerializedName("pickup_time") @Expose private val pickUpTime: String?,
        @SerializedName("modifiable") @Expose private val isModifiable: Int,
        @SerializedName("status") @Expose private val status: Int
) {

    /**
     * Only codes 0, 1 and 2 get their own labels; every other value shows as Cancelled.
     */
    val statusText: String get() = when (status) {
        0 -> "Ride Scheduled"
        1 -> "In Progress"
        2 -> "Processed"
        else -> "Cancelled"
    }

    val formattedPickupTime: String get() {
        // The time is converted from UTC to local before formatting, and a null pickup time gives
        // an empty string.
        return pickUpTime?.let { DateOperations.formatDateTime(DateOperations.utcToLocal(it)) } ?: ""
    }

    fun isModifiable(): Boolean = isModifiable == 1
}
