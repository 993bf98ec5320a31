/*
 * Holds a latitude/longitude pair that Gson fills from JSON and turns into a maps LatLng on
 * request.
 */
package product.clicklabs.mivevex.datastructure

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LatLngCoordinates {

    @Expose
    @SerializedName("latitude")
    private var latitude: Double = 0.toDouble()

    @Expose
    @SerializedName("longitude")
    private var longitude: Double = 0.toDouble()

    fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

}
