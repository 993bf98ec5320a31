// What the retired Kotlin Android Extensions plugin generated for layout list_item_rental_package:
// view properties for the ids RentalPackagesAdapter uses.
package kotlinx.android.synthetic.main.list_item_rental_package.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import production.robbet.customer.R

val View.linear: LinearLayout get() = findViewById<LinearLayout>(R.id.linear)!!
val View.tvPackageName: TextView get() = findViewById<TextView>(R.id.tvPackageName)!!
