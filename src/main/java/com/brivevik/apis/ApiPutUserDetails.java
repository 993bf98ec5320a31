package com.brivevik.apis;

import android.app.Activity;
import android.text.TextUtils;

import com.brivevik.CaptureUserData;
import com.brivevik.database.CommonData;
import com.brivevik.model.UserResponse;
import com.brivevik.retrofit.APIError;
import com.brivevik.retrofit.CommonParams;
import com.brivevik.retrofit.ResponseResolver;
import com.brivevik.retrofit.RestClient;
import com.brivevik.support.db.HippoDatabase;
import com.brivevik.utils.FuguLog;

/**
 * Registers the app's user with the chat server (put_user_details) and saves the chat user it
 * answers with in CommonData, which the support screens need before they load.
 */
public class ApiPutUserDetails {

    private static final String TAG = "ApiPutUserDetails";

    private final Activity activity;
    private final Callback callback;

    public ApiPutUserDetails(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sends the user to the chat server under the app's key; with no key or no user nothing can be
     * registered and the callback fails at once. showLoading shows a loader while the call runs.
     */
    public void sendUserDetails(String appKey, CaptureUserData userData, boolean showLoading) {
        if (TextUtils.isEmpty(appKey) || userData == null) {
            FuguLog.e(TAG, "no app key or user to register");
            callback.onFailure();
            return;
        }
        if (activity != null) {
            HippoDatabase.getInstance(activity);
        }
        CommonParams params = new CommonParams.Builder()
                .add("app_secret_key", appKey)
                .add("en_user_id", userData.getEnUserId())
                .add("device_type", 1)
                .build();
        RestClient.getApiInterface().putUserDetails(params.getMap())
                .enqueue(new ResponseResolver<UserResponse>(activity, showLoading, false) {
                    @Override
                    public void success(UserResponse response) {
                        if (response == null || response.getData() == null) {
                            callback.onFailure();
                            return;
                        }
                        CommonData.setUserDetails(response);
                        callback.onSuccess();
                    }

                    @Override
                    public void failure(APIError error) {
                        FuguLog.e(TAG, "put_user_details failed: " + error.getMessage());
                        callback.onFailure();
                    }
                });
    }

    /** Outcome of the registration. */
    public interface Callback {

        void onSuccess();

        void onFailure();
    }
}
