package com.brivevik.support.callback;

import com.brivevik.support.model.SupportDataList;
import com.brivevik.support.model.callbackModel.OpenChatParams;

/**
 * The support list screen as its presenter sees it.
 */
public interface HippoSupportView {

    void showLoading();

    void hideLoading();

    void showData(SupportDataList data);

    void openChat(OpenChatParams params);

    void showError();
}
