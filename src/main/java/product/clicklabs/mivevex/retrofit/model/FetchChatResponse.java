package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the ride chat calls (fetch_chat, post_chat): the messages of the engagement, newest
 * first, and the quick-reply suggestions offered to the customer.
 */
public class FetchChatResponse extends FeedCommonResponse {

	@SerializedName("chat_history")
	@Expose
	private List<ChatHistory> chatHistory = new ArrayList<>();
	@SerializedName("suggestions")
	@Expose
	private List<Suggestion> suggestions = new ArrayList<>();

	/**
	 * Never null: an absent or null list reads as empty.
	 */
	public List<ChatHistory> getChatHistory() {
		return chatHistory == null ? new ArrayList<ChatHistory>() : chatHistory;
	}

	public List<Suggestion> getSuggestions() {
		return suggestions == null ? new ArrayList<Suggestion>() : suggestions;
	}

	/**
	 * One chat message. isSender is 1 when the customer wrote it, 0 when the driver did;
	 * createdAt is the server's UTC time "yyyy-MM-dd HH:mm:ss".
	 */
	public static class ChatHistory {
		@SerializedName("chat_history_id")
		@Expose
		private int chatHistoryId;
		@SerializedName("created_at")
		@Expose
		private String createdAt;
		@SerializedName("is_sender")
		@Expose
		private int isSender;
		@SerializedName("message")
		@Expose
		private String message;

		public int getChatHistoryId() {
			return chatHistoryId;
		}

		public void setChatHistoryId(int chatHistoryId) {
			this.chatHistoryId = chatHistoryId;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public int getIsSender() {
			return isSender;
		}

		public void setIsSender(int isSender) {
			this.isSender = isSender;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * A ready-made reply the customer can send with one tap.
	 */
	public static class Suggestion {
		@SerializedName("suggestion")
		@Expose
		private String suggestion;

		public String getSuggestion() {
			return suggestion == null ? "" : suggestion;
		}
	}
}
