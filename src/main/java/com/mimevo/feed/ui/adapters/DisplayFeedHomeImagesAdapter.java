/*
 * Pages review images in a ViewPager, one page per image, and shows each thumbnail through Glide
 * with a placeholder. Because getItemPosition always reports POSITION_NONE, updateImages rebuilds
 * every page. A tap reads the page position from a view tag. Restaurant images hand selectedIndex
 * back through Callback, and other images open through FeedHomeAdapter.openImages. Each page's
 * root view is also its key object, which isViewFromObject and destroyItem rely on.
 */
package com.mimevo.feed.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.ArrayList;

import production.robbet.customer.R;

public class DisplayFeedHomeImagesAdapter extends PagerAdapter {

    private FreshActivity activity;
    private ArrayList<FetchFeedbackResponse.ReviewImage> images;
    LayoutInflater inflater;
    private Callback callback;
    /**
     * Only passed to Callback.onImageClicked; the adapter reads it nowhere else.
     */
    private Integer selectedIndex;

    public DisplayFeedHomeImagesAdapter(FreshActivity activity,
                                        ArrayList<FetchFeedbackResponse.ReviewImage> images,
                                        Integer selectedIndex,
                                        Callback callback) {
        this.activity = activity;
        this.images = images;
        this.callback = callback;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedIndex = selectedIndex;
    }

    /**
     * Swaps the list and index, then calls notifyDataSetChanged. With POSITION_NONE the pager
     * drops all pages and calls instantiateItem again for each position.
     */
    public void updateImages(ArrayList<FetchFeedbackResponse.ReviewImage> images, Integer selectedIndex) {
        this.images = images;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    /**
     * Reports no existing page as still valid, so a data change recreates every page instead of
     * keeping old images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.list_item_review_image, container, false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.ivImage);


        imgDisplay.setTag(null);
        // The cast needs the ImageView's parent in list_item_review_image to be a RelativeLayout.
        // The image is then stretched to fill the page with no margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgDisplay.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        params.setMarginStart(0);
        params.setMarginEnd(0);
        imgDisplay.setLayoutParams(params);

        RelativeLayout relative = (RelativeLayout) viewLayout.findViewById(R.id.relative);
        // Stores the position on the view so the shared click handler knows which image was
        // tapped.
        relative.setTag(position);
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = (int) v.getTag();
                    // Restaurant images report the adapter's selectedIndex rather than the page
                    // position. Any exception in this handler is printed and the tap does nothing.
                    if (images.get(pos).isRestaurantImage()) {
                        callback.onImageClicked(selectedIndex);
                    } else {
                        FeedHomeAdapter.openImages(pos, images, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        FetchFeedbackResponse.ReviewImage reviewImage = images.get(position);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_fresh_item_placeholder);
        Glide.with(activity)
                .load(reviewImage.getThumbnail()).apply(requestOptions).into(imgDisplay);
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page object returned by instantiateItem, the inflated root, to be
        // a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Callback {
        void onImageClicked(Integer selectedIndex);
    }
}
