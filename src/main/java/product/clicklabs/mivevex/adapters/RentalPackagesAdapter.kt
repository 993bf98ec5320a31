/*
 * Shows rental packages as a single-choice list where each row is a label with a radio icon. A row
 * tap goes to the row's click listener, then through ItemListener to onItemClick. onItemClick
 * finds the adapter position and clears the active flag on every package. It then sets the flag on
 * the tapped package, reports that package through OnSelectedCallback and redraws all rows.
 * setPackages swaps in a new list and language, and binding reads each package's active flag and
 * its summary text in that language.
 */
package product.clicklabs.mivevex.adapters

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mimevo.adapters.ItemListener
import kotlinx.android.synthetic.main.list_item_rental_package.view.*
import product.clicklabs.mivevex.retrofit.model.Package
import production.robbet.customer.R

/**
 * packages may be null. getItemCount then reports zero rows, but binding and clicks dereference
 * packages with !!.
 */
class RentalPackagesAdapter(private var context: Context, private var packages: ArrayList<Package>?, private var priceText: String?, private var language: String?,
                            private val recyclerView: RecyclerView,
                            private val typeface: Typeface?,
                            private val onSelectedCallback: OnSelectedCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemListener {

    companion object {
        // Id of the package most recently picked by the user
        private var selectedPackageId:Int? = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because inflateViewHolder is the only place holders are made, and it
        // always returns ViewHolderCorporate.
        bindViewHolder(holder as ViewHolderCorporate, position)
    }

    fun setPackages(packages: ArrayList<Package>, priceText: String?, language: String?) {
        this.packages = packages
        this.priceText = priceText
        this.language = language
        // A full refresh is needed because the row count and every label may change at once.
        notifyDataSetChanged()
    }

    override fun onItemClick(view: View, child: View) {
        val position =  recyclerView.getChildAdapterPosition(child)
        // A value of -1 is RecyclerView.NO_POSITION, which occurs for a child not bound to a
        // position, for example during a layout change. Such a tap is ignored.
        if (position != -1) {
            // Clearing every package first keeps at most one active. For example, tapping row 2
            // after row 0 leaves only row 2 checked.
            for (pkg in packages!!) {
                pkg.setActive(false)
            }
            this.packages!![position].setActive(true)
            selectedPackageId = this.packages!![position].packageId
            onSelectedCallback.onPackageSelected(this.packages!![position])
            notifyDataSetChanged()
        }
    }

    inner class ViewHolderCorporate(view: View, listener: ItemListener) : RecyclerView.ViewHolder(view) {
        init {
            if(typeface != null) {
                itemView.tvPackageName.typeface = typeface
            }
            // itemView is passed as the child, not the tapped view, so getChildAdapterPosition can
            // resolve the row.
            itemView.linear.setOnClickListener { view -> listener.onItemClick(view, itemView) }
        }


        fun bind(businessName: String, isActive: Boolean, position: Int) {
            itemView.tvPackageName.text = businessName
            // The relative call puts the radio icon on the start side, so it flips in
            // right-to-left layouts.
            itemView.tvPackageName.setCompoundDrawablesRelativeWithIntrinsicBounds(if (isActive) R.drawable.ic_radio_button_checked else R.drawable.ic_radio_button_unchecked, 0, 0, 0)
        }
    }

    override fun getItemCount(): Int {
        return packages?.size ?: 0
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCorporate {
        // The same pixel size goes on the top and bottom margins. Adjacent rows are therefore
        // separated by twice this value.
        val bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_5)
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_rental_package, parent, false)
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.setMargins(0, bottomMargin, 0, bottomMargin)
        itemView.setLayoutParams(layoutParams)
        return ViewHolderCorporate(itemView, this)
    }

    fun bindViewHolder(holder: ViewHolderCorporate, position: Int) {
        // The summary is rebuilt on every bind, so a new language given to setPackages shows after
        // the refresh.
        val packageName = packages!![position].formatSummary(language)
        holder.bind(packageName, packages!![position].isActive(), position)
    }

    interface OnSelectedCallback {
        fun onPackageSelected(packageItem: Package)
    }
}
