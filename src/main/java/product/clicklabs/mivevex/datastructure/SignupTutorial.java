package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which pages of the sign-up tutorial a new user sees, from "signup_tutorial" in the login
 * reply's user_data. 1 shows the page; a missing flag reads as 0.
 */
public class SignupTutorial {

	@Expose
	@SerializedName(value = "show_jeanie_tutorial")
	private Integer showJeanieTutorial;
	@Expose
	@SerializedName(value = "show_left_menu_tutorial")
	private Integer showLeftMenuTutorial;
	@Expose
	@SerializedName(value = "show_new_user_flow")
	private Integer showNewUserFlow;

	public int getShowJeanieTutorial() {
		return showJeanieTutorial == null ? 0 : showJeanieTutorial;
	}

	public int getShowLeftMenuTutorial() {
		return showLeftMenuTutorial == null ? 0 : showLeftMenuTutorial;
	}

	/**
	 * 1 opens the new-user flow (NewUserFlow) on the home screen.
	 */
	public int getShowNewUserFlow() {
		return showNewUserFlow == null ? 0 : showNewUserFlow;
	}
}
