/*
 * Picks one of two row layouts by whether an entry's getIsSender() equals 1, then binds the
 * message text and a converted timestamp into whichever layout was inflated. The list is held by
 * reference, so the caller must notify the adapter after changing it.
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
import product.clicklabs.mivevex.utils.DateOperations;
import production.robbet.customer.R;

/**
 * Rows of the ride chat: the customer's own messages on the right, the driver's on the left, each
 * with its local time. Shows the very list it is given, so the screen updates that list in place.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;

	private final Activity activity;
	private final ArrayList<FetchChatResponse.ChatHistory> chatHistory;

	public ChatAdapter(Activity activity, ArrayList<FetchChatResponse.ChatHistory> chatHistory) {
		this.activity = activity;
		this.chatHistory = chatHistory;
	}

	@Override
	public int getItemViewType(int position) {
		// Any value other than 1 counts as received.
		return chatHistory.get(position).getIsSender() == 1 ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType comes from getItemViewType, so each holder's layout matches the side of the
		// messages it is bound to.
		View view = LayoutInflater.from(activity).inflate(viewType == TYPE_SENT
				? R.layout.list_item_chat_sent : R.layout.list_item_chat_received, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		FetchChatResponse.ChatHistory chat = chatHistory.get(position);
		holder.tvMessage.setText(chat.getMessage());
		// A null createdAt shows no time. Otherwise the UTC value is converted to local time and
		// then reformatted by DateOperations.
		holder.tvTime.setText(chat.getCreatedAt() == null ? ""
				: DateOperations.convertYearDateTimeToNewFormat(DateOperations.utcToLocal(chat.getCreatedAt()), true));
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return chatHistory == null ? 0 : chatHistory.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvMessage, tvTime;

		ViewHolder(View itemView) {
			super(itemView);
			tvMessage = itemView.findViewById(R.id.tvChatMessage);
			tvTime = itemView.findViewById(R.id.tvChatTime);
			// Fonts are set once when the holder is created rather than at every bind.
			tvMessage.setTypeface(Fonts.regular(activity));
			tvTime.setTypeface(Fonts.regular(activity));
		}
	}
}
