package com.brivevik.support.callback;

import com.brivevik.support.model.callbackModel.OpenChatParams;

/**
 * The support detail screen as its presenter sees it.
 */
public interface SupportDetailView {

    void openChat(OpenChatParams params);

    void onQuerySent();

    void onQueryFailed();
}
