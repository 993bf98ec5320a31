/*
 * Shows a list of sort options and marks the selected one with a tick and the theme colour. Each
 * row's holder hands its clicks back to this adapter through ItemListener. The adapter finds the
 * row's adapter position through the RecyclerView, reports the chosen option to the Callback, then
 * marks only that option selected and redraws the list. Selection lives in the selected flag of
 * each SortResponseModel in the list passed in, so those objects are changed in place.
 */
package com.mimevo.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SortResponseModel;

import java.util.ArrayList;

import production.robbet.customer.R;

/**
 * Acts as its own ItemListener, so row holders can pass clicks back without knowing the list or
 * the RecyclerView.
 */
public class FreshSortingAdapter extends RecyclerView.Adapter<FreshSortingAdapter.ViewHolderSort> implements ItemListener {
    private FreshActivity activity;
    private ArrayList<SortResponseModel> sortItems;
    private RecyclerView recyclerView;
    private Callback callback;

    /**
     * The RecyclerView passed here must be the one showing this adapter, because clicks are turned
     * into positions through it.
     */
    public FreshSortingAdapter(FreshActivity activity, ArrayList<SortResponseModel> sortItems, RecyclerView recyclerView, Callback callback) {
        this.activity = activity;
        this.sortItems = sortItems;
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public ViewHolderSort onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_fresh_sort, viewGroup, false);
        return new ViewHolderSort(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolderSort productsCartItemViewHolder, int position) {
        try {
            SortResponseModel sortItem = sortItems.get(position);
            productsCartItemViewHolder.sortText.setText(sortItem.name);
            // Selection sets both the tick drawable on the right side of the text and the text
            // colour. Both are reset in the unselected branch so a recycled row keeps no tick.
            if (!sortItem.selected) {
                productsCartItemViewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                productsCartItemViewHolder.sortText.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
            } else {
                productsCartItemViewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_fresh_sort_tick_svg, 0);
                productsCartItemViewHolder.sortText.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            }
            // Hides the divider under the final row only: with three options, position 2 gets GONE
            // and positions 0 and 1 get VISIBLE.
            productsCartItemViewHolder.divider.setVisibility(position == (sortItems.size() - 1) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return sortItems == null ? 0 : sortItems.size();
    }

    @Override
    public void onItemClick(View view, View v) {
        // The row's root view gives the adapter position. NO_POSITION, which RecyclerView returns
        // for a view no longer tied to a row, makes the click do nothing.
        int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            switch (view.getId()) {
                case R.id.linear:
                    // The callback sees the clicked option before the selected flags are
                    // rewritten.
                    callback.onSortSelected(position, sortItems.get(position));
                    // only the clicked sort option stays selected
                    for (int i = 0; i < sortItems.size(); i++) {
                        sortItems.get(i).setSelected(i == position);
                    }
                    // Rebinds every row, because the previously selected row elsewhere in the list
                    // must lose its tick too.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    public interface Callback {
        void onSortSelected(int position, SortResponseModel selectedSortItem);
    }

    class ViewHolderSort extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView sortText;
        public View divider;

        public ViewHolderSort(View itemView, final ItemListener listener) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            sortText = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvSortType);
            divider = itemView.findViewById(product.clicklabs.mivevex.R.id.viewDivider);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked layout, whose id picks the branch in onItemClick, and the
                    // whole row view, which onItemClick uses to find the position.
                    listener.onItemClick(linearLayout, itemView);
                }
            });
        }
    }
}
