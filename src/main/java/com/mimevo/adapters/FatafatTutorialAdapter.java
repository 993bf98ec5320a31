/*
 * Renders numbered tutorial steps as a vertical timeline, one row per FatafatTutorialData entry.
 * Binding fills in the step number, header, content and optional icon. It hides the connecting
 * line above the first step and the one below the last. After layout it stretches the points
 * column to the measured height of the step's content. The step list is set once in the
 * constructor, and no method here replaces it.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.datastructure.FatafatTutorialData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import production.robbet.customer.R;

public class FatafatTutorialAdapter extends RecyclerView.Adapter {
	private ArrayList<FatafatTutorialData> tutorials = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;

	public FatafatTutorialAdapter(Context context, ArrayList<FatafatTutorialData> tutorials) {
		this.context = context;
		this.tutorials = tutorials;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createTutorialHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindTutorial((TutorialViewHolder) holder, position);
	}

	public TutorialViewHolder createTutorialHolder(ViewGroup viewGroup, int viewType) {
		View view = inflater.inflate(R.layout.list_item_fatafat_tutorial, viewGroup, false);
		return new TutorialViewHolder(view);
	}

	public void bindTutorial(final TutorialViewHolder holder, int position) {
		// The position argument is replaced by the holder's current adapter position, so the
		// number and the line visibility follow where the row is now.
		position = holder.getAdapterPosition();
		final FatafatTutorialData tutorial = tutorials.get(position);
		// Steps are numbered from one: position 0 shows "1" and position 4 shows "5".
		holder.number.setText(String.valueOf((position + 1)));
		// When the header or content is null the text view is cleared, so a recycled row does not
		// keep the text of the step it showed before.
		if (tutorial.getHeader() != null) {
			holder.header.setText(tutorial.getHeader());
		} else {
			holder.header.setText("");
		}

		if (tutorial.getContent() != null) {
			holder.content.setText(tutorial.getContent());
		} else {
			holder.content.setText("");
		}

		// A non-empty URL loads the step icon, with the placeholder shown both while loading and
		// if the load fails.
		if(tutorial.getImageUrl() != null && !TextUtils.isEmpty(tutorial.getImageUrl())){
			Picasso.with(context).load(tutorial.getImageUrl()).placeholder(R.drawable.ic_fresh_item_placeholder)
					.error(R.drawable.ic_fresh_item_placeholder).into(holder.icon);
		} else {
			// With no URL, any pending load on the icon is cancelled so a late result from an
			// earlier step does not land in this row; the icon is then cleared.
			Picasso.with(context).cancelRequest(holder.icon);
			holder.icon.setImageDrawable(null);
		}

		// The last step has nothing below it, so its timeline container is hidden; INVISIBLE
		// rather than GONE keeps its space, so the rows stay aligned.
		if (position == tutorials.size() - 1)
			holder.timeLine.setVisibility(View.INVISIBLE);
		else
			holder.timeLine.setVisibility(View.VISIBLE);

		// The first step has nothing above it, so the line above it is hidden the same way.
		if (position == 0)
			holder.topLine.setVisibility(View.INVISIBLE);
		else
			holder.topLine.setVisibility(View.VISIBLE);

		// The content's height is only known after layout, so the copy is posted to the view's
		// message queue to run after the current pass. The points column then gets exactly the
		// height of this row's content, e.g. 180 px of content gives a 180 px column.
		holder.contentLayout.post(new Runnable() {
			@Override
			public void run() {
				((RelativeLayout.LayoutParams) holder.points.getLayoutParams()).height = holder.contentLayout.getMeasuredHeight();
				holder.points.requestLayout();
			}
		});
	}

	@Override
	public int getItemCount() {
		return tutorials.size();
	}

	class TutorialViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout contentLayout;
		private TextView number, header, content;
		private ImageView icon;
		private RelativeLayout timeLine;
		private LinearLayout points;
		private View topLine;

		/**
		 * Bolds the step number while keeping its existing typeface family.
		 */
		TutorialViewHolder(View itemView) {
			super(itemView);
			number = (TextView) itemView.findViewById(R.id.tvPointNo);
			number.setTypeface(number.getTypeface(), Typeface.BOLD);
			header = (TextView) itemView.findViewById(R.id.tvHeader);
			content = (TextView) itemView.findViewById(R.id.tvContent);
			icon = (ImageView) itemView.findViewById(R.id.imgVwCatIcon);
			timeLine = (RelativeLayout) itemView.findViewById(R.id.rlTimeLine);
			topLine = itemView.findViewById(R.id.vwTopLine);
			points = (LinearLayout) itemView.findViewById(R.id.llPoints);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.llContent);
		}
	}
}
