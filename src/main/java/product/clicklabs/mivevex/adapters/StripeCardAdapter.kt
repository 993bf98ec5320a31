/*
 * Lists saved Stripe cards as single-choice rows, each with a radio icon, a brand icon and the
 * formatted last four digits. Selection lives in the selected flag of each StripeCardData in the
 * shared list. A row tap goes through ItemListener to onItemClick, which clears every flag and
 * sets the tapped card's flag. It then passes the card and its position to OnSelectedCallback and
 * redraws. deselectAll clears all flags. restoreSelection rebuilds the flags from the card id
 * stored in Prefs.
 */
package product.clicklabs.mivevex.adapters

import android.app.Activity
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mimevo.adapters.ItemListener
import kotlinx.android.synthetic.main.list_item_stripe_card.view.*
import product.clicklabs.mivevex.stripe.model.StripeCardData
import product.clicklabs.mivevex.utils.Prefs
import product.clicklabs.jugnoo.wallet.WalletCore
import production.robbet.customer.R

/**
 * stripeData may be null. getItemCount and restoreSelection handle that, but clicks, binding and
 * deselectAll dereference it with !!. activity supplies Prefs and card-number formatting.
 */
class StripeCardAdapter(private var stripeData: ArrayList<StripeCardData>?,
                        private val recyclerView: RecyclerView,
                        private val typeface: Typeface?,
                        private val onSelectedCallback: OnSelectedCallback,
                        private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because inflateViewHolder always creates ViewHolderStripeCards.
        bindViewHolder(holder as ViewHolderStripeCards, position)
    }

    override fun onItemClick(view: View, child: View) {
        val position =  recyclerView.getChildAdapterPosition(child)
        // A value of -1 means the child has no adapter position, so the tap is ignored.
        if (position != -1) {
            // Clearing all flags before setting one keeps a single selected card.
            for (card in stripeData!!) {
                card.selected=false
            }
            this.stripeData!![position].selected = true
            onSelectedCallback.onCardSelected(stripeData!![position], position)
            notifyDataSetChanged()
        }
    }

    inner class ViewHolderStripeCards(view: View, listener: ItemListener) : RecyclerView.ViewHolder(view) {
        init {
            if(typeface != null) {
                itemView.tvStripeCardName.typeface = typeface
            }
            // itemView is handed over as the child so the adapter can map the tap to a position.
            itemView.linearStripe.setOnClickListener { view -> listener.onItemClick(view, itemView) }
        }

        /**
         * position is used to look up the brand in stripeData, so the holder must be bound with
         * the current index.
         */
        fun bind(lastFour: String, isActive: Boolean, position: Int) {
            itemView.tvStripeCardName.setCompoundDrawablesRelativeWithIntrinsicBounds(if (isActive) R.drawable.ic_radio_button_checked else R.drawable.ic_radio_button_unchecked, 0, 0, 0)
            // The brand icon uses the non-relative call, so it stays on the left in every layout
            // direction.
            itemView.tvStripeCardNumber.setCompoundDrawablesWithIntrinsicBounds(WalletCore.getCardBrandIcon(stripeData!![position].brand), 0, 0, 0);
            itemView.tvStripeCardNumber.setText(WalletCore.formatCardNumber(activity, lastFour))
        }
    }

    override fun getItemCount(): Int {
        return stripeData?.size ?: 0
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStripeCards {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_stripe_card, parent, false)
        return ViewHolderStripeCards(view, this)
    }

    fun bindViewHolder(holder: ViewHolderStripeCards, position: Int) {
        val cardName = stripeData!![position].last4
        holder.bind(cardName, stripeData!![position].selected, position)
    }

    fun deselectAll() {
        // Throws a NullPointerException if stripeData is null.
        for (card in stripeData!!) {
            card.selected=false
        }
        notifyDataSetChanged()
    }

    // Marks as selected only the card whose id matches the one saved in preferences
    fun restoreSelection() {
        if (stripeData != null) {
            // When nothing is saved, "0" is compared instead, so no card ends up selected unless
            // one has that id.
            val selectedCardId = Prefs.getInstance(activity).getString("selected_stripe_card", "0")
            for (i in stripeData!!.indices) {
                // Each flag is overwritten instead of only the match being set, so an earlier
                // selection is cleared without a separate loop.
                stripeData!![i].selected = stripeData!![i].cardId == selectedCardId
            }
            notifyDataSetChanged()
        }
    }

    interface OnSelectedCallback {
        fun onCardSelected(card:StripeCardData,  position:Int)
    }
}
