/*
 * Shows upcoming rides in a RecyclerView. ListAdapter diffs each submitted list with
 * UpcomingRideDiffCallback. createItemViewHolder inflates a bound row, wires it to the presenter
 * and applies regular fonts, and bindRideAt hands each ride to that row's binding. The presenter
 * is set once per row when the row is created, while the ride changes on every bind.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import product.clicklabs.jugnoo.databinding.ListItemUpcomingRideBinding
import product.clicklabs.jugnoo.utils.Fonts

import production.robbet.customer.R

class UpcomingRidesAdapter(private val context: Context,
                           private val presenter: UpcomingRidesPresenter)
    : ListAdapter<UpcomingRide, RecyclerView.ViewHolder>(UpcomingRideDiffCallback) {

    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    /**
     * The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
     */
    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
    ) = bindRideAt(holder as ViewHolder, position)

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val binding: ListItemUpcomingRideBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.context), R.layout.list_item_upcoming_ride,
                        parent, false)
        binding.presenter = presenter
        binding.tvVehicleType.typeface = Fonts.regular(context)
        binding.tvDate.typeface = Fonts.regular(context)
        binding.tvDropAddress.typeface = Fonts.regular(context)
        binding.tvPickupAddress.typeface = Fonts.regular(context)
        binding.tvRideStatus.typeface = Fonts.regular(context)
        return ViewHolder(binding)
    }

    fun bindRideAt(holder: ViewHolder, position: Int) {
        val ride = getItem(position)
        // The ride is also stored as the row view's tag, which makes it readable from the view
        // alone.
        holder.itemView.tag = ride
        holder.bind(ride)
    }

    class ViewHolder(private val binding: ListItemUpcomingRideBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(upcomingRide: UpcomingRide) {
            binding.ride = upcomingRide
            // Applies the new ride at once rather than on the next frame, so a recycled row
            // doesn't briefly show its previous ride.
            binding.executePendingBindings()
        }
    }
}
