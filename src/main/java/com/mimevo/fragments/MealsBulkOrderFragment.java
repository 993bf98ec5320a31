/*
 * Builds an email draft from the form rather than sending anything itself. submit checks the
 * fields, fills a formatted body and starts a mailto SENDTO intent. The screen closes only when a
 * mail app can take that intent.
 */
package com.mimevo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Bulk meals request form: name, phone, number of people, date and the delivery address (filled
 * with the address the caller passes). Submit checks the fields and hands the request to the
 * mail app, addressed to the bulk orders desk.
 */
public class MealsBulkOrderFragment extends Fragment {

	private static final String KEY_ADDRESS = "delivery_address";

	private FreshActivity activity;
	private EditText etName, etPhone, etPeople, etDate, etAddress;

	public static MealsBulkOrderFragment newInstance(String deliveryAddress) {
		MealsBulkOrderFragment fragment = new MealsBulkOrderFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ADDRESS, deliveryAddress);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_meals_bulk_order, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		etName = (EditText) rootView.findViewById(R.id.etBulkName);
		etPhone = (EditText) rootView.findViewById(R.id.etBulkPhone);
		etPeople = (EditText) rootView.findViewById(R.id.etBulkPeople);
		etDate = (EditText) rootView.findViewById(R.id.etBulkDate);
		etAddress = (EditText) rootView.findViewById(R.id.etBulkAddress);
		// Name and phone are prefilled from the logged-in user when there is one and stay
		// editable.
		if (Data.userData != null) {
			etName.setText(Data.userData.displayName);
			etPhone.setText(Data.userData.phoneNumber);
		}
		if (getArguments() != null) {
			// The default "" covers arguments without the address key.
			etAddress.setText(getArguments().getString(KEY_ADDRESS, ""));
		}
		rootView.findViewById(R.id.bBulkSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return rootView;
	}

	private void submit() {
		// The array order is the check order: the first blank field, spaces counting as blank,
		// gets focus and an error and submit stops, so only one error shows at a time.
		EditText[] fields = {etName, etPhone, etPeople, etDate, etAddress};
		for (EditText field : fields) {
			if (TextUtils.isEmpty(field.getText().toString().trim())) {
				field.requestFocus();
				field.setError(getString(R.string.required_field));
				return;
			}
		}
		// These five values, in this order, fill the body format's placeholders.
		String body = getString(R.string.bulk_order_body_format, etName.getText().toString().trim(),
				etPhone.getText().toString().trim(), etPeople.getText().toString().trim(),
				etDate.getText().toString().trim(), etAddress.getText().toString().trim());
		// A mailto URI with ACTION_SENDTO limits the choice of apps to email clients.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.bulk_order_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bulk_order));
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// With no app able to handle the intent, startActivity would throw
		// ActivityNotFoundException, so a toast shows instead and the form keeps its input.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			startActivity(intent);
			// The form closes only after the mail app has been launched.
			activity.performBackPressed(false);
		} else {
			Utils.showToast(activity, getString(R.string.no_mail_app));
		}
	}
}
