/*
 * Binds a SuggestStoreFragment's form views from an inflated layout using Butter Knife helpers and
 * wires three clickable views to the fragment's onViewClicked. The constructor fills each view
 * field on the target, and unbind clears those fields. unbind also detaches the click listeners.
 * The binding must be created once per inflated view and unbound at most once; a second unbind
 * throws.
 */
package com.mimevo.fragments;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class SuggestStoreFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses it to detect that bindings were
     * already cleared.
     */
    private SuggestStoreFragment target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners; llUploadImages
     * has no field on the target, so this is its only reference.
     */
    private View tvAddressView;
    private View ivUploadImageView;
    private View llUploadImagesView;

    public SuggestStoreFragment_ViewBinding(final SuggestStoreFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from source or the view is not of the expected
        // class, so a layout missing any of these views fails here rather than later.
        target.edtBusinessName = Utils.findRequiredViewAsType(source, R.id.edtBusinessName, "field 'edtBusinessName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvAddress, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        tvAddressView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a fast double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The anonymous listener captures the final target parameter, not this.target, so
                // it keeps calling the fragment until the listener is removed in unbind.
                target.onViewClicked(clickedView);
            }
        });
        target.spCategory = Utils.findRequiredViewAsType(source, R.id.spCategory, "field 'spCategory'", Spinner.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
        target.edtTimings = Utils.findRequiredViewAsType(source, R.id.edtTimings, "field 'edtTimings'", EditText.class);
        target.cvUploadImages = Utils.findRequiredViewAsType(source, R.id.cvUploadImages, "field 'cvUploadImages'", CardView.class);
        target.cvImages = Utils.findRequiredViewAsType(source, R.id.cvImages, "field 'cvImages'", CardView.class);
        view = Utils.findRequiredView(source, R.id.ivUploadImage, "field 'ivUploadImage' and method 'onViewClicked'");
        target.ivUploadImage = Utils.castView(view, R.id.ivUploadImage, "field 'ivUploadImage'", ImageView.class);
        ivUploadImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
        target.edtNotes = Utils.findRequiredViewAsType(source, R.id.edtNotes, "field 'edtNotes'", EditText.class);
        target.cvNotes = Utils.findRequiredViewAsType(source, R.id.cvNotes, "field 'cvNotes'", CardView.class);
        target.svSuggestStore = Utils.findRequiredViewAsType(source, R.id.svSuggestStore, "field 'svSuggestStore'", ScrollView.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
        target.svImages = Utils.findRequiredViewAsType(source, R.id.svImages, "field 'svImages'", HorizontalScrollView.class);
        // This view is bound only for clicks, so it is found but never cast or stored on the
        // target.
        view = Utils.findRequiredView(source, R.id.llUploadImages, "method 'onViewClicked'");
        llUploadImagesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SuggestStoreFragment target = this.target;
        // The null check comes before any clearing, so a repeated unbind throws without touching
        // the already-cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtBusinessName = null;
        target.tvAddress = null;
        target.spCategory = null;
        target.edtPhone = null;
        target.edtTimings = null;
        target.cvUploadImages = null;
        target.cvImages = null;
        target.ivUploadImage = null;
        target.rvImages = null;
        target.edtNotes = null;
        target.cvNotes = null;
        target.svSuggestStore = null;
        target.llMain = null;
        target.svImages = null;

        // Removing the listeners drops the views' references to the captured target, which nulling
        // the fields alone would leave in place.
        tvAddressView.setOnClickListener(null);
        tvAddressView = null;
        ivUploadImageView.setOnClickListener(null);
        ivUploadImageView = null;
        llUploadImagesView.setOnClickListener(null);
        llUploadImagesView = null;
    }
}
