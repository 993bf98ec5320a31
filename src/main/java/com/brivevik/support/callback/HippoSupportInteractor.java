package com.brivevik.support.callback;

import android.app.Activity;

import com.brivevik.support.model.SupportDataList;

/**
 * Loads support data, from the local cache or the chat server.
 */
public interface HippoSupportInteractor {

    void getSupportData(Activity activity, int versionCode, String categoryId, OnFinishedListener listener);

    interface OnFinishedListener {

        /** The category's data; null when support is disabled or the server has none. */
        void onDataLoaded(SupportDataList data);

        void onDataError();
    }
}
