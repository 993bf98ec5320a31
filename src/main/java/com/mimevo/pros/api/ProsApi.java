/*
 * Declares the Retrofit endpoints used by the pros screens. Each method posts the entries of its
 * map as form-encoded fields to a relative path on the configured server. Methods return nothing:
 * the parsed body, or a failure, comes back asynchronously through the supplied Callback.
 * Cancelling a booking and rating a task both parse their response as SettleUserDebt rather than a
 * dedicated model.
 */
package com.mimevo.pros.api;

import com.mimevo.pros.models.CreateTaskData;
import com.mimevo.pros.models.ProsCatalogueData;
import com.mimevo.pros.models.ProsOrderStatusResponse;
import com.mimevo.pros.models.ProsProductData;

import java.util.Map;

import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ProsApi {

    /**
     * Catalogue call; the parsed ProsCatalogueData carries both the catalogue grid and the user's
     * current orders.
     */
    @FormUrlEncoded
    @POST("/get_app_catalogue")
    void getAppCatalogue(@FieldMap Map<String, String> params,
                         Callback<ProsCatalogueData> callback);

    @FormUrlEncoded
    @POST("/get_products_for_category")
    void getProductsForCategory(@FieldMap Map<String, String> params,
                                Callback<ProsProductData> callback);

    @FormUrlEncoded
    @POST("/create_task_via_vendor")
    void createTaskViaVendor(@FieldMap Map<String, String> params,
                             Callback<CreateTaskData> callback);

    /**
     * Order history is parsed into ProsOrderStatusResponse, whose Datum entries supply titles,
     * amounts and status colours.
     */
    @FormUrlEncoded
    @POST("/order_history")
    void getOrderHistory(@FieldMap Map<String, String> params,
                             Callback<ProsOrderStatusResponse> callback);

    @FormUrlEncoded
    @POST("/cancel_booking")
    void cancelBooking(@FieldMap Map<String, String> params,
                       Callback<SettleUserDebt> callback);

    @FormUrlEncoded
    @POST("/task_rating")
    void submitTaskRating(@FieldMap Map<String, String> params,
                       Callback<SettleUserDebt> callback);
}
