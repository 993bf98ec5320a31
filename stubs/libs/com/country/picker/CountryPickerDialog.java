package com.country.picker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the country picker stand-in (com.country.picker, not served here): the dialog with a
 * search box and the countries whose name or dialling code matches it.
 */
public class CountryPickerDialog extends DialogFragment {

	private CountryPicker picker;
	private final List<Country> shown = new ArrayList<>();
	private ArrayAdapter<Country> adapter;

	void setPicker(CountryPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (picker == null) {
			// Recreated without its picker (the process was restarted): nothing to report to.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		EditText search = new EditText(inflater.getContext());
		search.setHint("Search");
		search.setSingleLine(true);
		ListView list = new ListView(inflater.getContext());
		root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, shown);
		list.setAdapter(adapter);
		filter("");
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Country country = shown.get(position);
				dismissAllowingStateLoss();
				picker.onPicked(country);
			}
		});
		return root;
	}

	/** Shows the countries whose name contains the query or whose dialling code starts with it. */
	private void filter(String query) {
		String q = query.trim().toLowerCase(Locale.getDefault());
		String digits = q.startsWith("+") ? q : "+" + q;
		shown.clear();
		if (picker == null) {
			return;
		}
		for (Country country : picker.getAllCountries()) {
			if (q.isEmpty() || country.name().toLowerCase(Locale.getDefault()).contains(q)
					|| country.code().toLowerCase(Locale.ENGLISH).equals(q)
					|| country.getDialCode().startsWith(digits)) {
				shown.add(country);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
