package com.brivevik.support.logicImplView;

import android.app.Activity;
import android.widget.Toast;

import com.brivevik.retrofit.APIError;
import com.brivevik.retrofit.ResponseResolver;
import com.brivevik.retrofit.RestClient;
import com.brivevik.support.Utils.CommonSupportParam;
import com.brivevik.support.callback.HippoSupportDetailInter;
import com.brivevik.support.model.Category;
import com.brivevik.support.model.HippoSendQueryParams;
import com.brivevik.support.model.SupportModelResponse;
import com.brivevik.support.model.callbackModel.SendQueryChat;

import java.util.ArrayList;

/**
 * Sends a support query and reports the result to the listener from the latest submitQuery call.
 */
public class HippoSupportDetailInterImpl implements HippoSupportDetailInter {

    private OnFinishedListener listener;

    @Override
    public void submitQuery(final Activity activity, SendQueryChat modelParams, OnFinishedListener listener) {
        // A single listener field is shared, so a second submit before the first reply redirects
        // the first reply's callback.
        this.listener = listener;
        sendQuery(activity, modelParams.getCategory(), modelParams.getEnUserId(), modelParams.getEnChannelId(), modelParams.getTag(), modelParams.getBreadcrumbs(), modelParams.getQueryMessage(), modelParams.getSuccessMessage(), modelParams.getTransactionId());
    }


    private void sendQuery(final Activity activity, final Category categoryModel, String enUserId, String enChannelId,
                           int tag, final ArrayList<String> breadcrumbs, String queryMessage, final String text,
                           String transactionId) {
        // categoryModel must be non-null, since its id is read before any request is made.
        HippoSendQueryParams params = new CommonSupportParam().getSendQueryParams(categoryModel.getId(), enUserId, enChannelId, tag, breadcrumbs, queryMessage, transactionId);

        // The ResponseResolver flags differ from the support-data fetch (true, false here versus
        // false, true there).
        RestClient.getApiInterface().sendSupportQuery(params).enqueue(new ResponseResolver<SupportModelResponse>(activity, true, false) {
            @Override
            public void success(SupportModelResponse data) {
                // On success, shows the caller-supplied success message, not the server response.
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                listener.onSuccess();
            }

            @Override
            public void failure(APIError error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                listener.onFailure();
            }
        });
    }
}
