package com.brivevik.support.callback;

import android.app.Activity;

import com.brivevik.support.model.callbackModel.SendQueryChat;

/**
 * Sends a support query to the chat server.
 */
public interface HippoSupportDetailInter {

    void submitQuery(Activity activity, SendQueryChat modelParams, OnFinishedListener listener);

    interface OnFinishedListener {

        void onSuccess();

        void onFailure();
    }
}
