/*
 * Loads the picked contact's payment addresses from the server and lets the user search them, pick
 * one, enter an amount and send through PaymentGateway, or delete an address. The phone number in
 * the intent drives both the fetch and the delete call. Selection and removal read the adapter's
 * own list, not the addresses field. selectedAddress holds the chosen address until that address
 * is removed. Views keeps the list and the no-match text so the fetch reply can switch between
 * them.
 */
package com.mivevex.pay.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mivevex.billing.PaymentGateway;
import com.mivevex.pay.adapters.PaymentAddressAdapter;
import com.mivevex.pay.models.FetchPaymentAddressResponse;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import production.robbet.customer.R;

/**
 * Sending money to a contact picked on the pay home screen: lists the contact's payment
 * addresses from the server (searchable by name), takes the amount and hands the transfer to the
 * payment provider for the chosen address.
 */
public class SelectContactActivity extends BaseFragmentActivity implements PaymentAddressAdapter.Callback {

	/**
	 * Rows from the last fetch; the adapter is created over this list and is also handed the
	 * reply's list through setAllAddresses.
	 */
	private final ArrayList<FetchPaymentAddressResponse.VpaList> addresses = new ArrayList<>();
	private PaymentAddressAdapter adapter;
	private Views views;
	private EditText editTextAmount;
	/**
	 * Address picked by tapping a row; null until a pick, and null again after that address is
	 * deleted.
	 */
	private String selectedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		views = new Views(findViewById(R.id.recyclerViewAddresses), findViewById(R.id.textViewNoMatch));

		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(this));
		String contactName = getIntent().getStringExtra(MainActivity.KEY_CONTACT_NAME);
		// The title falls back to the send-money text when the contact has no name.
		title.setText(TextUtils.isEmpty(contactName) ? getString(R.string.send_money) : contactName);
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewAddresses);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new PaymentAddressAdapter(this, addresses, this);
		recyclerView.setAdapter(adapter);

		((EditText) findViewById(R.id.editTextSearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The search text goes to the adapter untrimmed, unlike the search on the pay home
				// screen.
				adapter.filter(s.toString());
			}
		});
		editTextAmount = (EditText) findViewById(R.id.editTextAmount);
		Button buttonSend = (Button) findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMoney();
			}
		});

		fetchAddresses();
	}

	private void fetchAddresses() {
		HashMap<String, String> params = new HashMap<>();
		String phone = getIntent().getStringExtra(MainActivity.KEY_CONTACT_PHONE);
		// A missing phone extra is sent as an empty string rather than left out.
		params.put("phone_no", phone == null ? "" : phone);
		// Shows a loader while the request runs; the reply comes back through the callback below.
		new ApiCommon<FetchPaymentAddressResponse>(this).showLoader(true).execute(params, ApiName.FETCH_PAYMENT_ADDRESS,
				new APICommonCallback<FetchPaymentAddressResponse>() {
					@Override
					public void onSuccess(FetchPaymentAddressResponse response, String message, int flag) {
						addresses.clear();
						// getVpaList never returns null, so a reply without a list clears the rows
						// and shows the no-match text.
						addresses.addAll(response.getVpaList());
						adapter.setAllAddresses(response.getVpaList());
						views.getNoMatchView().setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
						views.getResultsView().setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
					}

					@Override
					public boolean onError(FetchPaymentAddressResponse response, String message, int flag) {
						// On failure nothing here changes, and the list stays as it was.
						return false;
					}
				});
	}

	private void sendMoney() {
		double amount;
		try {
			// Empty or unparsable text becomes 0. For example, "12.50" gives 12.5 while "abc"
			// gives 0, which the check below rejects along with negatives.
			amount = Double.parseDouble(editTextAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		// The address is checked before the amount, so when neither is set only the address
		// message appears.
		if (TextUtils.isEmpty(selectedAddress)) {
			DialogPopup.showMessageDialog(this, "", getString(R.string.select_payment_address));
			return;
		}
		if (amount <= 0) {
			DialogPopup.showMessageDialog(this, "", getString(R.string.enter_valid_amount));
			return;
		}
		// The result comes back directly and is shown at once: the address and the reference when
		// paid, otherwise the message the result carries.
		PaymentGateway.Result result = PaymentGateway.request(selectedAddress, "send_money", amount);
		DialogPopup.showMessageDialog(this, "", result.isPaid()
				? getString(R.string.money_sent_format, selectedAddress, result.getReference()) : result.getMessage());
	}

	@Override
	public void onItemSelected(int position) {
		// Indexes adapter.addresses, the rows the adapter holds, rather than the addresses field.
		if (position >= 0 && position < adapter.addresses.size()) {
			selectedAddress = adapter.addresses.get(position).getVpa();
			DialogPopup.showMessageDialog(this, "", getString(R.string.payment_address_selected, selectedAddress));
		}
	}

	@Override
	public void onAddressRemoved(final String address) {
		HashMap<String, String> params = new HashMap<>();
		params.put("phone_no", getIntent().getStringExtra(MainActivity.KEY_CONTACT_PHONE));
		params.put("vpa", address);
		new ApiCommon<FeedCommonResponse>(this).showLoader(true).execute(params, ApiName.DELETE_PAYMENT_ADDRESS,
				new APICommonCallback<FeedCommonResponse>() {
					@Override
					public void onSuccess(FeedCommonResponse response, String message, int flag) {
						// The row leaves the screen only after the server confirms the delete.
						removeAddress(address);
					}

					@Override
					public boolean onError(FeedCommonResponse response, String message, int flag) {
						return false;
					}
				});
	}

	private void removeAddress(String address) {
		ArrayList<FetchPaymentAddressResponse.VpaList> remaining = new ArrayList<>();
		for (FetchPaymentAddressResponse.VpaList vpa : adapter.addresses) {
			// Every row with exactly that address is dropped, duplicates included; getVpa never
			// returns null, so this comparison cannot fail on a missing address.
			if (!vpa.getVpa().equals(address)) {
				remaining.add(vpa);
			}
		}
		// Clears the selection if it pointed at the deleted address, so Send asks for a new pick.
		if (address != null && address.equals(selectedAddress)) {
			selectedAddress = null;
		}
		adapter.setAllAddresses(remaining);
		// Applies the current search text again so the shown rows still match the box after the
		// list is replaced.
		adapter.filter(((EditText) findViewById(R.id.editTextSearch)).getText().toString());
	}

	public Views getViews() {
		return views;
	}

	/**
	 * The list of addresses and the view shown instead when a search matches none.
	 */
	public static class Views {
		private final View resultsView;
		private final View noMatchView;

		Views(View resultsView, View noMatchView) {
			this.resultsView = resultsView;
			this.noMatchView = noMatchView;
		}

		public View getResultsView() {
			return resultsView;
		}

		public View getNoMatchView() {
			return noMatchView;
		}
	}
}
