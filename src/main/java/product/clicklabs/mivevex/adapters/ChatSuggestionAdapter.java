/*
 * Binds each suggestion's text into a chip and reports taps with the position read at tap time
 * rather than at bind time. The list is held by reference, so the caller changes it and notifies
 * the adapter. The click handler checks the position against the list's current size before using
 * it.
 */
package product.clicklabs.mivevex.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.retrofit.model.FetchChatResponse;
import production.robbet.customer.R;

/**
 * The strip of quick replies under the ride chat: one chip per suggestion; a tap reports the chip's
 * position and suggestion through Callback.onSuggestionClick. Shows the very list it is given.
 */
public class ChatSuggestionAdapter extends RecyclerView.Adapter<ChatSuggestionAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<FetchChatResponse.Suggestion> suggestions;
	private final Callback callback;

	public ChatSuggestionAdapter(Activity activity, ArrayList<FetchChatResponse.Suggestion> suggestions, Callback callback) {
		this.activity = activity;
		this.suggestions = suggestions;
		this.callback = callback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_item_chat_suggestion, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The listener sits on the text view, so only taps on the chip's text count.
		holder.tvSuggestion.setText(suggestions.get(position).getSuggestion());
		holder.tvSuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows can move after binding, so the position is read at tap time. It is
				// NO_POSITION when the row was removed or a layout is pending.
				int pos = holder.getAdapterPosition();
				// The size check covers a list that shrank before the adapter was notified.
				if (callback != null && pos != RecyclerView.NO_POSITION && pos < suggestions.size()) {
					callback.onSuggestionClick(pos, suggestions.get(pos));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return suggestions == null ? 0 : suggestions.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvSuggestion;

		ViewHolder(View itemView) {
			super(itemView);
			tvSuggestion = itemView.findViewById(R.id.tvSuggestion);
			tvSuggestion.setTypeface(Fonts.regular(activity));
		}
	}

	public interface Callback {
		void onSuggestionClick(int position, FetchChatResponse.Suggestion suggestion);
	}
}
