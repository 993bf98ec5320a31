/*
 * Builds the "ask something" post screen: one free-text field plus the photo list handled by
 * ImageSelectFragment. It reuses the parent's shared fields (activity, imagesRecyclerView,
 * scrollView, feedDetail, selectedImages, textWatcher). newInstance() stores an optional
 * FeedDetail in the arguments, onCreate() restores it, and onCreateView() prefills the text and
 * images when it is present. The hooks the parent calls report -1 for rating and feed id and
 * always mark the post as public.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import product.clicklabs.jugnoo.Data;

import production.robbet.customer.R;

public class FeedChildAskFragment extends ImageSelectFragment {
    private EditText contentEditText;

    public FeedChildAskFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the review screen, but the restaurant-selection section is never
        // made visible here.
        View rootView = inflater.inflate(R.layout.fragment_child_feed_review, container, false);
        activity = (FreshActivity) getActivity();

        contentEditText = (EditText) rootView.findViewById(product.clicklabs.mivevex.R.id.etContent);
        // The server-supplied placeholder from the shared feed data wins, and the local string is
        // the fallback when that data is missing or the placeholder is empty.
        if (Data.getFeedData() != null && !TextUtils.isEmpty(Data.getFeedData().getAskSomethingPlaceholder())) {
            contentEditText.setHint(Data.getFeedData().getAskSomethingPlaceholder());
        } else {
            contentEditText.setHint(R.string.looking_for_something);
        }

        contentEditText.addTextChangedListener(textWatcher);

        imagesRecyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.recycler_view_photos);
        scrollView = (ScrollView) rootView.findViewById(product.clicklabs.mivevex.R.id.scroll_view);

        // Submit starts disabled even when an existing post is loaded below; the listeners
        // attached here can change it later.
        setSubmitEnabled(false);


        // A non-null feedDetail means an existing post is being edited, so its text and images are
        // restored.
        if(feedDetail != null){
            contentEditText.setText(feedDetail.getContent());
            // Places the cursor after the restored text instead of at position 0.
            contentEditText.setSelection(contentEditText.getText().length());
            refreshImageList();
        }

        return rootView;
    }

    /**
     * With a null feedDetail no arguments bundle is set, and the fragment opens as a blank new
     * post.
     */
    public static FeedChildAskFragment newInstance(FeedDetail feedDetail){
        FeedChildAskFragment feedChildAskFragment = new FeedChildAskFragment();
        if(feedDetail != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("feed_detail", feedDetail);
            feedChildAskFragment.setArguments(bundle);
        }
        return feedChildAskFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        // feedDetail is read before super.onCreate() so that it is already set for the parent's
        // own onCreate and for onCreateView.
        if(this.getArguments() != null && this.getArguments().containsKey("feed_detail")){
            feedDetail = (FeedDetail)this.getArguments().getSerializable("feed_detail");
        }
        super.onCreate(savedState);
    }

    @Override
    public Integer getRating() {
        // Ask posts carry no rating and always report -1.
        return -1;
    }

    @Override
    protected Integer getFeedId() {
        return -1;
    }

    /**
     * Return true to proceed with posting
     */
    @Override
    public boolean isAnonymous() {
        // Blocks posting only when the trimmed text is empty and no image is selected. For
        // example, "   " plus one photo returns true, while "   " with no photos shows a toast and
        // returns false.
        if (TextUtils.isEmpty(contentEditText.getText().toString().trim()))
            if(selectedImages == null || selectedImages.size() == 0) {
                Toast.makeText(activity, R.string.please_enter_something, Toast.LENGTH_SHORT).show();
                return false;
            }

        return true;
    }

    @Override
    public boolean canSelectImages() {
        return true;
    }

    @Override
    public boolean isTextRequired() {
        // Whitespace-only input counts as no text because the value is trimmed first.
        return contentEditText.getText().toString().trim().length() > 0;
    }

    @Override
    public String getReviewText() {
        return contentEditText.getText().toString().trim();
    }

    @Override
    public EditText getReviewInput() {
        return contentEditText;
    }

    @Override
    public boolean isFeedPublic() {
        return true;
    }

}
