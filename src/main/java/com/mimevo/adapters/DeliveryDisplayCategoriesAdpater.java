/*
 * Shows menu categories as tiles, puts a long list behind a "more" tile, and expands the list in
 * place when that tile is tapped. setCategories splits the list into a visible part and a hidden
 * part and sets hasMoreCategories. Bind draws either the tile or a category image loaded with
 * Picasso. Clicks come from each holder through ItemListener, and onItemClick either expands the
 * hidden part or passes the category to the Callback. setCategories and the click path both change
 * the visible list and hiddenCategories.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import production.robbet.customer.R;

public class DeliveryDisplayCategoriesAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements ItemListener
{
	/**
	 * hiddenCategories holds the tail that setCategories cuts off, in its original order. It is
	 * set only when the list has more than 8 entries.
	 */
	private List<MenusResponse.Category> categories, hiddenCategories;
	private Context context;
	private Callback callback;
	private boolean hasMoreCategories;
	private RecyclerView recyclerView;

	public boolean hasMoreCategories(){
		return hasMoreCategories;
	}

	public DeliveryDisplayCategoriesAdpater(Context context, Callback callback, RecyclerView recyclerView)
	{
		this.context = context;
		this.callback = callback;
		this.recyclerView = recyclerView;
	}

	public void setCategories(List<MenusResponse.Category> categories)
	{
		synchronized (this)
		{
			// show only the first 7 categories and a "more" item (id -1) that expands the rest
			hasMoreCategories = false;
			// The caller's list is changed in place. With 10 entries, i runs 9, 8, 7 and moves
			// three entries out; reversing puts them back in order 7, 8, 9. The list keeps entries
			// 0 to 6 plus the tile, 8 rows in all. With exactly 8 entries nothing is cut, because
			// all of them fit in the same 8 rows.
			if (categories != null && categories.size() > 8)
			{
				hiddenCategories = new ArrayList<>();
				for (int i = categories.size() - 1; i >= 7; i--) {
					hiddenCategories.add(categories.get(i));
					categories.remove(categories.get(i));
				}
				Collections.reverse(hiddenCategories);
				categories.add(new MenusResponse.Category(-1));
				hasMoreCategories = true;
			}
			this.categories = categories;
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_delivery_category, parent, false);
		return new ViewHolderCategory(view, this);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			MenusResponse.Category category = categories.get(position);

			ViewHolderCategory holderCategory = (ViewHolderCategory) holder;
			// Cancels any load still running for this recycled image view, so an earlier
			// category's image does not land on it.
			Picasso.with(context).cancelRequest(holderCategory.imageView);

			if(category.getId() == -1){
				holderCategory.nameText.setText(R.string.more_caps);
				holderCategory.imageView.setScaleType(ImageView.ScaleType.CENTER);
				holderCategory.imageView.setImageResource(R.drawable.ic_category_all);
			} else {
				holderCategory.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holderCategory.nameText.setText(category.getCategory());
				try
				{
					if (TextUtils.isEmpty(category.getImage())) {
						// An empty image URL jumps to the catch below, which shows the placeholder
						// without making a request.
						throw new Exception();
					}
					Picasso.with(context)
							.load(category.getImage())
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.error(R.drawable.ic_fresh_item_placeholder)
							.into(holderCategory.imageView);
				}
				catch (Exception e)
				{
					holderCategory.imageView.setImageResource(R.drawable.ic_fresh_item_placeholder);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount()
	{
		return categories == null ? 0 : categories.size();
	}

	@Override
	public void onItemClick(View v, View parentView)
	{
		int position = recyclerView.getChildAdapterPosition(parentView);
		if(position != RecyclerView.NO_POSITION) {
			switch (v.getId()) {
				case R.id.llRoot:
					if (callback != null && categories.get(position) != null) {
						// Continuing the 10-entry example, the tile at index 7 is removed and
						// count is 7. The three hidden entries bring the list to 10, row 7 is
						// rebound, and rows 8 and 9 are inserted. The tile is gone after this, so
						// expanding can only happen again after setCategories.
						if(categories.get(position).getId() == -1){
							categories.remove(categories.size()-1);
							int count = categories.size();
							categories.addAll(hiddenCategories);
							hasMoreCategories = false;
							// The "more" tile's place now shows the first hidden category and the
							// rest are inserted after it.
							if (hiddenCategories.isEmpty()) {
								notifyItemRemoved(count);
							} else {
								notifyItemChanged(count);
								notifyItemRangeInserted(count + 1, hiddenCategories.size() - 1);
							}
						} else {
							callback.onCategoryClick(categories.get(position));
						}
					}
					break;
			}
		}
	}

	public interface Callback{
		void onCategoryClick(MenusResponse.Category category);
	}

	public class ViewHolderCategory extends RecyclerView.ViewHolder
	{
		public LinearLayout rootLayout;
		public ImageView imageView;
		public TextView nameText;


		public ViewHolderCategory(final View itemView, final ItemListener listener)
		{
			super(itemView);

			rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
			imageView = (ImageView) itemView.findViewById(R.id.ivSuperCategoryImage);
			nameText = (TextView) itemView.findViewById(R.id.tvSuperCategoryName);

			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(rootLayout, itemView);
				}
			});

		}
	}
}
