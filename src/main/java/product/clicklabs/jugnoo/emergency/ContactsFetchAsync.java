package product.clicklabs.jugnoo.emergency;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import product.clicklabs.jugnoo.emergency.models.ContactBean;

/**
 * Reads the phone's contacts (name, number and number type) off the UI thread and fills the
 * caller's list with them, sorted by name, one entry per number.
 */
public class ContactsFetchAsync extends AsyncTask<Void, Void, ArrayList<ContactBean>> {

	private Activity activity;
	private ArrayList<ContactBean> contacts;
	private Callback callback;

	public ContactsFetchAsync(Activity activity, ArrayList<ContactBean> contacts, Callback callback) {
		this.activity = activity;
		this.contacts = contacts;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onFetchStarted();
	}

	@Override
	protected ArrayList<ContactBean> doInBackground(Void... params) {
		return readPhoneContacts(activity);
	}

	@Override
	protected void onPostExecute(ArrayList<ContactBean> fetched) {
		super.onPostExecute(fetched);
		// The caller's list is filled in place, since its adapters already hold it.
		contacts.clear();
		contacts.addAll(fetched);
		callback.onContactsFetched(contacts);
	}

	/**
	 * Every phone number in the contacts provider, as PHONE_CONTACTS entries labelled with their
	 * number type (Mobile, Home...). Repeated numbers appear once. Needs READ_CONTACTS; without it,
	 * or on any provider error, the list is empty.
	 */
	public static ArrayList<ContactBean> readPhoneContacts(Context context) {
		ArrayList<ContactBean> phoneContacts = new ArrayList<>();
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.LABEL},
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String phone = cursor.getString(1);
					if (phone == null) {
						continue;
					}
					phone = phone.replaceAll("[\\s\\-()]", "");
					if (phone.length() == 0) {
						continue;
					}
					String type = String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
							context.getResources(), cursor.getInt(2), cursor.getString(3)));
					ContactBean contactBean = new ContactBean(name == null ? phone : name, phone, "", type,
							ContactBean.ContactBeanViewType.PHONE_CONTACTS);
					if (!phoneContacts.contains(contactBean)) {
						phoneContacts.add(contactBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Collections.sort(phoneContacts, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean lhs, ContactBean rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		return phoneContacts;
	}

	public interface Callback {
		void onFetchStarted();

		void onContactsFetched(ArrayList<ContactBean> contacts);
	}
}
