/*
 * Shows one offer card whose terms text comes from an HTML string given at construction.
 * getItemCount is fixed at 1. The compact flag, read when the holder is built, decides whether the
 * title and arrow are hidden. bindOffer parses the text on each bind and prints any failure
 * instead of throwing it.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class DisplayOffersAdapter extends RecyclerView.Adapter {

    private String text;
    private FreshActivity activity;
    private boolean isCompact;

    public DisplayOffersAdapter(FreshActivity activity, boolean isCompact, String text) {
        this.activity = activity;
        this.isCompact = isCompact;
        this.text = text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfferViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindOffer((ViewHolderReviewImage) holder, position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * The holder is an inner class, not static, so its constructor can read the adapter's
     * isCompact. The choice is fixed for each holder once it is created.
     */
    class ViewHolderReviewImage extends RecyclerView.ViewHolder {

        public TextView titleText, termsText;
        public ImageButton arrowButton;
        public View divider;

        public ViewHolderReviewImage(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_offer_title);
            termsText = (TextView) itemView.findViewById(R.id.tv_terms_and_conditions);
            arrowButton = (ImageButton) itemView.findViewById(R.id.ib_arrow);
            divider = itemView.findViewById(R.id.divider);

            // Both branches show the terms and the divider. Only compact mode hides the title and
            // arrow; otherwise they keep the visibility set in the layout.
            if (isCompact) {
                titleText.setVisibility(View.GONE);
                arrowButton.setVisibility(View.GONE);
                termsText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                termsText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public ViewHolderReviewImage createOfferViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_menu_offer_heading, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ASSL.scaleView(view);
        return new ViewHolderReviewImage(view);
    }

    public void bindOffer(ViewHolderReviewImage holder, int position) {
        try {
            // The text is parsed as HTML and passed through Utils.formatText before it is shown.
            // position is not used, since there is only one row.
            holder.termsText.setText(Utils.formatText(Html.fromHtml(text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
