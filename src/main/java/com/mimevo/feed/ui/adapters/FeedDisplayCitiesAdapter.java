/*
 * Lists city names in a RecyclerView and reports taps through Callback. In static mode the given
 * list is shown as it is. Otherwise it becomes the search source, and the shown list starts empty
 * and is filled only by the Filter, which keeps cities whose lowercased name contains the trimmed,
 * lowercased query. Each change to the shown list is followed by notifyDataSetChanged and
 * updateEmptyState. Row clicks go from the view holder to onItemClick.
 */
package com.mimevo.feed.ui.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimevo.adapters.ItemListener;
import com.mimevo.feed.models.feedcitiesresponse.FeedCity;
import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import production.robbet.customer.R;

public class FeedDisplayCitiesAdapter extends RecyclerView.Adapter<FeedDisplayCitiesAdapter.DisplayCitiesViewHolder> implements Filterable, ItemListener {

    private FreshActivity activity;
    private ArrayList<FeedCity> displayedCities,allCities;
    private FeedCityFilter cityFilter;
    private RecyclerView recyclerView;
    private Callback callback;
    /**
     * Fixed at construction. True shows the given list directly and leaves allCities null; false
     * filters allCities into displayedCities.
     */
    private final boolean isStatic;
    private View emptyView;

    public FeedDisplayCitiesAdapter(FreshActivity activity, ArrayList<FeedCity> cities, RecyclerView recyclerView,
                                    Callback callback,boolean isStatic,View emptyView) {
        this.activity = activity;
        this.isStatic = isStatic;
        if(this.isStatic){
            this.displayedCities = cities;
        }else{
            this.allCities = cities;
            this.displayedCities = new ArrayList<>();
        }
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.emptyView = emptyView;
    }

    /**
     * In search mode only the source list changes, and the shown rows keep the last filter result
     * until the filter runs again.
     */
    public void setCities(ArrayList<FeedCity> cities){
        if(isStatic){
            this.displayedCities = cities;
        }else{
            this.allCities = cities;
        }
        notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public DisplayCitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DisplayCitiesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_trending_cities, parent, false), this);
    }

    @Override
    public void onBindViewHolder(DisplayCitiesViewHolder holder, int position) {
        holder.tvCityName.setText(displayedCities.get(position).getCityName());
        // The last row gets the selector background and every other row gets the grey bottom
        // border.
        if(position == displayedCities.size()-1){
            holder.tvCityName.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.background_white_grey_light_feed_selector));
        }else{
            holder.tvCityName.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.bottom_border_grey));
        }
    }

    @Override
    public int getItemCount() {
        // Also syncs visibility each time the RecyclerView asks for the count, not only after data
        // changes.
        int count =  displayedCities == null ? 0 : displayedCities.size();
        updateEmptyState();
        return count;
    }

    /**
     * Acts only when the RecyclerView is in the opposite state. An empty or null list sets it
     * GONE, and a non-empty list sets it VISIBLE. Outside static mode emptyView is given the same
     * visibility. An INVISIBLE RecyclerView is left untouched by both branches.
     */
    private void updateEmptyState() {
        if(this.displayedCities == null || this.displayedCities.size() == 0){
            if(recyclerView.getVisibility() == View.VISIBLE){
                recyclerView.setVisibility(View.GONE);
                if(!isStatic) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            if(recyclerView.getVisibility() == View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
                if(!isStatic) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, View view) {
        // The row view, not the clicked TextView, gives the position. NO_POSITION, as during a
        // layout change, skips the tap.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            switch (v.getId()) {
                case R.id.tv_city_name:
                    callback.onCityClicked(position,displayedCities.get(position));
                    break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same filter.
        if (cityFilter == null) {
            cityFilter = new FeedCityFilter();
        }
        return cityFilter;
    }

    private class FeedCityFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Results start empty, so an empty or blank query shows nothing. They are built off the
            // list the rows show, which changes only in publishResults, on the UI thread.
            ArrayList<FeedCity> results = new ArrayList<>();
            // The query must not be null, since toString is called on it.
            if (allCities != null && allCities.size() > 0 &&
                    charSequence.toString().trim().length() != 0) {
                for (FeedCity city : allCities) {
                    // Matching is a case-insensitive substring test. For example, the query " Del
                    // " becomes "del" and matches "New Delhi".
                    if (city.getCityName().toLowerCase().contains(charSequence.toString().trim().toLowerCase())) {
                        results.add(city);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = results;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Shows the results, then refreshes the rows and the empty state.
            displayedCities = (ArrayList<FeedCity>) filterResults.values;
            notifyDataSetChanged();
            updateEmptyState();
        }
    }

    static class DisplayCitiesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_city_name)
        TextView tvCityName;

        DisplayCitiesViewHolder(View view, final ItemListener listener) {
            super(view);
            // bind must run before the listener is set, because it fills tvCityName.
            ButterKnife.bind(this, view);
            tvCityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked name first and its row second (the row gives the position) to
                    // onItemClick(v, view).
                    listener.onItemClick(tvCityName, itemView);
                }
            });
        }
    }

    /**
     * Receives the position within the shown, possibly filtered, list and the city at that
     * position.
     */
    public interface Callback {
        void onCityClicked(int position,FeedCity city);
    }
}
