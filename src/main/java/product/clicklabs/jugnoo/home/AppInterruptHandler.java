/*
 * Declares the callbacks an implementer supplies for showing messages, dialogs, amounts and
 * progress, handling notification and push JSON, opening screens or URLs, showing a referral
 * popup, and reacting to restart, logout, session expiry and refresh requests.
 */
package product.clicklabs.jugnoo.home;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import org.json.JSONObject;

public interface AppInterruptHandler {

	public void showMessageById(int stringId);

	public void showMessage(String msg);

	public void showDialog(String msg);


	public void handleNotification(JSONObject jsonMessage);

	public void handlePushData(JSONObject jsonObject);

	public void openScreen(String screen);

	public void openUrl(String url);


	public void showAmountMessage(double amount, String type);

	public void showProgress();

	public void hideProgress();

	void showReferralPopup(int type, String link, PlaceOrderResponse.ReferralPopupContent referrals);

	public void onRestart2();

	public void onLogout();

    void onSessionExpired();
    public void refreshScreen();
}
