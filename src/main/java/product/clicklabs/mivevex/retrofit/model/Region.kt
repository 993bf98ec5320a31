/*
 * A fare region read by Gson: its name, a max_people count that defaults to 0, and the nested
 * fares object as a Fare.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Region {

    @Expose
    @SerializedName("region_name")
    val regionName: String? = null

    @Expose
    @SerializedName("max_people")
    val maxPeople: Int = 0

    @Expose
    @SerializedName("fares")
    val fare: Fare? = null
}
