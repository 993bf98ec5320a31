/*
 * Fetches upcoming rides through ApiCommon and passes them to the view, keeping the last list so
 * that hasRides can answer bindings. The constructor registers the presenter with the view, so
 * creating it is enough to connect the two. On success the list is stored and shown. On error,
 * failure or no connection the stored list is cleared and the view isn't called. onFinish then
 * signals a binding change so dependent expressions read the data again.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.databinding.BaseObservable
import android.databinding.ObservableField

import com.mimevo.feed.ui.api.APICommonCallback
import com.mimevo.feed.ui.api.ApiCommon
import com.mimevo.feed.ui.api.ApiName

import java.util.HashMap

import retrofit.RetrofitError

class UpcomingRidesPresenter(
        val view: UpcomingRidesContract.View,
        private val apiCommon: ApiCommon<UpcomingRideResponse>) : BaseObservable(),
        UpcomingRidesContract.Presenter {

    /**
     * This is null after any failed load, so hasRides returns false then.
     */
    private var rides: List<UpcomingRide>? = null
    val state = ObservableField(DataState.EMPTY_DATA)

    init {
        view.setPresenter(this)
    }


    fun setRides(rides: List<UpcomingRide>?) {
        this.rides = rides
    }

    override fun loadRides() {
        apiCommon.showLoader(true)
                .execute(HashMap<String, String>(), ApiName.GET_UPCOMING_RIDES, object : APICommonCallback<UpcomingRideResponse>() {

                    override fun onSuccess(t: UpcomingRideResponse, message: String?, flag: Int) {
                        setRides(t.items)
                        view.showRides(t.items)
                    }

                    override fun onError(t: UpcomingRideResponse?, message: String?, flag: Int): Boolean {
                        setRides(null)
                        return false
                    }

                    override fun onFailure(error: RetrofitError?): Boolean {
                        setRides(null)
                        return super.onFailure(error)
                    }

                    override fun onNotConnected(): Boolean {
                        setRides(null)
                        return super.onNotConnected()
                    }

                    override fun onFinish() {
                        // 3 is the data binding field id refreshed once the request is done
                        notifyPropertyChanged(3)
                    }
                })
    }

    fun refresh() {
        loadRides()
    }

    /**
     * Null and empty lists are treated alike: a null list counts as size 0, which gives false.
     */
    fun hasRides() = (rides?.size ?: 0) > 0

    /**
     * Lets row bindings, which hold this presenter, pass a ride on to the view.
     */
    fun showRide(upcomingRide: UpcomingRide) {
        view.showRide(upcomingRide)
    }
}
