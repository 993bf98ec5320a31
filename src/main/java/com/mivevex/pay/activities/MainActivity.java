/*
 * Builds the pay home list from the device's phone contacts and sends a tapped row on to the
 * transfer screen. onCreate reads the go_back flag and the start place, sets up the header, drawer
 * and FAB for that mode, loads the contacts (or asks for the permission) and hands the list to
 * ContactsListAdapter; from then on the search box filters through the adapter. If the permission
 * is granted later, onRequestPermissionsResult reloads the list and sets a fresh adapter. The
 * contacts list, the adapter and the empty-state text are shared by these steps, and
 * updateEmptyView has to run after every change to the adapter's rows.
 */
package com.mivevex.pay.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mivevex.pay.adapters.ContactsListAdapter;
import com.mivevex.pay.models.SelectUser;
import com.mivevex.pay.utils.CommonMethods;
import com.mivevex.pay.utils.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.utils.Fonts;

/**
 * Pay home: pick whom to pay from the phone's contacts, filtered by the search box (a typed
 * number or payment address is offered when nothing matches). Opened by PayTutorial with the
 * extras AppSwitcher puts ("last_opened_client_id", "latitude", "longitude",
 * "app_switch_bundle"), or by WalletCore with "go_back" = 1, when the back icon takes the
 * place of the side menu and the screen only returns. A picked contact goes on to
 * SelectContactActivity, which sends the money.
 */
public class MainActivity extends AppCompatActivity implements RecyclerViewClickListener {

    /**
     * Extras read here and by SelectContactActivity; the three contact keys carry the picked row's
     * name, number and photo uri.
     */
    public static final String KEY_GO_BACK = "go_back";
    public static final String KEY_CONTACT_NAME = "contact_name";
    public static final String KEY_CONTACT_PHONE = "contact_phone";
    public static final String KEY_CONTACT_THUMB = "contact_thumb";
    /**
     * Request code that onRequestPermissionsResult checks to tell this contacts request apart from
     * any other.
     */
    private static final int REQUEST_CODE_CONTACTS = 1101;
    /**
     * The next screen is started by class name, so renaming or moving SelectContactActivity breaks
     * this string without any compile error.
     */
    private static final String SELECT_CONTACT_ACTIVITY = "com.mivevex.pay.activities.SelectContactActivity";

    private DrawerLayout drawerLayout;
    private MenuBar menuBar;
    private FABViewTest fabViewTest;
    private EditText searchEdit;
    private TextView noContactsText;
    private ContactsListAdapter contactsAdapter;
    /**
     * The full loaded list, sorted by name; the adapter is built over this list, and loadContacts
     * clears and refills it in place rather than replacing it.
     */
    private final ArrayList<SelectUser> contacts = new ArrayList<>();

    /**
     * Place from the opening intent, or the app's stored place when either coordinate extra is
     * missing.
     */
    private LatLng selectedLatLng;
    /**
     * True only when go_back is exactly 1. It puts the screen in return-only mode: the back icon
     * replaces the menu icon, the drawer is locked shut, and the FAB is hidden and not refreshed.
     */
    private boolean goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(production.robbet.customer.R.layout.activity_pay_main);

        Intent intent = getIntent();
        goBack = intent.getIntExtra(KEY_GO_BACK, 0) == 1;
        // Both extras must be present; the getDoubleExtra defaults apply only if an extra exists
        // but does not hold a double.
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            selectedLatLng = new LatLng(intent.getDoubleExtra("latitude", Data.latitude),
                    intent.getDoubleExtra("longitude", Data.longitude));
        } else {
            selectedLatLng = new LatLng(Data.latitude, Data.longitude);
        }

        drawerLayout = (DrawerLayout) findViewById(production.robbet.customer.R.id.drawerLayoutPay);
        ImageView menuIcon = (ImageView) findViewById(production.robbet.customer.R.id.ivPayMenu);
        ImageView backIcon = (ImageView) findViewById(production.robbet.customer.R.id.ivPayBack);
        TextView title = (TextView) findViewById(production.robbet.customer.R.id.tvPayTitle);
        title.setTypeface(Fonts.medium(this));
        searchEdit = (EditText) findViewById(production.robbet.customer.R.id.etPaySearch);
        searchEdit.setTypeface(Fonts.regular(this));
        noContactsText = (TextView) findViewById(production.robbet.customer.R.id.tvPayNoContacts);
        RecyclerView contactsList = (RecyclerView) findViewById(production.robbet.customer.R.id.rvPayContacts);
        contactsList.setLayoutManager(new LinearLayoutManager(this));

        menuBar = new MenuBar(this, drawerLayout);
        fabViewTest = new FABViewTest(this, findViewById(production.robbet.customer.R.id.relativeLayoutFABPay));

        menuIcon.setVisibility(goBack ? View.GONE : View.VISIBLE);
        backIcon.setVisibility(goBack ? View.VISIBLE : View.GONE);
        // Locking the drawer closed stops a swipe from opening the side menu while its icon is
        // hidden.
        drawerLayout.setDrawerLockMode(goBack ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED,
                GravityCompat.START);
        if (goBack) {
            fabViewTest.setContainerVisibility(View.GONE);
        }
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter is built. Without the permission it asks the system and
        // returns with an empty list, so the screen first shows the empty text.
        loadContacts();
        contactsAdapter = new ContactsListAdapter(this, contacts, this);
        contactsList.setAdapter(contactsAdapter);
        updateEmptyView();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search text is trimmed, so leading or trailing spaces do not block a match; the
                // empty text then follows the adapter's filtered count, not the full list.
                contactsAdapter.filter(s.toString().trim());
                updateEmptyView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuBar.refresh();
        // The FAB is hidden in go-back mode, so its items are refreshed only in the normal mode.
        if (!goBack) {
            fabViewTest.updateItems(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the FAB menu, and leaves the screen only when neither
        // is open.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fabViewTest.isMenuOpen()) {
            fabViewTest.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /** Place this pay session was opened for; the service switcher passes it on. */
    public LatLng getSelectedLatLng() {
        return selectedLatLng;
    }

    /** Where the user is now: the app's last known place, else the place the screen opened with. */
    public LatLng getCurrentLatLng() {
        // A place of (0, 0) counts as unknown. For example, Data.latitude 0 and Data.longitude 0
        // return selectedLatLng, while 0 and 77.1 return a new point built from Data.
        if (Data.latitude != 0d || Data.longitude != 0d) {
            return new LatLng(Data.latitude, Data.longitude);
        }
        return selectedLatLng;
    }

    /**
     * The phone's contacts with a number, one row per number (spaces and dashes ignored), sorted
     * by name; asks for the contacts permission first when it is not granted.
     */
    private void loadContacts() {
        // Cleared first so that the reload after a permission grant does not add every row twice.
        contacts.clear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again once
            // the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_CONTACTS);
            return;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                    null, null, null);
            // Holds the keys already added. For example, "+91 98765 43210" and "098765-43210" both
            // reduce to 9876543210 through extractPhoneNumber, so only the first of these rows
            // read is kept, with its number text as stored.
            HashSet<String> seen = new HashSet<>();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String key = CommonMethods.extractPhoneNumber(number);
                // A number made of anything other than digits, spaces, brackets, dashes and an
                // optional leading plus gives an empty key and is dropped.
                if (TextUtils.isEmpty(key) || !seen.add(key)) {
                    continue;
                }
                // A contact with no display name is listed under its non-empty number, so the sort
                // below never meets a null name; the photo uri may be null.
                contacts.add(new SelectUser(TextUtils.isEmpty(name) ? number : name, number, cursor.getString(2)));
            }
        } catch (Exception e) {
            // A failed query keeps the rows read before the failure, and they are still sorted
            // below.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Names are ordered without regard to case, so "amit" comes before "Bina".
        Collections.sort(contacts, new Comparator<SelectUser>() {
            @Override
            public int compare(SelectUser o1, SelectUser o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled dialog, leaves the empty list and its
        // empty text as they are.
        if (requestCode == REQUEST_CODE_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
            // A new adapter is set over the reloaded list, and the text already typed is applied
            // again, so the rows and the empty text match the search box.
            contactsAdapter = new ContactsListAdapter(this, contacts, this);
            ((RecyclerView) findViewById(production.robbet.customer.R.id.rvPayContacts)).setAdapter(contactsAdapter);
            contactsAdapter.filter(searchEdit.getText().toString().trim());
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Reads the adapter's current count, so the text reflects the active filter.
        noContactsText.setVisibility(contactsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** A contact (or the typed number or payment address) was picked: on to sending the money. */
    @Override
    public void onItemClick(View view, int position) {
        // The position is checked against and read from contacts, the full sorted list; a position
        // outside it is ignored.
        if (position < 0 || position >= contacts.size()) {
            return;
        }
        SelectUser user = contacts.get(position);
        Intent intent = new Intent();
        intent.setClassName(this, SELECT_CONTACT_ACTIVITY);
        intent.putExtra(KEY_CONTACT_NAME, user.getName());
        intent.putExtra(KEY_CONTACT_PHONE, user.getPhone());
        intent.putExtra(KEY_CONTACT_THUMB, user.getThumb());
        startActivity(intent);
        // A slide-in transition replaces the default one for the new screen.
        overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
    }
}
