/*
 * Gson model of one in-app notification, mapping JSON keys such as notification_id and deepindex
 * to fields through @SerializedName. Instances come either from Gson or from the constructor. The
 * constructor sets neither postId nor postNotificationId, so those stay 0 unless Gson fills them.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationData {

	@SerializedName("notification_id")
	@Expose
	private int notificationId;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * The JSON key is the lower-case deepindex, which differs from the field name.
	 */
	@SerializedName("deepindex")
	@Expose
	private int deepIndex;

	@SerializedName("timeToDisplay")
	@Expose
	private String timeToDisplay;

	@SerializedName("timeTillDisplay")
	@Expose
	private String timeTillDisplay;

	@SerializedName("timePushArrived")
	@Expose
	private String timePushArrived;


	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("url")
	@Expose
	private String url;

	/**
	 * Filled only from JSON; it stays 0 when the key is absent.
	 */
	@SerializedName("post_id")
	@Expose
	private int postId;

	@SerializedName("post_notification_id")
	@Expose
	private int postNotificationId;

	private boolean displayed;

	public NotificationData(int notificationId, String timePushArrived, String title, String message, int deepIndex, String timeToDisplay, String timeTillDisplay, String image, String url) {
		this.notificationId = notificationId;
		this.timePushArrived = timePushArrived;
		this.title = title;
		this.message = message;
		this.deepIndex = deepIndex;
		this.timeToDisplay = timeToDisplay;
		this.timeTillDisplay = timeTillDisplay;
		this.image = image;
		this.url = url;
		this.displayed = false;
	}


	public int getNotificationId() {
		return notificationId;
	}

	public String getMessage() {
		return message;
	}

	public int getDeepIndex() {
		return deepIndex;
	}

	public String getTimeToDisplay() {
		return timeToDisplay;
	}

	public String getTimeTillDisplay() {
		return timeTillDisplay;
	}

	public String getTimePushArrived() {
		return timePushArrived;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getPostId() {
		return postId;
	}

	public int getPostNotificationId() {
		return postNotificationId;
	}

}
