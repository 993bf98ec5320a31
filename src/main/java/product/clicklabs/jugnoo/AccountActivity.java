/*
 * Shows the profile from the in-memory Data.userData and checks edits locally with validate. Only
 * a real change is sent to updateUserProfile, and the reply's raw JSON body, not the parsed model,
 * decides the outcome. The new name and email are copied into Data.userData, and profileUpdated is
 * raised, only on the ACTION_COMPLETE flag. Any other reply leaves both as they were. The save
 * button stays disabled for the length of the call.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.fragments.AddressBookFragment;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The user's account: name, email and phone, with name and email editable. A saved change goes
 * to the server and into Data.userData, and profileUpdated tells the ride home to redraw the
 * side menu header on its next resume. The saved places row opens the address book over it.
 */
public class AccountActivity extends AppCompatActivity {

	/** Set when the profile changed here; the ride home clears it after refreshing. */
	public static boolean profileUpdated = false;

	private EditText editTextName, editTextEmail;
	private TextView textViewPhone;
	private Button buttonSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		editTextName = (EditText) findViewById(R.id.editTextAccountName);
		editTextEmail = (EditText) findViewById(R.id.editTextAccountEmail);
		textViewPhone = (TextView) findViewById(R.id.textViewAccountPhone);
		buttonSave = (Button) findViewById(R.id.buttonAccountSave);
		findViewById(R.id.imageViewAccountBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
		findViewById(R.id.textViewAccountAddressBook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddressBook();
			}
		});
		// showProfile runs last, after every view is bound. With no signed-in user it finishes the
		// screen instead.
		showProfile();
	}

	/**
	 * Opens the address book (saved and recent places) over the account; back returns here.
	 */
	public void openAddressBook() {
		// A second tap while the address book is open finds it by its tag and adds nothing, so
		// only one copy is ever stacked.
		if (getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName()) != null) {
			return;
		}
		// The fragment goes on the back stack under the same tag, so back pops it and returns to
		// the account form before it leaves the activity.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frameLayoutAccountContainer, new AddressBookFragment(), AddressBookFragment.class.getName())
				.addToBackStack(AddressBookFragment.class.getName())
				.commitAllowingStateLoss();
	}

	private void showProfile() {
		if (Data.userData == null) {
			Toast.makeText(this, R.string.not_signed_in, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		editTextName.setText(Data.userData.displayName == null ? "" : Data.userData.displayName);
		editTextEmail.setText(Data.userData.getEmail() == null ? "" : Data.userData.getEmail());
		textViewPhone.setText(Data.userData.phoneNumber == null ? "" : Data.userData.phoneNumber);
	}

	/**
	 * Null when the input is valid, else the message to show.
	 */
	static Integer validate(String name, String email) {
		// Returns a string resource id for the toast. A blank name gives account_name_required. An
		// empty email passes, because only a non-empty email is matched against the address
		// pattern.
		if (TextUtils.isEmpty(name)) {
			return R.string.account_name_required;
		}
		if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			return R.string.account_email_invalid;
		}
		return null;
	}

	private void saveProfile() {
		// Both inputs are trimmed first, so "  Ann  " is compared and sent as "Ann", and a name of
		// only spaces fails validate as empty.
		final String name = editTextName.getText().toString().trim();
		final String email = editTextEmail.getText().toString().trim();
		Integer error = validate(name, email);
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		// A stored null email counts as "", so leaving an already empty email empty is treated as
		// no change and sends no call.
		if (name.equals(Data.userData.displayName) && email.equals(Data.userData.getEmail() == null ? "" : Data.userData.getEmail())) {
			Toast.makeText(this, R.string.account_nothing_changed, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			Toast.makeText(this, R.string.connection_lost_desc, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled before the request so repeated taps can't send it twice. Each callback path
		// below turns it back on.
		buttonSave.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("updated_user_name", name);
		params.put("updated_user_email", email);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().updateUserProfile(params, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				buttonSave.setEnabled(true);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// The toast prefers the server's message, then its error, and falls back to a
					// local string when both are empty.
					String message = jObj.optString("message", jObj.optString("error", ""));
					// optInt yields 0 when the reply carries no flag, so a missing flag counts as
					// success only if ACTION_COMPLETE's ordinal is 0.
					if (jObj.optInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						Data.userData.displayName = name;
						Data.userData.setEmail(email);
						profileUpdated = true;
						Toast.makeText(AccountActivity.this,
								TextUtils.isEmpty(message) ? getString(R.string.account_saved) : message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AccountActivity.this,
								TextUtils.isEmpty(message) ? getString(R.string.connection_lost_please_try_again) : message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// An unreadable body is reported like a lost connection and changes nothing
					// locally.
					e.printStackTrace();
					Toast.makeText(AccountActivity.this, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				buttonSave.setEnabled(true);
				Toast.makeText(AccountActivity.this, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
