package com.brivevik.support.callback;

import com.brivevik.support.model.callbackModel.SendQueryChat;

/**
 * Presenter of the support list screen: loads a category's FAQ tree and opens chats.
 */
public interface SupportPresenter {

    void fetchSupportData(String categoryId, int version);

    void openChatSupport(SendQueryChat modelParams);

    void detachView();
}
