/*
 * Shows a restaurant's reviews in a RecyclerView under a rating header, inside a FreshActivity
 * host. `newInstance` puts the vendor into the arguments as Gson JSON, and `onCreateView` decodes
 * it, builds the list, adapter, empty-state text and initial rating, then starts `fetchFeedback`.
 * The fetch callback refills the shared review list in place and toggles the add-review button. It
 * updates rating and counts on both the fragment's vendor and the activity's vendor, then scrolls
 * to a deep-linked review id kept in Prefs. The latest response is kept so the adapter's callbacks
 * can read share and like settings from it.
 */
package com.mimevo.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mimevo.adapters.RestaurantReviewsAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiRestaurantFetchFeedback;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;

import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

public class RestaurantReviewsListFragment extends Fragment {

    private final String TAG = RestaurantReviewsListFragment.class.getSimpleName();

    private View rootView;
    private FreshActivity activity;

    private RecyclerView recyclerView;
    private RestaurantReviewsAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so responses refill it with clear/addAll
     * rather than replacing it.
     */
    private ArrayList<FetchFeedbackResponse.Review> reviews;

    private RelativeLayout noReviewsLayout;
    private TextView feedEmptyView;
    private Button addReviewButton;

    private LinearLayout ratingStarsLayout;
    private TextView ratingView, ratingCountView;

    /**
     * The vendor is decoded from the arguments, and its rating and review count are later
     * overwritten from fetched restaurant info.
     */
    private MenusResponse.Vendor vendor;

    /**
     * Created lazily on the first `fetchFeedback` call and reused for every later call, including
     * retries.
     */
    private ApiRestaurantFetchFeedback fetchFeedbackApi;
    /**
     * Null until the first successful fetch; until then the adapter callbacks fall back to empty
     * share text and 1 for the share and like flags.
     */
    private FetchFeedbackResponse feedbackResponse;

    /**
     * Serialises the vendor to a JSON string in the arguments bundle; `loadVendorArgument`
     * reverses this with the same class.
     */
    public static RestaurantReviewsListFragment newInstance(MenusResponse.Vendor vendor) {

        RestaurantReviewsListFragment fragment = new RestaurantReviewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vendor", new Gson().toJson(vendor, MenusResponse.Vendor.class));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Expects the bundle built by `newInstance`; the fragment must be created through it for the
     * vendor to be found.
     */
    private void loadVendorArgument() {
        final Bundle bundle = getArguments();
        vendor = new Gson().fromJson(bundle.getString("vendor"), MenusResponse.Vendor.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_restaurant_reviews_list, container, false);

        // The vendor must be loaded before the adapter callbacks, the rating binding and
        // `fetchFeedback` below read it.
        loadVendorArgument();

        // The host must be a FreshActivity, since top bar, rating binding, analytics and feed
        // offset all go through it.
        activity = (FreshActivity) getActivity();
        activity.configureTopBar(this);

        GAUtils.trackScreenView(activity.getAnalyticsPrefix() + "Feed ");

        recyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.recyclerViewReviews);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off so `notifyDataSetChanged` refreshes rows without change
        // animations; the cast holds for RecyclerView's default DefaultItemAnimator.
        recyclerView.setHasFixedSize(false);
        reviews = new ArrayList<>();
        adapter = new RestaurantReviewsAdapter(activity, new RestaurantReviewsAdapter.Callback() {
            @Override
            public void onReviewClicked(FetchFeedbackResponse.Review review) {

            }

            @Override
            public void onEdit(FetchFeedbackResponse.Review review) {
                // Hands the chosen review to the activity before switching with `true`, whereas
                // the add button switches with `false` and no review.
                activity.setFeedbackReview(review);
                activity.updateFeedOffset(true, 0);
            }

            @Override
            public void onLike(FetchFeedbackResponse.Review review) {
                GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Feed ", "Feed Liked ");
            }

            @Override
            public void onScrollStateChanged(int state) {
                // Non-zero states mean dragging or settling (0 is SCROLL_STATE_IDLE), so the list
                // is disabled during scrolling and re-enabled once idle.
                if (state != 0) {
                    recyclerView.setEnabled(false);
                } else {
                    recyclerView.setEnabled(true);
                }
            }

            @Override
            public int getRestaurantId() {
                return vendor.getRestaurantId();
            }

            @Override
            public MenusResponse.Vendor getVendor() {
                return vendor;
            }

            @Override
            public String getShareTextSelf() {
                return feedbackResponse == null ? "" : feedbackResponse.getShareTextSelf();
            }

            @Override
            public String getShareTextOther() {
                return feedbackResponse == null ? "" : feedbackResponse.getShareTextOther();
            }

            @Override
            public int getShareIsEnabled() {
                return feedbackResponse == null ? 1 : feedbackResponse.getShareIsEnabled();
            }

            @Override
            public int getLikeIsEnabled() {
                return feedbackResponse == null ? 1 : feedbackResponse.getLikeIsEnabled();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return recyclerView;
            }
        }, reviews, false);
        recyclerView.setAdapter(adapter);
        // Starts enabled; only the scroll-state callback toggles it afterwards.
        recyclerView.setEnabled(true);

        noReviewsLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.rlNoReviews);
        feedEmptyView = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.tvFeedEmpty);
        addReviewButton = (Button) rootView.findViewById(product.clicklabs.mivevex.R.id.bAddReview);
        ratingStarsLayout = (LinearLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.llRatingStars);
        ratingView = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.tvRating);
        ratingCountView = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.tvRatingCount);

        feedEmptyView.setText(activity.getString(R.string.no_reviews_yet));
        // The second line of the empty-state text is bolded across its full length (span 0 to
        // `length()`) and appended after a newline to the plain first line.
        SpannableStringBuilder spn = new SpannableStringBuilder(activity.getString(R.string.be_the_first_one_to_add));
        spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedEmptyView.append("\n");
        feedEmptyView.append(spn);

        // The initial header uses the rating passed in the arguments, with the count shown as
        // "(N)" until a fetch with restaurant info replaces it with the longer label.
        activity.bindRatingView(ratingStarsLayout, ratingView, vendor.getRating(),
                R.drawable.ic_half_star_green_grey, R.drawable.ic_star_grey,
                ratingCountView, 0, Color.parseColor(vendor.getRatingColor()));
        ratingCountView.setText("(" + vendor.getReviewCount() + ")");

        // The first load runs without the loader; retries keep whatever flag the original call
        // used.
        fetchFeedback(false);

        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateFeedOffset(false, 0);
            }
        });

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the top bar is reset, and the add button is hidden if the
        // activity's vendor is marked; this path never makes it visible.
        if (!hidden) {
            activity.configureTopBar(this);
            if (activity.getVendor().isMarked()) {
                addReviewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call requests the restaurant's feedback through one shared API object, whose callback
     * is bound to the `showLoader` of the call that created it.
     */
    public void fetchFeedback(final boolean showLoader) {
        if (fetchFeedbackApi == null) {
            fetchFeedbackApi = new ApiRestaurantFetchFeedback(activity, new ApiRestaurantFetchFeedback.Callback() {
                @Override
                public void onFeedbackFetched(FetchFeedbackResponse feedbackResponse1,
                                              boolean indexReset) {
                    // A response can arrive after the view is destroyed; with no view, nothing is
                    // updated.
                    if(getView() != null) {
                        // `getHasAlreadyRated() == 1` hides the add button, and any other value
                        // shows it.
                        addReviewButton.setVisibility(feedbackResponse1.getHasAlreadyRated() == 1 ? View.GONE : View.VISIBLE);
                        reviews.clear();
                        reviews.addAll(feedbackResponse1.getReviews());
                        adapter.notifyDataSetChanged();
                        // The empty-state layout appears only when the response had no reviews.
                        noReviewsLayout.setVisibility(reviews.size() == 0 ? View.VISIBLE : View.GONE);
                        // Stored before the scroll below so adapter callbacks already see the new
                        // share and like settings.
                        feedbackResponse = feedbackResponse1;

                        // A limit of 0 leaves the activity's current max count unchanged.
                        if (feedbackResponse1.getReviewImageLimit() != 0) {
                            activity.setMaxCount(feedbackResponse1.getReviewImageLimit());
                        }
                        // `indexReset` decides whether to jump to the top when no deep-linked
                        // review is found.
                        scrollToDeepLinkedReview(indexReset);
                        // Without restaurant info the rating header keeps its previous values.
                        if(feedbackResponse1.getRestaurantInfo() != null){
                            vendor.setRating(feedbackResponse1.getRestaurantInfo().getRating());
                            vendor.setReviewCount(feedbackResponse1.getRestaurantInfo().getReviewCount());
                            // The activity's vendor copy is kept in step, but only when the
                            // activity has one.
                            if (activity.getVendor() != null){
                                activity.getVendor().setRating(feedbackResponse1.getRestaurantInfo().getRating());
                                activity.getVendor().setReviewCount(feedbackResponse1.getRestaurantInfo().getReviewCount());
                            }

                            activity.bindRatingView(ratingStarsLayout, ratingView, vendor.getRating(),
                                    R.drawable.ic_half_star_green_grey, R.drawable.ic_star_grey,
                                    ratingCountView, 0, Color.parseColor(vendor.getRatingColor()));
                            // `rating` holds the vendor's review count, while the local `reviews`
                            // shadows the list field and holds the response's count. With strings
                            // "Ratings", "and", "Reviews" and counts 120 and 45, the label becomes
                            // "(120 ratings and 45 reviews)".
                            long rating = vendor.getReviewCount();
                            final String ratings = activity.getString(R.string.txt_ratings);
                            final String and = activity.getString(R.string.txt_and);
                            long reviews = feedbackResponse1.getReviewCount();
                            final String reviews0 = activity.getString(R.string.reviews);
                            ratingCountView.setText(("(" + rating + " " + ratings + " " + and + " " + reviews + " "
                                    + reviews0 + ")").toLowerCase());
                        }
                    }
                }

                @Override
                public void onPositiveClick(View view) {
                    // Re-issues the same request with the loader flag captured when the API object
                    // was built.
                    fetchFeedback(showLoader);
                }

                @Override
                public void onNegativeClick(View view) {
                }

                @Override
                public void onFailure() {

                }
            });
        }
        fetchFeedbackApi.fetchFeedback(vendor.getRestaurantId(), showLoader, null, -1);
    }

    // Scrolls to the review opened through a deep link, else to the top when asked; the stored id is cleared either way.
    private void scrollToDeepLinkedReview(boolean scrollToTop) {
        // Working copy so that a found deep-linked review can cancel the scroll to top.
        boolean scrolltoTopCurrent = scrollToTop;
        try {
            // The default of -1 and any non-positive id skip the search.
            final int deepLinkReviewId = Prefs.getInstance(activity).
                    getInt("sp_restaurant_feedback_id_to_deep_link", -1);
            if (deepLinkReviewId > 0) {
                // Linear search of the freshly loaded list for the first review whose feedback id
                // matches.
                for (int i = 0; i < reviews.size(); i++) {
                    if (deepLinkReviewId == reviews.get(i).getFeedbackId()) {
                        final int position = i;
                        scrolltoTopCurrent = false;
                        // Posted so the scroll runs after the list has laid out the data set just
                        // changed.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(position);
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during lookup is only logged, and the scroll-to-top decision stays as it
            // was.
            e.printStackTrace();
        } finally {
            // Cleared in `finally`, so a deep-linked id is acted on at most once, whether it was
            // found, missing or failed.
            Prefs.getInstance(activity).putInt("sp_restaurant_feedback_id_to_deep_link", -1);
        }
        // Jumps to the top without animation only when asked and no deep-linked review was found.
        if (scrolltoTopCurrent) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }
}
