package com.brivevik.support.logicImplView;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivevik.FuguConfig;
import com.brivevik.apis.ApiPutUserDetails;
import com.brivevik.database.CommonData;
import com.brivevik.retrofit.APIError;
import com.brivevik.retrofit.CommonParams;
import com.brivevik.retrofit.ResponseResolver;
import com.brivevik.retrofit.RestClient;
import com.brivevik.support.callback.HippoSupportInteractor;
import com.brivevik.support.db.HippoDatabase;
import com.brivevik.support.model.SupportDataList;
import com.brivevik.support.model.SupportResponse;
import com.brivevik.utils.FuguLog;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Chain: ensure user details, compare the server support version with the locally saved one, then
 * read from the database or the server.
 */
public class HippoSupportInteractorImpl implements HippoSupportInteractor {

    private OnFinishedListener listener;
    private HippoDatabase database;
    /**
     * This field is never incremented itself. Only the local copy passed into fetchRetry grows.
     */
    private int retryCount = 0;
    /**
     * This is reset on each server response, so only a match from that response wins over the
     * first-entry fallback.
     */
    private SupportDataList cachedData;


    /*loads support data, from the server when a newer version exists, else from the local database*/
    @Override
    public void getSupportData(Activity activity, int versionCode, String categoryId, OnFinishedListener listener) {
        // versionCode is accepted but replaced downstream by the version from the saved user
        // details.
        this.listener = listener;
        database = HippoDatabase.getInstance(activity);
        fetchData(activity, versionCode, categoryId);
    }


    /*start loading with the current retry count*/
    private void fetchData(Activity activity, int versionCode, String categoryId) {
        fetchRetry(activity, versionCode, categoryId, retryCount);
    }


    /*load from local database*/
    private void loadLocal(Activity activity, int versionCode, String categoryId) {
        // A category id is lowercased and trimmed before the lookup. With no id, the first stored
        // entry is used.
        SupportDataList list = null;
        if (!TextUtils.isEmpty(categoryId))
            list = database.getSupportData(categoryId.toLowerCase().trim());
        else
            list = database.getSupportDataAt(0);

        // A local cache miss forces a server fetch through the isFromLocal flag, so the version
        // check cannot loop back here.
        if (list == null || list.getList() == null) {
            ensureUserThenFetch(activity, versionCode, categoryId, retryCount, true);
        } else
            listener.onDataLoaded(list);
    }


    /*retry support api*/
    private void fetchRetry(Activity activity, int versionCode, String categoryId, int retry) {
        ensureUserThenFetch(activity, versionCode, categoryId, retry, false);
    }


    /*api chain
    * 1) make sure user details exist
    * 2) compare support versions
    * 3) load local or server*/
    private void ensureUserThenFetch(Activity activity, int versionCode, String categoryId, int retry, boolean isFromLocal) {
        // User details are only re-sent when the user id or app key is missing. A failure at that
        // step ends the load with an error.
        if (FuguConfig.getInstance().getUserData() != null && !TextUtils.isEmpty(FuguConfig.getInstance().getUserData().getEnUserId()) && !TextUtils.isEmpty(FuguConfig.getInstance().getAppKey())) {
            refreshOrLoad(activity, versionCode, categoryId, retry, isFromLocal);
        } else {
            new ApiPutUserDetails(activity, new ApiPutUserDetails.Callback() {
                @Override
                public void onSuccess() {
                    refreshOrLoad(activity, versionCode, categoryId, retry, isFromLocal);
                }

                @Override
                public void onFailure() {
                    listener.onDataError();
                }
            }).sendUserDetails(FuguConfig.getSavedAppKey(), FuguConfig.getSavedUserData(), false);
        }
    }


    private void refreshOrLoad(Activity activity, int versionCode, String categoryId, int retry, boolean isFromLocal) {
        // When support is disabled, a null result is delivered, which the view shows as "no data".
        if (!CommonData.getUserDetails().getData().isSupportEnabled()) {
            listener.onDataLoaded(null);
            return;
        }

        int localVersion = CommonData.getLocalSupportVersion();
        int serverVersion = CommonData.getUserDetails().getData().getSupportVersion();
        // A newer server version, for example server 5 against local 3, fetches from the server.
        // Otherwise the cache is read first.
        if (isFromLocal)
            fetchFromServer(activity, serverVersion, categoryId, retry);
        else if (serverVersion > localVersion)
            fetchFromServer(activity, serverVersion, categoryId, retry);
        else
            loadLocal(activity, serverVersion, categoryId);
        FuguLog.d("TAG", localVersion + " < localVersion versionCode >" + serverVersion);
    }


    /*get support request*/
    private void fetchFromServer(Activity activity, int versionCode, String categoryId, int retry) {
        String enUserId = null;
        try {
            if (CommonData.getUserDetails() != null && CommonData.getUserDetails().getData() != null && CommonData.getUserDetails().getData().getEnUserId() != null)
                enUserId = CommonData.getUserDetails().getData().getEnUserId();
            else
                enUserId = FuguConfig.getInstance().getUserData().getEnUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no user id, this retries the whole chain at most twice (retry 0 then 1), then sends
        // the request with an empty id.
        if (TextUtils.isEmpty(enUserId) && retry < 2) {
            ensureUserThenFetch(activity, versionCode, categoryId, ++retry, true);
            return;
        }

        CommonParams commonParams = new CommonParams.Builder()
                .add("app_secret_key", FuguConfig.getInstance().getAppKey())
                .add("en_user_id", enUserId)
                .add("app_version", "1.76.1")
                .add("device_type", 1)
                .add("is_active", 1)
                .build();

        RestClient.getApiInterface().getSupportData(commonParams.getMap()).enqueue(new ResponseResolver<SupportResponse>(activity, false, true) {
            @Override
            public void success(SupportResponse data) {
                try {

                    cachedData = null;
                    String string = categoryId;
                    // With no requested category, the server's default category name is matched
                    // instead, ignoring case.
                    if (categoryId == null)
                        string = data.getDefaultCategory();

                    CommonData.saveDefaultCategory(data.getDefaultCategory());
                    if (!TextUtils.isEmpty(string)) {
                        for (Map.Entry<String, SupportDataList> map : data.getData().entrySet()) {
                            SupportDataList list = map.getValue();
                            if (list.getCategoryName().equalsIgnoreCase(string)) {
                                cachedData = list;
                                break;
                            }
                        }
                    }

                    // This runs after the match loop, so an empty map still saves the default
                    // category but reports null.
                    if (data.getData().isEmpty()) {
                        listener.onDataLoaded(null);
                        return;
                    }

                    if (cachedData == null)
                        cachedData = data.getData().get(data.getData().keySet().iterator().next());

                    // The caller is answered before the save completes. The local version is
                    // bumped only after a successful insert.
                    listener.onDataLoaded(cachedData);
                    /* save the response in the background*/
                    new BackgroundInsert().execute(new Gson().toJson(data), String.valueOf(versionCode));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDataError();
                }
            }

            @Override
            public void failure(APIError errorModel) {
                listener.onDataError();
            }
        });
    }


    /*bg task for parsing and saving*/
    private class BackgroundInsert extends AsyncTask<String, Void, Boolean> {
        /**
         * Stays -1 if the version string fails to parse, and -1 is what would then be saved as the
         * local version.
         */
        int versionCode = -1;

        @Override
        protected Boolean doInBackground(String... values) {
            return parseAndSave(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleResult(aBoolean);
        }

        protected Boolean parseAndSave(String... values) {
            try {
                SupportResponse data = new Gson().fromJson(values[0], SupportResponse.class);
                Map<String, SupportDataList> mapResponse = data.getData();
                database.insertSupportData(mapResponse);
                try {
                    versionCode = Integer.parseInt(values[1]);
                } catch (NumberFormatException re) {
                    re.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        protected void handleResult(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                CommonData.setLocalSupportVersion(versionCode);
            }
            // Closes the shared database after every save, whether or not it succeeded.
            if (database != null)
                database.close();
        }
    }
}
