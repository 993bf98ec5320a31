/*
 * Runs the in-ride chat screen: it shows the conversation and suggested replies for the current
 * engagement, keeps them fresh by polling the server, and posts what the rider types or taps.
 * onCreate binds both lists to adapters and starts the first fetch. Each successful fetch replaces
 * both lists and schedules refreshRunnable five seconds later; that runnable either fetches again
 * or, when offline, asks whether to retry or leave. A sent message is appended locally first and
 * then posted. A successful post cancels the pending refresh and fetches at once, so the server's
 * list replaces the local entry. The shared handler is nulled in onDestroy, and every scheduling
 * site checks it for null before posting.
 */
package product.clicklabs.mivevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.adapters.ChatAdapter;
import product.clicklabs.mivevex.adapters.ChatSuggestionAdapter;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.mivevex.retrofit.model.FetchChatResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
    RecyclerView chatRecyclerView, suggestionsRecyclerView;
    LinearLayoutManager layoutManager;
    ChatAdapter chatAdapter;
    ChatSuggestionAdapter suggestionAdapter;
    private EditText inputField;
    private ApiCommon<FetchChatResponse> chatApi;
    /**
     * Backs chatAdapter, which holds this same list object, so after onCreate it is only changed
     * in place (add, clear, addAll) and never reassigned.
     */
    ArrayList<FetchChatResponse.ChatHistory> chatHistory = new ArrayList<>();
    /**
     * Sent as login_type with both the fetch and the post request.
     */
    private final String defaultLoginType = "0";
    /**
     * Drives the five-second polling; onDestroy sets it to null, so a fetch result arriving later
     * does not schedule another refresh.
     */
    private Handler handler = new Handler();
    /**
     * Backs suggestionAdapter the same way chatHistory backs chatAdapter, so it is cleared and
     * refilled, never replaced.
     */
    ArrayList<FetchChatResponse.Suggestion> suggestions = new ArrayList<>();

    /**
     * Posted with a 5000 ms delay after each successful fetch and runs on the main thread, so it
     * can touch views and show dialogs.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshChatOrRetry();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(production.robbet.customer.R.layout.activity_chat);
        try {
            RelativeLayout parentLayout = findViewById(com.brivevik.R.id.relative);
            new ASSL(this, parentLayout, 1134, 720, false);

            TextView textViewTitle = findViewById(R.id.textViewTitle);
            textViewTitle.setTypeface(Fonts.medium(this));
            textViewTitle.getPaint().setShader(Utils.getTextGradientShader((Context) this, textViewTitle));


            inputField = findViewById(R.id.input);
            ImageView ivSend = findViewById(R.id.action_send);

            ((ImageView) findViewById(R.id.imageViewBack)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.ivCallDriver)).setOnClickListener(this);

            chatRecyclerView = findViewById(R.id.recyclerViewChat);
            layoutManager = new LinearLayoutManager(this);
            chatRecyclerView.setLayoutManager(layoutManager);
            chatRecyclerView.setHasFixedSize(false);
            chatRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The list is created before the adapter so that both share one instance; reassigning
            // it after this point would leave the adapter showing a stale list.
            chatHistory = new ArrayList<>();
            chatAdapter = new ChatAdapter(this, chatHistory);
            chatRecyclerView.setAdapter(chatAdapter);


            suggestionsRecyclerView = findViewById(R.id.recyclerViewChatOptions);
            suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            suggestionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            suggestionsRecyclerView.setHasFixedSize(false);

            suggestions = new ArrayList<>();
            suggestionAdapter = new ChatSuggestionAdapter(this, suggestions, new ChatSuggestionAdapter.Callback() {
                @Override
                public void onSuggestionClick(int position, FetchChatResponse.Suggestion suggestion) {
                    // An offline tap does nothing and the suggestion stays in the list.
                    if (MyApplication.getInstance().isOnline()) {
                        appendOutgoingMessage(suggestion.getSuggestion());
                        // The item is removed and the adapter is notified, so later positions stay
                        // valid. The next fetch replaces the whole list anyway.
                        suggestions.remove(position);
                        suggestionAdapter.notifyItemRemoved(position);
                    }
                }
            });
            suggestionsRecyclerView.setAdapter(suggestionAdapter);
            // The list was just created empty, so this always hides the row here; it only appears
            // after a fetch returns suggestions.
            if (suggestions.size() > 0) {
                suggestionsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                suggestionsRecyclerView.setVisibility(View.GONE);
            }

            // Opening the chat counts as reading it, so the unread count is reset and chat
            // notifications are cleared.
            Prefs.getInstance(this).putInt("chat_count", 0);
            GCMIntentService.clearNotifications(this);

            inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Only the Done action sends; returning false for any other action leaves it
                    // to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        sendInputText();
                        return true;
                    }
                    return false;
                }
            });


            inputField.setOnClickListener(this);
            ivSend.setOnClickListener(this);

            // This first fetch starts the polling cycle; if no driver is assigned, the title keeps
            // its layout text.
            fetchChatHistory();
            if (Data.rideData.getAssignedDriverInfo() != null) {
                textViewTitle.setText(Data.rideData.getAssignedDriverInfo().driverName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerReceiver(finishReceiver, new IntentFilter("production.robbet.customer.finish_activity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this screen through a static field while it is alive; onDestroy clears it.
        Data.activeChatActivity = this;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the input field is also registered for clicks but has no branch,
        // so tapping it does nothing here.
        int i = view.getId();
        if (i == R.id.action_send) {
            sendInputText();

        } else if (i == R.id.imageViewBack) {
            finishWithTransition();

        } else if (i == R.id.ivCallDriver) {
            Utils.callDriverDuringRide(this);
            GAUtils.trackEvent("Rides ",
                    "Chat ",
                    "Call Button Clicked ");
        }
    }

    private void sendInputText() {
        if (MyApplication.getInstance().isOnline()) {
            // Whitespace-only input is ignored and the field is left as it is; offline, the text
            // is kept and a dialog is shown instead.
            if (inputField.getText().toString().trim().length() > 0) {
                appendOutgoingMessage(inputField.getText().toString().trim());
            }
        } else {
            DialogPopup.showMessageDialog(ChatActivity.this, "", getString(production.robbet.customer.R.string.connection_lost_desc));
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate always registers, before the activity is torn
        // down.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
        Data.activeChatActivity = null;
        // Removes any pending refresh, then drops the handler so that late callbacks skip
        // rescheduling.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    /**
     * Appends an outgoing message to the conversation and posts it to the server
     *
     * @param message Content message to be appended
     */
    private void appendOutgoingMessage(String message) {
        // Typed text arrives already trimmed, but suggestion text is passed as it is, so only a
        // truly empty string is skipped.
        if (!message.isEmpty()) {
            FetchChatResponse.ChatHistory chatHistoryNew = new FetchChatResponse.ChatHistory();
            // Id 0 and sender flag 1 mark this as a local outgoing entry that exists until the
            // next fetch replaces the list.
            chatHistoryNew.setChatHistoryId(0);
            chatHistoryNew.setCreatedAt(DateOperations.getCurrentTimeInUTC());
            chatHistoryNew.setIsSender(1);
            chatHistoryNew.setMessage(message);
            chatHistory.add(chatHistoryNew);
            // With three messages shown, the add makes the count 4, so the item is inserted at
            // position 3 and the list scrolls there with an offset of 10.
            int position = chatAdapter.getItemCount() - 1;
            chatAdapter.notifyItemInserted(position);
            layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 10);
            // The post is sent after the message is displayed, and the field is cleared whether or
            // not the request later succeeds.
            postChatMessage(message);
            inputField.setText("");
        }
    }

    public void finishWithTransition() {
        finish();
        // The exit animation is set right after finish so that it replaces the default closing
        // transition.
        overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
    }

    /**
     * While the offline dialog is open, nothing is scheduled, so polling pauses. Retry runs this
     * method again and may show the dialog again; the other button closes the screen.
     */
    private void refreshChatOrRetry() {
        if (!MyApplication.getInstance().isOnline()) {
            DialogPopup.showCallbackDialog(ChatActivity.this, getString(production.robbet.customer.R.string.connection_lost_title),
                    getString(production.robbet.customer.R.string.connection_lost_desc),
                    new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View v) {
                            refreshChatOrRetry();
                        }

                        @Override
                        public void negativeClick(View v) {
                            finishWithTransition();
                        }
                    }
            );
        } else {
            fetchChatHistory();
        }
    }

    private ApiCommon<FetchChatResponse> getChatApi() {
        // Created lazily and reused by both the fetch and the post request.
        if (chatApi == null) {
            chatApi = new ApiCommon<>(this);
        }
        return chatApi;

    }

    private void fetchChatHistory() {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", Data.userData.accessToken);
            map.put("login_type", defaultLoginType);
            map.put("engagement_id", Data.rideData.getEngagementId());

            HomeUtil homeUtil = new HomeUtil();
            // Adds the app's common request fields to the same map.
            homeUtil.putDefaultParams(map);


            // No loader is shown, so background polling does not block the screen. A failed fetch
            // reaches onError, which schedules nothing, so polling stops until a successful post
            // triggers a new fetch.
            getChatApi().showLoader(false).execute(map, ApiName.FETCH_CHAT, new APICommonCallback<FetchChatResponse>() {
                @Override
                public boolean onError(FetchChatResponse feedCommonResponse, String message, int flag) {
                    return false;
                }

                @Override
                public void onSuccess(FetchChatResponse feedCommonResponse, String message, int flag) {
                    onChatFetched(feedCommonResponse, message, flag);
                }

                public void onChatFetched(FetchChatResponse fetchChatResponse, String message, int flag) {
                    Prefs.getInstance(ChatActivity.this).putInt("chat_count", 0);
                    chatHistory.clear();
                    chatHistory.addAll(fetchChatResponse.getChatHistory());
                    // The server's order is reversed, so whatever the server lists first ends up
                    // at the bottom, where the scroll below lands. For example, a response of [c,
                    // b, a] is shown as a, b, c.
                    Collections.reverse(chatHistory);
                    chatAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 10);
                    suggestions.clear();
                    suggestions.addAll(fetchChatResponse.getSuggestions());
                    suggestionAdapter.notifyDataSetChanged();
                    if (suggestions.size() > 0) {
                        suggestionsRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        suggestionsRecyclerView.setVisibility(View.GONE);
                    }
                    // Removing before posting keeps at most one refresh pending, even when this
                    // success follows a post and a timer-driven fetch is also queued.
                    if (handler != null && refreshRunnable != null) {
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, 5000);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void postChatMessage(String message) {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", Data.userData.accessToken);
            map.put("login_type", defaultLoginType);
            map.put("engagement_id", Data.rideData.getEngagementId());
            map.put("message", message);

            HomeUtil homeUtil = new HomeUtil();
            homeUtil.putDefaultParams(map);


            getChatApi().showLoader(false).execute(map, ApiName.POST_CHAT, new APICommonCallback<FetchChatResponse>() {
                @Override
                public boolean onError(FetchChatResponse feedCommonResponse, String message, int flag) {
                    return false;
                }

                @Override
                public void onSuccess(FetchChatResponse feedCommonResponse, String message, int flag) {
                    onMessagePosted(feedCommonResponse, message, flag);
                }

                public void onMessagePosted(FetchChatResponse fetchChatResponse, String message, int flag) {
                    // Cancels the scheduled refresh and fetches at once; that fetch's success
                    // schedules the next refresh.
                    if (handler != null && refreshRunnable != null) {
                        handler.removeCallbacks(refreshRunnable);
                    }
                    fetchChatHistory();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate with the app's finish action so that other parts of the app can close
     * this chat.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts on that action without the finish_activity extra are ignored.
                if (intent.hasExtra("finish_activity")) {
                    finishWithTransition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
