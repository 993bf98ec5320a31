package product.clicklabs.jugnoo.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Texts of the rate-the-app dialog the home screen shows when the server asks for it: title,
 * message, the labels of the rate, later and never buttons, and the link the rate button opens.
 * A missing text leaves the dialog's own default in place.
 */
public class RateAppDialogContent {

	@Expose
	@SerializedName(value = "title")
	private String title;
	@Expose
	@SerializedName(value = "text")
	private String text;
	@Expose
	@SerializedName(value = "positive_button_text")
	private String positiveButtonText;
	@Expose
	@SerializedName(value = "neutral_button_text")
	private String neutralButtonText;
	@Expose
	@SerializedName(value = "negative_button_text")
	private String negativeButtonText;
	@Expose
	@SerializedName(value = "url")
	private String url;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public String getNeutralButtonText() {
		return neutralButtonText;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public String getUrl() {
		return url;
	}
}
