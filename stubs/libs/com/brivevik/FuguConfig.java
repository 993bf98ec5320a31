package com.brivevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivevik.support.HippoSupportActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the in-app chat SDK's FuguConfig (com.brivevik, whose code and chat server are not
 * here): the SDK's entry point. With no chat server there is no chat screen to open: a request to
 * open a chat is noted in this session's conversation list and the user is told that chat is not
 * available. The SDK is never initialised by the app, so it has no chat user; its support FAQ
 * (showFAQSupport) takes the app's key and user, which it registers with the chat server that
 * the app's server plays here (see retrofit.Call).
 */
public class FuguConfig {

	private static final String TAG = "FuguConfig";
	private static final String NOT_AVAILABLE = "Chat support is not available right now";

	private static FuguConfig instance;

	private String appKey;
	private CaptureUserData userData;
	/** The user the support FAQ was last opened for, registered again by each of its loads. */
	private CaptureUserData savedUserData;
	/** Chats asked for in this session, by key ("channel 12", "transaction 34"), with their titles. */
	private final Map<String, String> conversations = new LinkedHashMap<>();

	private FuguConfig() {
	}

	public static synchronized FuguConfig getInstance() {
		if (instance == null) {
			instance = new FuguConfig();
		}
		return instance;
	}

	/** The app's key on the chat server; null until the support FAQ is opened. */
	public String getAppKey() {
		return appKey;
	}

	/** The registered chat user; null, as the SDK has not been initialised. */
	public CaptureUserData getUserData() {
		return userData;
	}

	/** The app key the SDK last saved, used to register the user again. */
	public static String getSavedAppKey() {
		return getInstance().appKey;
	}

	/** The chat user the SDK last saved, used to register the user again. */
	public static CaptureUserData getSavedUserData() {
		return getInstance().savedUserData;
	}

	/**
	 * Opens the SDK's support FAQ (HippoSupportActivity) for the app's key and the app's id of the
	 * user: its categories, their rows, and a query about a row.
	 */
	public void showFAQSupport(Activity activity, String appSecretKey, String userUniqueKey) {
		appKey = appSecretKey;
		savedUserData = new CaptureUserData(userUniqueKey);
		activity.startActivity(new Intent(activity, HippoSupportActivity.class));
	}

	/** Opens the chat of a channel. */
	public void openChat(Activity activity, Long channelId) {
		if (channelId == null || channelId <= 0) {
			throw new IllegalArgumentException("invalid channel id: " + channelId);
		}
		noteConversation("channel " + channelId, "Channel " + channelId);
		tell(activity);
	}

	/** Opens (making it when new) the chat for a transaction, e.g. a ride, with the given tags. */
	public void openChatByTransactionId(String transactionId, String userUniqueKey, String channelName,
										ArrayList<String> tags) {
		openChatByTransactionId(transactionId, userUniqueKey, channelName, tags, null, null, null);
	}

	/**
	 * As the four-argument form; {@code defaultMessages} are shown before the user writes,
	 * {@code chatType} is the server's kind of chat and {@code message} is sent as the first line.
	 */
	public void openChatByTransactionId(String transactionId, String userUniqueKey, String channelName,
										ArrayList<String> tags, String[] defaultMessages, String chatType,
										String message) {
		noteConversation("transaction " + transactionId,
				TextUtils.isEmpty(channelName) ? "Transaction " + transactionId : channelName);
		Log.i(TAG, "chat for transaction " + transactionId + " of user " + userUniqueKey + " tags=" + tags
				+ " type=" + chatType + (message == null ? "" : " first message=" + message));
		tell(null);
	}

	/** Shows the user's conversations: here, the chats asked for in this session. */
	public void showConversations(Activity activity, String title) {
		String[] items = conversations.values().toArray(new String[0]);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(android.R.string.ok, null);
		if (items.length == 0) {
			builder.setMessage("No conversations yet. " + NOT_AVAILABLE + ".");
		} else {
			builder.setItems(items, null);
		}
		builder.show();
	}

	/**
	 * Asks the SDK to fetch the conversation list again, so a chat just made shows in it. The
	 * stand-in's list is kept as chats are asked for, so it is already current.
	 */
	public void refreshConversations() {
		Log.i(TAG, "conversations: " + conversations.keySet());
	}

	private void noteConversation(String key, String title) {
		conversations.remove(key);
		conversations.put(key, title);
		Log.i(TAG, "open chat " + key);
	}

	/** Tells the user that chat can't open, through the activity or the running application. */
	private static void tell(Activity activity) {
		Context context = activity;
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (ReflectiveOperationException e) {
				context = null;
			}
		}
		if (context != null) {
			Toast.makeText(context, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
		}
	}
}
