/*
 * Maps a DataState to a drawable and exposes it as a data binding attribute, so layouts can set an
 * ImageView's picture from a "dataState" value instead of code.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.content.Context
import android.databinding.BindingAdapter
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.widget.ImageView

import production.robbet.customer.R

object BindingAdapters {

    @BindingAdapter("dataState")
    @JvmStatic
    fun bindDataState(view: ImageView, state: DataState) {
        view.setImageDrawable(getStateDrawable(state, view.context))
    }

    fun getStateDrawable(state: DataState, context: Context): Drawable? {
        return ContextCompat.getDrawable(context, when (state) {
            DataState.NO_INTERNET -> R.drawable.no_internet_icon
            DataState.EMPTY_DATA -> R.drawable.ic_no_items
            DataState.LOADING -> R.drawable.ic_vehicle_loader
        })
    }

}
