/*
 * Builds the form in code: a vertical LinearLayout with a name field and a phone field, inside an
 * AlertDialog. On submit the input is cleaned and checked, then posted with the access token and
 * the default params. The toast shows the server's message, its error when the flag is not
 * ACTION_COMPLETE, or a connection message on network failure.
 */
package product.clicklabs.jugnoo.promotion.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks for a driver's name and phone number and refers that driver to the service (server call
 * refer_driver); the server's answer is shown as a toast. A blank name or a number shorter than
 * 6 digits is refused before sending.
 */
public class ReferDriverDialog {

	/**
	 * Used for building views, reading strings, and showing the dialog and every toast.
	 */
	private final Activity activity;

	public ReferDriverDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etName = new EditText(activity);
		etName.setHint(R.string.refer_driver_name_hint);
		final EditText etPhone = new EditText(activity);
		etPhone.setHint(R.string.refer_driver_phone_hint);
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(etName);
		layout.addView(etPhone);

		new AlertDialog.Builder(activity)
				.setTitle(R.string.refer_a_driver)
				.setView(layout)
				.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = etName.getText().toString().trim();
						// Keeps only digits and '+'. For example, "+91 98-765" becomes "+9198765",
						// which has 8 characters and passes. "12 34 5" becomes "12345", which has
						// 5 and is refused. The '+' counts toward the length.
						String phone = etPhone.getText().toString().replaceAll("[^0-9+]", "");
						// On refusal only a toast is shown. The dialog still closes, because a
						// Builder button dismisses after its listener, so the user must reopen it.
						if (TextUtils.isEmpty(name) || phone.length() < 6) {
							Toast.makeText(activity, R.string.refer_driver_invalid, Toast.LENGTH_SHORT).show();
							return;
						}
						referDriver(name, phone);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void referDriver(String name, String phone) {
		// With no user data nothing is sent and no toast appears.
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("driver_name", name);
		params.put("driver_phone", phone);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().referDriver(params, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				// Falls back to refer_driver_sent when the reply or its message is null.
				String message = settleUserDebt != null && settleUserDebt.getMessage() != null
						? settleUserDebt.getMessage() : activity.getString(R.string.refer_driver_sent);
				// The error replaces the message only when all three hold. A non-complete flag
				// with a null error still shows the message or the fallback.
				if (settleUserDebt != null
						&& settleUserDebt.getFlag() != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()
						&& settleUserDebt.getError() != null) {
					message = settleUserDebt.getError();
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(activity, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
