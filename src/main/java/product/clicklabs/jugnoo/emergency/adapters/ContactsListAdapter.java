package product.clicklabs.jugnoo.emergency.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.emergency.models.ContactBean;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Rows of contacts on the emergency screens (saved emergency contacts or phone contacts): name,
 * then number and its type. In the modes that pick several contacts (adding contacts, sending
 * the ride status) a tap ticks or unticks the row; in the call mode the row shows a phone icon;
 * deleting shows a cross. Every tap is also handed to the callback with the row's contact.
 */
public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {

	public enum ListMode {
		ADD_CONTACTS(0), EMERGENCY_CONTACTS(1), DELETE_CONTACTS(2), CALL_CONTACTS(3), SEND_RIDE_STATUS(4);

		private int ordinal;

		ListMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	private ArrayList<ContactBean> contacts;
	private Activity activity;
	private int rowLayout;
	private Callback callback;
	private ListMode listMode;

	public ContactsListAdapter(ArrayList<ContactBean> contacts, Activity activity, int rowLayout,
							   Callback callback, ListMode listMode) {
		this.contacts = contacts;
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.callback = callback;
		this.listMode = listMode;
	}

	/**
	 * Redraws every row after the list or a selection changed outside the adapter.
	 */
	public void refreshList() {
		notifyDataSetChanged();
	}

	private boolean isMultiSelect() {
		return listMode == ListMode.ADD_CONTACTS || listMode == ListMode.SEND_RIDE_STATUS;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final ContactBean contact = contacts.get(position);
		holder.nameText.setText(contact.getName());
		String numberType = contact.getPhone();
		if (!TextUtils.isEmpty(contact.getType())) {
			numberType = numberType + " " + contact.getType();
		}
		holder.numberTypeText.setText(numberType);

		if (isMultiSelect()) {
			holder.optionImage.setVisibility(View.VISIBLE);
			holder.optionImage.setImageResource(contact.isSelected()
					? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
		} else if (listMode == ListMode.CALL_CONTACTS) {
			holder.optionImage.setVisibility(View.VISIBLE);
			holder.optionImage.setImageResource(R.drawable.ic_call_contact);
		} else if (listMode == ListMode.DELETE_CONTACTS) {
			holder.optionImage.setVisibility(View.VISIBLE);
			holder.optionImage.setImageResource(R.drawable.ic_delete_contact);
		} else {
			holder.optionImage.setVisibility(View.GONE);
		}

		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				ContactBean clicked = contacts.get(pos);
				if (isMultiSelect()) {
					clicked.setSelected(!clicked.isSelected());
					notifyItemChanged(pos);
				}
				callback.contactClicked(pos, clicked);
			}
		});
	}

	@Override
	public int getItemCount() {
		return contacts == null ? 0 : contacts.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rowLayout;
		TextView nameText, numberTypeText;
		ImageView optionImage;

		ViewHolder(View itemView) {
			super(itemView);
			rowLayout = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
			nameText = (TextView) itemView.findViewById(R.id.textViewContactName);
			nameText.setTypeface(Fonts.regular(activity));
			numberTypeText = (TextView) itemView.findViewById(R.id.textViewContactNumberType);
			numberTypeText.setTypeface(Fonts.regular(activity));
			optionImage = (ImageView) itemView.findViewById(R.id.imageViewOption);
		}
	}

	public interface Callback {
		void contactClicked(int position, ContactBean contact);
	}
}
