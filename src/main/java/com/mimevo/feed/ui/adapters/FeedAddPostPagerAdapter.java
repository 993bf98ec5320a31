/*
 * Supplies the fragments of the add-post pager. With no FeedDetail it shows two pages: ask at
 * position 0 and review at position 1. With a FeedDetail it shows one page, an ask fragment for
 * POST feeds and a review fragment for any other type. Every fragment is created once in the
 * constructor, and getItem hands back those same instances.
 */
package com.mimevo.feed.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mimevo.feed.ui.fragments.FeedChildAskFragment;
import com.mimevo.feed.ui.fragments.FeedChildReviewFragment;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

public class FeedAddPostPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount = 2;
    private Fragment singleFragment;
    private FeedChildReviewFragment reviewFragment;
    private FeedChildAskFragment askFragment;

    public FeedAddPostPagerAdapter(FragmentManager fragmentManager, FeedDetail feedDetail) {
        super(fragmentManager);
        if (feedDetail != null) {
            pageCount = 1;
            if(feedDetail.getFeedType() == FeedDetail.FeedType.POST){
                singleFragment = FeedChildAskFragment.newInstance(feedDetail);
            }else{
                singleFragment = FeedChildReviewFragment.newInstance(feedDetail);
            }
        } else {
            reviewFragment = new FeedChildReviewFragment();
            askFragment = new FeedChildAskFragment();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // In single mode only position 0 exists, because getCount returns 1.
        if (pageCount == 1) {
            return singleFragment;
        } else {
            return position == 0 ? askFragment : reviewFragment;
        }
    }


    /**
     * The page fragment at position; the same instance the pager shows there.
     */
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
