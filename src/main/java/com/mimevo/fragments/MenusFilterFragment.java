/*
 * Builds a drawer panel of restaurant filters: a server-fetched cuisine list, a multi-select list
 * of quick filters and a single-choice list of sort options, all stored on the hosting
 * FreshActivity rather than in the fragment. onMenusLoaded fills the two option lists from the
 * menus response. fetchCuisines loads cuisines on first demand and records their category in
 * previousCategoryId, so a later category change discards them. Toggles, resets, cuisine picks and
 * apply all go through markFiltersChanged, which asks the activity's menus fragment to reapply
 * filters at once. The cuisine list and the main scroll view share the panel and are swapped by
 * visibility.
 */
package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.ItemListener;
import com.mimevo.adapters.MenusFilterCuisinesAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.CuisineResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Log;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Implements the cuisines adapter callback, so ticking a cuisine updates the activity's cuisine
 * filters right away.
 */
public class MenusFilterFragment extends Fragment implements MenusFilterCuisinesAdapter.Callback {

    private final String tag = MenusFilterFragment.class.getSimpleName();
    private View rootView;
    private FreshActivity activity;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private RecyclerView filtersRecycler;
    private RecyclerView sortRecycler;
    private ImageView backButton;
    private TextView resetText;

    private EditText searchCuisineEdit;
    private ImageView searchCuisineIcon;
    private LinearLayout cuisinesListLayout;
    private RecyclerView cuisinesRecycler;
    private MenusFilterCuisinesAdapter cuisinesAdapter;

    private RelativeLayout cuisinesLayout;
    private TextView selectCuisinesLabel;
    private TextView selectCuisinesValue;

    private Button applyButton;

    private MenusFilterAdapter filtersAdapter;
    private MenusFilterAdapter sortAdapter;

    /**
     * Category id the currently held cuisine list was fetched for; it starts at 0, and
     * onMenusLoaded compares it to decide whether that list is still valid.
     */
    private int previousCategoryId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menus_filter, container, false);
        activity = (FreshActivity) getActivity();

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);
        try {
            if (rootLayout != null) {
                // Passes the root layout to ASSL with fixed reference sizes; any exception is
                // printed and ignored so the rest of the view still builds.
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GAUtils.trackScreenView(activity.getAnalyticsPrefix() + "Filters ");

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewRoot);
        backButton = (ImageView) rootView.findViewById(R.id.ivBack);
        resetText = (TextView) rootView.findViewById(R.id.tvReset);
        searchCuisineEdit = (EditText) rootView.findViewById(R.id.etSearchCuisine);
        // The cuisine search field, its icon and the cuisine list start hidden; they appear only
        // after the cuisines row is tapped.
        searchCuisineEdit.setVisibility(View.GONE);
        searchCuisineIcon = (ImageView) rootView.findViewById(R.id.ivSearchCuisine);
        searchCuisineIcon.setVisibility(View.GONE);

        cuisinesListLayout = (LinearLayout) rootView.findViewById(R.id.llCuisinesList);
        cuisinesListLayout.setVisibility(View.GONE);

        cuisinesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewCuisinesList);
        cuisinesRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the activity's cuisine list, which is still null until fetchCuisines
        // succeeds, plus the search field and this fragment as its callback.
        cuisinesAdapter = new MenusFilterCuisinesAdapter(activity.getSelectedCuisines(), searchCuisineEdit, this);
        cuisinesRecycler.setAdapter(cuisinesAdapter);

        filtersRecycler = (RecyclerView) rootView.findViewById(R.id.rvFilters);
        filtersRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Nested scrolling is turned off so both lists move with the outer ScrollView rather than
        // scrolling on their own.
        filtersRecycler.setNestedScrollingEnabled(false);

        sortRecycler = (RecyclerView) rootView.findViewById(R.id.rvSort);
        sortRecycler.setLayoutManager(new LinearLayoutManager(activity));
        sortRecycler.setNestedScrollingEnabled(false);

        // filtersAdapter, in checkbox mode, shows the list the activity keeps under
        // getSortOptions, which onMenusLoaded fills with filter entries; sortAdapter, in radio
        // mode, shows the list under getSelectedQuickFilters, which onMenusLoaded fills with sort
        // entries.
        filtersAdapter = new MenusFilterAdapter(activity.getSortOptions(), false, filtersRecycler);
        filtersRecycler.setAdapter(filtersAdapter);
        sortAdapter = new MenusFilterAdapter(activity.getSelectedQuickFilters(), true, sortRecycler);
        sortRecycler.setAdapter(sortAdapter);

        cuisinesLayout = (RelativeLayout) rootView.findViewById(R.id.rlCuisines);
        selectCuisinesLabel = (TextView) rootView.findViewById(R.id.textViewSelectCuisines);
        selectCuisinesValue = (TextView) rootView.findViewById(R.id.textViewSelectCuisinesValue);
        selectCuisinesValue.setVisibility(View.GONE);
        // Run once now so the label reflects cuisine filters the activity already holds when this
        // view is rebuilt.
        updateCuisineText();

        applyButton = (Button) rootView.findViewById(R.id.buttonApply);
        applyButton.setTypeface(Fonts.medium(activity));
        applyButton.setVisibility(View.GONE);

        // Hiding the keyboard is posted 200 ms later on the activity's handler instead of running
        // inline, so it happens after this view has been returned and attached.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideSoftKeyboard(activity, searchCuisineEdit);
            }
        }, 200);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds the applied cuisine set from the ticked entries of the fetched list.
                // Without the list (null), the filters simply end up empty.
                activity.getCuisineFilters().clear();
                if (activity.getSelectedCuisines() != null) {
                    for (FilterCuisine cuisine : activity.getSelectedCuisines()) {
                        if (cuisine.getSelected() == 1) {
                            activity.getCuisineFilters().add(cuisine);
                        }
                    }
                }

                // The cuisine set is rebuilt before markFiltersChanged so the reapplied filtering
                // sees it.
                markFiltersChanged();
                sendQuickFilterAnalytics();
                GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Filters Sort By ", activity.getSortByFilter() + "");
                GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Filters ", "Apply Button Clicked ");

                if (activity != null) {
                    activity.getDrawerLayout().closeDrawer(GravityCompat.END);
                }
            }
        });

        cuisinesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the panel into cuisine-list mode; reset stays hidden meanwhile and
                // comes back in dismissCuisineSearch.
                scrollView.setVisibility(View.GONE);
                cuisinesListLayout.setVisibility(View.VISIBLE);
                searchCuisineEdit.setVisibility(View.VISIBLE);
                searchCuisineIcon.setVisibility(View.VISIBLE);
                resetText.setVisibility(View.GONE);
                // Cuisines are fetched lazily, with a loading dialog, only when none are held;
                // onMenusLoaded nulls the list after a category change, which forces a refetch
                // here.
                if (activity.getSelectedCuisines() == null) {
                    fetchCuisines(true, activity.getCurrentLatLng());
                }
                // Clearing the search text and scrolling to position 0 shows the full list from
                // its start each time it opens.
                searchCuisineEdit.setText("");
                cuisinesRecycler.scrollToPosition(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With true, the back arrow first leaves cuisine mode, and it closes the drawer
               // only when cuisine mode is not showing.
               dismissCuisineSearch(true);
            }
        });

        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Filters ", "Reset Button Clicked ");
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the activity already holds a menus response, the option lists are filled now instead
        // of waiting for onMenusLoaded to be called from outside.
        if (activity.getMenusResponse() != null) {
            onMenusLoaded(activity.getMenusResponse());
        }
    }

    /**
     * Sets each fetched cuisine's selected flag to 1 or 0 by membership in the activity's cuisine
     * filters, using FilterCuisine equality, then builds the summary label. When no list has been
     * fetched yet, the names come straight from the filters. Example: filters Pizza and Thai give
     * "Pizza, Thai, ", which is trimmed below to "Pizza, Thai"; no filters give an empty, hidden
     * label.
     */
    public void updateCuisineText() {

        String text = "";

        if (activity.getSelectedCuisines() != null) {
            for (FilterCuisine cuisine : activity.getSelectedCuisines()) {
                cuisine.setSelected(activity.getCuisineFilters().contains(cuisine) ? 1 : 0);
                if (cuisine.getSelected() == 1) {
                    text += cuisine.getName() + ", ";
                }
            }
        } else {
            for (FilterCuisine cuisine : activity.getCuisineFilters()) {
                text += cuisine.getName() + ", ";
            }
        }

        if (cuisinesAdapter != null) {
            // Hands the adapter the current list, possibly null, so its ticks match the flags just
            // set.
            cuisinesAdapter.setCuisines(activity.getSelectedCuisines());
        }
        selectCuisinesValue.setText(text);

        // drop the trailing ", " separator
        if (selectCuisinesValue.getText().length() > 2) {
            selectCuisinesValue.setText(selectCuisinesValue.getText().toString().substring(0, selectCuisinesValue.getText().length() - 2));
        }

        selectCuisinesValue.setVisibility(selectCuisinesValue.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * In cuisine-list mode, returns to the main filters and refreshes the label and keyboard.
     * Otherwise it closes the drawer only when close is true, so a caller can pass false just to
     * leave cuisine mode.
     */
    public void dismissCuisineSearch(boolean close) {
        if (cuisinesListLayout.getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            cuisinesListLayout.setVisibility(View.GONE);
            searchCuisineEdit.setVisibility(View.GONE);
            searchCuisineIcon.setVisibility(View.GONE);
            resetText.setVisibility(View.VISIBLE);
            updateCuisineText();
            Utils.hideSoftKeyboard(activity);
        } else if (close){
            if (activity != null) {
                activity.getDrawerLayout().closeDrawer(GravityCompat.END);
            }
        }
    }

    /**
     * Clears every kind of filter held on the activity: the cuisine flags and set, the sort choice
     * and the quick filters. It then redraws all three lists, refreshes the label and reapplies.
     */
    public void resetFilters() {
        if (activity.getSelectedCuisines() != null) {
            for (FilterCuisine cuisine : activity.getSelectedCuisines()) {
                cuisine.setSelected(0);

            }
        }
        activity.getCuisineFilters().clear();
        activity.setSortByFilter(null);
        activity.getQuickFilters().clear();
        sortAdapter.notifyDataSetChanged();
        filtersAdapter.notifyDataSetChanged();
        cuisinesAdapter.notifyDataSetChanged();
        updateCuisineText();
        markFiltersChanged();
    }



    /**
     * Adapter shared by the two option lists. With sortMode, rows are single-choice against the
     * activity's sort-by value; otherwise they are multi-choice against its quick filter list.
     * Rows reuse the cuisine row layout.
     */
    class MenusFilterAdapter extends RecyclerView.Adapter implements ItemListener {

        private ArrayList<MenusResponse.KeyValuePair> items;
        private boolean sortMode;
        /**
         * Kept so a click can turn the row view back into an adapter position.
         */
        private RecyclerView recyclerView;

        public MenusFilterAdapter(ArrayList<MenusResponse.KeyValuePair> items, boolean sortMode, RecyclerView recyclerView) {
            this.items = items;
            this.sortMode = sortMode;
            this.recyclerView = recyclerView;
        }

        public void setItems(ArrayList<MenusResponse.KeyValuePair> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onItemClick(View v, View view) {
            // The position is looked up at click time rather than captured at bind time;
            // NO_POSITION, for example while the data is being reset, drops the click.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                // The holder always passes its row layout, whose id is R.id.relative, so row taps
                // pass this check.
                if (v.getId() == R.id.relative) {
                    if (sortMode) {
                        // Tapping the chosen sort option clears it, and tapping another replaces
                        // it, with KeyValuePair equality deciding which is chosen. The whole list
                        // is redrawn so the old radio button unticks.
                        if (activity.getSortByFilter() != null && activity.getSortByFilter().equals(items.get(position))) {
                            activity.setSortByFilter(null);
                        } else {
                            activity.setSortByFilter(items.get(position));
                        }
                        notifyDataSetChanged();
                        markFiltersChanged();
                        GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Filters Sort By ", items.get(position).getKey());
                    } else {
                        // Quick filters toggle membership in the activity's list, so several can
                        // be on at once.
                        if (activity.getQuickFilters().contains(items.get(position))) {
                            activity.getQuickFilters().remove(items.get(position));
                        } else {
                            activity.getQuickFilters().add(items.get(position));
                        }
                        notifyDataSetChanged();
                        markFiltersChanged();
                        sendQuickFilterAnalytics();
                    }
                }
            }
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus_filter_cuisine, parent, false);
            return new ViewHolder(v, this);
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {

            // Any binding error is printed and the row keeps whatever it showed before.
            try {
                holder.cuisineName.setText(Utils.capitalizeFirstLetter(items.get(position).getValue()));
                // Only the last row hides its separator.
                holder.separatorIcon.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

                if (sortMode) {
                    holder.checkIcon.setImageResource(items.get(position).equals(activity.getSortByFilter()) ?
                            R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_normal);
                } else {
                    holder.checkIcon.setImageResource(activity.getQuickFilters().contains(items.get(position)) ?
                            R.drawable.ic_checkbox_orange_checked : R.drawable.check_box_unchecked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            private RelativeLayout rowLayout;
            private TextView cuisineName;
            private ImageView checkIcon;
            private ImageView separatorIcon;

            public ViewHolder(View itemView, final ItemListener listener) {
                super(itemView);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.relative);

                checkIcon = (ImageView) itemView.findViewById(R.id.imageViewCheck);
                separatorIcon = (ImageView) itemView.findViewById(R.id.imageViewSep);
                cuisineName = (TextView) itemView.findViewById(R.id.textViewCuisine);

                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row layout and the item view; onItemClick uses the first for
                        // the id check and the second for the position.
                        listener.onItemClick(rowLayout, itemView);
                    }
                });
            }
        }
    }

    @Override
    public void onCuisineSelected(FilterCuisine cuisine) {
        // Reads the flag the cuisine holds when called: 1 adds it to the applied set without a
        // contains check, and any other value removes it.
        if (cuisine.getSelected() == 1) {
            activity.getCuisineFilters().add(cuisine);
        } else {
            activity.getCuisineFilters().remove(cuisine);
        }
        markFiltersChanged();
    }

    private void sendQuickFilterAnalytics() {
        String analyticsText = null;

        // Each pass appends to analyticsText, so all selected filters' keys are sent, with the
        // trailing ", " removed. An empty set sends nothing.
        for (MenusResponse.KeyValuePair filter : activity.getQuickFilters()) {
            analyticsText = (analyticsText == null ? "" : analyticsText) + filter.getKey() + ", ";
        }
        if (analyticsText != null) {
            GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Filters Quick Filter ", analyticsText.substring(0, analyticsText.length() - 2));
        }
    }

    private void markFiltersChanged() {
        if (activity != null) {
            // Sets the activity's cartVisible flag on each change, then reapplies filters through
            // the menus fragment when one exists, so results update without pressing apply.
            activity.cartVisible = true;
            // the restaurants list shows the filters at once
            if (activity.getMenusFragment() != null) {
                activity.getMenusFragment().applyFilters();
            }
        }
    }



    /**
     * Requests cuisines for latLng and for the selected category, which is sent only when its id
     * is above 0. On ACTION_COMPLETE with a non-null list, it stores the list on the activity,
     * records the category in previousCategoryId and refreshes the label; other flags show the
     * server message. A network failure or being offline opens a retry dialog that calls this
     * again with the same arguments.
     */
    public void fetchCuisines(final boolean showURLLoading, final LatLng latLng) {

        try {
            if (MyApplication.getInstance().isOnline()) {

                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                params.put("latitude", String.valueOf(latLng.latitude));
                params.put("longitude", String.valueOf(latLng.longitude));
                params.put("client_id", Config.getCurrentClientId(activity));
                params.put("integrated", "1");

                if (activity.getSelectedCategoryId() > 0) {
                    params.put("merchant_category_id", String.valueOf(activity.getSelectedCategoryId()));
                }

                new HomeUtil().putDefaultParams(params);

                ProgressDialog progressDialog = null;
                if (showURLLoading) {
                    progressDialog = DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
                }
                // A final copy lets both callbacks dismiss the optional dialog; it stays null when
                // no loading dialog was asked for.
                final ProgressDialog finalProgressDialog = progressDialog;

                RestClient.getMenusApiService().fetchFilterCuisines(params, new Callback<CuisineResponse>() {
                    @Override
                    public void success(CuisineResponse cuisineResponse, Response response) {
                        onCuisinesLoaded(cuisineResponse, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            if (finalProgressDialog != null) {
                                finalProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showRetryDialog(DialogErrorType.CONNECTION_LOST, latLng, showURLLoading);
                    }

                    public void onCuisinesLoaded(CuisineResponse cuisineResponse, Response response) {
                        try {
                            if (finalProgressDialog != null) {
                                finalProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The raw body is reread as bytes for logging and for the JSON used by the
                        // trivial-error check; flag, message and list come from the typed
                        // cuisineResponse.
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.logInfo(tag, "getAllProducts response = " + responseStr);

                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            String message = cuisineResponse.getMessage();
                            // When checkIfTrivialAPIErrors returns true, nothing more is done
                            // here.
                            if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
                                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == cuisineResponse.getFlag()) {
                                    if (cuisineResponse.getFilterCuisines() != null) {
                                        previousCategoryId = activity.getSelectedCategoryId();
                                        activity.setSelectedCuisines(cuisineResponse.getFilterCuisines());
                                        updateCuisineText();
                                    }
                                } else {
                                    DialogPopup.showMessageDialog(activity, "", message);
                                }
                            }
                        } catch (Exception exception) {
                            // Parse errors are only printed; the dialog has already been dismissed
                            // above.
                            exception.printStackTrace();
                        }
                    }

                });
            } else {
                showRetryDialog(DialogErrorType.NO_NET, latLng, showURLLoading);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The negative button does nothing, so the cuisine list stays null until the row is tapped
     * again.
     */
    private void showRetryDialog(DialogErrorType dialogErrorType, final LatLng latLng, final boolean showURLLoading) {
        DialogPopup.showErrorTypeDialog(activity, dialogErrorType,
                new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View view) {
                        fetchCuisines(showURLLoading, latLng);
                    }

                    @Override
                    public void negativeClick(View view) {

                    }
                });
    }

    /**
     * Merges the generic filter and sort entries with the selected category's own entries, used
     * only when its id is above 0 and the category is set. The merged lists are stored on the
     * activity and both adapters reload. Example: 2 generic filters plus 3 category filters give 5
     * rows in the checkbox list.
     */
    public void onMenusLoaded(MenusResponse menusResponse) {

        ArrayList<MenusResponse.KeyValuePair> filters = new ArrayList<>();
        ArrayList<MenusResponse.KeyValuePair> sort = new ArrayList<>();

        if (menusResponse.getFiltersGeneric() != null) {
            filters.addAll(menusResponse.getFiltersGeneric());
        }

        if (menusResponse.getSortGeneric() != null) {
            sort.addAll(menusResponse.getSortGeneric());
        }

        if (activity.getSelectedCategoryId() > 0 && activity.getSelectedCategory() != null) {

            MenusResponse.Category category = activity.getSelectedCategory();

            if (category.getFilters() != null) {
                filters.addAll(category.getFilters());
            }

            if (category.getSorting() != null) {
                sort.addAll(category.getSorting());
            }
        }

        // A category switch since the last cuisine fetch discards the old cuisine list, so the
        // next tap on the cuisines row fetches one for the new category. The cast selects the list
        // overload of setSelectedCuisines for null.
        if (previousCategoryId != activity.getSelectedCategoryId()) {
            activity.setSelectedCuisines((ArrayList<FilterCuisine>) null);
        }

        activity.setSortOptions(filters);
        activity.setSelectedQuickFilters(sort);

        // Runs after that reset so the label can fall back to the names in the cuisine filters.
        updateCuisineText();

        filtersAdapter.setItems(activity.getSortOptions());
        sortAdapter.setItems(activity.getSelectedQuickFilters());
    }

}
