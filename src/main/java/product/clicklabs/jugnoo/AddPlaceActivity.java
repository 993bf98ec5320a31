/*
 * Picks its mode from the "request_code" extra, which sets the title, whether the name field
 * shows, and the name that is saved. The place starts from the "address" extra and is replaced by
 * whatever the search fragment hands back through onPlaceSelected. When the place has no
 * coordinates, the search opens at once. savePlace builds a fresh SearchResult that keeps the
 * edited place's server id and sends it through one lazily built ApiAddHomeWorkAddress. On success
 * the screen finishes with that place as its result.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.SearchResult;

import production.robbet.customer.R;

/**
 * Adds or edits a saved place: home (request code 200), work (300) or any other named place
 * (400). The address comes in as a SearchResult JSON in the "address" extra or is picked with the
 * place search on this screen; a given address goes straight to its name and Save. The saved
 * place goes to the server and back to the caller as JSON in the "PLACE" result extra.
 */
public class AddPlaceActivity extends AppCompatActivity implements SearchListAdapter.SearchListActionsHandler {

	public static final int REQUEST_CODE_HOME = 200, REQUEST_CODE_WORK = 300, REQUEST_CODE_OTHER = 400;

	private int requestCode;
	private SearchResult place;
	/** The server id of the saved place being edited; null when a new place is added. */
	private Integer savedPlaceId;
	private EditText editTextPlaceName;
	private TextView textViewPlaceAddress;
	private Button buttonSavePlace;
	private ApiAddHomeWorkAddress apiAddHomeWorkAddress;
	/** The place sent with the latest save call. */
	private SearchResult pendingPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_place);
		// A missing extra falls back to REQUEST_CODE_OTHER, so a caller that gives no code gets
		// the named-place form.
		requestCode = getIntent().getIntExtra("request_code", REQUEST_CODE_OTHER);
		String addressJson = getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(addressJson)) {
			try {
				// Unreadable JSON is only logged. It leaves place null, so the search opens as if
				// no address were given, and savedPlaceId stays null, so the save counts as a new
				// place.
				place = new Gson().fromJson(addressJson, SearchResult.class);
				savedPlaceId = place == null ? null : place.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		TextView textViewTitle = (TextView) findViewById(R.id.textViewAddPlaceTitle);
		editTextPlaceName = (EditText) findViewById(R.id.editTextPlaceName);
		textViewPlaceAddress = (TextView) findViewById(R.id.textViewPlaceAddress);
		buttonSavePlace = (Button) findViewById(R.id.buttonSavePlace);
		findViewById(R.id.imageViewAddPlaceBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		textViewTitle.setText(requestCode == REQUEST_CODE_HOME ? R.string.add_place_home
				: requestCode == REQUEST_CODE_WORK ? R.string.add_place_work : R.string.add_place_other);
		// Home and work keep their fixed names; other places are named by the user.
		editTextPlaceName.setVisibility(requestCode == REQUEST_CODE_OTHER ? View.VISIBLE : View.GONE);
		if (place != null && requestCode == REQUEST_CODE_OTHER && !TextUtils.isEmpty(place.getName())) {
			editTextPlaceName.setText(place.getName());
		}
		showAddress();

		textViewPlaceAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		buttonSavePlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePlace();
			}
		});

		// A place with no latitude can't be saved, so the search opens straight away. savePlace
		// applies the same test.
		if (place == null || place.getLatitude() == null) {
			openSearch();
		}
	}

	private void showAddress() {
		textViewPlaceAddress.setText(place != null && !TextUtils.isEmpty(place.getAddress())
				? place.getAddress() : getString(R.string.add_place_choose_address));
	}

	private void openSearch() {
		// The tag check stops a second search fragment being added when the address is tapped
		// while one is already open.
		if (getSupportFragmentManager().findFragmentByTag(PlaceSearchListFragment.class.getName()) != null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("search_field_text", "");
		bundle.putString("search_field_hint", getString(R.string.add_place_search_hint));
		bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());
		// The container is shown here and hidden in closeSearch. onBackPressed reads this
		// visibility to tell whether the search is open.
		findViewById(R.id.frameLayoutAddPlaceSearch).setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frameLayoutAddPlaceSearch, PlaceSearchListFragment.newInstance(bundle), PlaceSearchListFragment.class.getName())
				.commitAllowingStateLoss();
	}

	private void closeSearch() {
		findViewById(R.id.frameLayoutAddPlaceSearch).setVisibility(View.GONE);
		android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlaceSearchListFragment.class.getName());
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * The name the place is saved under: Home, Work, or the typed name for other places.
	 */
	String getPlaceName() {
		// Home and Work are fixed English strings, not resources, so they are sent unchanged
		// whatever language the app shows.
		if (requestCode == REQUEST_CODE_HOME) {
			return "Home";
		} else if (requestCode == REQUEST_CODE_WORK) {
			return "Work";
		}
		return editTextPlaceName.getText().toString().trim();
	}

	private void savePlace() {
		if (place == null || place.getLatitude() == null) {
			Toast.makeText(this, R.string.add_place_choose_address, Toast.LENGTH_SHORT).show();
			return;
		}
		String name = getPlaceName();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.add_place_name_required, Toast.LENGTH_SHORT).show();
			return;
		}
		// A new object is built from the chosen place with the name from getPlaceName, leaving the
		// picked SearchResult as it was. The edited place's server id is carried over, or null for
		// a new place.
		final SearchResult toSave = new SearchResult(name, place.getAddress(), place.getPlaceId(),
				place.getLatitude(), place.getLongitude());
		toSave.setId(savedPlaceId);
		// Kept so onSuccess can fall back to it when the server returns no place.
		pendingPlace = toSave;
		buttonSavePlace.setEnabled(false);
		// The API helper is built on the first save and reused afterwards. Its callback reads
		// pendingPlace, so later saves still report the place they actually sent.
		if (apiAddHomeWorkAddress == null) {
			apiAddHomeWorkAddress = new ApiAddHomeWorkAddress(this, new ApiAddHomeWorkAddress.Callback() {
				@Override
				public void onSuccess(SearchResult addedPlace, String message, boolean addedOrEdited, String iconUrl) {
					buttonSavePlace.setEnabled(true);
					Intent data = new Intent();
					// The result is the server's place when one is given, else the place that was
					// sent, serialised back to JSON for the caller.
					data.putExtra("PLACE", new Gson().toJson(addedPlace != null ? addedPlace : pendingPlace, SearchResult.class));
					setResult(RESULT_OK, data);
					finish();
				}

				@Override
				public void onFailure() {
					buttonSavePlace.setEnabled(true);
				}

				@Override
				public void onRetry(View view) {
					// The call is sent again with the same place; the button waits for its answer.
					buttonSavePlace.setEnabled(false);
				}

				@Override
				public void onNoRetry(View view) {
					buttonSavePlace.setEnabled(true);
				}
			});
		}
		apiAddHomeWorkAddress.addHomeWorkAddress(toSave, false, 0, false, requestCode);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open search only when a place already exists. With no place yet there is
		// no form to return to, so back leaves the screen.
		if (findViewById(R.id.frameLayoutAddPlaceSearch).getVisibility() == View.VISIBLE && place != null) {
			closeSearch();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onSearchTextChanged(String text) {
	}

	@Override
	public void onPlaceSearchPre() {
		textViewPlaceAddress.setText(R.string.loading);
	}

	@Override
	public void onPlaceSearchResult(SearchResult searchResult) {
		textViewPlaceAddress.setText(searchResult.getAddress());
	}

	@Override
	public void onPlaceSelected(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		place = searchResult;
		// A name from the search fills only an empty name field, only for other places, and only
		// when it differs from the address, so a typed name is never overwritten.
		if (requestCode == REQUEST_CODE_OTHER && editTextPlaceName.getText().length() == 0
				&& !TextUtils.isEmpty(searchResult.getName()) && !searchResult.getName().equals(searchResult.getAddress())) {
			editTextPlaceName.setText(searchResult.getName());
		}
		showAddress();
		closeSearch();
	}

	@Override
	public void onPlaceSearchError() {
		showAddress();
		Toast.makeText(this, R.string.connection_lost_please_try_again, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSearchCleared() {
	}

	@Override
	public void onSearchStarted() {
	}

	@Override
	public void onSearchProgress(int progress) {
	}

	@Override
	public void onSearchCancelled() {
	}

	@Override
	public void onSearchResult(int searchId) {
	}
}
