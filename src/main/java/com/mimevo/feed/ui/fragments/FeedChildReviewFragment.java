/*
 * Builds the restaurant-review post screen. The user taps the restaurant label, types a name, and
 * receives suggestions from the feed API. Picking a real suggestion sets selectedRestaurant and
 * enables the rating, text and photo inputs. The enabled state of shareExperienceLayout gates both
 * posting (isAnonymous) and image picking (canSelectImages). The suggestions list is the adapter's
 * own backing list, so it is changed in place and followed by notifyDataSetChanged(). When a
 * FeedDetail is passed in, the existing review is preloaded and the restaurant is locked.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.adapters.RestaurantQuerySuggestionsAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.feed.SuggestRestaurantQueryResp;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.utils.RatingBarMenuFeedback;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedChildReviewFragment extends ImageSelectFragment {
    private EditText contentEditText;
    private RatingBarMenuFeedback ratingBar;
    private LinearLayout shareExperienceLayout;
    private LinearLayout reviewLocationLayout;
    private TextView restaurantLocationText;
    private ProgressWheel locationProgress;
    private RecyclerView suggestionsList;

    private EditText restaurantLocationEdit;
    /**
     * Null until a suggestion is picked. In edit mode it is built with only the restaurant id, so
     * it has no name.
     */
    private SuggestRestaurantQueryResp.Suggestion selectedRestaurant;
    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled, never
     * replaced.
     */
    private ArrayList<SuggestRestaurantQueryResp.Suggestion> suggestions;
    private RestaurantQuerySuggestionsAdapter suggestionsAdapter;

    public FeedChildReviewFragment() {

    }

    /**
     * Same contract as the ask screen: a null feedDetail leaves the arguments unset and starts a
     * new review.
     */
    public static FeedChildReviewFragment newInstance(FeedDetail feedDetail) {
        FeedChildReviewFragment feedChildReviewFragment = new FeedChildReviewFragment();
        if (feedDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("feed_detail", feedDetail);
            feedChildReviewFragment.setArguments(bundle);
        }
        return feedChildReviewFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        if (this.getArguments() != null && this.getArguments().containsKey("feed_detail")) {
            // Restored before super.onCreate() so the parent and onCreateView both see it.
            feedDetail = (FeedDetail) this.getArguments().getSerializable("feed_detail");
        }
        super.onCreate(savedState);
    }

    /**
     * Sends the query with the current location and default params only when the device is online;
     * when offline nothing happens and no progress is shown. Any exception is printed and
     * swallowed.
     */
    private void searchRestaurants(final String query) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("input", query);
                params.put("latitude", String.valueOf(activity.getCurrentLatLng().latitude));
                params.put("longitude", String.valueOf(activity.getCurrentLatLng().longitude));
                new HomeUtil().putDefaultParams(params);

                RestClient.getFeedApiService().suggestRestaurants(params, new Callback<SuggestRestaurantQueryResp>() {
                    @Override
                    public void success(SuggestRestaurantQueryResp SuggestRestaurantQueryResp, Response response) {
                        handleSuggestions(SuggestRestaurantQueryResp, response);
                    }

                    public void handleSuggestions(SuggestRestaurantQueryResp SuggestRestaurantQueryResp, Response response) {
                        try {
                            // Drops stale responses: the result is applied only if its query still
                            // equals the current trimmed field text. For example, if "pizz"
                            // answers after the user typed "pizza", the "pizz" result is ignored.
                            // Responses with trivial API errors are skipped as well.
                            if (query.equals(restaurantLocationEdit.getText().toString().trim())
                                    && !SplashNewActivity.checkIfTrivialAPIErrors(activity, SuggestRestaurantQueryResp.getFlag()
                                    , SuggestRestaurantQueryResp.getError(), SuggestRestaurantQueryResp.getMessage())) {
                                if (SuggestRestaurantQueryResp.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {

                                    // Replaces the adapter's list contents in place so the adapter
                                    // keeps the same reference.
                                    suggestions.clear();
                                    suggestions.addAll(SuggestRestaurantQueryResp.getSuggestions());
                                    suggestionsAdapter.notifyDataSetChanged();
                                    suggestionsList.setVisibility(suggestionsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

                                    // More than 3 results caps the list at 200dp so it scrolls.
                                    // For example, 5 results give 200dp, while 3 results wrap
                                    // their content.
                                    if(suggestionsAdapter.getItemCount() > 3){
                                        LinearLayout.LayoutParams param =
                                                (LinearLayout.LayoutParams)suggestionsList.getLayoutParams();
                                        param.height = Utils.dpToPx(activity, 200);
                                        suggestionsList.setLayoutParams(param);
                                    } else {
                                        LinearLayout.LayoutParams param =
                                                (LinearLayout.LayoutParams)suggestionsList.getLayoutParams();
                                        param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                        suggestionsList.setLayoutParams(param);
                                    }

                                } else {
                                    // Any other flag shows a single row with restaurant id -1 and
                                    // a "no results" label. The click callback ignores that id, so
                                    // the row cannot be selected.
                                    suggestions.clear();
                                    SuggestRestaurantQueryResp.Suggestion suggestion = new SuggestRestaurantQueryResp.Suggestion();
                                    suggestion.setRestaurantId(-1);
                                    suggestion.setName(getActivity().getString(R.string.no_results_found));
                                    suggestions.add(suggestion);
                                    suggestionsAdapter.notifyDataSetChanged();
                                    suggestionsList.setVisibility(suggestionsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, including stale or failed ones, because the
                        // catch above does not rethrow.
                        locationProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        locationProgress.setVisibility(View.GONE);
                    }
                });
                // Shown after the request is queued; both success and failure hide it again.
                locationProgress.setVisibility(View.VISIBLE);
            }
            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_child_feed_review, container, false);

        // The restaurant-selection section is hidden by default in the shared layout and is shown
        // only for reviews.
        rootView.findViewById(product.clicklabs.mivevex.R.id.layout_select_restaurant).setVisibility(View.VISIBLE);
        shareExperienceLayout = (LinearLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.layout_share_experience);

        activity = (FreshActivity) getActivity();
        contentEditText = (EditText) rootView.findViewById(product.clicklabs.mivevex.R.id.etContent);
        imagesRecyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.recycler_view_photos);
        scrollView = (ScrollView) rootView.findViewById(product.clicklabs.mivevex.R.id.scroll_view);
        reviewLocationLayout = (LinearLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.llReviewLocation);
        restaurantLocationText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.tvRestaurantLocation);
        restaurantLocationEdit = (EditText) rootView.findViewById(product.clicklabs.mivevex.R.id.etRestaurantLocation);
        locationProgress = (ProgressWheel) rootView.findViewById(product.clicklabs.mivevex.R.id.pwRestLocQuery);
        locationProgress.setVisibility(View.GONE);
        suggestionsList = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.rvRestaurantSuggestions);
        suggestionsList.setLayoutManager(new LinearLayoutManager(activity));
        suggestionsList.setItemAnimator(new DefaultItemAnimator());
        suggestionsList.setHasFixedSize(false);
        ratingBar = (RatingBarMenuFeedback) rootView.findViewById(product.clicklabs.mivevex.R.id.rating_bar_add_post);
        ratingBar.setVisibility(View.VISIBLE);

        // Tapping the displayed restaurant name switches to the search field.
        restaurantLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLocationEdit(true);
            }
        });

        suggestions = new ArrayList<>();
        suggestionsAdapter = new RestaurantQuerySuggestionsAdapter(suggestions, new RestaurantQuerySuggestionsAdapter.Callback() {
            @Override
            public void onSuggestionClick(int position, SuggestRestaurantQueryResp.Suggestion suggestion) {
                // Comparing with Integer.valueOf(-1).equals avoids unboxing, so a suggestion with
                // a null id is treated as selectable rather than crashing.
                if (Integer.valueOf(-1).equals(suggestion.getRestaurantId())) {
                    return;
                }
                selectedRestaurant = suggestion;
                restaurantLocationText.setText(suggestion.getName());
                toggleLocationEdit(false);
                // Choosing a real restaurant is the only path here that re-enables a form disabled
                // by focusing the search field.
                setFormEnabled(true);
            }
        });

        suggestionsList.setAdapter(suggestionsAdapter);

        restaurantLocationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Searches only from 3 trimmed characters: "pi" sends nothing and "piz" sends a
                // request. An empty field clears the suggestions and the selection, while 1 or 2
                // characters leave both unchanged.
                if(text.toString().trim().length() > 2) {
                    searchRestaurants(text.toString().trim());
                } else if(text.toString().trim().length() == 0) {
                    suggestions.clear();
                    suggestionsAdapter.notifyDataSetChanged();
                    suggestionsList.setVisibility(suggestionsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    restaurantLocationText.setText("");
                    selectedRestaurant = null;
                }
            }
        });

        restaurantLocationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus disables the form for new reviews. Losing focus does not re-enable
                // it; only picking a suggestion does.
                if(hasFocus){
                    setFormEnabled(false);
                }
            }
        });

        contentEditText.addTextChangedListener(textWatcher);

        // If the server gives no review placeholder, the layout's own hint stays.
        if (Data.getFeedData() != null && !TextUtils.isEmpty(Data.getFeedData().getReviewPlaceholder())) {
            contentEditText.setHint(Data.getFeedData().getReviewPlaceholder());
        }

        // Edit mode restores text, images, rating and restaurant name. It then removes the label's
        // click listener so the restaurant cannot be changed. This path requires
        // feedDetail.getRating() to be non-null.
        if(feedDetail != null){
            contentEditText.setText(feedDetail.getContent());
            contentEditText.setSelection(contentEditText.getText().length());

            contentEditText.requestFocus();

            refreshImageList();

            selectedRestaurant = new SuggestRestaurantQueryResp.Suggestion();
            selectedRestaurant.setRestaurantId(feedDetail.getRestaurantId());

            ratingBar.setScore(feedDetail.getRating().floatValue(), true);

            restaurantLocationText.setText(feedDetail.getRestaurantName());
            restaurantLocationText.setOnClickListener(null);
        } else {
            // A new review starts with every input disabled until a restaurant is picked.
            shareExperienceLayout.setEnabled(false);
            ratingBar.setEnabled(false);
            contentEditText.setEnabled(false);
            ratingBar.setRatingDisabled(true);
        }

        return rootView;
    }

    /**
     * true swaps the label for the search field and opens the keyboard; false swaps back. Both
     * branches reset the container to wrap its content and hide the list and progress.
     */
    private void toggleLocationEdit(boolean showEdit){
        if(showEdit){
            restaurantLocationText.setVisibility(View.GONE);
            restaurantLocationEdit.setVisibility(View.VISIBLE);
            // Copying the name into the field fires the text watcher, so a name of 3 or more
            // characters starts a search whose result can reopen the list hidden below.
            restaurantLocationEdit.setText(restaurantLocationText.getText());
            restaurantLocationEdit.setSelection(restaurantLocationEdit.getText().length());
            RelativeLayout.LayoutParams param =
                    (RelativeLayout.LayoutParams)reviewLocationLayout.getLayoutParams();
            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            reviewLocationLayout.setLayoutParams(param);
            suggestionsList.setVisibility(View.GONE);
            restaurantLocationEdit.requestFocus();
            locationProgress.setVisibility(View.GONE);

            product.clicklabs.jugnoo.utils.Utils.showSoftKeyboard(activity, restaurantLocationEdit);

        } else {
            restaurantLocationText.setVisibility(View.VISIBLE);
            restaurantLocationEdit.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param =
                    (RelativeLayout.LayoutParams)reviewLocationLayout.getLayoutParams();
            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            reviewLocationLayout.setLayoutParams(param);
            locationProgress.setVisibility(View.GONE);
            suggestionsList.setVisibility(View.GONE);
        }
    }

    /**
     * Return true to proceed with posting the review
     */
    @Override
    public boolean isAnonymous() {
        // For a new review, posting needs a chosen restaurant and a search field without focus,
        // since focus means a new name may be in progress. Edit mode skips this check.
        if(feedDetail == null){
            if(this.selectedRestaurant == null || this.restaurantLocationEdit.hasFocus()){
                Toast.makeText(activity, R.string.error_feed_review_restaurant_not_selected, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            Toast.makeText(activity, R.string.please_enter_something, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Even with text present, posting is refused while the form is disabled.
        return shareExperienceLayout.isEnabled();
    }

    /**
     * Disabling applies only to new reviews; in edit mode every call enables the form. The rating
     * bar is marked disabled only when its rounded score is below 1. For example, 0.4 rounds to 0
     * and is disabled, while 2.6 rounds to 3 and is left as it was.
     */
    public void setFormEnabled(boolean enabled){
        if(!enabled && this.feedDetail == null){
            shareExperienceLayout.setEnabled(false);
            ratingBar.setEnabled(false);
            contentEditText.setEnabled(false);
            if(Math.round(ratingBar.getScore()) < 1) {
                ratingBar.setRatingDisabled(true);
            }
        } else {
            shareExperienceLayout.setEnabled(true);
            ratingBar.setEnabled(true);
            contentEditText.setEnabled(true);
            ratingBar.setRatingDisabled(false);
        }
    }

    @Override
    public boolean canSelectImages() {
        // Warns that no restaurant is selected whenever the form is disabled.
        if(!shareExperienceLayout.isEnabled()){
            Toast.makeText(activity, R.string.error_feed_review_restaurant_not_selected, Toast.LENGTH_SHORT).show();
        }
        return shareExperienceLayout.isEnabled();
    }

    @Override
    public boolean isTextRequired() {
        return contentEditText.getText().toString().trim().length() > 0;
    }

    @Override
    public String getReviewText() {
        return contentEditText.getText().toString().trim();
    }

    @Override
    public EditText getReviewInput() {
        // Returns the restaurant search field, not the review text field.
        return restaurantLocationEdit;
    }

    @Override
    public Integer getRating() {
        // Returns the selected restaurant's id and requires selectedRestaurant to be non-null.
        return selectedRestaurant.getRestaurantId();
    }

    @Override
    protected Integer getFeedId() {
        // Returns the rating bar score rounded to the nearest integer, so 3.5 gives 4.
        return Math.round(ratingBar.getScore());
    }

    @Override
    public boolean isFeedPublic() {
        // Reviews always report false here, unlike ask posts.
        return false;
    }
}
