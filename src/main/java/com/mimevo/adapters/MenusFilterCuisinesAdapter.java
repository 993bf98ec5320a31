/*
 * Shows a searchable list of cuisines, each with a check image, and lets the user toggle them.
 * Text typed into the given EditText narrows the shown rows by a case-insensitive substring match
 * on the name. Rows are always drawn from filteredCuisines, which filter and setCuisines rebuild
 * from originalCuisines. A tap flips the cuisine's selected flag and passes that cuisine to the
 * Callback. Because both lists hold the same FilterCuisine objects, a toggle made while a search
 * is active is kept when the search is cleared.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.datastructure.FilterCuisine;

import java.util.ArrayList;

import production.robbet.customer.R;

public class MenusFilterCuisinesAdapter extends RecyclerView.Adapter {

	private EditText searchEditText;
	/**
	 * originalCuisines is the list passed in, held by reference, and may be null; filteredCuisines
	 * is this adapter's own list and is never null, so getItemCount and bindItem read only it.
	 */
	private ArrayList<FilterCuisine> originalCuisines, filteredCuisines;
	private Callback callback;

	public MenusFilterCuisinesAdapter(ArrayList<FilterCuisine> cuisines, EditText etSearchText, Callback callback) {
		this.originalCuisines = cuisines;
		filteredCuisines = new ArrayList<>();
		if (this.originalCuisines != null) {
			filteredCuisines.addAll(this.originalCuisines);
		}

		this.searchEditText = etSearchText;
		// Each adapter adds its own listener, so building a second adapter on the same EditText
		// leaves both listening.
		this.searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While the source list is null or empty, typing does nothing and the shown rows
				// stay as they are.
				if(originalCuisines != null && originalCuisines.size() > 0) {
					filter(s.toString());
				}
			}
		});
		this.callback = callback;
	}

	/**
	 * Rebuilds the shown rows from scratch and returns how many matched. For example, the key
	 * "ind" keeps "Indian" and "South Indian" but drops "Chinese".
	 */
	private int filter(String text) {
		filteredCuisines.clear();
		String key = text.toLowerCase();
		// Blank text means no search, so every cuisine is shown again.
		if(TextUtils.isEmpty(key)){
			if(originalCuisines != null) {
				filteredCuisines.addAll(originalCuisines);
			}
		}
		else{
			if(originalCuisines != null) {
				for (FilterCuisine cuisine : originalCuisines) {
					if (cuisine.getName().toLowerCase().contains(key)) {
						filteredCuisines.add(cuisine);
					}
				}
			}
		}
		notifyDataSetChanged();
		return filteredCuisines.size();
	}

	public void setCuisines(ArrayList<FilterCuisine> cuisines){
		this.originalCuisines = cuisines;
		filteredCuisines.clear();
		if(cuisines != null) {
			filteredCuisines.addAll(cuisines);
		}
		// Clearing the text fires afterTextChanged, which runs filter("") again when the new list
		// is non-empty; the copy just above covers a null or empty list, which the watcher skips.
		searchEditText.setText("");
		notifyDataSetChanged();
	}

	public interface Callback{
		void onCuisineSelected(FilterCuisine selectedCuisine);
	}


	static class ViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout root;

		private ImageView checkBox, separatorImage;
		public TextView name;

		public ViewHolder(View itemView) {
			super(itemView);

			root = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
			checkBox = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewCheck);
			separatorImage = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewSep);
			name = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewCuisine);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
		ViewHolder holder = (ViewHolder) holderMain;
		bindItem(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
	}

	public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_menus_filter_cuisine, parent, false));
	}

	public void bindItem(ViewHolder holder, int position) {
		try {
			FilterCuisine cuisine = filteredCuisines.get(position);
			holder.name.setText(cuisine.getName());
			// Only a selected value of 1 counts as checked; any other value draws the unchecked
			// image.
			holder.checkBox.setImageResource(cuisine.getSelected() == 1 ? R.drawable.ic_checkbox_orange_checked : R.drawable.check_box_unchecked);

			// Hides the separator under the last shown row only, so the list does not end with a
			// line.
			holder.separatorImage.setVisibility(position == getItemCount()-1 ? View.GONE : View.VISIBLE);
			// The click handler reads the row index from the tag, so it uses the index from the
			// most recent bind.
			holder.root.setTag(position);
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (int) v.getTag();
						FilterCuisine cuisine = filteredCuisines.get(position);
						// Any value other than 1 becomes 1, and 1 becomes 0; the full refresh then
						// redraws the check image.
						cuisine.setSelected((cuisine.getSelected() == 1) ? 0 : 1);
						if(callback != null){
							callback.onCuisineSelected(cuisine);
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return filteredCuisines == null ? 0 : filteredCuisines.size();
	}
}
