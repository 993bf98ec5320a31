package product.clicklabs.jugnoo.home;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.emergency.ContactsFetchAsync;
import product.clicklabs.jugnoo.emergency.models.ContactBean;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Uploads the phone's contacts to the server for referrals and chat, off the UI thread. The
 * caller passes access_token and, from the ride screen, session_id, engagement_id and
 * is_login_popup. When done it broadcasts ACTION_LOADING_COMPLETE with the contacts read
 * (extra contacts_list); a failure leaves its message in pref upload_contacts_error, which
 * HomeActivity shows on its next resume.
 */
public class ContactsUploadService extends IntentService {

	public static final String ACTION_LOADING_COMPLETE = "production.robbet.customer.ACTION_LOADING_COMPLETE";
	private static final String TAG = ContactsUploadService.class.getSimpleName();

	public ContactsUploadService() {
		super(ContactsUploadService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		ArrayList<ContactBean> contacts = ContactsFetchAsync.readPhoneContacts(this);
		String accessToken = intent.getStringExtra("access_token");
		if (!TextUtils.isEmpty(accessToken)) {
			uploadContacts(intent, accessToken, contacts);
		}
		Intent completeIntent = new Intent(ACTION_LOADING_COMPLETE);
		completeIntent.setPackage(getPackageName());
		completeIntent.putParcelableArrayListExtra("contacts_list", contacts);
		sendBroadcast(completeIntent);
	}

	private void uploadContacts(Intent intent, String accessToken, ArrayList<ContactBean> contacts) {
		try {
			JSONArray userContacts = new JSONArray();
			for (ContactBean contact : contacts) {
				JSONObject jContact = new JSONObject();
				jContact.put("name", contact.getName());
				jContact.put("phone_no", contact.getPhone());
				userContacts.put(jContact);
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", accessToken);
			params.put("user_contacts", userContacts.toString());
			putIfPresent(params, "session_id", intent.getStringExtra("session_id"));
			putIfPresent(params, "engagement_id", intent.getStringExtra("engagement_id"));
			putIfPresent(params, "is_login_popup", intent.getStringExtra("is_login_popup"));
			new HomeUtil().putDefaultParams(params);

			Response response = RestClient.getApiService().uploadContacts(params);
			String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
			Log.logInfo(TAG, "uploadContacts response = " + responseStr);
			JSONObject jObj = new JSONObject(responseStr);
			if (jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal()) != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				Prefs.getInstance(this).putString("upload_contacts_error",
						jObj.optString("error", jObj.optString("message", getString(production.robbet.customer.R.string.upload_contacts_failed))));
			} else {
				Prefs.getInstance(this).putString("upload_contacts_error", "");
			}
		} catch (Exception e) {
			Log.logError(TAG, "uploadContacts failed " + e);
			Prefs.getInstance(this).putString("upload_contacts_error",
					getString(production.robbet.customer.R.string.upload_contacts_failed));
		}
	}

	private static void putIfPresent(HashMap<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
