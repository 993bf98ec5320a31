/*
 * Builds the screen for writing a new feed post or review, or editing an existing one, and uploads
 * it as a multipart request. A ViewPager holds two ImageSelectFragment pages, 0 for asking and 1
 * for reviewing, and the page on screen supplies the text, images, restaurant and stars; tab taps,
 * page changes and the camera icon all act on that page. On submit, submitPost splits the images
 * into already uploaded entries and local files and compresses the local ones. sendPost then adds
 * the shared fields and calls the add or edit API. Each filled body is kept in sentPosts with its
 * callback, so a retry after a failure sends it again unchanged.
 */
package com.mimevo.feed.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.picker.image.model.ImageEntry;
import com.mimevo.analytics.GAUtils;
import com.mimevo.feed.ui.adapters.FeedAddPostPagerAdapter;
import com.mimevo.feed.utils.FeedUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.utils.ImageCompression;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class FeedAddPostFragment extends Fragment implements View.OnClickListener {

    private SwitchCompat anonymousSwitch;
    private TextView reviewLabel, askLabel, anonymousLabel;
    private FreshActivity activity;
    private Button submitButton;
    private ViewPager viewPager;
    private ImageView askIcon, reviewIcon, cameraIcon;
    private View reviewSelectedIndicator, askSelectedIndicator;
    private FeedAddPostPagerAdapter pagerAdapter;
    private FeedDetail feedDetail;
    /**
     * True whenever the arguments hold a feed_detail key; it hides the tabs and anonymous switch,
     * sets the edit title, and makes sendPost call editFeed with post_id instead of addFeed.
     */
    private boolean editMode;
    /**
     * Text the switch label shows while checked; it stays empty unless Data's feed data has a
     * non-empty feed name.
     */
    private String anonymousName = "";
    /** Bodies filled and sent once, with the callback of their reply; a retry sends them again. */
    private final Map<MultipartTypedOutput, Callback<SettleUserDebt>> sentPosts = new HashMap<>();
    /**
     * Always stores the key, even for a null feedDetail, so onCreate puts every fragment made here
     * into edit mode; only a fragment created without arguments stays in add mode.
     */
    public static FeedAddPostFragment newInstance(FeedDetail feedDetail) {
        FeedAddPostFragment fragment = new FeedAddPostFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_detail", feedDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("feed_detail")){
            feedDetail = (FeedDetail) getArguments().getSerializable("feed_detail");
            editMode = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_add_post, container, false);
        GAUtils.trackScreenView("Feed Add Post ");
        viewPager = rootView.findViewById(R.id.view_pager);
        // The activity field is set before any listener below can use it, and the handlers,
        // dialogs and API callbacks all go through it.
        activity = (FreshActivity) getActivity();
        activity.setupFragmentUI(this);
        RelativeLayout reviewLayout = rootView.findViewById(R.id.rlReview);
        RelativeLayout askLayout = rootView.findViewById(R.id.rlAsk);
        anonymousSwitch = rootView.findViewById(R.id.switch_handle);
        anonymousLabel = rootView.findViewById(R.id.tv_switch_label);

        reviewLabel = rootView.findViewById(R.id.tvReview);
        reviewLabel.setTypeface(reviewLabel.getTypeface(), Typeface.BOLD);
        askLabel = rootView.findViewById(R.id.tvAsk);
        askLabel.setTypeface(askLabel.getTypeface(), Typeface.BOLD);
        reviewSelectedIndicator = rootView.findViewById(R.id.vReviewSelected);
        askSelectedIndicator = rootView.findViewById(R.id.vAskSelected);
        reviewIcon = rootView.findViewById(R.id.ivReview);
        askIcon = rootView.findViewById(R.id.ivAsk);
        cameraIcon = rootView.findViewById(R.id.ivAccessCamera);
        submitButton = rootView.findViewById(R.id.btnSubmit);

        reviewLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);

        // The adapter receives feedDetail, which is null in add mode.
        pagerAdapter = new FeedAddPostPagerAdapter(getChildFragmentManager(), feedDetail);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Keeps the tab look, switch visibility and submit button in step with the page
                // now shown; the button's activated state mirrors that page's isTextRequired.
                updateTabStyles(position);
                updateAnonymousVisibility(getCurrentImageFragment().isFeedPublic());
                submitButton.setActivated(getCurrentImageFragment().isTextRequired());
                // Focus moves to the new page's input 100 ms later on the activity's handler; any
                // exception is only printed.
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getCurrentImageFragment().getReviewInput().requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure to hide the keyboard is printed and ignored, so the page's image
                    // picker still opens.
                    Utils.hideSoftKeyboard(activity, getCurrentImageFragment().getReviewInput());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCurrentImageFragment().onAddImageClick();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission goes ahead only when the current page's isAnonymous() is true;
                // otherwise the tap does nothing. The page's anonymous flag becomes the anonymous
                // argument, which decides whether sendPost adds is_anonymous.
                if(getCurrentImageFragment().isAnonymous()) {
                    product.clicklabs.jugnoo.utils.Utils.hideSoftKeyboard(activity);
                    PostReviewAPIData postReviewAPIData = getCurrentImageFragment().getPostReviewData();
                    submitPost(postReviewAPIData.getText(), postReviewAPIData.getImages(),
                            postReviewAPIData.getRestaurantId(), postReviewAPIData.getStarCount(), postReviewAPIData.isAnonymous());
                    GAUtils.trackEvent("Feed ", "Add Post ", "Submit Clicked ");
                }
            }
        });

        // In edit mode the title changes only for POST and REVIEW feed types; any other type keeps
        // the title set by setupFragmentUI.
        if (editMode) {
            rootView.findViewById(R.id.llTabs).setVisibility(View.GONE);
            rootView.findViewById(R.id.id_top_line).setVisibility(View.GONE);
            anonymousSwitch.setVisibility(View.GONE);
            anonymousLabel.setVisibility(View.GONE);
            if (feedDetail != null) {
                if (feedDetail.getFeedType() == FeedDetail.FeedType.POST) {
                    activity.getTopBar().titleView.setText(R.string.edit_post);
                } else if (feedDetail.getFeedType() == FeedDetail.FeedType.REVIEW) {
                    activity.getTopBar().titleView.setText(R.string.edit_review);
                }
            }
        } else {
            if(Data.getFeedData()!=null){
                // The switch and label are shown only when the flag equals 1; without feed data
                // they keep their layout visibility.
                anonymousLabel.setVisibility(Data.getFeedData().getAnonymousFunctionalityEnabled()==1?View.VISIBLE:View.GONE);
                anonymousSwitch.setVisibility(Data.getFeedData().getAnonymousFunctionalityEnabled()==1?View.VISIBLE:View.GONE);
                if (!TextUtils.isEmpty(Data.getFeedData().getFeedName())) {
                    anonymousName = Data.getFeedData().getFeedName();
                }
            }
            // Add mode starts with page 0, the ask tab, styled as selected.
            updateTabStyles(0);
        }

        anonymousLabel.setTypeface(anonymousLabel.getTypeface(), Typeface.BOLD);
        anonymousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                anonymousLabel.setText(b ? anonymousName : activity.getString(R.string.label_anonymous));
            }
        });

        // Set after the listener is attached, so a change to checked updates the label to
        // anonymousName.
        anonymousSwitch.setChecked(true);

        // After 200 ms the current page's input gets focus and the soft keyboard; exceptions are
        // only printed.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getCurrentImageFragment().getReviewInput().requestFocus();
                    product.clicklabs.jugnoo.utils.Utils.showSoftKeyboard(activity, getCurrentImageFragment().getReviewInput());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

        return rootView;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the activity reapplies its UI setup for this
        // fragment.
        if(!hidden){
            activity.setupFragmentUI(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The review tab maps to page 1 and the ask tab to page 0, matching the cases in
            // updateTabStyles.
            case R.id.rlReview: {
                viewPager.setCurrentItem(1);
                GAUtils.trackEvent("Feed ", "Add Post ", "Review Clicked ");
            }
            break;

            case R.id.rlAsk: {
                viewPager.setCurrentItem(0);
                GAUtils.trackEvent("Feed ", "Add Post ", "Ask Clicked ");
            }
            break;
        }
    }

    /**
     * Only positions 0 and 1 are handled; any other position leaves the styles as they are. The
     * dimmed label has its paint shader cleared before its faded color is applied.
     */
    private void updateTabStyles(int position) {
        switch (position) {
            case 0: {
                askLabel.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                reviewLabel.getPaint().setShader(null);
                reviewLabel.setTextColor(ContextCompat.getColor(activity, R.color.text_color_30alpha));
                reviewSelectedIndicator.setVisibility(View.GONE);
                askSelectedIndicator.setVisibility(View.VISIBLE);
                reviewIcon.setImageResource(R.drawable.ic_feed_star_disable);
                askIcon.setImageResource(R.drawable.ic_feed_ask);
            }
            break;

            case 1: {
                reviewLabel.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                askLabel.getPaint().setShader(null);
                askLabel.setTextColor(ContextCompat.getColor(activity, R.color.text_color_30alpha));
                reviewSelectedIndicator.setVisibility(View.VISIBLE);
                askSelectedIndicator.setVisibility(View.GONE);
                reviewIcon.setImageResource(R.drawable.ic_feed_star);
                askIcon.setImageResource(R.drawable.ic_feed_ask_disabled);
            }
            break;
        }
    }

    /**
     * Shows the loading dialog and then sends in one of three ways: no images, only already
     * uploaded images, or local files that are compressed first and sent from the compression
     * callback.
     */
    public void submitPost(final String text, final ArrayList<Object> list, final int restaurantId, final int starCount,
                           final boolean anonymous) {
        try {
            // Offline, no loading dialog is shown; the dialog's positive button calls submitPost
            // again with the same arguments, which builds a fresh body.
            if (MyApplication.getInstance().isOnline()) {
                final MultipartTypedOutput multipartOutput = new MultipartTypedOutput();
                // The loading dialog stays up until an API callback dismisses it, or until the
                // catch below does.
                DialogPopup.showLoadingDialog(getActivity(), getActivity().getResources().getString(R.string.loading));
                if (list == null || list.size() == 0) {
                    sendPost(multipartOutput, text, restaurantId, starCount, anonymous, 0);
                } else {

                    ArrayList<ImageEntry> listtPost = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray();
                    // ImageEntry items are local files to compress, ReviewImage items are already
                    // uploaded; anything else in the list is dropped.
                    for (int i = 0; i < list.size(); i++) {
                        Object obj = list.get(i);
                        if(obj instanceof ImageEntry){
                            listtPost.add((ImageEntry) list.get(i));
                        }else if(obj instanceof FetchFeedbackResponse.ReviewImage){
                            jsonArray.put(obj);
                        }
                    }
                    if(jsonArray.length()>0){
                        // already uploaded images are sent back as JSON of the array's "values" list
                        multipartOutput.addPart("images", new TypedString(
                                FeedUtils.getGson().toJson(
                                    FeedUtils.getGson().toJsonTree(jsonArray).getAsJsonObject().get("values")
                            )));
                    }

                    // With only uploaded images there is nothing to compress, so the body goes out
                    // now and the return skips compressing an empty path array.
                    if(listtPost.size()==0) {
                        sendPost(multipartOutput, text, restaurantId, starCount, anonymous, 0);
                        return;
                    }



                    ImageCompression.AsyncResponse compressedImagesHandler = new ImageCompression.AsyncResponse() {
                        @Override
                        public void onImagesCompressed(ImageCompression.CompressedImageModel[] compressedImages) {

                            // A null result adds no image parts and counts 0. Null entries are
                            // skipped but still counted: three results with one null give two
                            // review_images parts, two sizes and an imageCount of 3.
                            if(compressedImages!=null) {
                                JSONArray jsonArray = new JSONArray();
                                for (ImageCompression.CompressedImageModel compressedImage : compressedImages) {
                                    if (compressedImage != null) {
                                        multipartOutput.addPart("review_images", new TypedFile("image/*", compressedImage.getFile()));
                                        jsonArray.put(new ImageSize(compressedImage.getWidth(),compressedImage.getHeight()));
                                    }
                                }
                                // image_size is a JSON list of width and height pairs, in the same
                                // order as the review_images parts added above.
                                if(jsonArray.length()>0){
                                    multipartOutput.addPart("image_size", new TypedString(
                                            FeedUtils.getGson().toJson(
                                                    FeedUtils.getGson().toJsonTree(jsonArray).getAsJsonObject().get("values")
                                            )));
                                }
                            }

                            sendPost(multipartOutput, text, restaurantId, starCount, anonymous,
                                    compressedImages != null ? compressedImages.length : 0);
                        }

                        @Override
                        public void onNoImages() {
                            // The body still holds any images part added for already uploaded
                            // entries.
                            sendPost(multipartOutput, text, restaurantId, starCount, anonymous, 0);
                        }
                    };

                    ImageCompression imageCompression = new ImageCompression(compressedImagesHandler, activity);
                    // Each local file is passed to the compressor by its path, in list order.
                    String[] filePaths = new String[listtPost.size()];
                    for (int i = 0; i < listtPost.size(); i++) {
                        filePaths[i] = listtPost.get(i).path;
                    }
                    imageCompression.compressImages(filePaths);
                }
            } else {
                DialogPopup.showErrorTypeDialog(activity, DialogErrorType.NO_NET,
                        new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View view) {
                        submitPost(text, list, restaurantId, starCount, anonymous);
                    }
                    @Override
                    public void negativeClick(View view) {
                    }
                });
            }
        } catch (Exception ex) {
            // An exception dismisses the loading dialog and offers no retry.
            ex.printStackTrace();
            DialogPopup.dismissLoadingDialog();
        }
    }


    /**
     * Appends the common fields and sends. A retry hands back the same MultipartTypedOutput: it
     * already holds every field, so it is sent again as it is, with the callback of its first send.
     */
    private void sendPost(final MultipartTypedOutput multipartOutput, final String text,
                          final int restaurantId, final int starCount, final boolean anonymous, final int imageCount){
        // A body found here was already filled, so appending again would duplicate every field; it
        // is resent as it is.
        Callback<SettleUserDebt> sentCallback = sentPosts.get(multipartOutput);
        if (sentCallback != null) {
            DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
            if (editMode) {
                RestClient.getFeedApiService().editFeed(multipartOutput, sentCallback);
            } else {
                RestClient.getFeedApiService().addFeed(multipartOutput, sentCallback);
            }
            return;
        }
        // The access token, location and text are read at the first send only; a retry reuses
        // these values.
        multipartOutput.addPart("access_token", new TypedString(Data.userData.accessToken));
        multipartOutput.addPart("latitude", new TypedString(String.valueOf(activity.getCurrentLatLng().latitude)));
        multipartOutput.addPart("longitude", new TypedString(String.valueOf(activity.getCurrentLatLng().longitude)));
        multipartOutput.addPart("post_text", new TypedString(text));
        // restaurantId -1 adds neither restaurant_id nor star_count; for example 12 with 0 stars
        // adds restaurant_id alone, and 12 with 4 stars adds both.
        if (restaurantId != -1) {
            multipartOutput.addPart("restaurant_id", new TypedString(String.valueOf(restaurantId)));
            if (starCount > 0) {
                multipartOutput.addPart("star_count", new TypedString(String.valueOf(starCount)));
            }
        }

        multipartOutput.addPart("app_version", new TypedString(String.valueOf(MyApplication.getInstance().getAppVersion())));
        // device_type is always sent as the fixed string "0".
        multipartOutput.addPart("device_type", new TypedString("0"));

        Callback<SettleUserDebt> settleUserDebtCallback = new Callback<SettleUserDebt>() {
            @Override
            public void success(SettleUserDebt settleUserDebt, Response response) {
                String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                DialogPopup.dismissLoadingDialog();
                try {
                    String message = settleUserDebt.getMessage();
                    int flag = settleUserDebt.getFlag();

                    // When checkIfTrivialAPIErrors returns true, nothing more is done here.
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, flag, settleUserDebt.getError(), settleUserDebt.getMessage())) {
                        // On ACTION_COMPLETE the server message is shown, this screen is popped,
                        // and the feed and any open post detail are refreshed.
                        if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            activity.performBackPressed(false);

                            if(activity.getFeedHomeFragment()!=null && activity.getFeedHomeFragment().getView()!=null) {
                                activity.getFeedHomeFragment().refreshFeed(true, true,false);
                            }
                            // Checked after performBackPressed, so it tests the fragment now on
                            // top once this one is gone.
                            if(activity.getTopFragment() instanceof FeedPostDetailFragment){
                                activity.getFeedPostDetailFragment().refreshPostDetail();
                            }
                            if(imageCount > 0) {
                                GAUtils.trackEvent("Feed ", "Add Post ", "Image Uploaded ");
                            }
                        } else {
                            // Any other flag shows the server message; no retry is offered for it.
                            DialogPopup.showMessageDialog(activity, "", message);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // An exception while handling the reply offers a retry that resends this same
                    // body.
                    showRetryDialog(DialogErrorType.SERVER_ERROR, multipartOutput, text, restaurantId, starCount,
                            anonymous, imageCount);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogPopup.dismissLoadingDialog();
                showRetryDialog(DialogErrorType.CONNECTION_LOST, multipartOutput, text, restaurantId, starCount,
                        anonymous, imageCount);
            }
        };
        // Stored before the default params, post_id or is_anonymous are added; they go into the
        // same object, so a later resend carries them too.
        sentPosts.put(multipartOutput, settleUserDebtCallback);
        new HomeUtil().addDefaultParams(multipartOutput);

        if(editMode){
            // In edit mode post_id comes from feedDetail and no is_anonymous is sent.
            multipartOutput.addPart("post_id", new TypedString(String.valueOf(feedDetail.getPostId())));
            RestClient.getFeedApiService().editFeed(multipartOutput, settleUserDebtCallback);
        } else{
            if(anonymous) {
                // a checked switch shows the user's name, so the post is not anonymous
                multipartOutput.addPart("is_anonymous", new TypedString(String.valueOf(anonymousSwitch.isChecked() ? "0" : "1")));
            }
            RestClient.getFeedApiService().addFeed(multipartOutput, settleUserDebtCallback);
        }
    }

    /**
     * The positive button calls sendPost with the same body, which finds its callback in sentPosts
     * and resends without adding fields.
     */
    private void showRetryDialog(DialogErrorType type, final MultipartTypedOutput multipartOutput, final String text,
                                 final int restaurantId, final int starCount, final boolean anonymous, final int imageCount){
        DialogPopup.showErrorTypeDialog(activity, type,
                new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View view) {
                        sendPost(multipartOutput, text, restaurantId, starCount, anonymous, imageCount);
                    }

                    @Override
                    public void negativeClick(View view) {

                    }
                });
    }

    /**
     * Gson writes each entry as an object with width and height keys inside the image_size part.
     */
    public class ImageSize{
        @SerializedName("width")
        int width;
        @SerializedName("height")
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Relies on the adapter returning an ImageSelectFragment for the current index; any other type
     * makes the cast throw.
     */
    public ImageSelectFragment getCurrentImageFragment(){
        return (ImageSelectFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    /**
     * Does nothing before the view exists or after it is gone, so a page can call it at any point.
     */
    public void setSubmitActivated(boolean selected) {
        if(getView()!=null && submitButton!=null) {
            submitButton.setActivated(selected);
        }
    }

    public void updateAnonymousVisibility(boolean feedPublic) {
        // The switch shows only on a public feed, in add mode, with feed data whose anonymous flag
        // is 1; otherwise both views are hidden.
        if(feedPublic && !editMode && Data.getFeedData() != null && Data.getFeedData().getAnonymousFunctionalityEnabled() == 1) {
            anonymousLabel.setVisibility(View.VISIBLE);
            anonymousSwitch.setVisibility(View.VISIBLE);
        } else{
            anonymousLabel.setVisibility(View.GONE);
            anonymousSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Value holder the current page fills for a submit; the boxed restaurantId and starCount are
     * unboxed when passed to submitPost's int parameters.
     */
    public static class PostReviewAPIData{
        private Integer restaurantId;
        private ArrayList<Object> images;
        private String text;
        private Integer starCount;
        private boolean anonymous;

        public boolean isAnonymous() {
            return anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public PostReviewAPIData(Integer restaurantId,
                                 ArrayList<Object> images, String text, Integer starCount, boolean anonymous){
            this.restaurantId = restaurantId;
            this.images = images;
            this.text = text;
            this.starCount = starCount;
            this.anonymous = anonymous;
        }

        public Integer getRestaurantId() {
            return restaurantId;
        }

        public void setRestaurantId(Integer restaurantId) {
            this.restaurantId = restaurantId;
        }

        public ArrayList<Object> getImages() {
            return images;
        }

        public void setImages(ArrayList<Object> images) {
            this.images = images;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Integer getStarCount() {
            return starCount;
        }

        public void setStarCount(Integer starCount) {
            this.starCount = starCount;
        }
    }

}
