package product.clicklabs.jugnoo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.utils.ProgressWheel;

import production.robbet.customer.R;

/**
 * Place search for a pickup or a drop: a search field (with the text and hint from the
 * arguments), a clear button and the list of saved places and suggestions. The hosting activity
 * implements SearchListAdapter.SearchListActionsHandler and is told of every step. Arguments:
 * search_field_text, search_field_hint, search_mode and search_mode_clicked (PlaceSearchMode
 * ordinals).
 */
public class PlaceSearchListFragment extends Fragment {

	/**
	 * What the search fills in; PICKUP_AND_DROP opens on the field that was tapped
	 * (search_mode_clicked) and offers both.
	 */
	public enum PlaceSearchMode {
		PICKUP(0), DROP(1), PICKUP_AND_DROP(2);

		private final int ordinal;

		PlaceSearchMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}

		public static PlaceSearchMode fromOrdinal(int ordinal) {
			for (PlaceSearchMode mode : values()) {
				if (mode.ordinal == ordinal) {
					return mode;
				}
			}
			return PICKUP;
		}
	}

	private EditText editTextSearch;
	private ImageView imageViewSearchCross;
	private ProgressWheel progressWheelSearch;
	private ListView listViewSearch;
	private SearchListAdapter searchListAdapter;
	private SearchListAdapter.SearchListActionsHandler searchListActionsHandler;
	private PlaceSearchMode placeSearchMode;

	public static PlaceSearchListFragment newInstance(Bundle bundle) {
		PlaceSearchListFragment fragment = new PlaceSearchListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SearchListAdapter.SearchListActionsHandler) {
			searchListActionsHandler = (SearchListAdapter.SearchListActionsHandler) context;
		} else {
			throw new IllegalStateException(context + " must implement SearchListAdapter.SearchListActionsHandler");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_place_search_list, container, false);
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();

		int searchMode = arguments.getInt("search_mode", PlaceSearchMode.PICKUP.getOrdinal());
		int searchModeClicked = arguments.getInt("search_mode_clicked", searchMode);
		// The combined mode fills in the field that was tapped to open it.
		placeSearchMode = PlaceSearchMode.fromOrdinal(searchMode == PlaceSearchMode.PICKUP_AND_DROP.getOrdinal()
				? searchModeClicked : searchMode);
		if (placeSearchMode == PlaceSearchMode.PICKUP_AND_DROP) {
			placeSearchMode = PlaceSearchMode.PICKUP;
		}

		editTextSearch = (EditText) rootView.findViewById(R.id.editTextSearch);
		imageViewSearchCross = (ImageView) rootView.findViewById(R.id.imageViewSearchCross);
		progressWheelSearch = (ProgressWheel) rootView.findViewById(R.id.progressWheelSearch);
		listViewSearch = (ListView) rootView.findViewById(R.id.listViewSearch);
		progressWheelSearch.setVisibility(View.GONE);

		String hint = arguments.getString("search_field_hint", "");
		editTextSearch.setHint(TextUtils.isEmpty(hint)
				? getString(placeSearchMode == PlaceSearchMode.DROP ? R.string.place_search_hint_drop : R.string.place_search_hint_pickup)
				: hint);

		ArrayList<SearchResult> localPlaces = new HomeUtil().getSavedPlaces(getActivity());
		if (Data.userData != null && Data.userData.getRecentSearches() != null) {
			localPlaces.addAll(Data.userData.getRecentSearches());
		}
		searchListAdapter = new SearchListAdapter(getActivity(), editTextSearch, getSearchLatLng(), localPlaces,
				placeSearchMode, searchListActionsHandler);
		listViewSearch.setAdapter(searchListAdapter);

		String text = arguments.getString("search_field_text", "");
		if (!TextUtils.isEmpty(text)) {
			editTextSearch.setText(text);
			editTextSearch.setSelection(editTextSearch.getText().length());
		}
		imageViewSearchCross.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		editTextSearch.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
				imageViewSearchCross.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}
		});

		imageViewSearchCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextSearch.setText("");
				searchListActionsHandler.onSearchCleared();
			}
		});

		editTextSearch.requestFocus();
		return rootView;
	}

	/**
	 * Suggestions are biased to the ride's pickup when there is one, else to the last known
	 * position.
	 */
	private LatLng getSearchLatLng() {
		if (Data.rideData != null && Data.rideData.getPickupLatLng() != null) {
			return Data.rideData.getPickupLatLng();
		}
		return new LatLng(Data.latitude, Data.longitude);
	}

	public PlaceSearchMode getPlaceSearchMode() {
		return placeSearchMode;
	}

	public EditText getEditTextSearch() {
		return editTextSearch;
	}

	/**
	 * The progress wheel beside the search field; the host shows it while it sends the picked
	 * drop to the server.
	 */
	public ProgressWheel getSearchField() {
		return progressWheelSearch;
	}

	@Override
	public void onDestroyView() {
		if (searchListAdapter != null) {
			searchListAdapter.release();
		}
		hideKeyboard();
		super.onDestroyView();
	}

	private void hideKeyboard() {
		Activity activity = getActivity();
		if (activity != null && editTextSearch != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
			}
		}
	}
}
