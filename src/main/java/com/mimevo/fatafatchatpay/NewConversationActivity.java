/*
 * Shows a searchable list of the user's contacts that the server returns, and creates a chat with
 * the contact the user picks. On creation it first shows any server list cached in Paper under
 * "db_mivevex_contacts_list". It then either asks for READ_CONTACTS or reuses the cached device
 * contacts to fetch the server list right away. Once the permission is granted,
 * ContactsUploadService starts, and its completion broadcast brings the device contacts back; they
 * are cached and flagged as synced, and a server fetch follows. mergeContacts names the server
 * entries after device contacts, then sorts and caches them and hands them to the adapter, which
 * the search watcher filters and startChat reads by position.
 */
package com.mimevo.fatafatchatpay;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevik.FuguConfig;
import com.mimevo.adapters.UserContactAdapter;
import com.mimevo.datastructure.UserContactObject;
import com.mimevo.feed.models.ContactResponseModel;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.ContactsUploadService;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.retrofit.CreateChatResponse;
import product.clicklabs.jugnoo.emergency.models.ContactBean;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.utils.typekit.TypekitContextWrapper;

import production.robbet.customer.R;

import retrofit.RetrofitError;

/**
 * Acts as its own TextWatcher for the search field and as the click listener for the sync button;
 * both are wired in initViews.
 */
public class NewConversationActivity extends BaseAppCompatActivity implements TextWatcher, View.OnClickListener {

    private EditText searchEditText;
    private ImageButton syncButton;
    private RecyclerView contactsRecyclerView;
    private BroadcastReceiver contactsLoadedReceiver;
    private TextView mivevexConnectionText;
    private PermissionCommon permissionHelper;
    /**
     * Filled from the upload-complete broadcast or from the Paper cache, and read by mergeContacts
     * to put device names on server entries.
     */
    private ArrayList<ContactBean> deviceContacts = new ArrayList<>();
    /**
     * The full, unfiltered server list; search filtering always reads from it and gives the
     * adapter filtered copies, so clearing the search can restore it.
     */
    private ArrayList<UserContactObject> mivevexContacts = new ArrayList<>();
    private UserContactAdapter contactsAdapter;
    private LinearLayout syncingLayout;
    private Animation rotateAnimation;
    private ImageView syncIcon;
    private RelativeLayout syncLayout;
    /**
     * Preferences "myPref" hold the "contacts_syned" flag, which decides on each creation whether
     * the permission and upload path runs.
     */
    private SharedPreferences preferences;
    private TextView noConnectionsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);
        // Only a grant leads anywhere: it starts the upload service, while denial and rationale do
        // nothing further on this screen.
        permissionHelper = new PermissionCommon(this).setListener(new PermissionCommon.PermissionListener() {
            @Override
            public void onPermissionGranted(int requestCode) {
                startContactsUpload();
            }

            @Override
            public boolean onPermissionDenied(int requestCode, boolean neverAsk) {
                return true;
            }

            @Override
            public void onPermissionRationale(int requestCode) {
            }
        });
        // Views are found and the receiver is registered before the cache is read and the
        // permission is requested, because the steps below touch those views and the broadcast
        // must have a receiver.
        initViews();
        registerLoadingReceiver();
        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        boolean contactsSynced = preferences.getBoolean("contacts_syned", false);
        // With a cached list the keyboard is hidden; without one it is opened on the search field.
        if (Paper.book().read("db_mivevex_contacts_list") != null) {
            mivevexContacts = Paper.book().read("db_mivevex_contacts_list");
            // On a fresh creation the adapter field is still null, so the else branch creates it
            // and attaches it to the list.
            if (contactsAdapter != null) {
                contactsAdapter.setUserContacts(mivevexContacts);
            } else {
                contactsAdapter = new UserContactAdapter(this, mivevexContacts);
                contactsRecyclerView.setAdapter(contactsAdapter);
            }
            Utils.hideSoftKeyboard(this, searchEditText);
        } else {
            Utils.showSoftKeyboard((Activity) this, (View) searchEditText);
        }
        // Cases: flag false leads to a permission request and upload; flag true with a cached
        // device list fetches at once without a loader; flag true but nothing cached asks for the
        // permission again.
        if (!contactsSynced) {
            requestContactsPermission();
        } else {
            deviceContacts = Paper.book().read("db_all_contacts_list");
            if (deviceContacts != null) {
                fetchContacts(false);
            } else {
                requestContactsPermission();
            }
        }
        new HomeUtil().prepareActivity(this);
    }

    // Hides the keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = false;
        try {
            // The event is dispatched first so that a tap can move focus; the bounds check then
            // uses whichever view is focused afterwards.
            ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                assert w != null;
                w.getLocationOnScreen(scrcoords);
                // Turns raw screen coordinates into the coordinates of the view's parent, e.g.
                // rawX 150, getLeft 20, screen x 120 gives x = 150 + 20 - 120 = 50, then compared
                // with getLeft and getRight.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];
                // Acts only when the finger lifts outside the focused view; touches inside keep
                // the keyboard.
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            // Any exception during dispatch or hiding makes the method report the event as not
            // handled.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with TypekitContextWrapper before the activity uses it, so views
        // inflated later get the wrapped context.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support title is blanked because the toolbar's own tvTitle view carries the heading.
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        title.setTypeface(Fonts.medium(this));
        title.setText(getResources().getString(R.string.txt_new_message));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_selector);

        searchEditText = (EditText) findViewById(R.id.etSearchConnections);
        syncButton = (ImageButton) findViewById(R.id.imgBtnSync);
        contactsRecyclerView = (RecyclerView) findViewById(R.id.rvConnections);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        syncingLayout = (LinearLayout) findViewById(R.id.llContactSyncing);
        // The syncing panel and the empty-state text start hidden; showSyncing, hideSyncing and
        // the fetch result toggle them afterwards.
        syncingLayout.setVisibility(View.GONE);
        noConnectionsText = (TextView) findViewById(R.id.tvNoMivevexConnections);
        noConnectionsText.setVisibility(View.GONE);
        noConnectionsText.setText(getString(R.string.txt_no_mivevex_connections, getString(R.string.app_name)));
        // Loaded once; showSyncing starts it on the sync icon and hideSyncing clears it.
        rotateAnimation = AnimationUtils.loadAnimation(this ,R.anim.rotate);
        syncIcon = (ImageView) syncingLayout.findViewById(R.id.ivContactSync);
        syncLayout = (RelativeLayout) findViewById(R.id.rlSync);
        mivevexConnectionText = (TextView) findViewById(R.id.tvMivevexConnection);
        mivevexConnectionText.setText(getString(R.string.txt_mivevex_connections, getString(R.string.app_name)));

        // Listeners are attached only after every view field is set, since onTextChanged and
        // onClick use them.
        searchEditText.addTextChangedListener(this);
        syncButton.setOnClickListener(this);
    }

    private void registerLoadingReceiver() {
        // Handles the completion broadcast that ContactsUploadService sends after an upload
        // started from startContactsUpload.
        contactsLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("production.robbet.customer.ACTION_LOADING_COMPLETE")) {
                        // The broadcast's list replaces deviceContacts outright.
                        deviceContacts = intent.getParcelableArrayListExtra("contacts_list");
                        if (!isFinishing()) {
                            // The Paper write runs on a separate thread so disk I/O stays off the
                            // main thread; the fetch below does not wait for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Paper.book().write("db_all_contacts_list", deviceContacts);
                                }
                            }).start();
                            // commit writes the flag synchronously, so the next creation takes the
                            // cached path instead of asking again.
                            preferences.edit().putBoolean("contacts_syned", true).commit();
                            // No loader is requested here; the syncing panel shown by
                            // startContactsUpload stays up until a fetch callback calls
                            // hideSyncing.
                            fetchContacts(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("production.robbet.customer.ACTION_LOADING_COMPLETE");
        // Registered once per creation; onDestroy unregisters it, tying the receiver to the
        // activity's lifetime.
        registerReceiver(contactsLoadedReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contactsLoadedReceiver != null) {
            unregisterReceiver(contactsLoadedReceiver);
        }
    }


    /**
     * Posts the access token to FETCH_CONTACTS, and the loader flag switches ApiCommon's own
     * progress display. Without user data it returns at once and leaves the screen as it is.
     */
    private void fetchContacts(boolean loader) {
        if (Data.userData == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", Data.userData.accessToken);
        new ApiCommon<ContactResponseModel>(this).showLoader(loader).execute(params, ApiName.FETCH_CONTACTS, new APICommonCallback<ContactResponseModel>() {
            // Every non-success callback hides the syncing panel; the success path hides it inside
            // handleContacts.
            @Override
            public boolean onNotConnected() {
                hideSyncing();
                return false;
            }

            @Override
            public void onNegativeClick() {
                hideSyncing();
            }

            @Override
            public boolean onException(Exception exception) {
                hideSyncing();
                return false;
            }

            @Override
            public void onSuccess(ContactResponseModel model, String message, int flag) {
                handleContacts(model, message, flag);
            }

            @Override
            public boolean onError(ContactResponseModel model, String message, int flag) {
                hideSyncing();
                return false;
            }

            @Override
            public boolean onFailure(RetrofitError error) {
                hideSyncing();
                return false;
            }
        });
    }

    /**
     * Does nothing once the activity is finishing. A null or empty list only shows the empty-state
     * text and leaves the adapter untouched, so a list already on screen stays.
     */
    private void handleContacts(ContactResponseModel contactResponseModel, String message, int flag) {
        if (!isFinishing()) {
            hideSyncing();
            if (contactResponseModel.getContacts() != null && contactResponseModel.getContacts().size()>0) {
                mergeContacts(contactResponseModel.getContacts());
                noConnectionsText.setVisibility(View.GONE);
            } else {
                noConnectionsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the list for the syncing panel and disables search and sync so neither can act while
     * the upload runs.
     */
    private void showSyncing() {
        if (!isFinishing()) {
            syncingLayout.setVisibility(View.VISIBLE);
            contactsRecyclerView.setVisibility(View.GONE);
            noConnectionsText.setVisibility(View.GONE);
            syncIcon.startAnimation(rotateAnimation);
            syncButton.setEnabled(false);
            searchEditText.setEnabled(false);
            syncLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showSyncing, except that the empty-state text is left for handleContacts to set.
     */
    private void hideSyncing() {
        if (!isFinishing()) {
            syncingLayout.setVisibility(View.GONE);
            contactsRecyclerView.setVisibility(View.VISIBLE);
            syncIcon.clearAnimation();
            syncButton.setEnabled(true);
            searchEditText.setEnabled(true);
            syncLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestContactsPermission() {
        // Request code 1000 goes back to the listener callbacks, which do not check it.
        permissionHelper.requestPermissions(1000, new String[]{Manifest.permission.READ_CONTACTS});
    }

    /**
     * Shows the syncing panel, then starts the upload service with the token and a flag naming
     * this screen as the caller; the result returns through the ACTION_LOADING_COMPLETE broadcast.
     */
    private void startContactsUpload() {
        showSyncing();
        Intent intent = new Intent(this, ContactsUploadService.class);
        intent.putExtra("access_token", Data.userData.accessToken);
        intent.putExtra("coming_from_new_conversation", true);
        startService(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needed by TextWatcher; all filtering happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Sync repeats the permission request, and a grant starts a new upload and fetch.
        if (v.getId() == R.id.imgBtnSync) {
            requestContactsPermission();
        }
    }

    // Names server contacts after device contacts, matching full numbers or their last 10 digits.
    private void mergeContacts(ArrayList<UserContactObject> mivevexContacts) {
        // Each device contact is checked against each server contact, so the cost grows with the
        // product of both sizes, and a later device match overwrites a name set by an earlier one.
        for (ContactBean deviceContact : deviceContacts) {
            for (UserContactObject user : mivevexContacts) {
                String userPhone = user.getPhoneNo();
                // Device contacts with no name are skipped and never rename anything.
                if (deviceContact.getName() != null) {
                    if (userPhone.equals(deviceContact.getPhone())) {
                        user.setUserName(deviceContact.getName());
                    } else if (userPhone.length() >= 10 && deviceContact.getPhone().length() >= 10 &&
                            userPhone.substring(user.getPhoneNo().length() - 10).equals(deviceContact.getPhone().substring(deviceContact.getPhone().length() - 10))) {
                        user.setUserName(deviceContact.getName());
                    }
                }
            }
        }
        // Sorting comes after renaming, so entries are ordered by device names where one matched,
        // ignoring case.
        Collections.sort(mivevexContacts, new Comparator<UserContactObject>() {
            @Override
            public int compare(UserContactObject data1, UserContactObject data2) {
                return compareByName(data1, data2);
            }

            public int compareByName(UserContactObject data1, UserContactObject data2) {
                return data1.getUserName().compareToIgnoreCase(data2.getUserName());
            }
        });
        // The sorted list is cached for the next creation before it reaches the screen.
        Paper.book().write("db_mivevex_contacts_list", mivevexContacts);
        // The parameter hides the field, so this assignment is what makes the merged list the full
        // list that search filters.
        this.mivevexContacts = mivevexContacts;
        if (contactsAdapter != null) {
            contactsAdapter.setUserContacts(mivevexContacts);
        } else {
            contactsAdapter = new UserContactAdapter(this, mivevexContacts);
            contactsRecyclerView.setAdapter(contactsAdapter);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or all-space input counts as empty. Names must start with the text, ignoring case,
        // while numbers may contain it anywhere: "ra" keeps "Rahul" but not "Amar", and "987"
        // keeps any number with those digits in a row.
        if (!s.toString().trim().isEmpty()) {
            ArrayList<UserContactObject> filteredContacts = new ArrayList<>();
            for (UserContactObject object : mivevexContacts) {
                if (object.getUserName().toLowerCase().startsWith(s.toString().trim().toLowerCase()) ||
                        object.getPhoneNo().contains(s.toString().trim())) {
                    filteredContacts.add(object);
                }
            }
            if (contactsAdapter != null) {
                contactsAdapter.setUserContacts(filteredContacts);
            }
            // The empty-state text follows the filter result, so a search with no matches shows
            // it.
            noConnectionsText.setVisibility(filteredContacts.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // With an empty full list the adapter keeps whatever it showed last.
            if (mivevexContacts.size() > 0) {
                contactsAdapter.setUserContacts(mivevexContacts);
                noConnectionsText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The position indexes the adapter's current, possibly filtered, list, so it maps to the row
     * the user tapped and not to the full list.
     */
    public void startChat(int position) {
        UserContactObject object = contactsAdapter.getUserContacts().get(position);
        HashMap<String, String> params = new HashMap<>();

        params.put("access_token", Data.userData.accessToken);
        params.put("payer_user_identifier", Data.userData.getUserIdentifier());
        // The chat is requested between the signed-in user as payer and the chosen contact's phone
        // number as payee.
        params.put("payee_phone_no", object.getPhoneNo());

        // A loader is shown for this call; every failure callback returns false and keeps the
        // screen open.
        new ApiCommon<CreateChatResponse>(this).showLoader(true).execute(params, ApiName.CREATE_CHAT, new APICommonCallback<CreateChatResponse>() {
            @Override
            public boolean onNotConnected() {
                return false;
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public boolean onException(Exception exception) {
                return false;
            }

            @Override
            public void onSuccess(CreateChatResponse createChatResponse, String message, int flag) {
                handleChatCreated(createChatResponse, message, flag);
            }

            public void handleChatCreated(CreateChatResponse createChatResponse, String message, int flag) {
                if (!isFinishing()) {
                    // A chat opens only when the response has a non-empty channel id and FuguData,
                    // with the id parsed as a long.
                    if (createChatResponse != null && !TextUtils.isEmpty(createChatResponse.getChannelId())) {
                        if (createChatResponse.getFuguData() != null) {
                            FuguConfig.getInstance().openChat(NewConversationActivity.this, Long.parseLong(createChatResponse.getChannelId()));
                        }
                    }
                    // Conversations are refreshed and the screen closes even when no chat was
                    // opened.
                    FuguConfig.getInstance().refreshConversations();
                    finish();
                }
            }

            @Override
            public boolean onError(CreateChatResponse createChatResponse, String message, int flag) {
                return false;
            }

            @Override
            public boolean onFailure(RetrofitError error) {
                return false;
            }

            @Override
            public void onPositiveClick() {
                super.onPositiveClick();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Passes the result to permissionHelper, whose listener from onCreate starts the upload on
        // a grant.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
