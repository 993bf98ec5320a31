/*
 * Declares Retrofit endpoints under /maps: three form-encoded lookups (reverse geocoding by lat
 * and lng, autocomplete by address text and position, geocoding by placeId), each also sending
 * product_id and user_id, and three overloads of one insert endpoint. Every method returns the raw
 * Response synchronously, so the caller's thread blocks until the reply arrives and the caller
 * parses the body itself.
 */
package product.clicklabs.mivevex.retrofit

import product.clicklabs.mivevex.apis.InsertAutocomplete
import product.clicklabs.mivevex.apis.InsertGeocode
import product.clicklabs.mivevex.apis.InsertPlaceDetail

import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.POST

internal interface MapsCachingApiService {

    @FormUrlEncoded
    @POST("/maps/get_reverse_geocoding_data")
    fun getReverseGeocodingData(@Field("lat") lat: Double,
                                @Field("lng") lng: Double,
                                @Field("product_id") productId: Int,
                                @Field("user_id") userId: String): Response


    @FormUrlEncoded
    @POST("/maps/get_autocomplete_data")
    fun getAutocompleteData(@Field("address") address: String,
                            @Field("lat") lat: Double,
                            @Field("lng") lng: Double,
                            @Field("product_id") productId: Int,
                            @Field("user_id") userId: String): Response

    @FormUrlEncoded
    @POST("/maps/get_geocoding_data")
    fun getGeocodingData(@Field("placeId") placeId: String,
                            @Field("product_id") productId: Int,
                            @Field("user_id") userId: String): Response



    /**
     * All three insert overloads post to the same path, and Kotlin picks one by the static type of
     * body, which the adapter's converter serializes as the whole request body.
     */
    @POST("/maps/insert")
    fun insert(@Body body: InsertPlaceDetail): Response

    @POST("/maps/insert")
    fun insert(@Body body: InsertAutocomplete): Response

    @POST("/maps/insert")
    fun insert(@Body body: InsertGeocode): Response

}
