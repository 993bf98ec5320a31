package com.brivevik.support.logicImplView;

import android.app.Activity;

import com.brivevik.support.Utils.CommonSupportParam;
import com.brivevik.support.callback.HippoSupportDetailInter;
import com.brivevik.support.callback.SupportDetailPresenter;
import com.brivevik.support.callback.SupportDetailView;
import com.brivevik.support.model.callbackModel.OpenChatParams;
import com.brivevik.support.model.callbackModel.SendQueryChat;

/**
 * Presenter for the detail screen. QUERY types go to the server, while CHAT types open a chat
 * directly through the view.
 */
public class HippoSupportDetailView implements HippoSupportDetailInter.OnFinishedListener, SupportDetailPresenter {

    private HippoSupportDetailInter interactor;
    private SupportDetailView view;
    private Activity activity;

    public HippoSupportDetailView(Activity activity, SupportDetailView view, HippoSupportDetailInter interactor) {
        this.activity = activity;
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void handleQuery(SendQueryChat modelParams) {
        // Query types other than QUERY and CHAT fall through with no effect.
        switch (modelParams.getQueryType()) {
            case QUERY:
                interactor.submitQuery(activity, modelParams, this);
                break;

            case CHAT:
                OpenChatParams params = new CommonSupportParam().getOpenChatParams(modelParams.getCategory().getId(), modelParams.getEnUserId(), modelParams.getEnChannelId(), modelParams.getTag(), modelParams.getBreadcrumbs(), modelParams.getTransactionId());
                // The chat params are built even when the view is detached. Only the open call is
                // skipped.
                if (view != null)
                    view.openChat(params);
        }
    }

    @Override
    public void detachView() {
        if (view != null)
            view = null;
    }

    @Override
    public void onSuccess() {
        if (view != null)
            view.onQuerySent();
    }

    @Override
    public void onFailure() {
        if (view != null)
            view.onQueryFailed();
    }
}
