/*
 * Holds a corporate partner read by Gson from business_id and partner_name, plus an enabled flag
 * with no @SerializedName, read through isEnabled and changed through setEnabled.
 */
package product.clicklabs.mivevex.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Corporate {
    @Expose
    @SerializedName("business_id")
    val businessId: Int = 0

    @Expose
    @SerializedName("partner_name")
    val partnerName: String? = null

    private var enabled: Boolean = false

    val isEnabled: Boolean get() = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
