/*
 * Flattens a MenusResponse into one list of typed rows for a RecyclerView and routes row taps to
 * the host. updateResults builds the rows in a fixed order (banners, suggestions, categories,
 * stores, items), putting a header before each non-empty section except banners when the host asks
 * for headers. onBindViewHolder then picks the title, subtitle and image by row type. Each
 * ViewHolderRow reports clicks through onItemClick, which maps the row back into rows and calls
 * the matching Callback method. Suggestion, store and item taps also move the picked text to the
 * front of the lists handed to the constructor, which are changed in place.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.datastructure.SearchSuggestion;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import production.robbet.customer.R;

/**
 * List of the restaurant and store search: promo banners, suggestions, merchant categories, the
 * matching stores and the matching items of a search reply, each section under a header when the
 * host wants headers. Taps are handed to the host's Callback; the texts the user picks are kept,
 * newest first, in the host's recent, store and item lists.
 */
public class DeliveryHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {

	/**
	 * These values serve both as the RecyclerView view types and as the Row types; only
	 * TYPE_HEADER gets its own layout.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_BANNER = 1;
	private static final int TYPE_SUGGESTION = 2;
	private static final int TYPE_CATEGORY = 3;
	private static final int TYPE_VENDOR = 4;
	private static final int TYPE_ITEM = 5;

	private FreshActivity activity;
	private Callback callback;
	private RecyclerView recyclerView;
	private ArrayList<String> recentSearches, storeSearches, itemSearches;
	/**
	 * Flat list behind the RecyclerView. Each Row's data class is set by its type (header String,
	 * BannerInfo, SearchSuggestion, Category, Vendor, VendorDirectSearch), and the casts in
	 * binding and clicks rely on that.
	 */
	private ArrayList<Row> rows = new ArrayList<>();

	public DeliveryHomeAdapter(FreshActivity activity, Callback callback, RecyclerView recyclerView,
							   ArrayList<String> recentSearches, ArrayList<String> storeSearches,
							   ArrayList<String> itemSearches) {
		this.activity = activity;
		this.callback = callback;
		this.recyclerView = recyclerView;
		this.recentSearches = recentSearches;
		this.storeSearches = storeSearches;
		this.itemSearches = itemSearches;
	}

	/**
	 * Shows the parts of the reply that are not null. With append the rows are added after the
	 * ones shown, else they replace them; scrollToTop brings the list back to its first row.
	 */
	public void updateResults(MenusResponse menusResponse, boolean append, boolean scrollToTop) {
		// Without append the list is rebuilt; with append, a second reply's sections, headers
		// included, follow the first reply's.
		if (!append) {
			rows.clear();
		}
		if (menusResponse != null) {
			// Banners need both the show flag and a list, and they get no header.
			if (menusResponse.isShowBanner() && menusResponse.getBannerInfo() != null) {
				for (MenusResponse.BannerInfo bannerInfo : menusResponse.getBannerInfo()) {
					rows.add(new Row(TYPE_BANNER, bannerInfo));
				}
			}
			List<SearchSuggestion> suggestions = menusResponse.getSuggestions();
			// Suggestions also need the host to want them.
			if (callback.shouldShowSuggestions() && suggestions != null && suggestions.size() > 0) {
				addHeader(R.string.label_suggestions);
				for (SearchSuggestion suggestion : suggestions) {
					rows.add(new Row(TYPE_SUGGESTION, suggestion));
				}
			}
			if (menusResponse.getCategoryMap() != null && menusResponse.getCategoryMap().size() > 0) {
				addHeader(R.string.label_relevant_categories);
				for (MenusResponse.Category category : menusResponse.getCategoryMap()) {
					rows.add(new Row(TYPE_CATEGORY, category));
				}
			}
			if (menusResponse.getVendors() != null && menusResponse.getVendors().size() > 0) {
				addHeader(R.string.label_stores);
				for (MenusResponse.Vendor vendor : menusResponse.getVendors()) {
					rows.add(new Row(TYPE_VENDOR, vendor));
				}
			}
			if (menusResponse.getItems() != null && menusResponse.getItems().size() > 0) {
				addHeader(R.string.label_searched_items);
				for (VendorDirectSearch item : menusResponse.getItems()) {
					rows.add(new Row(TYPE_ITEM, item));
				}
			}
		}
		// Notifies even for a null reply; with append false, that leaves the list empty.
		notifyDataSetChanged();
		// Scrolls only when there is a row to scroll to.
		if (scrollToTop && recyclerView != null && rows.size() > 0) {
			recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Header text is read from resources when the list is built; with headers switched off, the
	 * sections follow each other with no separator row.
	 */
	private void addHeader(int textRes) {
		if (callback.shouldShowHeader()) {
			rows.add(new Row(TYPE_HEADER, activity.getString(textRes)));
		}
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).type;
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_home_header, parent, false);
			return new ViewHolderHeader(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_home_row, parent, false);
			return new ViewHolderRow(view, this);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Row row = rows.get(position);
		if (holder instanceof ViewHolderHeader) {
			((ViewHolderHeader) holder).title.setText((String) row.data);
			return;
		}
		ViewHolderRow rowHolder = (ViewHolderRow) holder;
		// Defaults hide what a type doesn't fill: a banner shows only its image, a suggestion only
		// its first line, and an item no image.
		String image = null;
		String title = "";
		String subtitle = null;
		switch (row.type) {
			case TYPE_BANNER:
				image = ((MenusResponse.BannerInfo) row.data).getImageLink();
				break;
			case TYPE_SUGGESTION:
				title = ((SearchSuggestion) row.data).getLine1();
				break;
			case TYPE_CATEGORY:
				MenusResponse.Category category = (MenusResponse.Category) row.data;
				title = category.getCategory();
				image = category.getImage();
				break;
			case TYPE_VENDOR:
				MenusResponse.Vendor vendor = (MenusResponse.Vendor) row.data;
				title = vendor.getName();
				image = vendor.getImage();
				subtitle = vendorDetails(vendor);
				break;
			case TYPE_ITEM:
				VendorDirectSearch item = (VendorDirectSearch) row.data;
				title = item.getItemName();
				subtitle = item.getRestaurantName();
				break;
		}
		rowHolder.title.setText(title);
		rowHolder.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		rowHolder.subtitle.setText(subtitle);
		rowHolder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(image)) {
			rowHolder.image.setVisibility(View.GONE);
		} else {
			rowHolder.image.setVisibility(View.VISIBLE);
			// The same placeholder shows while loading and when the image fails.
			Picasso.with(activity).load(image)
					.placeholder(R.drawable.ic_fresh_item_placeholder)
					.error(R.drawable.ic_fresh_item_placeholder)
					.into(rowHolder.image);
		}
	}

	/**
	 * "Cuisine, cuisine | 30 min | 4.2" from what the store has.
	 */
	private String vendorDetails(MenusResponse.Vendor vendor) {
		// Each part is added only when present, and a separator only between parts. Cuisines
		// [Thai, Chinese], time "30 min" and rating 4.2 give "Thai, Chinese | 30 min | 4.2";
		// without cuisines the result is "30 min | 4.2"; a null or zero rating is left out.
		StringBuilder details = new StringBuilder();
		if (vendor.getCuisines() != null && vendor.getCuisines().size() > 0) {
			details.append(TextUtils.join(", ", vendor.getCuisines()));
		}
		if (!TextUtils.isEmpty(vendor.getDeliveryTimeText())) {
			if (details.length() > 0) {
				details.append(" | ");
			}
			details.append(vendor.getDeliveryTimeText());
		}
		if (vendor.getRating() != null && vendor.getRating() > 0) {
			if (details.length() > 0) {
				details.append(" | ");
			}
			details.append(String.valueOf(vendor.getRating()));
		}
		return details.toString();
	}

	@Override
	public void onItemClick(View clickedView, View parentView) {
		// The clicked row's itemView is mapped back to its adapter position; NO_POSITION or a
		// stale index past the list is ignored.
		int position = recyclerView.getChildAdapterPosition(parentView);
		if (position == RecyclerView.NO_POSITION || position >= rows.size()) {
			return;
		}
		Row row = rows.get(position);
		switch (row.type) {
			case TYPE_BANNER:
				// A banner passes its deep index, not its list position.
				callback.onPositionClicked(((MenusResponse.BannerInfo) row.data).getDeepIndex());
				break;
			case TYPE_SUGGESTION:
				SearchSuggestion suggestion = (SearchSuggestion) row.data;
				remember(recentSearches, suggestion.getLine1());
				callback.onSuggestionClicked(suggestion);
				break;
			case TYPE_CATEGORY:
				callback.onCategoryClicked((MenusResponse.Category) row.data);
				break;
			case TYPE_VENDOR:
				MenusResponse.Vendor vendor = (MenusResponse.Vendor) row.data;
				// The store's name is moved to the front of the store searches before the tap is
				// handled.
				remember(storeSearches, vendor.getName());
				// A store already in the activity's loaded list is opened by its index there,
				// along with whether it carries offer text. Any other store gets a
				// VendorDirectSearch holding only its restaurant id, or -1 when it has none.
				int listPosition = positionInActivityList(vendor);
				if (listPosition >= 0) {
					callback.onToggleChanged(listPosition, !TextUtils.isEmpty(vendor.getOfferText()));
				} else {
					VendorDirectSearch vendorSearch = new VendorDirectSearch();
					vendorSearch.setRestaurantId(vendor.getRestaurantId() == null ? -1 : vendor.getRestaurantId());
					callback.onVendorSearchClicked(vendorSearch);
				}
				break;
			case TYPE_ITEM:
				VendorDirectSearch item = (VendorDirectSearch) row.data;
				remember(itemSearches, item.getItemName());
				callback.onVendorSearchClicked(item);
				break;
		}
	}

	/**
	 * Index of the store in the store list the activity has loaded, -1 when it isn't there (the
	 * menu is then opened by the store's id).
	 */
	private int positionInActivityList(MenusResponse.Vendor vendor) {
		MenusResponse loaded = activity.getMenusResponse();
		// Without a loaded list or a store id there is nothing to match.
		if (loaded == null || loaded.getVendors() == null || vendor.getRestaurantId() == null) {
			return -1;
		}
		// Linear scan comparing restaurant ids with equals, so the first store with the same id
		// wins.
		for (int i = 0; i < loaded.getVendors().size(); i++) {
			if (vendor.getRestaurantId().equals(loaded.getVendors().get(i).getRestaurantId())) {
				return i;
			}
		}
		return -1;
	}

	private void remember(ArrayList<String> list, String text) {
		if (list == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Removing then inserting moves the text to the front without duplicating it: picking
		// burger from [pizza, burger] gives [burger, pizza], and a new text is simply added first.
		list.remove(text);
		list.add(0, text);
	}

	private static class Row {
		private int type;
		private Object data;

		private Row(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	static class ViewHolderHeader extends RecyclerView.ViewHolder {
		TextView title;

		ViewHolderHeader(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tvSearchSectionHeader);
		}
	}

	static class ViewHolderRow extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title, subtitle;

		ViewHolderRow(final View itemView, final ItemListener listener) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.ivSearchRowImage);
			title = (TextView) itemView.findViewById(R.id.tvSearchRowTitle);
			subtitle = (TextView) itemView.findViewById(R.id.tvSearchRowSubtitle);
			// The whole row is the click target; the adapter, as ItemListener, gets the row view
			// so it can look up the position.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, itemView);
				}
			});
		}
	}

	public interface Callback {
		/** A promo banner was tapped; position is its deep link index. */
		void onPositionClicked(int position);

		void onSearchAction(int action, String key1, String key2, String key3);

		void onSuggestionClicked(SearchSuggestion suggestion);

		/** A store of the activity's loaded list was tapped: its index there and whether it shows offers. */
		void onToggleChanged(int position, boolean checked);

		void onVendorSearchClicked(VendorDirectSearch vendorDirectSearch);

		void onCategoryClicked(MenusResponse.Category category);

		/**
		 * Read for each section while the rows are built, so a change only shows after the next
		 * updateResults.
		 */
		boolean shouldShowHeader();

		boolean shouldShowSuggestions();
	}
}
