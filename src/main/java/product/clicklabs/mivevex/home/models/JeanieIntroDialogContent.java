package product.clicklabs.mivevex.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Texts of the assistant's introduction dialog, from "jeanie_intro_dialog_content" in the login
 * reply's user_data.
 */
public class JeanieIntroDialogContent {

	@Expose
	@SerializedName(value = "title")
	private String title;
	@Expose
	@SerializedName(value = "text")
	private String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
