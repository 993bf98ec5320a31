/*
 * Linear layout manager that turns off vertical scrolling when the whole list already fits. That
 * happens when the first item is fully visible and the last visible item is fully on screen and is
 * the final item. The check runs only while the FreshActivity's selectedTab differs from the
 * negated app bar scroll range. The context must be a FreshActivity.
 */
package com.mimevo.feed.ui.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mimevo.home.FreshActivity;

public class FeedHomeLayoutManager extends LinearLayoutManager {

    private Rect visibleRect = new Rect();
    private FreshActivity activity;

    public FeedHomeLayoutManager(Context context) {
        super(context);
        activity = (FreshActivity) context;
    }

    @Override
    public boolean canScrollVertically() {
        if (findFirstCompletelyVisibleItemPosition() == 0 && findLastVisibleItemPosition() != -1 && activity.selectedTab != -activity.appBarLayout.getTotalScrollRange()) {
            View view = findViewByPosition(findLastVisibleItemPosition());
            if (view != null) {
                boolean visible = view.getGlobalVisibleRect(visibleRect);
                // Example: with 3 items all fully on screen, the last position 2 equals count-1,
                // so this returns false.
                if (visible && view.getHeight() == visibleRect.height() && view.getWidth() == visibleRect.width()) {
                    return findLastVisibleItemPosition() != getItemCount() - 1 && super.canScrollVertically();
                }
            } else {
                return super.canScrollVertically();
            }
            return super.canScrollVertically();
        }
        return super.canScrollVertically();
    }
}
