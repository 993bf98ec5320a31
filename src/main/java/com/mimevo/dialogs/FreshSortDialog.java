/*
 * Shows sort options as a dropdown that opens just below an anchor view and grows from scale 0 to
 * 1 over 150 ms, then shrinks back into the anchor before closing. The options are listed by a
 * FreshSortingAdapter, which reports choices to the given callback. Plain show() does nothing, so
 * showAt is the only way to display the dialog. showAt stores anchorView, animateShow and dismiss
 * read it, and the end of the dismiss animation clears it.
 */
package com.mimevo.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.mimevo.adapters.FreshSortingAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SortResponseModel;

import java.util.ArrayList;

import production.robbet.customer.R;

public class FreshSortDialog extends Dialog {


    private FreshSortingAdapter adapter;
    private View anchorView;


    /**
     * T only has to implement FreshSortingAdapter.Callback; the callback is passed straight to the
     * adapter.
     */
    public <T extends FreshSortingAdapter.Callback> FreshSortDialog(T callback, int themeResId, FreshActivity activity,
                                                                    ArrayList<SortResponseModel> list) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_fresh_sort);
        RecyclerView rvSortOptions = findViewById(product.clicklabs.mivevex.R.id.rvSortOptions);
        rvSortOptions.setLayoutManager(new LinearLayoutManager(activity));
        rvSortOptions.setItemAnimator(new DefaultItemAnimator());

        adapter = new FreshSortingAdapter(activity, list, rvSortOptions, callback);
        rvSortOptions.setAdapter(adapter);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // With top-start gravity, the x and y set in animateShow are offsets from the screen's
        // top-left corner.
        wlp.gravity = Gravity.START | Gravity.TOP;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // The transparent background leaves only the layout's own drawing visible around the list.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setAttributes(wlp);
    }


    // The dialog is only shown anchored, through showAt(View).
    @Override
    public void show() {
    }


    /**
     * The anchor has to be stored before animateShow reads it. The animation is set up before
     * super.show, so the window appears already collapsed and then grows.
     */
    public void showAt(View anchorView) {
        this.anchorView = anchorView;
        animateShow();
        super.show();
    }


    @Override
    public void dismiss() {
        if (this.anchorView != null) {
            int[] intCoordinates = new int[2];
            anchorView.getLocationOnScreen(intCoordinates);

            // The pivot x is the anchor's centre on screen; for example, an anchor at x 40 with a
            // width of 100 gives 90. The pivot y uses the anchor's y inside its parent, not its
            // screen y.
            getWindow().getDecorView().setPivotX(intCoordinates[0] + (this.anchorView.getMeasuredWidth() / 2));
            getWindow().getDecorView().setPivotY(this.anchorView.getY());
            getWindow().getDecorView().animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setDuration(150)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // anchorView is cleared whether or not the decor view check passes, so
                            // a later dismiss without showAt closes at once.
                            if (getWindow().getDecorView() != null) {
                                FreshSortDialog.super.dismiss();
                            }
                            anchorView = null;
                        }
                    });
        } else {
            // Without an anchor, the dialog closes immediately with no animation.
            super.dismiss();
        }
    }



    private void animateShow() {
        // A null anchor leaves the window's position and scale untouched, so the dialog just
        // appears at its default place.
        if (this.anchorView != null) {
            int[] intCoordinates = new int[2];
            anchorView.getLocationOnScreen(intCoordinates);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.x = intCoordinates[0];
            // The dialog's top sits at the anchor's bottom edge; for example, an anchor at screen
            // (40, 200) that is 60 tall gives x 40 and y 260.
            wlp.y = intCoordinates[1]+anchorView.getHeight();
            getWindow().getDecorView().setPivotX(intCoordinates[0] + (this.anchorView.getMeasuredWidth() / 2));
            getWindow().getDecorView().setPivotY(this.anchorView.getY());
            // The scale is reset to 0 here because an earlier animated dismiss may have left it
            // there, and the grow animation starts from that value.
            getWindow().getDecorView().setScaleX(0);
            getWindow().getDecorView().setScaleY(0);
            getWindow().setAttributes(wlp);
            getWindow().getDecorView().animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(150)
                    .setListener(null);
        }
    }

}
