/*
 * Lets the user choose phone contacts for one of several list modes: calling them, sending them
 * the ride status, or adding them as emergency contacts. Saved emergency contacts come from
 * Data.userData and fill one list. Device contacts are loaded only after READ_CONTACTS is granted,
 * and they fill a second list and the suggestions of a search field. Tapping a device contact
 * opens a confirm dialog where the number and country code can be edited, and OK then marks the
 * contact, dials it, or saves it, depending on the mode. In send-ride-status mode the send button
 * gathers every selected contact from both lists and posts them with the engagement id.
 */
package product.clicklabs.jugnoo.emergency.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.country.picker.Country;
import com.country.picker.CountryPicker;
import com.country.picker.OnCountryPickerListener;
import com.mimevo.analytics.GAUtils;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.R;
import product.clicklabs.mivevex.apis.ApiEmergencyContactsList;
import product.clicklabs.jugnoo.apis.ApiEmergencyContactsAdd;
import product.clicklabs.jugnoo.apis.ApiEmergencySendRideStatus;
import product.clicklabs.jugnoo.datastructure.EmergencyContact;
import product.clicklabs.jugnoo.emergency.ContactsFetchAsync;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.FragTransUtils;
import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter;
import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter.ListMode;
import product.clicklabs.jugnoo.emergency.models.ContactBean;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Instances are built through newInstance, and all state is passed in the arguments bundle that
 * onCreateView reads back.
 */
@SuppressLint("ValidFragment")
public class EmergencyContactOperationsFragment extends Fragment{

	private RelativeLayout rootLayout;
	private ImageView backImage;
	private TextView titleView, sendView;

	private LinearLayout mainLayout;
	private TextView scrollText;

	private LinearLayout emergencyContactsLayout;
	private RecyclerView emergencyContactsList;
	private ImageView separatorImage;

	private RelativeLayout orLayout;
	private TextView orText;
	private Button addContactButton;
	private AutoCompleteTextView phoneContactsInput;
	private RecyclerView phoneContactsList;
	private View rootView;

	/**
	 * Both adapters are ContactsListAdapter instances over separate lists: emergencyContacts is
	 * rebuilt from Data.userData, and phoneContacts is handed to ContactsFetchAsync when the
	 * permission is granted.
	 */
	private ContactsListAdapter emergencyAdapter, phoneAdapter;
	private ArrayList<ContactBean> emergencyContacts, phoneContacts;
	/**
	 * Backs the search field's suggestion dropdown, using the same phoneContacts list object that
	 * phoneAdapter shows.
	 */
	private ArrayAdapter<ContactBean> phoneContactsAdapter;

	private FragmentActivity activity;

	/**
	 * Falls back to an empty string when the argument is missing, and is read only by the
	 * send-ride-status path.
	 */
	private String engagementId;
	/**
	 * Stays null if the stored ordinal matches none of the five modes checked in onCreateView.
	 */
	private ListMode listMode;
	private Dialog confirmDialog;
    /**
     * Records which path opened the confirm dialog, true for the suggestion dropdown and false for
     * the phone contacts list, and the dialog's OK handler branches on it.
     */
    private boolean fromAutoComplete;
    private PermissionCommon permissionHelper;
    /**
     * Set on the first grant, so onResume stops calling the listener again once contacts have been
     * loaded for this instance.
     */
    private boolean contactsPermissionGranted;
    /**
     * Set at the end of onCreateView and cleared by the first onResume that issues request 52, so
     * that automatic request goes out once per view creation.
     */
    private boolean pendingPermissionRequest;

    /**
     * The keys "engagement_id" and "listMode" must match the ones onCreateView reads.
     */
    public static EmergencyContactOperationsFragment newInstance(String engagementId, ListMode listMode) {
		EmergencyContactOperationsFragment contactsFragment = new EmergencyContactOperationsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("engagement_id", engagementId);
		// Stores the mode as its ordinal, and onCreateView maps it back by comparing against each
		// mode's ordinal in turn.
		bundle.putInt("listMode", listMode.getOrdinal());
		contactsFragment.setArguments(bundle);
		return contactsFragment;
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The session is checked on every resume before any permission handling.
		HomeActivity.validateSessionOrRestart(activity);
        // permissionHelper stays null until onCreateView has run, so a resume before that skips
        // the permission checks.
        if (permissionHelper != null) {
            // Catches a grant made outside the fragment, such as in the app settings that
            // onPermissionDenied can open. The listener is called directly with code 51, so
            // contacts load but the add-contacts screen, which only code 50 opens, stays closed.
            if (PermissionCommon.isPermissionGranted(Manifest.permission.READ_CONTACTS, activity)
                    && !contactsPermissionGranted) {
                permissionListener.onPermissionGranted(51);
            } else if (pendingPermissionRequest) {
                pendingPermissionRequest = false;
                permissionHelper.requestPermissionsWithMode(52, 2, Manifest.permission.READ_CONTACTS);
            }
        }

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(production.robbet.customer.R.layout.fragment_emergency_contacts_operations, container, false);

		// Missing arguments fall back to an empty engagement id and to the ADD_CONTACTS mode on
		// the next line.
		engagementId = getArguments().getString("engagement_id", "");
		int mode = getArguments().getInt("listMode",ListMode.ADD_CONTACTS.getOrdinal());
		if(mode == ListMode.ADD_CONTACTS.getOrdinal()){
			listMode = ListMode.ADD_CONTACTS;
		}
		else if(mode == ListMode.EMERGENCY_CONTACTS.getOrdinal()){
			listMode = ListMode.EMERGENCY_CONTACTS;
		}
		else if(mode== ListMode.DELETE_CONTACTS.getOrdinal()){
			listMode = ListMode.DELETE_CONTACTS;
		}
		else if(mode == ListMode.CALL_CONTACTS.getOrdinal()){
			listMode = ListMode.CALL_CONTACTS;
		}
		else if(mode == ListMode.SEND_RIDE_STATUS.getOrdinal()){
			listMode = ListMode.SEND_RIDE_STATUS;
		}

        // Dialogs, API calls and callbacks all use this cached field, so it is null before
        // onCreateView.
        activity = getActivity();
        // permissionListener is a field initialized when the fragment is constructed, so it is
        // already non-null when it is handed to the helper here.
        permissionHelper = new PermissionCommon(this)
                .setListener(permissionListener);
		rootLayout = (RelativeLayout) rootView.findViewById(com.brivevik.R.id.relative);
		// Any exception from ASSL is printed and view setup continues.
		try {
			new ASSL(activity, rootLayout, 1134, 720, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		titleView = (TextView) rootView.findViewById(R.id.textViewTitle); titleView.setTypeface(Fonts.medium(activity));
		backImage = (ImageView) rootView.findViewById(R.id.imageViewBack);
		sendView = (TextView) rootView.findViewById(R.id.textViewSend); sendView.setTypeface(Fonts.medium(activity));

		mainLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMain);
		scrollText = (TextView) rootView.findViewById(R.id.textViewScroll);


		emergencyContactsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutEmergencyContacts);
		((TextView) rootView.findViewById(R.id.textViewEmergencyContacts)).setTypeface(Fonts.regular(activity));
		separatorImage = (ImageView) rootView.findViewById(R.id.imageViewEmergencyContactsSep);

		orLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutOr);
		orText = (TextView) rootView.findViewById(R.id.textViewOr); orText.setTypeface(Fonts.regular(activity));
		addContactButton = (Button) rootView.findViewById(R.id.buttonAddContact); addContactButton.setTypeface(Fonts.medium(activity));
        ((Button) rootView.findViewById(R.id.buttonGrantPermission)).setTypeface(Fonts.medium(activity));
        ((TextView) rootView.findViewById(R.id.text_permission)).setTypeface(Fonts.medium(activity));
		// Both start hidden, and updateEmergencyContactsView later decides whether they show,
		// depending on whether saved contacts exist.
		addContactButton.setVisibility(View.GONE);
		orLayout.setVisibility(View.GONE);

		emergencyContactsList = (RecyclerView) rootView.findViewById(R.id.recyclerViewEmergencyContacts);
		emergencyContactsList.setLayoutManager(new LinearLayoutManager(activity));
		emergencyContactsList.setItemAnimator(new DefaultItemAnimator());
		// The adapters' lists change size after binding, because emergencyContacts is rebuilt and
		// phoneContacts is filled by the fetch.
		emergencyContactsList.setHasFixedSize(false);



		// Paints the title with a gradient shader built for this view.
		titleView.getPaint().setShader(Utils.getTextGradientShader(activity, titleView));

		emergencyContacts = new ArrayList<>();

		// A tap on a saved contact goes to callContact, which dials only in CALL_CONTACTS mode, so
		// in the other modes the tap does nothing.
		emergencyAdapter = new ContactsListAdapter(emergencyContacts, activity,
				production.robbet.customer.R.layout.list_item_contact, new ContactsListAdapter.Callback() {
			@Override
			public void contactClicked(int position, ContactBean contact) {
				callContact(contact);
			}
		}, listMode);
		emergencyContactsList.setAdapter(emergencyAdapter);


		((TextView) rootView.findViewById(R.id.textViewPhoneContacts)).setTypeface(Fonts.regular(activity));
		phoneContactsInput = (AutoCompleteTextView) rootView.findViewById(R.id.editTextPhoneContacts); phoneContactsInput.setTypeface(Fonts.regular(activity));
		phoneContactsList = (RecyclerView) rootView.findViewById(R.id.recyclerViewPhoneContacts);
		phoneContactsList.setLayoutManager(new LinearLayoutManager(activity));
		phoneContactsList.setItemAnimator(new DefaultItemAnimator());
		phoneContactsList.setHasFixedSize(false);

		phoneContacts = new ArrayList<>();



		phoneAdapter = new ContactsListAdapter(phoneContacts, activity,
				production.robbet.customer.R.layout.list_item_contact, new ContactsListAdapter.Callback() {
			@Override
			public void contactClicked(int position, ContactBean contact) {
                // Cleared before the dialog opens so that its OK handler takes the list path,
                // which skips setContactSelected.
                fromAutoComplete = false;
                // The heading joins the "confirm" and "emergency contacts" strings with a space,
                // and the dialog opens with an empty message and cannot be cancelled by tapping
                // outside.
                showConfirmDialog(activity,activity.getString(production.robbet.customer.R.string.confirm)+ " "+activity.getString(production.robbet.customer.R.string.emergency_contacts),
                        "",false,contact);
			}
		}, listMode);
		phoneContactsList.setAdapter(phoneAdapter);

		phoneContactsAdapter = new FilteredArrayAdapter<ContactBean>(getContext(), production.robbet.customer.R.layout.list_item_contact, phoneContacts) {
			@Override
			protected boolean keepObject(final ContactBean contact, final String filter) {
				// A suggestion is kept only once the filter has three or more characters, matched
				// case-insensitively against the name or the phone. For example, "98" keeps
				// nothing, while "981" keeps any contact whose phone contains "981".
				if (filter.length() > 2) {
					final String filterString = filter.toLowerCase();
					return contact.getName().toLowerCase().contains(filterString) || contact.getPhone().toLowerCase().contains(filterString);
				}
				return false;
			}

			// New rows are inflated at a fixed layout size and then scaled by ASSL, and recycled
			// rows skip this step.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					convertView = l.inflate(production.robbet.customer.R.layout.list_item_contact, parent, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(640, 128));
                    ASSL.scaleView(convertView);
				}

				ContactBean contact = getItem(position);

				((TextView) convertView.findViewById(R.id.textViewContactName)).setTypeface(Fonts.regular(activity));
				((TextView) convertView.findViewById(R.id.textViewContactNumberType)).setTypeface(Fonts.regular(activity));

				((TextView) convertView.findViewById(R.id.textViewContactName)).setText(contact.getName());
				((TextView) convertView.findViewById(R.id.textViewContactNumberType)).setText(contact.getPhone()+" " + contact.getType());

                // The option icon is hidden in dropdown rows.
                convertView.findViewById(R.id.imageViewOption).setVisibility(View.GONE);


                // The tag is rewritten on every bind, so a recycled row reports the position of
                // the item it now shows.
                convertView.findViewById(com.brivevik.R.id.relative).setTag(position);
                convertView.findViewById(com.brivevik.R.id.relative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dropdown, marks the autocomplete path and opens the same
                        // confirm dialog. Any exception is printed and the tap is dropped.
                        try {
                            int pos = (int) view.getTag();
                            ContactBean contact = getItem(pos);
                            phoneContactsInput.dismissDropDown();
                            fromAutoComplete = true;
                            showConfirmDialog(activity, activity.getString(production.robbet.customer.R.string.confirm) + " " + activity.getString(production.robbet.customer.R.string.emergency_contacts),
                                "", false, contact);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                return convertView;
			}
		};


		phoneContactsInput.setAdapter(phoneContactsAdapter);


		// One listener serves all five clickable views and dispatches on the view id.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                switch (v.getId()){
                    case R.id.buttonGrantPermission:
                        // Code 51 is the explicit grant request. If it is denied with
                        // showRationalSettings, the app settings open, and the next onResume picks
                        // up a grant made there.
                        permissionHelper.requestPermissionsWithMode(51, 2, Manifest.permission.READ_CONTACTS);
                        break;
                    case R.id.imageViewBack:
                        // Both branches lead to navigateBack.
                        if(ListMode.SEND_RIDE_STATUS == listMode){
                            navigateBack();
                        } else{
                            navigateBack();
                        }
                        break;

                    case R.id.buttonAddContact:
                        // Code 50. When granted, the listener loads contacts and also opens the
                        // add-emergency-contacts fragment.
                        permissionHelper.requestPermissions(50, Manifest.permission.READ_CONTACTS);
                        break;

                    case R.id.linearLayoutMain:
                        // A tap on the empty main area hides the keyboard that the search field
                        // opened.
                        Utils.hideSoftKeyboard(activity, phoneContactsInput);
                        break;

                    case R.id.textViewSend:
                        // Sending only happens in SEND_RIDE_STATUS mode. The event is tracked
                        // after validateAndSend returns, whether or not anything was sent.
                        if(ListMode.SEND_RIDE_STATUS == listMode){
                            validateAndSend();
                            GAUtils.trackEvent("Rides ", "Send Ride Status ", "Send Clicked ");
                        }
                        break;
                }

			}
		};

		backImage.setOnClickListener(onClickListener);
		sendView.setOnClickListener(onClickListener);
		mainLayout.setOnClickListener(onClickListener);
		addContactButton.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.buttonGrantPermission).setOnClickListener(onClickListener);

		// Fills the emergency list from cached user data first, and onHiddenChanged later
		// refreshes it from the server.
		updateEmergencyContactsView();

		// Keyboard open and close are detected through global layout changes of mainLayout, and
		// the emergency contacts block is hidden only while the keyboard is open.
		KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(mainLayout, scrollText, new KeyboardLayoutListener.KeyBoardStateHandler() {
			@Override
			public void keyboardOpened() {
				emergencyContactsLayout.setVisibility(View.GONE);
			}

			@Override
			public void keyboardClosed() {
				emergencyContactsLayout.setVisibility(View.VISIBLE);
			}
		});
		keyboardLayoutListener.setResizeTextView(false);
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

		// Only these two modes set the title and the send button, and the other modes keep the
		// layout's defaults.
		if (ListMode.SEND_RIDE_STATUS == listMode) {
			sendView.setVisibility(View.VISIBLE);
			titleView.setText(activity.getResources().getString(production.robbet.customer.R.string.send_ride_status));
		}
		else if (ListMode.CALL_CONTACTS == listMode) {
			sendView.setVisibility(View.GONE);
			titleView.setText(activity.getResources().getString(production.robbet.customer.R.string.call_your_contacts));
		}

        // Without the permission, the contacts area is swapped for the grant prompt, and
        // onPermissionGranted swaps it back.
        if(!PermissionCommon.isPermissionGranted(Manifest.permission.READ_CONTACTS, getActivity())){
            rootView.findViewById(R.id.layoutContacts).setVisibility(View.GONE);
            rootView.findViewById(R.id.llPermission).setVisibility(View.VISIBLE);
        }
        // Set even when the permission is already granted, so onResume still reaches the pending
        // branch once.
        pendingPermissionRequest = true;

		return rootView;
	}

    /**
     * Shared by every permission request in the fragment; request codes 50, 51 and 52 are told
     * apart only inside these callbacks.
     */
    private PermissionCommon.PermissionListener permissionListener = new PermissionCommon.PermissionListener() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Prevents onResume from calling this again and starting a second contacts fetch.
            contactsPermissionGranted = true;
            rootView.findViewById(R.id.llPermission).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutContacts).setVisibility(View.VISIBLE);
            // phoneContacts is passed to the fetch task, and phoneAdapter is refreshed when it
            // reports completion.
            ContactsFetchAsync fetchTask = new ContactsFetchAsync(activity, phoneContacts, new ContactsFetchAsync.Callback() {
                @Override
                public void onFetchStarted() {

                }

                @Override
                public void onContactsFetched(ArrayList<ContactBean> contacts) {
                    phoneAdapter.notifyDataSetChanged();
                }
            });
            fetchTask.execute();

            // Request from the add contact button opens the add contacts screen
            if(requestCode == 50) {
                // Requires the host to be EmergencyActivity, because the activity is cast to reach
                // its container.
                new FragTransUtils().openAddEmergencyContactsFragment(activity, ((EmergencyActivity) activity).getContainer());
            }
        }

        @Override
        public void onPermissionRationale(int requestCode) {

        }

        @Override
        public boolean onPermissionDenied(int requestCode, boolean showRationalSettings) {
            // Code 51 returns false and opens settings first when showRationalSettings is set,
            // code 52 also returns false, and every other code, including 50, returns true.
            if(requestCode == 51) {
                if (showRationalSettings) {
                    PermissionCommon.openAppSettings(activity);
                }
                return false;
            }
            return requestCode !=  52;
        }
    };

	private void navigateBack() {
        // Hosts other than EmergencyActivity get no back navigation from this fragment.
        if(activity instanceof EmergencyActivity){
            ((EmergencyActivity)activity).performBackPressed();
        }
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Releases the ASSL-scaled views of the root layout before asking for garbage collection.
		ASSL.releaseViews(rootView);
		System.gc();
	}

	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, the saved contacts are reloaded from the
		// server.
		if (!hidden) {
			fetchEmergencyContacts();
		}
	}

	/**
	 * Rebuilds emergencyContacts from Data.userData, turning each saved contact into a ContactBean
	 * with an empty type and its info copied over. With one or more contacts the separator shows
	 * and the add button and "or" row hide. With none, or a null list, the add button shows, and
	 * orText gets mode-specific text only in send or call mode.
	 */
	private void updateEmergencyContactsView() {
		if (Data.userData.getEmergencyContacts() != null) {
			// Cleared first so that repeated refreshes do not duplicate entries.
			emergencyContacts.clear();
			for (EmergencyContact contact : Data.userData.getEmergencyContacts()) {
				ContactBean c = new ContactBean(contact.name, contact.phoneNo, contact.countryCode, "", ContactBean.ContactBeanViewType.CONTACT);
				c.setInfo(contact.info);
				emergencyContacts.add(c);
			}
			emergencyAdapter.notifyDataSetChanged();

			if (emergencyContacts.size() > 0) {
				separatorImage.setVisibility(View.VISIBLE);
				orLayout.setVisibility(View.GONE);
				addContactButton.setVisibility(View.GONE);
			} else {
				separatorImage.setVisibility(View.GONE);
				orLayout.setVisibility(View.VISIBLE);
				addContactButton.setVisibility(View.VISIBLE);
				if(listMode == ListMode.SEND_RIDE_STATUS){
					orText.setText(activity.getResources().getString(production.robbet.customer.R.string.or_send_directly));
				}
				else if(listMode == ListMode.CALL_CONTACTS){
					orText.setText(activity.getResources().getString(production.robbet.customer.R.string.or_call_directly));
				}
			}
		} else {
			separatorImage.setVisibility(View.GONE);
			orLayout.setVisibility(View.VISIBLE);
			addContactButton.setVisibility(View.VISIBLE);
			if(listMode == ListMode.SEND_RIDE_STATUS){
				orText.setText(activity.getResources().getString(production.robbet.customer.R.string.or_send_directly));
			}
			else if(listMode == ListMode.CALL_CONTACTS){
				orText.setText(activity.getResources().getString(production.robbet.customer.R.string.or_call_directly));
			}
		}
	}

	/**
	 * Finds the matching phone contact by building a lookup bean and calling indexOf, which relies
	 * on ContactBean equality. It then sets that contact's selection and scrolls it into view with
	 * a 20-pixel offset. A miss gives -1, so get throws, and the exception is printed.
	 */
	private void setContactSelected(boolean enabled, ContactBean contact) {
		try {
			// When called from the dialog's OK handler, the phone already carries the edited
			// number with its country code.
			int contactPos = phoneContacts.indexOf(new ContactBean(contact.getName(), contact.getPhone(), contact.getCountryCode(),
					contact.getType(), ContactBean.ContactBeanViewType.CONTACT));
			phoneContacts.get(contactPos).setSelected(enabled);
			phoneAdapter.notifyDataSetChanged();
			((LinearLayoutManager) phoneContactsList.getLayoutManager()).scrollToPositionWithOffset(contactPos, 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fetchEmergencyContacts() {
		// Success re-renders from Data.userData, a positive click on the API's error prompt
		// retries the same fetch, and failure or a negative click does nothing.
		new ApiEmergencyContactsList(activity, new ApiEmergencyContactsList.Callback() {
			@Override public void onSuccess() {
				updateEmergencyContactsView();
			}

			@Override public void onFailure() {

			}

			@Override public void onNegativeClick(View v) {
			}

			@Override public void onPositiveClick(View v) {
				fetchEmergencyContacts();
			}
		}).loadEmergencyContacts();
	}



	/**
	 * Gathers selected contacts from both lists. No selection shows an alert. More than 5 asks
	 * for confirmation first, and sends only if OK is tapped.
	 */
	private void validateAndSend() {
		ArrayList<ContactBean> contacts = new ArrayList<>();
		for (ContactBean contactBean : emergencyContacts) {
			if (contactBean.isSelected()) {
				contacts.add(contactBean);
			}
		}
		for (ContactBean contactBean : phoneContacts) {
			if (contactBean.isSelected()) {
				contacts.add(contactBean);
			}
		}

		// For example, seven selected contacts bring up the two-button dialog, and OK then sends
		// all seven, while three are sent at once.
		if (contacts.size() == 0) {
			DialogPopup.showMessageDialog(activity, "", activity.getResources().getString(production.robbet.customer.R.string.send_ride_status_no_contacts_message));
		} else if (contacts.size() > 5) {
			DialogPopup.showTwoButtonDialog(activity, "",
					String.format(activity.getResources().getString(production.robbet.customer.R.string.send_ride_status_more_contacts_message_format), "5", "5"),
					activity.getResources().getString(production.robbet.customer.R.string.ok), activity.getResources().getString(production.robbet.customer.R.string.cancel),
					new View.OnClickListener() {
						@Override public void onClick(View v) {
							sendRideStatus(engagementId, contacts);
						}
					}, new View.OnClickListener() {
						@Override public void onClick(View v) {
						}
					}, true, false);
		} else {
			sendRideStatus(engagementId, contacts);
		}
	}

	private void sendRideStatus(final String engagementId, final ArrayList<ContactBean> contacts) {
		// On success the server's message is shown and dismissing it navigates back, and a
		// positive click on the error prompt resends with the same engagement id and list.
		new ApiEmergencySendRideStatus(activity, new ApiEmergencySendRideStatus.Callback() {
			@Override public void onSuccess(String message) {
				DialogPopup.showMessageWithListener(activity, "", message, new View.OnClickListener() {
					@Override public void onClick(View v) {
						navigateBack();
					}
				});
			}

			@Override public void onFailure() {
			}

			@Override public void onNegativeClick(View v) {
			}

			@Override public void onPositiveClick(View v) {
				sendRideStatus(engagementId, contacts);
			}
		}).sendRideStatus(engagementId, contacts);
	}


	private void addEmergencyContact(final ContactBean contact) {
		// On success the emergency list is redrawn from Data.userData, and a positive click on the
		// error prompt retries with the same contact.
		new ApiEmergencyContactsAdd(activity, new ApiEmergencyContactsAdd.Callback() {
			@Override public void onSuccess(String message) {
				updateEmergencyContactsView();
			}

			@Override public void onFailure() {
			}

			@Override public void onNegativeClick(View v) {
			}

			@Override public void onPositiveClick(View v) {
				addEmergencyContact(contact);
			}
		}).addEmergencyContact(contact);
	}

	/**
	 * Returns whether a call was placed, which only happens in CALL_CONTACTS mode, and the
	 * dialog's autocomplete path uses this result.
	 */
	private boolean callContact(ContactBean contact) {
		if (ListMode.CALL_CONTACTS == listMode) {
			Utils.openCallIntent(activity, contact.getPhone());
			return true;
		}
		return false;
	}


	/**
	 * Any dialog still showing from an earlier call is dismissed first, so the confirmDialog field
	 * tracks at most one open dialog. Any exception during setup is printed and no dialog appears.
	 */
	public void showConfirmDialog(final FragmentActivity activity, String head, String message, final boolean cancelable, final ContactBean contact) {
		try {
			dismissConfirmDialog();
			confirmDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			confirmDialog.getWindow().getAttributes().windowAnimations = production.robbet.customer.R.style.Animations_LoadingDialogFade;
			confirmDialog.setContentView(production.robbet.customer.R.layout.dialog_confirm_emergency_contact);

			RelativeLayout rl = (RelativeLayout) confirmDialog.findViewById(R.id.rv);
			new ASSL(activity, rl, 1134, 720, false);
			// Dims the screen behind the translucent dialog window.
			confirmDialog.getWindow().getAttributes().dimAmount = 0.6f;
			confirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			confirmDialog.setCancelable(cancelable);
			confirmDialog.setCanceledOnTouchOutside(cancelable);

			TextView textHead = (TextView) confirmDialog.findViewById(R.id.textHead); textHead.setTypeface(Fonts.medium(activity));
			TextView textMessage = (TextView) confirmDialog.findViewById(R.id.textMessage); textMessage.setTypeface(Fonts.regular(activity));
			RelativeLayout relativeLayoutPhone = (RelativeLayout) confirmDialog.findViewById(R.id.rlPhone);
			LinearLayout llCountryCode = (LinearLayout) confirmDialog.findViewById(R.id.llCountryCode);
			final TextView tvCountryCode = (TextView) confirmDialog.findViewById(R.id.tvCountryCode)
					; tvCountryCode.setTypeface(Fonts.medium(activity));
			final EditText editTextPhoneNumber = (EditText) confirmDialog.findViewById(R.id.editTextPhoneNumber);



			final CountryPicker countryPicker = new CountryPicker.Builder().with(activity)
					.listener(new OnCountryPickerListener() {
						@Override
						public void onSelectCountry(Country country) {
							tvCountryCode.setText(country.getDialCode());
						}
					}).build();
			// Starts from the code that Utils.getCountryCode returns, and a pick in the country
			// picker replaces it with that country's dial code.
			tvCountryCode.setText(Utils.getCountryCode(activity));

			// The country code can only be changed when there is more than one country to pick from
			if(countryPicker.getAllCountries().size() > 1) {
				llCountryCode.setEnabled(true);
				tvCountryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						0, production.robbet.customer.R.drawable.ic_arrow_down_vector_otp, 0);
			} else{
				llCountryCode.setEnabled(false);
				tvCountryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0, 0);
			}
			llCountryCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					countryPicker.showDialog(activity.getSupportFragmentManager());
				}
			});

			// Strip leading zeros from the number
			editTextPhoneNumber.setText(contact.getPhone().replaceFirst("^0+(?!$)", ""));
			// The watcher is attached after the prefilled value is set, so it sees only the user's
			// edits. For example, "00981" is prefilled as "981", while a lone "0" is kept by the
			// pattern's lookahead.
			editTextPhoneNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each pass drops one leading zero with setText, which triggers this method
					// again. For example, typing "007" becomes "07" and then "7", with a toast
					// each time.
					if (s.toString().startsWith("0")) {
						if (s.length() > 1) {
							editTextPhoneNumber.setText(s.toString().substring(1));
						} else {
							editTextPhoneNumber.setText("");
						}
						Toast.makeText(activity, "Phone number should not start with 0", Toast.LENGTH_SHORT).show();
					}
				}
			});

			textMessage.setMovementMethod(LinkMovementMethod.getInstance());
			// The message can grow to a scaled 800 pixels and then scrolls, and its links are
			// clickable.
			textMessage.setMaxHeight((int)(800 * ASSL.scale()));


			textHead.setText(head);
			textMessage.setText(message);

			Button btnOk = (Button) confirmDialog.findViewById(R.id.btnOk); btnOk.setTypeface(Fonts.medium(activity));
			ImageView ivClose = (ImageView) confirmDialog.findViewById(R.id.close);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The contact's info is set to the chosen country code before the phone is
					// rewritten.
					contact.setInfo(tvCountryCode.getText().toString());
					// Prefix the country code unless the number already starts with it
					if(editTextPhoneNumber.getText().toString().length() >= tvCountryCode.getText().toString().length()
							&& editTextPhoneNumber.getText().toString().substring(0,tvCountryCode.getText().toString().length())
							.equalsIgnoreCase(tvCountryCode.getText().toString())){
						contact.setPhone(editTextPhoneNumber.getText().toString());
					} else {
						// For example, with code "+91" a typed "+919876" is kept as it is, while
						// "9876" becomes "+919876".
						contact.setPhone(tvCountryCode.getText().toString() + editTextPhoneNumber.getText().toString());
					}
                    // On the autocomplete path, a contact that was not dialed is also marked in
                    // phoneContacts and scrolled into view, while the list path only tries to
                    // dial.
                    if(fromAutoComplete) {
                        if (!callContact(contact)) {
                            setContactSelected(true, contact);
                        }
                    } else {
                        callContact(contact);
                    }
                    // The contact is marked selected whichever path was taken, so validateAndSend
                    // includes it when it comes from phoneContacts.
                    contact.setSelected(true);
					phoneAdapter.notifyDataSetChanged();
					confirmDialog.dismiss();
					// In add mode the confirmed contact is saved through the API after the dialog
					// closes.
					if (ListMode.ADD_CONTACTS == listMode) {
						addEmergencyContact(contact);
					}
				}
			});

			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// Closing the dialog clears the contact's selection and refreshes the phone
					// list.
					contact.setSelected(false);
					phoneAdapter.refreshList();
				}
			});

			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the dimmed background closes the dialog only when it is cancelable.
					if (cancelable) {
						confirmDialog.dismiss();
					}
				}
			});

			// This empty listener takes taps inside the card, so they do not reach the background
			// listener above.
			confirmDialog.findViewById(R.id.linearLayoutInner).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			confirmDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exceptions from dismissing are ignored, so showing a new dialog is never blocked by the old
	 * one.
	 */
	private void dismissConfirmDialog() {
		try {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

    /**
     * Forwards the result to permissionHelper, which passes it on to permissionListener with the
     * original request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
