/*
 * Tells the list adapter that rides with the same engagementId are one row, redrawn only when any
 * data class field differs.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.support.v7.util.DiffUtil

object UpcomingRideDiffCallback : DiffUtil.ItemCallback<UpcomingRide>() {

    override fun areItemsTheSame(oldItem: UpcomingRide, newItem: UpcomingRide) = oldItem.engagementId == newItem.engagementId

    override fun areContentsTheSame(oldItem: UpcomingRide, newItem: UpcomingRide) = oldItem == newItem

}
