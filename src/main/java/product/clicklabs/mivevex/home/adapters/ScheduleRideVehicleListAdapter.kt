/*
 * Shows Region entries as selectable vehicle rows in a RecyclerView, each with a name, an image
 * and three fare lines. The selection lives in HomeActivity, not in the adapter. Each bind
 * compares the row's regionId with activity.selectedRideTypeIndex to show or hide the check mark
 * and fares. A tap writes the region into the activity, calls
 * OnSelectedCallback.onVehicleSelected, then rebinds every row. Rental and outstation rows that
 * have packages price from a package picked through the callback's selectedPackage. All other rows
 * price from the region's fareStructure.
 */
package product.clicklabs.mivevex.home.adapters

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.list_item_schedule_ride_vehicles.view.*

import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.home.HomeActivity
import product.clicklabs.mivevex.home.models.Region
import product.clicklabs.mivevex.retrofit.model.Package
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue
import product.clicklabs.jugnoo.utils.Fonts
import product.clicklabs.jugnoo.utils.Utils

import production.robbet.customer.R

/**
 * vehicleList is indexed live both in bind and in the click listener, so changing it without
 * notifying the adapter leaves the tags pointing at stale positions.
 */
class ScheduleRideVehicleListAdapter(
        val activity: HomeActivity,
        val vehicleList: ArrayList<Region>,
        val selectedCallback: ScheduleRideVehicleListAdapter.OnSelectedCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return vehicleList.size
    }

    /**
     * viewType is ignored: every row gets the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderVehicle(LayoutInflater.from(activity)
                .inflate(R.layout.list_item_schedule_ride_vehicles, parent, false))
    }

    /**
     * Any other holder type would stay unbound, but onCreateViewHolder never creates one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderVehicle -> holder.bind(position)
        }
    }

    inner class ViewHolderVehicle(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Typefaces are set once when the holder is created, not on each bind, because the views
         * are reused across positions.
         */
        init {
            (view.findViewById<View>(R.id.tvVehicleName) as TextView).setTypeface(Fonts.medium(activity), Typeface.BOLD)
            (view.findViewById<View>(R.id.tvBaseFare) as TextView).setTypeface(Fonts.regular(activity))
            (view.findViewById<View>(R.id.tvFarePerMinute) as TextView).setTypeface(Fonts.regular(activity))
            (view.findViewById<View>(R.id.tvFarePerMile) as TextView).setTypeface(Fonts.regular(activity))
        }

        /**
         * Reads everything from vehicleList[position] and the activity's state, and runs again for
         * every row after a tap triggers notifyDataSetChanged.
         */
        fun bind(position: Int) {
            for (i in 0 until vehicleList.size) {
                val ci = activity.selectedRideTypeIndex
                val regionId = vehicleList[position].regionId
                // A row counts as selected only when its regionId is non-null and equals the
                // activity's selectedRideTypeIndex; a null regionId always hides the check mark
                // and fares.
                if (regionId != null && ci == regionId) {
                    itemView.ivSelected?.visibility = View.VISIBLE
                    itemView.tvBaseFare?.visibility = View.VISIBLE
                    itemView.tvFarePerMinute?.visibility = View.VISIBLE
                    itemView.tvFarePerMile?.visibility = View.VISIBLE
                } else {

                    itemView.ivSelected?.visibility = View.GONE
                    itemView.tvBaseFare?.visibility = View.GONE
                    itemView.tvFarePerMinute?.visibility = View.GONE
                    itemView.tvFarePerMile?.visibility = View.GONE
                }
            }

            itemView.tvVehicleName?.text = vehicleList[position].regionName

            // Set once package fares are written, so the standard fare block below skips this row.
            var disabledFaresForPackage = false

            // Only rental and outstation ride types can use package pricing.
            if ((vehicleList[position].rideType == ServiceTypeValue.RENTAL.type
                            || vehicleList[position].rideType == ServiceTypeValue.OUTSTATION.type)) {
                val packages = vehicleList[position].packages

                if (packages != null && packages.size > 0) {
                    disabledFaresForPackage = true
                    // Starts from the callback's package, or the first package when none is
                    // selected.
                    var currentPackage: Package? = selectedCallback.selectedPackage ?: packages!![0]

                    var selectedPackagePresent = false
                    for (packg in packages!!) {
                        if (currentPackage!!.packageId == packg.packageId) {
                            selectedPackagePresent = true
                            break
                        }
                    }

                    // A selected package from another row's list is not valid here; for example,
                    // with packages 5 and 7 and selected 9, the row shows package 5.
                    if (!selectedPackagePresent) {
                        currentPackage = packages[0]
                    }

                    // fareFixed, farePerMin and farePerKmAfterThreshold are force-unwrapped, so a
                    // package missing any of them throws during bind.
                    itemView.tvBaseFare?.apply {
                        this.text = activity.getString(R.string.package_rate_format,
                                " " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode, currentPackage!!.fareFixed!!))
                    }
                    itemView.tvFarePerMinute?.apply {
                        this.text = activity.getString(R.string.additional_per_min) + ": " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode, currentPackage!!.farePerMin!!, false)
                    }
                    itemView.tvFarePerMile?.apply {
                        this.text = activity.getString(R.string.additional_per_km_fare, Utils.getDistanceUnitText(vehicleList[position].fareStructure.distanceUnit)) + ": " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode, currentPackage!!.farePerKmAfterThreshold!!, false)
                    }

                }
            }

            // Also covers rental and outstation rows whose packages are null or empty.
            if (!disabledFaresForPackage) {
                itemView.tvBaseFare?.apply {
                    this.text = activity.getString(R.string.base_fare_format,
                            " " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode, vehicleList[position].fareStructure.getDisplayBaseFare(activity)))
                }
                itemView.tvFarePerMinute?.apply {
                    this.text = activity.getString(R.string.nl_per_min) + ": " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode,
                            vehicleList[position].fareStructure.perMinuteRate, false)
                }
                itemView.tvFarePerMile?.apply {
                    this.text = activity.getString(R.string.per_format, Utils.getDistanceUnitText(vehicleList[position].fareStructure.distanceUnit)) + ": " + Utils.formatCurrencyAmount(vehicleList[position].fareStructure.currencyCode,
                            vehicleList[position].fareStructure.distanceRate, false)
                }
            }

            // Every row loads the tabHighlighted image, whether or not it is selected.
            Picasso.with(activity).load(vehicleList[position].images.tabHighlighted).into(itemView.ivVehicleImage)
            // The tag stores the bound position, so the listener reads the index from the clicked
            // view; the inner position shadows the bind parameter.
            itemView.clRoot.setTag(position)
            itemView.clRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position = view.tag as Int
                    val region = vehicleList[position]
                    // regionId and rideType are force-unwrapped, so tapping a region where either
                    // is null throws; rideType is stored into selectedPaymentIndex as is.
                    activity.selectedRideTypeIndex = region.regionId!!
                    activity.selectedPaymentIndex = region.rideType!!
                    activity.region = region

                    selectedCallback.onVehicleSelected(region)
                    // Rebinds every row so the previous selection collapses its fares and the new
                    // one expands.
                    notifyDataSetChanged()
                }

            })

        }
    }

    /**
     * selectedPackage is read on each bind of a rental or outstation row; onVehicleSelected fires
     * on a tap, after the activity's fields are updated.
     */
    interface OnSelectedCallback {
        val selectedPackage: Package?

        fun onVehicleSelected(region: Region)
    }
}
