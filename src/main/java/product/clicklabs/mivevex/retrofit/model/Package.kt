/*
 * Holds one fare package read by Gson from snake_case keys, with every mapped value nullable, plus
 * an isActive flag changed in code through setActive. formatSummary turns the package into a short
 * label: the package name when it is non-empty, otherwise its threshold time and threshold
 * distance, each rounded to a whole number, followed by the distance unit text from Utils.
 */
package product.clicklabs.mivevex.retrofit.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlin.math.roundToInt

import product.clicklabs.jugnoo.utils.Utils

class Package {
    @SerializedName("package_id")
    var packageId: Int? = null
    @SerializedName("fare_fixed")
    var fareFixed: Double? = null
    @SerializedName("fare_per_km")
    var farePerKm: Double? = null
    @SerializedName("fare_threshold_distance")
    var fareThresholdDistance: Double? = null
    @SerializedName("fare_per_km_threshold_distance")
    var farePerKmThresholdDistance: Double? = null
    @SerializedName("fare_per_km_after_threshold")
    var farePerKmAfterThreshold: Double? = null
    @SerializedName("fare_per_km_before_threshold")
    var farePerKmBeforeThreshold: Double? = null
    @SerializedName("fare_per_min")
    var farePerMin: Double? = null
    @SerializedName("fare_threshold_time")
    var fareThresholdTime: Double? = null
    @SerializedName("fare_per_waiting_min")
    var farePerWaitingMin: Double? = null
    @SerializedName("fare_threshold_waiting_time")
    var fareThresholdWaitingTime: Double? = null
    @SerializedName("package_name")
    var packageName: String? = null
    @SerializedName("start_time")
    var startTime: String? = null
    @SerializedName("end_time")
    var endTime: String? = null
    @SerializedName("vehicle_type")
    var vehicleType: Int? = null
    @SerializedName("ride_type")
    var rideType: Int? = null
    @SerializedName("fare_minimum")
    var fareMinimum: Double? = null
    @SerializedName("operator_id")
    var operatorId: Int? = null
    @SerializedName("fare_per_baggage")
    var farePerBaggage: Double? = null
    @SerializedName("region_id")
    var regionId: Int? = null
    @SerializedName("city_name")
    var cityName: String? = null
    @SerializedName("city_id")
    var cityId: Int? = null
    @SerializedName("return_trip")
    var returnTrip: Int? = null
    private var isActive: Boolean = false

    fun isActive(): Boolean {
        return isActive
    }

    fun setActive(active: Boolean) {
        isActive = active
    }

    /**
     * A null or empty packageName falls through to the time and distance form, which requires
     * fareThresholdTime and fareThresholdDistance to be non-null because of the !! unwraps.
     * isDistAtKm is passed straight to Utils.getDistanceUnitText.
     */
    fun formatSummary(isDistAtKm: String?): String {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName!!
        } else {
            val time = fareThresholdTime!!

            val timeStr: String
            // Integer division drops leftover minutes, so 90 gives "1 hrs" and 150 gives "2 hrs".
            // Rounding comes first, so 59.5 rounds to 60 and gives "1 hr".
            if (time.roundToInt() >= 60) {
                timeStr = if (time.roundToInt() == 60) {
                    "1 hr"
                } else {
                    (time.roundToInt() / 60).toString() + " hrs"
                }
            } else {
                // Any rounded value of 1 or below takes the singular form: 0.4 gives "0 min", 1.2
                // gives "1 min" and 30 gives "30 mins".
                timeStr = if (time.roundToInt() <= 1) {
                    time.roundToInt().toString() + " min"
                } else {
                    time.roundToInt().toString() + " mins"
                }

            }
            // E.g. time 120 and distance 9.7 give "2 hrs 10 " followed by Utils.getDistanceUnitText(isDistAtKm).
            return timeStr + " " + fareThresholdDistance!!.roundToInt() + " " + Utils.getDistanceUnitText(isDistAtKm)
        }

    }

}
