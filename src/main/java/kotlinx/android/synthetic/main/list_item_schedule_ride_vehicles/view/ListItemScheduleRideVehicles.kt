// What the retired Kotlin Android Extensions plugin generated for layout
// list_item_schedule_ride_vehicles: view properties for the ids ScheduleRideVehicleListAdapter uses.
package kotlinx.android.synthetic.main.list_item_schedule_ride_vehicles.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import production.robbet.customer.R

val View.clRoot: LinearLayout get() = findViewById<LinearLayout>(R.id.clRoot)!!
val View.ivVehicleImage: ImageView get() = findViewById<ImageView>(R.id.ivVehicleImage)!!
val View.ivSelected: ImageView? get() = findViewById(R.id.ivSelected)
val View.tvVehicleName: TextView get() = findViewById<TextView>(R.id.tvVehicleName)!!
val View.tvBaseFare: TextView get() = findViewById<TextView>(R.id.tvBaseFare)!!
val View.tvFarePerMinute: TextView get() = findViewById<TextView>(R.id.tvFarePerMinute)!!
val View.tvFarePerMile: TextView get() = findViewById<TextView>(R.id.tvFarePerMile)!!
