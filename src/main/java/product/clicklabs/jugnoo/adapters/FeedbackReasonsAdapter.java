/*
 * Shows feedback reasons as tappable capsules, taken from one of two lists picked by the
 * secondListActive flag, and toggles each reason's selected flag in place on tap. Rows are
 * recycled through a holder stored in the tag of both the row and its text view. A tap reads that
 * holder back to find the row's current position, flips the matching reason, redraws, and reports
 * to the listener. Switching lists through setSecondListActive clears selections in both lists.
 * getSelectedReasons and isLastReasonSelected read whichever list is active when they are called.
 */
package product.clicklabs.jugnoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class FeedbackReasonsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * alternateReasons stays null with the three-argument constructor; getCount then reports zero
	 * rows whenever the second list is active.
	 */
	private ArrayList<FeedbackReason> reasons, alternateReasons;
	private FeedbackReasonsListEventHandler listener;
	private LayoutInflater inflater;
	/**
	 * Shared by binding and by every click handler, which reassign it from the tapped view's tag,
	 * so it only describes the row last bound or tapped.
	 */
	private ViewHolderFeedbackReason currentHolder;
	private boolean secondListActive;

	public FeedbackReasonsAdapter(Context context,
			ArrayList<FeedbackReason> reasons,
			FeedbackReasonsListEventHandler listener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.reasons = reasons;
		this.listener = listener;
	}

	public FeedbackReasonsAdapter(Context context,
			ArrayList<FeedbackReason> reasons,
			ArrayList<FeedbackReason> alternateReasons,
			FeedbackReasonsListEventHandler listener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.reasons = reasons;
		this.alternateReasons = alternateReasons;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (secondListActive) {
			return alternateReasons == null ? 0 : alternateReasons.size();
		} else {
			return reasons == null ? 0 : reasons.size();
		}
	}

	/**
	 * Returns the position itself, boxed, not the reason at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			currentHolder = new ViewHolderFeedbackReason();
			convertView = inflater.inflate(
					R.layout.list_item_feedback_reason, null);
			currentHolder.textView = (TextView) convertView
					.findViewById(R.id.textViewFeedbackReason);
			currentHolder.textView.setTypeface(Fonts.regular(context));
			currentHolder.layout = (LinearLayout) convertView.findViewById(R.id.relative);
			// Tagging the text view with its holder lets the click handler, which receives the
			// text view as v, recover the holder and its current position.
			currentHolder.textView.setTag(currentHolder);
			convertView.setTag(currentHolder);

		} else {
			currentHolder = (ViewHolderFeedbackReason) convertView.getTag();
		}

		// Refreshed on every bind so a recycled row reports its new position, not the one it was
		// created for.
		currentHolder.position = position;
		FeedbackReason reason = secondListActive ? alternateReasons.get(position) : reasons.get(position);
		currentHolder.textView.setText(reason.reason);

		// Both branches set background and text colour, so a recycled row never keeps styling from
		// the reason it showed before.
		if (reason.selected) {
			currentHolder.textView.setBackgroundResource(R.drawable.capsule_green_color_selector);
			currentHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			currentHolder.textView.setBackgroundResource(R.drawable.capsule_white_stroke);
			currentHolder.textView.setTextColor(context.getResources().getColor(R.color.text_color));
		}

		currentHolder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<FeedbackReason> activeReasonList;

				// Active list can be anyone of the given from secondListActive
				if (secondListActive)
					activeReasonList = alternateReasons;
				else
					activeReasonList = reasons;
				
				// Any exception is only printed, and in that case the listener is not called.
				try {
					currentHolder = (ViewHolderFeedbackReason) v.getTag();
					
					// Activated
					if (activeReasonList.get(currentHolder.position).selected) {
						activeReasonList.get(currentHolder.position).selected = false;
					} else // De-activated
						activeReasonList.get(currentHolder.position).selected = true;

					// Redraws before notifying, so the capsule colours already match the new state
					// when the listener runs.
					notifyDataSetChanged();
					// The listener gets whether the last reason of the active list is now
					// selected, plus the text of the tapped reason, whether it was just selected
					// or deselected.
					listener.onReasonsChanged(
							isLastReasonSelected(),
							activeReasonList.get(currentHolder.position).reason);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Joins the selected reasons of the active list with commas, in list order; e.g. A selected, B
	 * not, C selected builds "A,C," and the trailing comma is cut to give "A,C". Returns "" when
	 * the list is null, empty or has nothing selected.
	 */
	public String getSelectedReasons() {
		String selectedApiText = "";
		ArrayList<FeedbackReason> activeReasonList;

		// Active list is any one of the given from secondListActive
		if (secondListActive)
			activeReasonList = alternateReasons;
		else
			activeReasonList = reasons;

		if (activeReasonList == null || activeReasonList.size() <= 0)
			return "";
		for (int i = 0; i < activeReasonList.size(); i++) {
			if (activeReasonList.get(i).selected) {
				selectedApiText = selectedApiText
						+ activeReasonList.get(i).reason + ",";
			}
		}
		if (!selectedApiText.equalsIgnoreCase(""))
			selectedApiText = selectedApiText.substring(0,
					selectedApiText.length() - 1);
		return selectedApiText;
	}

	public boolean isLastReasonSelected() {
		ArrayList<FeedbackReason> activeReasonList;

		// Active list is any one of the given from secondListActive
		if (secondListActive)
			activeReasonList = alternateReasons;
		else
			activeReasonList = reasons;

		if (activeReasonList == null || activeReasonList.size() <= 0)
			return false;
		// Only the final item counts; for reasons A, B, C this returns C's selected flag.
		return activeReasonList.get(activeReasonList.size() - 1).selected;
	}

	/**
	 * Clears both lists, not only the active one, then redraws.
	 */
	public void clearSelections() {

		if (alternateReasons != null)
			for (FeedbackReason reason : alternateReasons)
				reason.selected = false;

		if (reasons != null)
			for (FeedbackReason reason : reasons)
				reason.selected = false;

		notifyDataSetChanged();
	}

	/**
	 * Switching lists drops every selection, so a reason chosen before the switch never shows in
	 * getSelectedReasons afterwards.
	 */
	public void setSecondListActive(boolean secondListActive) {
		this.secondListActive = secondListActive;

		// clear selections in both lists
		clearSelections();
	}

	public interface FeedbackReasonsListEventHandler {
		void onReasonsChanged(boolean isOtherSelected, String reason);
	}

	private class ViewHolderFeedbackReason {
		TextView textView;
		LinearLayout layout;
		int position;
	}

}
