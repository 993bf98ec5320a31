package com.brivevik.support.callback;

import com.brivevik.support.model.callbackModel.SendQueryChat;

/**
 * Presenter of the support detail screen: sends a query or opens a chat.
 */
public interface SupportDetailPresenter {

    void handleQuery(SendQueryChat modelParams);

    void detachView();
}
