/*
 * Shows notification preference rows in a RecyclerView, each with a title, a content text and an
 * on/off status image dimmed when not editable. setItems swaps in a new list and redraws every
 * row. onBindViewHolder tags each row's root with its position so the click listener can look the
 * item up again. Only rows whose editable flag is 1 are passed to the Callback. The caller
 * supplies the row layout, which must contain the ids the ViewHolder looks up.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.NotificationSettingResponseModel;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.ViewHolder> {

	/**
	 * Starts as an empty list; setItems may replace it with null, which getItemCount turns into
	 * zero rows.
	 */
	private ArrayList<NotificationSettingResponseModel.NotificationPrefData> items;
	private Activity activity;
	private int layoutResId;
	private Callback callback;

	public NotificationSettingAdapter(Activity activity, int layoutResId, Callback callback) {
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.callback = callback;
		this.items = new ArrayList<>();
	}

	public void setItems(ArrayList<NotificationSettingResponseModel.NotificationPrefData> items) {
		// Keeps the caller's list reference rather than copying it.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		// Replaces whatever params the inflated root declared, so each row always fills the width
		// and wraps its height.
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		ASSL.scaleView(view);

		return new ViewHolder(view, activity);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final NotificationSettingResponseModel.NotificationPrefData item = items.get(position);
		holder.title.setText(item.getTitle());
		holder.text.setText(item.getContent());
		// Read back by the click listener below, so a click acts on the position this holder was
		// last bound to.
		holder.root.setTag(position);

		// A status of 0 shows the off image; any other value shows the on image.
		if(item.getStatus() == 0){
			holder.status.setImageResource(R.drawable.mivevex_sticky_off);
		} else {
			holder.status.setImageResource(R.drawable.mivevex_sticky_on);
		}

		// Settings that cannot be edited are shown dimmed
		if(item.getEditable() == 0){
			holder.status.setAlpha(0.3f);
		} else {
			// Needed because recycled holders may still carry the 0.3 alpha from an earlier row.
			holder.status.setAlpha(1.0f);
		}

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					int position = (int)v.getTag();
					// Only exactly 1 opens the setting; any exception from the lookup is printed
					// and the click is dropped.
					if(items.get(position).getEditable() == 1) {
						callback.onSettingClicked(position, items.get(position));
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public ArrayList<NotificationSettingResponseModel.NotificationPrefData> getItems() {
		return items;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout root;
		public TextView title;
		public TextView text;
		public ImageView status;
		/**
		 * Fonts are set once per holder, so binding only changes text and images.
		 */
		public ViewHolder(View view, Activity activity) {
			super(view);
			root = (RelativeLayout) view.findViewById(product.clicklabs.jugnoo.R.id.root);
			title = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.textViewNotiTitle);
			title.setTypeface(Fonts.medium(activity), Typeface.BOLD);
			text = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.textViewNotiText);
			text.setTypeface(Fonts.regular(activity));
			status = (ImageView) view.findViewById(product.clicklabs.jugnoo.R.id.imageViewStatus);
		}
	}

	/**
	 * Receives the position and item of a tapped editable row.
	 */
	public interface Callback{
		void onSettingClicked(int position, NotificationSettingResponseModel.NotificationPrefData item);

	}

}
