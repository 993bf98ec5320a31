/*
 * Binds each suggestion's name to a row. The click listener is set once per holder and reads the
 * adapter position at tap time, so it reports the suggestion now at that index of the shared list.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.retrofit.model.feed.SuggestRestaurantQueryResp;

import java.util.ArrayList;

import production.robbet.customer.R;

/**
 * Restaurant names found for the text typed on the review screen; a tap hands the restaurant and
 * its row to the Callback. The list is the caller's and is shown as it changes after a notify.
 */
public class RestaurantQuerySuggestionsAdapter extends RecyclerView.Adapter<RestaurantQuerySuggestionsAdapter.ViewHolderSuggestion> {

	/**
	 * The caller's list, not copied; null shows no rows.
	 */
	private ArrayList<SuggestRestaurantQueryResp.Suggestion> suggestions;
	private Callback callback;

	public RestaurantQuerySuggestionsAdapter(ArrayList<SuggestRestaurantQueryResp.Suggestion> suggestions, Callback callback) {
		this.suggestions = suggestions;
		this.callback = callback;
	}

	@Override
	public ViewHolderSuggestion onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_restaurant_query_suggestion, parent, false);
		return new ViewHolderSuggestion(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderSuggestion holder, int position) {
		holder.name.setText(suggestions.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return suggestions == null ? 0 : suggestions.size();
	}

	/**
	 * Not static, so the listener can read the adapter's suggestions and callback.
	 */
	class ViewHolderSuggestion extends RecyclerView.ViewHolder {
		TextView name;

		ViewHolderSuggestion(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tvRestaurantSuggestionName);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					// NO_POSITION comes back while a row is being removed or laid out again; the
					// check keeps get(-1) from being called.
					if (position != RecyclerView.NO_POSITION) {
						callback.onSuggestionClick(position, suggestions.get(position));
					}
				}
			});
		}
	}

	public interface Callback {
		void onSuggestionClick(int position, SuggestRestaurantQueryResp.Suggestion suggestion);
	}
}
