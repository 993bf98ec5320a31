/*
 * Describes a service type read by Gson: name, images, info and description text, visibility as an
 * int, the supported ride and vehicle type codes, tags, and schedule_available as an int.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.SerializedName

class ServiceType(
    @field:SerializedName("name")
    val name: String, @field:SerializedName("images")
    val images: String, @field:SerializedName("info")
    val info: String, @field:SerializedName("is_visible")
    private val isVisible: Int, @field:SerializedName("supported_ride_type")
    val supportedRideTypes: List<Int>?, @field:SerializedName("supported_vehicle_type")
    val supportedVehicleTypes: List<Int>?, @field:SerializedName("tags")
    private val tags: List<String>?,
    @field:SerializedName("description") val description: String?,
    @field:SerializedName("schedule_available")
    var scheduleAvailable: Int,
    private var active: Boolean
) {


    fun getActive(): Boolean {
        return active
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

}
