/*
 * Listener that gets autocomplete predictions, which may be null, or a detail-free failure.
 */
package product.clicklabs.mivevex.apis

import product.clicklabs.mivevex.retrofit.model.Prediction

interface PlacesCallback {
    fun onPredictionsFetched(predictions: List<Prediction>?)
    fun onFailure()
}
