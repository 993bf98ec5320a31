/*
 * Shows a list that is never null and is replaced as a whole by setUserContacts, which redraws
 * every row. A tap passes only the row's adapter position to activity.startChat, so that position
 * indexes the list now shown. getUserContacts returns that same list object, for example a
 * search's matches, so the activity can look up the contact there.
 */
package com.mimevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.datastructure.UserContactObject;
import com.mimevo.fatafatchatpay.NewConversationActivity;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import production.robbet.customer.R;

/**
 * The user's contacts who also use the app, on the new pay chat screen: name and phone number
 * per row; a tap starts a chat with that contact.
 */
public class UserContactAdapter extends RecyclerView.Adapter<UserContactAdapter.ViewHolder> {

	private NewConversationActivity activity;
	private ArrayList<UserContactObject> userContacts;

	public UserContactAdapter(NewConversationActivity activity, ArrayList<UserContactObject> userContacts) {
		this.activity = activity;
		// Null becomes an empty list, so getItemCount and onBindViewHolder need no null check.
		this.userContacts = userContacts == null ? new ArrayList<UserContactObject>() : userContacts;
	}

	/**
	 * Shows the given contacts (e.g. a search's matches) in place of the current ones.
	 */
	public void setUserContacts(ArrayList<UserContactObject> userContacts) {
		// notifyDataSetChanged is needed because the list can differ in size and order, so no
		// single-row notify fits.
		this.userContacts = userContacts == null ? new ArrayList<UserContactObject>() : userContacts;
		notifyDataSetChanged();
	}

	public ArrayList<UserContactObject> getUserContacts() {
		return userContacts;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_contact, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		UserContactObject contact = userContacts.get(position);
		holder.tvName.setText(contact.getUserName());
		holder.tvPhone.setText(contact.getPhoneNo());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time; NO_POSITION, seen while a row is being
				// removed, starts no chat.
				int adapterPosition = holder.getAdapterPosition();
				if (adapterPosition != RecyclerView.NO_POSITION) {
					activity.startChat(adapterPosition);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return userContacts.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvName, tvPhone;

		ViewHolder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.tvUserContactName);
			tvPhone = (TextView) itemView.findViewById(R.id.tvUserContactPhone);
			// Fonts are set once per holder, because they do not change with the bound contact.
			tvName.setTypeface(Fonts.medium(activity));
			tvPhone.setTypeface(Fonts.regular(activity));
		}
	}
}
