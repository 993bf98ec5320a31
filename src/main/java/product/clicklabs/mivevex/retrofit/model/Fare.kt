/*
 * Holds a region's fare rates as read by Gson: a fixed part plus per-km, per-minute and
 * per-waiting-minute rates, each staying 0.0 when its key is absent.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Fare {

    @Expose
    @SerializedName("fare_fixed")
    val fareFixed: Double = 0.toDouble()

    @Expose
    @SerializedName("fare_per_km")
    val farePerKm: Double = 0.toDouble()

    @Expose
    @SerializedName("fare_per_min")
    val farePerMin: Double = 0.toDouble()

    @Expose
    @SerializedName("fare_per_waiting_min")
    val farePerWaitingMin: Double = 0.toDouble()
}
