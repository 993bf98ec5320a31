package com.brivevik.support.Utils;

import android.text.TextUtils;

import com.brivevik.support.model.HippoSendQueryParams;
import com.brivevik.support.model.callbackModel.OpenChatParams;

import java.util.ArrayList;

/**
 * Builds the parameters of a support query and of a support chat from a row's data.
 */
public class CommonSupportParam {

    /** Separator of the breadcrumb titles in a chat's name and first message. */
    private static final String PATH_SEPARATOR = " > ";

    public HippoSendQueryParams getSendQueryParams(Integer categoryId, String enUserId, String enChannelId, int tag,
                                                   ArrayList<String> breadcrumbs, String queryMessage,
                                                   String transactionId) {
        return new HippoSendQueryParams(categoryId, enUserId, enChannelId, tag, copy(breadcrumbs), queryMessage,
                transactionId);
    }

    /**
     * The chat is named after the row the user reached (the last breadcrumb), tagged with the
     * category and the row ids, and opens with the whole path so the support team sees the topic.
     * Throws NullPointerException for a null category id, as the chat cannot be filed without it.
     */
    public OpenChatParams getOpenChatParams(Integer categoryId, String enUserId, String enChannelId, int tag,
                                            ArrayList<String> breadcrumbs, String transactionId) {
        ArrayList<String> path = copy(breadcrumbs);
        ArrayList<String> tags = new ArrayList<>();
        tags.add("category_" + categoryId.intValue());
        tags.add("support_" + tag);
        if (!TextUtils.isEmpty(enChannelId)) {
            tags.add("channel_" + enChannelId);
        }
        String channelName = path.isEmpty() ? "Support" : path.get(path.size() - 1);
        String message = path.isEmpty() ? channelName : TextUtils.join(PATH_SEPARATOR, path);
        return new OpenChatParams(transactionId, enUserId, channelName, tags, message);
    }

    private static ArrayList<String> copy(ArrayList<String> breadcrumbs) {
        return breadcrumbs == null ? new ArrayList<String>() : new ArrayList<>(breadcrumbs);
    }
}
