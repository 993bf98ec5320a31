/*
 * Lists the ride's cancel reasons from Data.rideData in a single-choice list, combines the ticked
 * reason with any typed text, and posts it with the ride's engagement and session ids to the
 * customer cancel call. The submitting flag blocks a second request while one is in flight, and
 * both success and failure clear it. The reply body is read as raw JSON, and its flag decides
 * between closing with RESULT_OK and staying open with a message. currentActivity is set in
 * onCreate and cleared in onDestroy only while it still points to this instance.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.datastructure.CancelOption;
import product.clicklabs.mivevex.datastructure.CancelOptionsList;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Cancels a ride that a driver has accepted: the user picks a reason from the ride's cancel
 * options (or types one) and the cancellation goes to the server. The screen that is open is
 * kept in currentActivity so the ride home can close it when the ride changes state meanwhile.
 */
public class RideCancellationActivity extends AppCompatActivity {

	/** The open cancellation screen, or null. */
	public static RideCancellationActivity currentActivity;

	private ListView listViewCancelOptions;
	private EditText editTextOtherReason;
	/**
	 * Kept in the same order as the list rows, so a checked row position indexes straight into it.
	 */
	private final ArrayList<CancelOption> cancelOptions = new ArrayList<>();
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_cancellation);
		currentActivity = this;

		TextView textViewTitle = (TextView) findViewById(R.id.textViewCancelTitle);
		TextView textViewDescription = (TextView) findViewById(R.id.textViewCancelDescription);
		listViewCancelOptions = (ListView) findViewById(R.id.listViewCancelOptions);
		editTextOtherReason = (EditText) findViewById(R.id.editTextCancelOtherReason);
		Button buttonCancelRide = (Button) findViewById(R.id.buttonCancelRideSubmit);
		findViewById(R.id.imageViewCancelBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeScreen();
			}
		});

		// Without ride data the list stays empty and the layout's own title and description
		// remain.
		CancelOptionsList optionsList = Data.rideData != null ? Data.rideData.getCancelOptions() : null;
		ArrayList<String> names = new ArrayList<>();
		if (optionsList != null) {
			cancelOptions.addAll(optionsList.options);
			// The title is replaced only by a non-empty one, but a null description clears the
			// text to empty.
			if (!TextUtils.isEmpty(optionsList.title)) {
				textViewTitle.setText(optionsList.title);
			}
			textViewDescription.setText(optionsList.description == null ? "" : optionsList.description);
		}
		for (CancelOption option : cancelOptions) {
			// getSelectedReason reads the list's checked position, not this flag.
			option.selected = false;
			names.add(option.name);
		}
		// Single-choice mode is what makes getCheckedItemPosition report a row; with nothing
		// ticked it returns -1, which the range check below rejects.
		listViewCancelOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listViewCancelOptions.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));

		buttonCancelRide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCancellation();
			}
		});
	}

	/**
	 * The chosen reason: the ticked option, else the typed text; empty when neither is given.
	 */
	String getSelectedReason() {
		int position = listViewCancelOptions.getCheckedItemPosition();
		String typed = editTextOtherReason.getText().toString().trim();
		if (position >= 0 && position < cancelOptions.size()) {
			String reason = cancelOptions.get(position).name;
			// Option "Driver late" with typed "waited 10 min" gives "Driver late: waited 10 min";
			// with no typed text the option name is sent alone.
			return TextUtils.isEmpty(typed) ? reason : reason + ": " + typed;
		}
		return typed;
	}

	private void submitCancellation() {
		final String reason = getSelectedReason();
		// The checks run in this order, so an empty reason is reported even while a request is in
		// flight.
		if (TextUtils.isEmpty(reason)) {
			Toast.makeText(this, R.string.cancellation_choose_reason, Toast.LENGTH_SHORT).show();
			return;
		}
		if (submitting) {
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			Toast.makeText(this, R.string.connection_lost_desc, Toast.LENGTH_SHORT).show();
			return;
		}
		// The ride may have ended while the screen was open; with no ride left there is nothing to
		// cancel.
		if (Data.rideData == null) {
			closeScreen();
			return;
		}
		// Set before the call goes out, so taps made while waiting return early.
		submitting = true;
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", String.valueOf(Data.rideData.getEngagementId()));
		params.put("session_id", String.valueOf(Data.rideData.getSessionId()));
		params.put("cancellation_reasons", reason);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().cancelRideByCustomer(params, new Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				submitting = false;
				try {
					// The raw body is parsed instead of the typed model; a failed cast or bad JSON
					// falls to the catch below and shows the retry message.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// Uses "message", else "error", else an empty string, which the toasts below
					// replace with a default text.
					String message = jObj.optString("message", jObj.optString("error", ""));
					if (jObj.optInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						Toast.makeText(RideCancellationActivity.this,
								TextUtils.isEmpty(message) ? getString(R.string.cancellation_done) : message, Toast.LENGTH_SHORT).show();
						// The result is set before finish so the caller receives RESULT_OK.
						setResult(Activity.RESULT_OK);
						closeScreen();
					} else {
						Toast.makeText(RideCancellationActivity.this,
								TextUtils.isEmpty(message) ? getString(R.string.connection_lost_please_try_again) : message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RideCancellationActivity.this, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A network failure leaves the screen open so the user can submit again.
				submitting = false;
				Toast.makeText(RideCancellationActivity.this, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Closes this screen (also called by the ride home when the ride moved on).
	 */
	public void closeScreen() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	@Override
	protected void onDestroy() {
		// A newer cancellation screen may already have replaced the static reference; clearing it
		// then would lose that screen.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
