/*
 * Pairs a presenter that loads rides with a view that shows the whole list or a single ride.
 */
package product.clicklabs.jugnoo.home.schedulerides

import product.clicklabs.mivevex.home.BaseView

interface UpcomingRidesContract {
    interface Presenter {
        fun loadRides()
    }

    interface View : BaseView<Presenter> {
        fun showRides(rides: List<UpcomingRide>?)
        fun showRide(upcomingRide: UpcomingRide)
    }
}
