package product.clicklabs.jugnoo.home.schedulerides

/**
 * What a list screen shows in place of its items: no network, nothing to list, or still loading.
 * BindingAdapters.getStateDrawable gives each state its picture.
 */
enum class DataState {
    NO_INTERNET,
    EMPTY_DATA,
    LOADING
}
