/*
 * Shows locally picked images, loaded from file paths, in a RecyclerView, each with a delete
 * button. Each holder reports its clicks through ItemListener.onItemClick, and the adapter finds
 * the row's position from the attached RecyclerView. It then passes the item at that position to
 * the Callback as onDeleteClicked or onImageClicked. setItems replaces the list and redraws all
 * rows.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picker.image.model.ImageEntry;
import com.mimevo.home.FreshActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import production.robbet.customer.R;

public class FatafatImageAdapter extends RecyclerView.Adapter implements ItemListener {
	/**
	 * Every element must be an ImageEntry, because bindImage casts it without checking.
	 */
	private ArrayList<?> items;
	private FreshActivity activity;
	private Callback callback;
	private RecyclerView recyclerView;

	public FatafatImageAdapter(FreshActivity activity, ArrayList<?> items,
							   Callback callback, RecyclerView recyclerView) {
		this.activity = activity;
		this.items = items;
		this.callback = callback;
		this.recyclerView = recyclerView;
	}

	public void setItems(ArrayList<?> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createImageHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindImage((ViewHolderImage) holder, position);
	}

	public ViewHolderImage createImageHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.list_item_fatafat_image, viewGroup, false);
		return new ViewHolderImage(view, this);
	}

	/**
	 * fit() waits until the target ImageView has a size and scales the file image to that size,
	 * and centerCrop then fills the view. There is no try/catch here, so an element that is not an
	 * ImageEntry throws ClassCastException while binding.
	 */
	public void bindImage(ViewHolderImage holderFatafats, final int position) {
		String path = ((ImageEntry) items.get(position)).path;
		Picasso.with(activity)
				.load(new File(path))
				.fit()
				.centerCrop()
				.placeholder(R.drawable.ic_fresh_item_placeholder)
				.into(holderFatafats.image);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onItemClick(View clickedView, View v) {
		// -1 means the row has no current adapter position, so the click is dropped.
		int position = recyclerView.getChildAdapterPosition(v);
		if (position != -1) {
			switch (clickedView.getId()) {
				case R.id.btnDelete:
					callback.onDeleteClicked(items.get(position));
					// The callback must remove the item from the shared list for this notification
					// to match the new item count.
					notifyItemRemoved(position);
					break;

				case R.id.ivImage:
					callback.onImageClicked(items.get(position));
					break;
			}
		}
	}

	public interface Callback {
		void onDeleteClicked(Object object);

		void onImageClicked(Object object);
	}


	class ViewHolderImage extends RecyclerView.ViewHolder {
		public ImageView image;
		ImageView deleteButton;

		/**
		 * Both buttons report the whole row view so the adapter can look up its position; the
		 * clicked view's id decides between delete and open.
		 */
		ViewHolderImage(final View itemView, final ItemListener listener) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.ivImage);
			deleteButton = (ImageView) itemView.findViewById(R.id.btnDelete);
			deleteButton.setVisibility(View.VISIBLE);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(image, itemView);
				}
			});

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(deleteButton, itemView);
				}
			});
		}
	}
}
