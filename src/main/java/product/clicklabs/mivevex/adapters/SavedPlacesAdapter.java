/*
 * Binds a list of SearchResult entries to saved-place rows, filling in the name, address, usage
 * count, type icon and separator. Each row's optional delete and add buttons are shown or hidden
 * by flags fixed at construction. Inflated rows are reused through a ViewHolderSearchItem stored
 * as the tag on the row root, the row itself and both buttons. Every bind writes the current
 * position into that holder, so taps look the item up again and pass it to the Callback.
 */
package product.clicklabs.mivevex.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

@SuppressWarnings("WeakerAccess")
public class SavedPlacesAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SearchResult> results;
	private Callback callback;
	private ViewHolderSearchItem holder;
	private boolean indentSeparator;
	private boolean centerSeparator;
	private boolean deletable;
	private boolean addable;

	/**
	 * Throws IllegalStateException unless the context is an Activity. The flags apply to every row
	 * for the adapter's lifetime; only the list can be replaced later, through setResults.
	 */
	public SavedPlacesAdapter(Context context, ArrayList<SearchResult> results, Callback callback, boolean indentSeparator,
							  boolean centerSeparator, boolean deletable, boolean addable) {
		if(context instanceof Activity) {
		} else{
			throw new IllegalStateException("context passed is not of Activity type");
		}
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.results = results;
		this.callback = callback;
		this.indentSeparator = indentSeparator;
		this.centerSeparator = centerSeparator;
		this.deletable = deletable;
		this.addable = addable;
	}

	/**
	 * Swaps in a new list and calls notifyDataSetChanged, so the list view rebinds its visible
	 * rows against the new data.
	 */
	public void setResults(ArrayList<SearchResult> results){
		this.results = results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			holder = new ViewHolderSearchItem();
			// Inflated with a null parent, so the root's layout params are set by hand below
			// before ASSL scales the view.
			v = inflater.inflate(R.layout.list_item_saved_place, null);

			holder.nameView = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewSearchName); holder.nameView.setTypeface(Fonts.regular(context));
			holder.addressView = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewSearchAddress); holder.addressView.setTypeface(Fonts.regular(context));
			holder.usedView = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewAddressUsed); holder.usedView.setTypeface(Fonts.light(context));

			holder.layoutRoot = (RelativeLayout) v.findViewById(com.brivevik.R.id.relative);
			holder.typeIcon = (ImageView)v.findViewById(product.clicklabs.mivevex.R.id.imageViewType);
			holder.separatorView = (ImageView)v.findViewById(product.clicklabs.mivevex.R.id.imageViewSep);
			holder.deleteButton = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.ivDeleteAddress);
			holder.addButton = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.ivAddAddress);

			// The root and both buttons share one holder, so any of them can recover the row
			// position in its listener from view.getTag().
			holder.layoutRoot.setTag(holder);
			holder.deleteButton.setTag(holder);
			holder.addButton.setTag(holder);


			holder.layoutRoot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(holder.layoutRoot);
			v.setTag(holder);
		}
		else{
			holder = (ViewHolderSearchItem) v.getTag();
		}


		try {

			// A recycled holder must get the new position on every bind, because the click
			// listeners read it later to pick the item.
			holder.position = position;

			SearchResult searchResult = results.get(holder.position);

			// Hidden by default, so a reused row with an empty name does not keep the previous
			// row's text.
			holder.nameView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(searchResult.getName())){
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(searchResult.getName());
			}

			// The names "home" and "work" are matched ignoring case and replaced by localized
			// string resources.
			if("home".equalsIgnoreCase(searchResult.getName())){
				holder.nameView.setText(R.string.home);
			}
			else if("work".equalsIgnoreCase(searchResult.getName())){
				holder.nameView.setText(R.string.work);
			}

			holder.addressView.setText(searchResult.getAddress());

			holder.usedView.setVisibility(View.GONE);
			// Shown only when the count is above zero. A count of 1 uses the one-time format; a
			// count of 3 uses the multiple-times format with "3" filled in.
			if (results.get(holder.position).getUsageCount() > 0) {
				String key;
				if (results.get(holder.position).getUsageCount() <= 1) {
					key = context.getString(R.string.address_used_one_time_format);
				} else {
					key = context.getString(R.string.address_used_multiple_time_format);
				}
				String desc = String.format(key, String.valueOf(results.get(holder.position).getUsageCount()));
				holder.usedView.setText(desc);
				holder.usedView.setVisibility(View.VISIBLE);
			}

			holder.typeIcon.setVisibility(View.VISIBLE);
			// A RECENT type wins over the home/work names, so a recent entry named "Home" still
			// gets the recent icon.
			if (searchResult.getType() == SearchResult.Type.RECENT) {
				holder.typeIcon.setImageResource(R.drawable.ic_recent_loc);
			}
			else if("home".equalsIgnoreCase(searchResult.getName())){
				holder.typeIcon.setImageResource(R.drawable.ic_home);
			}
			else if("work".equalsIgnoreCase(searchResult.getName())){
				holder.typeIcon.setImageResource(R.drawable.ic_work);
			}
			else {
				holder.typeIcon.setImageResource(R.drawable.ic_loc_other);
			}

			holder.separatorView.setVisibility(View.VISIBLE);
			if (indentSeparator) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.separatorView.getLayoutParams();
				// Passing 0 as the anchor removes the BELOW rule from the separator. The margins
				// are 0 on both sides unless centerSeparator is set, in which case they are 35
				// scaled by ASSL.
				layoutParams.addRule(RelativeLayout.BELOW, 0);
				int margin = 0;
				if(centerSeparator)margin = (int)(ASSL.scale() * 35f);
				layoutParams.setMargins(margin, 0, margin, 0);
				layoutParams.setMarginStart(margin);
				layoutParams.setMarginEnd(margin);
				holder.separatorView.setLayoutParams(layoutParams);
				holder.separatorView.setBackgroundColor(context.getResources().getColor(R.color.stroke_light_grey_alpha));
			}
			else{
				// Without indenting, the last row has no separator; with 5 items, position 4 hides
				// it. The separator was made visible just above, so a recycled row gets it back
				// when it is not the last.
				if (position == getCount() - 1) {
					holder.separatorView.setVisibility(View.GONE);
				}
			}

			holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);

			holder.addButton.setVisibility(addable ? View.VISIBLE : View.GONE);

			// New listeners are attached on every bind. Each one reads the holder from the tapped
			// view's tag rather than capturing this call's position, and any exception is printed
			// instead of thrown.
			holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						holder = (ViewHolderSearchItem) view.getTag();
						SearchResult searchResult = results.get(holder.position);

						callback.onSelect(searchResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					try {
						holder = (ViewHolderSearchItem) view.getTag();
						SearchResult searchResult = results.get(holder.position);

						callback.onLongPress(searchResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning true consumes the long press, so a plain click is not also fired.
					return true;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						holder = (ViewHolderSearchItem) view.getTag();
						SearchResult searchResult = results.get(holder.position);

						callback.onDelete(searchResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						holder = (ViewHolderSearchItem) view.getTag();
						SearchResult searchResult = results.get(holder.position);

						callback.onAdd(searchResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});



		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Caches the row's child views plus the position last bound to the row.
	 */
	private class ViewHolderSearchItem {
		TextView nameView, addressView, usedView;
		RelativeLayout layoutRoot;
		ImageView typeIcon, separatorView, deleteButton, addButton;
		int position;
	}

	/**
	 * Subclasses must implement onSelect and onDelete. onLongPress and onAdd do nothing unless
	 * overridden.
	 */
	public abstract static class Callback {
		public abstract void onSelect(SearchResult searchResult);

		public abstract void onDelete(SearchResult searchResult);

		public void onLongPress(SearchResult searchResult) {}

		public void onAdd(SearchResult searchResult) {}
	}

	
}
