/*
 * Each execute copies the caller's parameters, adds the token and the default parameters, and
 * sends them to the ApiName's path. The reply is parsed with Gson into the type found by
 * reflection on the callback. The loader setting applies to every later execute on the same
 * instance. Every path, whether offline, answered or failed, ends with onFinish, and a retry runs
 * execute again with the same copied map.
 */
package com.mimevo.feed.ui.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mimevo.feed.models.FeedCommonResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Makes one server call named by an {@link ApiName} for a screen: adds the user's access token
 * and the default parameters, shows a loader if asked, parses the reply into the model the
 * callback names and reports through {@link APICommonCallback}. Errors the callback leaves
 * unhandled are shown here: the server's message, or a retry dialog when the call failed.
 */
public class ApiCommon<T extends FeedCommonResponse> {

	private final Activity activity;
	private boolean showLoader = true;
	private ProgressDialog progressDialog;

	public ApiCommon(Activity activity) {
		this.activity = activity;
	}

	public ApiCommon<T> showLoader(boolean showLoader) {
		this.showLoader = showLoader;
		return this;
	}

	public <S extends T> void execute(Map<String, String> params, final ApiName apiName, final APICommonCallback<S> callback) {
		// The copy leaves the caller's map untouched and is what a retry resends. Because it
		// already holds access_token by then, the token check below keeps it as it is.
		final HashMap<String, String> callParams = new HashMap<>(params);
		if (!MyApplication.getInstance().isOnline()) {
			if (!callback.onNotConnected()) {
				showRetryDialog(activity.getString(R.string.connection_lost_desc), callParams, apiName, callback);
			}
			callback.onFinish();
			return;
		}
		// A token the caller passes wins; with no user data the call goes out without one.
		if (!callParams.containsKey("access_token") && Data.userData != null) {
			callParams.put("access_token", Data.userData.accessToken);
		}
		new HomeUtil().putDefaultParams(callParams);
		if (showLoader) {
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
		}

		RestClient.getApiService().callApi(apiName.getPath(), callParams, new Callback<Response>() {
			@Override
			public void success(Response rawResponse, Response response) {
				dismissLoader();
				// Marks that the reply was parsed. An exception thrown later, for instance from
				// inside onSuccess or onError, is only printed and offers no retry, so an answered
				// call is not sent twice.
				boolean replyRead = false;
				try {
					// An empty body makes Gson return null, so reply.getError() throws before
					// replyRead is set. The unreadable-reply retry dialog then follows unless
					// onException returns true.
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes(), "UTF-8");
					S reply = new Gson().fromJson(responseStr, getResponseType(callback));
					String message = TextUtils.isEmpty(reply.getError()) ? reply.getMessage() : reply.getError();
					replyRead = true;
					if (reply.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onSuccess(reply, reply.getMessage(), reply.getFlag());
					} else if (!callback.onError(reply, message, reply.getFlag())
							&& !SplashNewActivity.checkIfTrivialAPIErrors(activity, reply.getFlag(), reply.getError(), reply.getMessage())
							&& !activity.isFinishing()) {
						// Shown only when onError and the trivial-error check both returned false;
						// an empty message falls back to the unreadable-reply text.
						new AlertDialog.Builder(activity)
								.setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.reply_unreadable_try_again) : message)
								.setPositiveButton(R.string.ok, null)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!replyRead && !callback.onException(e)) {
						showRetryDialog(activity.getString(R.string.reply_unreadable_try_again), callParams, apiName, callback);
					}
				}
				callback.onFinish();
			}

			@Override
			public void failure(RetrofitError error) {
				dismissLoader();
				if (!callback.onFailure(error)) {
					showRetryDialog(activity.getString(R.string.connection_lost_please_try_again), callParams, apiName, callback);
				}
				callback.onFinish();
			}
		});
	}

	/**
	 * The model the callback was declared with (its type argument); FeedCommonResponse when the
	 * callback is raw.
	 */
	private static Type getResponseType(APICommonCallback<?> callback) {
		// For new APICommonCallback<FeedListResponse>() {...} the anonymous class's generic
		// superclass yields FeedListResponse on the first pass. Deeper subclasses are walked up
		// until the direct subclass is found.
		Class<?> type = callback.getClass();
		while (type != null && type != APICommonCallback.class) {
			Type superType = type.getGenericSuperclass();
			if (superType instanceof ParameterizedType
					&& ((ParameterizedType) superType).getRawType() == APICommonCallback.class) {
				Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
				// A type variable, such as a generic subclass passing on its own T, can't be
				// resolved here, so parsing falls back to FeedCommonResponse.
				if (argument instanceof Class || argument instanceof ParameterizedType) {
					return argument;
				}
				break;
			}
			type = type.getSuperclass();
		}
		return FeedCommonResponse.class;
	}

	private void dismissLoader() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Retry tells the callback through onPositiveClick and makes the same call again; cancel tells
	 * the callback through onNegativeClick.
	 */
	private <S extends T> void showRetryDialog(String message, final Map<String, String> params, final ApiName apiName,
											   final APICommonCallback<S> callback) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new call checks the network again and may show another loader and
						// another retry dialog.
						callback.onPositiveClick();
						execute(params, apiName, callback);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onNegativeClick();
					}
				})
				.show();
	}
}
