/*
 * First step of a new user's profile, checked on the device and then sent to the server.
 * onCreateView pre-fills name and email from Data.userData, and Continue runs saveProfile.
 * saveProfile validates, sends update_user_profile and, on a success flag, copies the values into
 * Data.userData. It then replaces this step with the referral step inside the same container view.
 * On any other reply or on failure the button is enabled again and a toast is shown.
 */
package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Onboarding step of a new user: name and email, saved with update_user_profile; on success the
 * flow goes on to the referral step.
 */
public class NewUserCompleteProfileFragment extends Fragment {

	private EditText etName, etEmail;
	private Button bContinue;

	public static NewUserCompleteProfileFragment newInstance() {
		NewUserCompleteProfileFragment fragment = new NewUserCompleteProfileFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_user_complete_profile, container, false);
		etName = (EditText) rootView.findViewById(R.id.etProfileName);
		etEmail = (EditText) rootView.findViewById(R.id.etProfileEmail);
		bContinue = (Button) rootView.findViewById(R.id.bProfileContinue);
		if (Data.userData != null) {
			etName.setText(Data.userData.displayName);
			etEmail.setText(Data.userData.getEmail());
		}
		bContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
		return rootView;
	}

	private void saveProfile() {
		// Input is trimmed first, so a name of only spaces counts as empty and is rejected.
		final String name = etName.getText().toString().trim();
		final String email = etEmail.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			etName.setError(getString(R.string.required_field));
			return;
		}
		// An empty email fails this pattern too, so the email is required, not optional.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			etEmail.setError(getString(R.string.invalid_email));
			return;
		}
		// With no connection or no signed-in user nothing is sent; only a toast appears.
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			Toast.makeText(getActivity(), R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled while the request runs so a second tap cannot send it twice. Both
		// reply paths enable it again.
		bContinue.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("updated_user_name", name);
		params.put("updated_user_email", email);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().updateUserProfile(params, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				// The reply can arrive after the user has left this step. Without this check
				// getActivity() and getView() could be null.
				if (!isAdded()) {
					return;
				}
				bContinue.setEnabled(true);
				// The local user data is changed only when the server confirms, so it stays in
				// line with the server's copy.
				if (settleUserDebt.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					Data.userData.displayName = name;
					Data.userData.setEmail(email);
					// The parent of this fragment's view is the container in which the next step
					// takes this one's place.
					View container = (View) getView().getParent();
					new com.mimevo.home.TransactionUtils().showNewUserReferralFragment(getActivity(), container);
				} else {
					// A reply with no message falls back to the generic connection-lost text.
					Toast.makeText(getActivity(), TextUtils.isEmpty(settleUserDebt.getMessage())
							? getString(R.string.connection_lost_please_try_again) : settleUserDebt.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}
				bContinue.setEnabled(true);
				Toast.makeText(getActivity(), R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
