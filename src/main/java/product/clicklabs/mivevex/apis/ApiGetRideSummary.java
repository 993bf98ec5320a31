package product.clicklabs.mivevex.apis;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.support.ParseUtils;
import product.clicklabs.mivevex.support.models.SupportCategory;
import product.clicklabs.mivevex.utils.Log;

import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Loads the summary of a past ride (engagement id) or order (order id) for the support screens:
 * the ride's EndRideData, or the order's history entry, and the support panel of issues that
 * fits it. A ride's panel is the one numbered by the ride status sent; an order's is the one its
 * history entry names (support_category). Errors offer a retry through the callback.
 */
public class ApiGetRideSummary {

	private final String tag = ApiGetRideSummary.class.getSimpleName();

	private final Activity activity;
	private final String accessToken;
	private final int engagementId;
	private final int orderId;
	private final double fareFactor;
	private final Callback callback;

	public ApiGetRideSummary(Activity activity, String accessToken, int engagementId, int orderId,
							 double fareFactor, Callback callback) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.engagementId = engagementId;
		this.orderId = orderId;
		this.fareFactor = fareFactor;
		this.callback = callback;
	}

	/**
	 * @param rideStatus  the ride's status code, or SupportCategory.NOT_SURE for an order
	 * @param productType the service of the ride or order
	 * @param silent      true skips the loading dialog
	 */
	public void fetchRideSummary(final int rideStatus, final ProductType productType, final boolean silent) {
		if (!MyApplication.getInstance().isOnline()) {
			callback.onFailure();
			showErrorDialog(DialogErrorType.NO_NET);
			return;
		}
		if (!silent) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		if (engagementId > 0) {
			params.put("engagement_id", String.valueOf(engagementId));
		}
		if (orderId > 0) {
			params.put("order_id", String.valueOf(orderId));
		}
		params.put("product_type", String.valueOf(productType.getOrdinal()));
		params.put("ride_status", String.valueOf(rideStatus));
		params.put("show_panel", "1");
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().getRideSummary(params, new retrofit.Callback<ShowPanelResponse>() {
			@Override
			public void success(ShowPanelResponse showPanelResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.logInfo(tag, "getRideSummary response = " + responseStr);
					JSONObject jObj = new JSONObject(responseStr);
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
						return;
					}
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (flag != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()
							&& flag != ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
						String message = JSONParser.getServerMessage(jObj);
						if (!callback.onError(message)) {
							DialogPopup.showMessageDialog(activity, "", message);
						}
						return;
					}
					if (showPanelResponse == null) {
						showPanelResponse = new Gson().fromJson(responseStr, ShowPanelResponse.class);
					}

					EndRideData endRideData = null;
					HistoryResponse.Datum rideDatum = null;
					int panelId = rideStatus;
					if (productType == ProductType.AUTO) {
						// ACTION_COMPLETE with no ride: the account has no past ride, only panels.
						if (flag == ApiResponseFlags.RIDE_ENDED.getOrdinal())
						endRideData = JSONParser.parseEndRideData(jObj, jObj.optString("engagement_id", String.valueOf(engagementId)), fareFactor);
					} else {
						if (productType == ProductType.MENUS) {
							rideDatum = showPanelResponse.getMenusData();
						} else if (productType == ProductType.DELIVERY_CUSTOMER) {
							rideDatum = showPanelResponse.getDeliveryCustomerData();
						} else {
							rideDatum = showPanelResponse.getFreshMealsData();
						}
						if (rideStatus == SupportCategory.NOT_SURE.getOrdinal() && rideDatum != null
								&& rideDatum.getSupportCategory() != null) {
							panelId = rideDatum.getSupportCategory();
						}
					}
					ArrayList<ShowPanelResponse.Item> panelItems = null;
					if (showPanelResponse.getSupportData() != null) {
						panelItems = new ParseUtils().getPanelItems(activity, showPanelResponse, panelId);
					}
					callback.onSuccess(endRideData, rideDatum, panelItems);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure();
					showErrorDialog(DialogErrorType.SERVER_ERROR);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.logError(tag, "getRideSummary error " + error.toString());
				DialogPopup.dismissLoadingDialog();
				callback.onFailure();
				showErrorDialog(DialogErrorType.CONNECTION_LOST);
			}
		});
	}

	private void showErrorDialog(DialogErrorType type) {
		DialogPopup.showErrorTypeDialog(activity, type, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				callback.onRetry(v);
			}

			@Override
			public void negativeClick(View v) {
				callback.onNoRetry(v);
			}
		});
	}

	public interface Callback {
		/**
		 * endRideData for a ride, rideDatum for an order; panelItems null when the server sent no
		 * panel for it.
		 */
		void onSuccess(EndRideData endRideData, HistoryResponse.Datum rideDatum, ArrayList<ShowPanelResponse.Item> panelItems);

		/** The server refused; true when the caller showed the message itself. */
		boolean onError(String message);

		void onFailure();

		void onRetry(View v);

		void onNoRetry(View v);
	}
}
