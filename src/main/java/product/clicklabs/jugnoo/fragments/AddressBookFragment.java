/*
 * Shows the user's saved addresses and recent searches as two card sections, each hidden when
 * empty. onCreateView builds both lists, wires adding and editing to AddPlaceActivity, draws from
 * local data with refreshSections and then starts a server fetch. refreshSections matches each
 * section's visibility and singular/plural label to its adapter's count. It runs again on resume,
 * after the fetch succeeds, and after the add/edit API succeeds. Deleting goes through a
 * confirmation dialog and then saveAddress with the delete flag set.
 */
package product.clicklabs.jugnoo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.adapters.SavedPlacesAdapter;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.NonScrollListView;

import production.robbet.customer.R;

public class AddressBookFragment extends Fragment {

    private final String logTag = AddressBookFragment.class.getSimpleName();
    private FragmentActivity activity;

    /**
     * One helper, reused by every refreshSections call to read the current saved places.
     */
    private HomeUtil homeUtil = new HomeUtil();

    private RelativeLayout rootLayout;

    private TextView savedAddressesLabel;
    private CardView savedCard;
    private Button addButton;
    private NonScrollListView savedList;
    private SavedPlacesAdapter savedAdapter;

    private TextView recentAddressesLabel;
    private CardView recentCard;
    private NonScrollListView recentList;
    private SavedPlacesAdapter recentAdapter;

    private ScrollView scrollContainer;

    private View rootView;

    /**
     * Both API helpers are created lazily on first use and kept for the fragment's life, so their
     * callbacks always point back to this fragment.
     */
    private ApiFetchUserAddress fetchAddressApi;
    private ApiAddHomeWorkAddress addAddressApi;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.fragment_address_book, container, false);

        activity = getActivity();

        rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutRoot);
        // Scaling is best effort: any exception is printed and view creation continues with the
        // unscaled layout.
        try {
            if(rootLayout != null)
                new ASSL(activity, rootLayout, 1134, 720, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        savedAddressesLabel = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewSavedAddresses);
        savedAddressesLabel.setTypeface(Fonts.regular(activity));

        savedCard = (CardView) rootView.findViewById(product.clicklabs.jugnoo.R.id.cardViewAddresses);

        addButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.bAddNewAddress);

        scrollContainer = (ScrollView) rootView.findViewById(product.clicklabs.jugnoo.R.id.scrollView);

        savedList = (NonScrollListView) rootView.findViewById(product.clicklabs.jugnoo.R.id.listViewSavedLocations);
        // Selecting a saved place opens it for editing and deleting asks for confirmation first.
        // If construction throws, savedAdapter stays null, and the later refreshSections calls end
        // in their own catch.
        try {
            savedAdapter = new SavedPlacesAdapter(activity, homeUtil.getSavedPlaces(activity), new SavedPlacesAdapter.Callback() {
                @Override
                public void onSelect(SearchResult searchResult) {
                    editAddress(searchResult);
                }

                @Override
                public void onDelete(SearchResult searchResult) {
                    confirmDelete(searchResult);
                }
            }, false, false, true, false);
            savedList.setAdapter(savedAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recentAddressesLabel = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewRecentAddresses);
        recentAddressesLabel.setTypeface(Fonts.regular(activity));

        recentCard = (CardView) rootView.findViewById(product.clicklabs.jugnoo.R.id.cardViewRecentAddresses);

        recentList = (NonScrollListView) rootView.findViewById(product.clicklabs.jugnoo.R.id.listViewRecentAddresses);

        // The recent section starts hidden; refreshSections reveals it only when its adapter has
        // entries.
        recentAddressesLabel.setVisibility(View.GONE);
        recentCard.setVisibility(View.GONE);

        try {
            // The recent list is built over Data.userData's recent searches. Its delete callback
            // is empty, so entries here can be edited but not deleted. refreshSections never
            // resets this adapter's data; it only notifies it.
            recentAdapter = new SavedPlacesAdapter(activity, Data.userData.getRecentSearches(), new SavedPlacesAdapter.Callback() {
                @Override
                public void onSelect(SearchResult searchResult) {
                    editAddress(searchResult);
                }

                @Override
                public void onDelete(SearchResult searchResult) {
                }

            }, false, false, false, false);
            recentList.setAdapter(recentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The add button opens AddPlaceActivity with request code 400 and an empty address string,
        // as opposed to editAddress, which passes a serialized place and that place's own code.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddPlaceActivity.class);
                intent.putExtra("request_code", 400);
                intent.putExtra("address", "");
                startActivityForResult(intent, 400);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        // Drawing from local data first means the sections appear before the network fetch
        // returns; a successful fetch redraws them.
        refreshSections();

        getFetchAddressApi().fetchAddresses(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reading the saved places here picks up whatever changed while AddPlaceActivity was on
        // top.
        refreshSections();

        scrollContainer.scrollTo(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ASSL.releaseViews(rootLayout);
        System.gc();
    }

    /**
     * Reloads the saved places, then derives each section's visibility from the adapter count. For
     * example, 0 saved places hides the label and card, 1 shows the saved_location text, and 3
     * shows saved_locations; the recent section follows the same rule. An exception anywhere
     * leaves the views as they were.
     */
    private void refreshSections() {
        try {
            savedAdapter.setResults(homeUtil.getSavedPlaces(activity));

            if (savedAdapter.getCount() == 0) {
                savedAddressesLabel.setVisibility(View.GONE);
                savedCard.setVisibility(View.GONE);
            } else {
                savedAddressesLabel.setVisibility(View.VISIBLE);
                savedCard.setVisibility(View.VISIBLE);

                savedAddressesLabel.setText(savedAdapter.getCount() == 1 ? R.string.saved_location : R.string.saved_locations);
            }

            // Unlike the saved list, the recent adapter is only told to redraw; no new list is
            // handed to it.
            recentAdapter.notifyDataSetChanged();

            if (recentAdapter.getCount() > 0) {
                recentAddressesLabel.setVisibility(View.VISIBLE);
                recentCard.setVisibility(View.VISIBLE);

                recentAddressesLabel.setText(recentAdapter.getCount() == 1 ? R.string.recent_location : R.string.recent_locations);
            } else {
                recentAddressesLabel.setVisibility(View.GONE);
                recentCard.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Function to open edit address
     *
     * @param searchResult selected address
     */
    private void editAddress(SearchResult searchResult) {
        // The place's own request code is used both as the extra and as the result code. Gson
        // turns the whole SearchResult into JSON so the activity receives every field in one
        // string extra.
        Intent intent = new Intent(activity, AddPlaceActivity.class);
        intent.putExtra("request_code", searchResult.getPlaceRequestCode());
        intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
        startActivityForResult(intent, searchResult.getPlaceRequestCode());
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * @return object of ApiFetchUserAddress, creates a new object if null and adds callbacks
     */
    private ApiFetchUserAddress getFetchAddressApi() {
        // The first call creates the helper. Only onSuccess does anything (it redraws the
        // sections), so a failed fetch leaves the lists as they are.
        if(fetchAddressApi == null){
            fetchAddressApi = new ApiFetchUserAddress(activity, new ApiFetchUserAddress.Callback() {

                @Override
                public void onFailure() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess() {
                    refreshSections();
                }

                @Override
                public void onRetry(View parent) {

                }

                @Override
                public void onNoRetry(View parent) {

                }
            });
        }
        return fetchAddressApi;
    }


    /**
     * Shows a dialog with title and description asking about address deletion. Callback
     * option is used to send the delete request to the backend
     *
     * @param searchResultList selected address
     */
    private void confirmDelete(final SearchResult searchResultList) {
        // The title is empty. The delete button sends the place through saveAddress with
        // setAddressFlag true, icon type 0, delete true and the place's request code; cancel just
        // closes the dialog.
        DialogPopup.showTwoButtonDialog(activity, "", getString(R.string.address_delete_confirm_message), getString(R.string.delete), getString(R.string.cancel)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAddress(searchResultList, true, 0, true, searchResultList.getPlaceRequestCode());
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, false, false);
    }


    /**
     * Sends an add, edit or delete for one place. The helper and its callback are bound on the
     * first call. Only success triggers refreshSections; failure and retry callbacks do nothing.
     */
    public void saveAddress(SearchResult addedPlace, boolean setAddressFlag, int iconTypeTemp, boolean delete, int requestCode) {
        if(addAddressApi == null) {
            addAddressApi = new ApiAddHomeWorkAddress(activity, new ApiAddHomeWorkAddress.Callback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(SearchResult addedPlace, String message, boolean addedOrEdited, String iconUrl) {
                    refreshSections();
                }

                @Override
                public void onNoRetry(View parent) {

                }

                @Override
                public void onRetry(View parent) {

                }
            });
        }
        addAddressApi.addHomeWorkAddress(addedPlace, setAddressFlag, iconTypeTemp, delete, requestCode);

    }

}
