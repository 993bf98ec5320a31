package product.clicklabs.mivevex.home

/**
 * Presenter-facing view contract that renders a single value of type T.
 */
interface BaseView<T> {
    fun display(t: T)
}
