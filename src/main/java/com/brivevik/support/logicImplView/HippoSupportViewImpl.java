package com.brivevik.support.logicImplView;

import android.app.Activity;

import com.brivevik.support.Utils.CommonSupportParam;
import com.brivevik.support.callback.HippoSupportInteractor;
import com.brivevik.support.callback.HippoSupportView;
import com.brivevik.support.callback.SupportPresenter;
import com.brivevik.support.model.SupportDataList;
import com.brivevik.support.model.callbackModel.OpenChatParams;
import com.brivevik.support.model.callbackModel.SendQueryChat;

/**
 * Presenter for the support list. It forwards interactor results to the view only while a view is
 * attached.
 */
public class HippoSupportViewImpl implements HippoSupportInteractor.OnFinishedListener, SupportPresenter {

    private static final String TAG = "HippoSupportViewImpl";
    private HippoSupportInteractor interactor;
    private HippoSupportView view;
    private Activity activity;

    public HippoSupportViewImpl(Activity activity, HippoSupportView view, HippoSupportInteractor interactor) {
        this.activity = activity;
        this.view = view;
        this.interactor = interactor;
    }


    @Override
    public void onDataLoaded(SupportDataList data) {

        if (view != null) {
            view.hideLoading();
            view.showData(data);
        }
    }

    @Override
    public void onDataError() {
        if (view != null) {
            view.hideLoading();
            view.showError();
        }
    }

    @Override
    public void fetchSupportData(String categoryId, int version) {
        if (view != null)
            view.showLoading();

        // The interactor is called even after detach. Results are then dropped in onDataLoaded and
        // onDataError.
        interactor.getSupportData(activity, version, categoryId, this);
    }

    @Override
    public void openChatSupport(SendQueryChat modelParams) {
        // Failures while building the params are reported as a generic error instead of crashing,
        // for example a null category.
        try {
            OpenChatParams params = new CommonSupportParam().getOpenChatParams(modelParams.getCategory().getId(), modelParams.getEnUserId(), modelParams.getEnChannelId(), modelParams.getTag(), modelParams.getBreadcrumbs(), modelParams.getTransactionId());
            if (view != null)
                view.openChat(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null)
                view.showError();
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}
