/*
 * Shows review photos in a RecyclerView, each with a remove button; the list can mix server images
 * and locally picked files. The caller passes the item list, a Callback, and the RecyclerView this
 * adapter is attached to, and setItems swaps the list and redraws every row. Each holder forwards
 * both of its clicks to the adapter through ItemListener.onItemClick. The adapter maps the row
 * view back to an adapter position and hands the item at that position to the Callback. The list
 * is held by reference, not copied, so the caller and the adapter see the same elements.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picker.image.model.ImageEntry;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.ASSL;

import production.robbet.customer.R;

public class EditReviewImagesAdapter extends RecyclerView.Adapter implements ItemListener{
	private FreshActivity activity;
	/**
	 * Holds FetchFeedbackResponse.ReviewImage and ImageEntry objects; an element of any other type
	 * is still counted by getItemCount but binds no image.
	 */
	private ArrayList<?> items;
	private Callback callback;
	/**
	 * Used only to turn a clicked row view back into its adapter position, so it must be the
	 * RecyclerView that shows this adapter.
	 */
	private RecyclerView recyclerView;

	public EditReviewImagesAdapter(FreshActivity activity, ArrayList<?> items,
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
		return createReviewImageHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindReviewImage((ViewHolderReviewImage) holder, position);
    }

	public ViewHolderReviewImage createReviewImageHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_review_image, viewGroup, false);
		// Rows wrap their content in both directions, whatever params the layout's root declares.
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		ASSL.scaleView(view);
		return new ViewHolderReviewImage(view, this);
	}

	/**
	 * Picks the image source by the item's runtime type: a ReviewImage loads from its URL, an
	 * ImageEntry from its local file path. Both are resized to a square of 300 × ASSL.scale()
	 * pixels, e.g. 450 × 450 when the scale is 1.5, center-cropped, and given corners of radius 8
	 * × ASSL.scale(). Any exception during binding is printed rather than thrown.
	 */
	public void bindReviewImage(ViewHolderReviewImage holder, final int position) {
		try {
			if (items.get(position) instanceof FetchFeedbackResponse.ReviewImage) {
				String url = ((FetchFeedbackResponse.ReviewImage) items.get(position)).getUrl();
					Picasso.with(activity)
							.load(url)
							.resize((int) (300f * ASSL.scale()), (int)  (300f * ASSL.scale()))
							.centerCrop()
							.transform(new RoundedCornersTransformation((int) (8f * ASSL.scale()), 0))
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.into(holder.image);
				} else if (items.get(position) instanceof ImageEntry) {
					String path = ((ImageEntry) items.get(position)).path;
					Picasso.with(activity)
							.load(new File(path))
							.resize((int) (300f * ASSL.scale()), (int) (300f * ASSL.scale()))
							.centerCrop()
							.transform(new RoundedCornersTransformation((int) (8f * ASSL.scale()), 0))
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.into(holder.image);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return items == null? 0 : items.size();
	}

	@Override
	public void onItemClick(View clickedView, View v) {
		// getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row has no
		// current position, e.g. while it is being removed, so such clicks are ignored.
		int position = recyclerView.getChildAdapterPosition(v);
		if(position != -1) {
			switch (clickedView.getId()) {
				case R.id.btn_remove:
					// notifyItemRemoved only announces the removal; the callback is expected to
					// take the item out of the shared list so the item count drops by one to
					// match.
					callback.onRemoveClicked(items.get(position));
					notifyItemRemoved(position);
					break;

				case R.id.ivImage:
					callback.onImageClicked(items.get(position));
					break;
			}
		}
	}

	class ViewHolderReviewImage extends RecyclerView.ViewHolder {
		public ImageView image;
		public ImageView removeButton;

		/**
		 * Both listeners pass the row's itemView rather than the clicked child, because the
		 * adapter resolves the position from the row; the clicked child's id only selects the
		 * action.
		 */
		public ViewHolderReviewImage(final View itemView, final ItemListener listener) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.ivImage);
			removeButton = (ImageView) itemView.findViewById(R.id.btn_remove);
			removeButton.setVisibility(View.VISIBLE);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(image, itemView);
				}
			});

			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(removeButton, itemView);
				}
			});
		}
	}

	public interface Callback {
		void onRemoveClicked(Object object);
		void onImageClicked(Object object);
	}
}
