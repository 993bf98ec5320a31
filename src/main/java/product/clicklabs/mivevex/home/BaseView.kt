package product.clicklabs.mivevex.home

/**
 * View side of a presenter/view pair: the presenter of type T registers itself with its view.
 */
interface BaseView<T> {
    fun setPresenter(presenter: T)
}
