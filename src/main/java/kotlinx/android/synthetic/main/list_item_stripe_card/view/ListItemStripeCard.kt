// What the retired Kotlin Android Extensions plugin generated for layout list_item_stripe_card:
// view properties for the ids StripeCardAdapter uses.
package kotlinx.android.synthetic.main.list_item_stripe_card.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import production.robbet.customer.R

val View.linearStripe: LinearLayout get() = findViewById<LinearLayout>(R.id.linearStripe)!!
val View.tvStripeCardName: TextView get() = findViewById<TextView>(R.id.tvStripeCardName)!!
val View.tvStripeCardNumber: TextView get() = findViewById<TextView>(R.id.tvStripeCardNumber)!!
