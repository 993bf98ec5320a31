/*
 * On attach, keeps its hosting FreshActivity in a public field and asks that activity to set up
 * its UI for this fragment.
 */
package com.mimevo.feed.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mimevo.home.FreshActivity;

public class FeedBaseFragment extends Fragment {

    public FreshActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FreshActivity) context;
        activity.setupFragmentUI(this);
    }
}
