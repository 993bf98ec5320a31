/*
 * Routes the user from the current activity to the screen for a requested client id, deciding
 * whether cached client data allows an immediate launch or whether a login call must come first.
 * The three public openers build a bundle or pass one through, and all of them go through
 * switchApp. switchApp checks connectivity, rewrites the client id from a resource flag, the
 * wallet state and the shared Data.deepLinkIndex, then picks a branch per client. Branches without
 * cached data call ApiLoginUsingAccessToken, whose success callback first lets tryLaunchClient
 * start a fallback client before the usual target is opened. Most launches follow one pattern:
 * start the intent, set the fade transition, finish the affinity and record last_opened_client_id
 * in Prefs, with ApiUpdateClientId also called when data was already cached.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.mivevex.pay.activities.MainActivity;
import com.mivevex.pay.activities.PayTutorial;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.apis.ApiUpdateClientId;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

/**
 * Class for app switching
 */
public class AppSwitcher {

    /**
     * Method for opening clientId
     *
     * @param activity    current {@link Activity}
     * @param clientId    Client Id
     * @param eventLatLng event {@link LatLng}
     * @param newTask     to create a new task stack
     */
    public void openApp(Activity activity, String clientId, LatLng eventLatLng, boolean newTask) {
        // Marks the switch as started from inside the app; openAppWithUri stores false under the
        // same key instead.
        Bundle bundle = new Bundle();
        bundle.putBoolean("internal_app_switch", true);
        // No URI, no deep-link switcher and the normal-speed animation are used; only newTask
        // comes from the caller.
        switchApp(activity, clientId, null, eventLatLng, bundle, newTask, false, false);
    }

    /**
     * Method for opening clientId with URI
     *
     * @param activity      current {@link Activity}
     * @param clientId      Client Id
     * @param tempUri       to open up the app in subpart after opening
     * @param eventLatLng   event {@link LatLng}
     * @param useDeepLinkId if {@code true}, the home switcher screen may be opened instead
     */
    public void openAppWithUri(Activity activity, String clientId, Uri tempUri, LatLng eventLatLng, boolean useDeepLinkId) {
        // Unlike openApp, this path never asks for a new task, and useDeepLinkId can route to
        // HomeSwitcherActivity when the user values checked in switchApp are not all zero.
        Bundle bundle = new Bundle();
        bundle.putBoolean("internal_app_switch", false);
        switchApp(activity, clientId, tempUri, eventLatLng, bundle, false, useDeepLinkId,false);
    }


    /**
     * Method for opening app with bundle
     *
     * @param activity    current {@link Activity}
     * @param clientId    Client Id
     * @param tempUri     to open up the app in subpart after opening
     * @param eventLatLng event {@link LatLng}
     */
    public  void openAppWithBundle(Activity activity, String clientId, Uri tempUri, LatLng eventLatLng, Bundle bundle) {
        // The caller's bundle is passed unchanged, so no internal_app_switch key is added, and
        // newTask, useDeepLinkId and slowAnimation are all false. The pay login's retry comes back
        // through this method.
        switchApp(activity, clientId, tempUri, eventLatLng, bundle, false, false, false);
    }


    /**
     * Method for handling app opening with all possible conditions
     *
     * @param activity      current {@link Activity}
     * @param clientId      Client Id
     * @param tempUri       to open up the app in subpart after opening
     * @param eventLatLng   event {@link LatLng}
     * @param bundle        for passing data to the next activity after opening
     * @param newTask       to create a new task stack
     * @param useDeepLinkId if {@code true}, the home switcher screen may be opened instead
     * @param slowAnimation to use the slow transition animations
     */
    public void switchApp(final Activity activity, String clientId, final Uri tempUri, final LatLng eventLatLng, final Bundle bundle,
                          final boolean newTask, final boolean useDeepLinkId, final boolean slowAnimation) {
        // Any exception thrown while routing is caught at the end and only printed, so the user
        // stays on the current screen.
        try {

            // When offline, nothing is routed. The dialog's positive button calls switchApp again
            // with the same arguments, so a retry repeats every check below.
            if (!MyApplication.getInstance().isOnline()) {
                showNoNetDialog(DialogErrorType.NO_NET, activity, clientId, tempUri, eventLatLng, bundle, newTask, useDeepLinkId,slowAnimation);
            } else {

                final Intent intent = new Intent();
                // Both flags are needed together: the target becomes the root of a new task and
                // the existing activities of the task are cleared. tryLaunchClient copies the same
                // flags for its own intent.
                if (newTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                // A true force_open_autos resource overrides any requested client, so every later
                // branch sees the autos id.
                if (activity.getResources().getBoolean(R.bool.force_open_autos)) {
                    clientId = Config.getAutosClientId();
                }

                // the switcher screen is skipped only when all these user values are zero
                boolean showFataFatTab = true;
                // This stays false when Data.userData is null. That also skips both deep-link
                // redirects and leaves showFataFatTab true.
                boolean isWalletActivated = false;
                if (Data.userData != null) {
                    isWalletActivated = Data.userData.isWalletActivated();
                    // With the wallet activated, the listed clients are not opened directly. The
                    // requested id is remembered under sp_client_id_via_deep_link and clientId
                    // becomes the feed id. For example, a grocery request is stored and the feed
                    // branch below then runs. The meals and pay ids are not in this list and keep
                    // their own branches.
                    if(isWalletActivated && (
                            clientId.equalsIgnoreCase(Config.getFreshClientId()) ||
                                    clientId.equalsIgnoreCase(Config.getMenusClientId())||
                                    clientId.equalsIgnoreCase(Config.getGroceryClientId())||
                                    clientId.equalsIgnoreCase(Config.getProsClientId())||
                                    clientId.equalsIgnoreCase(Config.getFeedClientId())||
                                    clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId())
                    )){
                        // The stored id is what the same-client broadcast further down sends to
                        // the feed screen.
                        Prefs.getInstance(activity).putString("sp_client_id_via_deep_link", clientId);
                        clientId = Config.getFeedClientId();
                    }

                    // A pending deep-link index is mapped to a client id. For the delivery
                    // customer page, or when the mapping is empty, the index is left as it is.
                    String tempClientId = HomeUtil.getClientIdByDeepIndex(Data.deepLinkIndex);
                    if(isWalletActivated
                            && Data.deepLinkIndex != AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal() && !TextUtils.isEmpty(tempClientId)){
                        Prefs.getInstance(activity).putString("sp_client_id_via_deep_link", tempClientId);
                        // Resetting the shared index to -1 consumes the deep link, so a later
                        // switchApp does not store it again. The id stored here can replace the
                        // one stored just above.
                        Data.deepLinkIndex = -1;
                    }
                    // For example, 0 pending orders with a cancel count of 2 makes the inner
                    // conjunction false, so showFataFatTab is true.
                    showFataFatTab = !(Data.userData.getPendingOrders() == 0
                                    && Data.userData.getCancelCount() == 0
                                    && Data.userData.getRatingCount() == 0
                                    && Data.userData.getLoyaltyTier() == 0
                                    && Data.userData.getWalletStatus() == 0);

                }

                // clientId is already the rewritten id here. Paths that go through a login
                // callback overwrite this extra with the id the callback delivers.
                intent.putExtra("last_opened_client_id", clientId);
                intent.putExtra("app_switch_bundle", bundle);
                // eventLatLng is dereferenced here, so a null value ends in the catch block with
                // nothing launched. The coordinates reach whichever activity is started, because
                // the login callbacks reuse this same intent.
                intent.putExtra("latitude", eventLatLng.latitude);
                intent.putExtra("longitude", eventLatLng.longitude);

                // The URI is attached only to this shared intent. tryLaunchClient builds its own
                // intent and copies the URI only when it falls back to HomeActivity.
                if (tempUri != null) {
                    intent.setData(tempUri);
                }

                // When a deep-link id is requested and the user values are not all zero,
                // HomeSwitcherActivity opens instead of any client screen. In that case no login,
                // Prefs write or ApiUpdateClientId call happens.
                if (useDeepLinkId && showFataFatTab) {

                    intent.setClass(activity, HomeSwitcherActivity.class);
                    intent.putExtra("latitude", eventLatLng.latitude);
                    intent.putExtra("longitude", eventLatLng.longitude);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, so back does not return to the screen the user left.
                    ActivityCompat.finishAffinity(activity);
                    return;
                }


                // clientId is reassigned above, so the anonymous callbacks need an effectively
                // final copy. Retries therefore pass this rewritten id, not the caller's original
                // one.
                final String finalFataFatClientId = clientId;


                // This callback is shared by every client that opens in FreshActivity after a
                // login. The autos and pay branches create their own callbacks because their
                // target activities differ.
                ApiLoginUsingAccessToken.Callback callback = new ApiLoginUsingAccessToken.Callback() {
                    @Override
                    public void onLoginResponse(boolean isLoggedIn, String clientId, LoginResponse loginResponse) {

                    }

                    @Override
                    public void onConnectionLost() {
                        DialogPopup.showMessageDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc));
                    }

                    @Override
                    public void onSuccess(String clientId) {
                        // The id handed to onSuccess, not finalFataFatClientId, decides the
                        // target. tryLaunchClient first gets a chance to start another client
                        // whose data is cached; only when it returns false does FreshActivity open
                        // with this id.
                        if (!tryLaunchClient(activity, clientId, tempUri, bundle, newTask)) {
                            intent.setClass(activity, FreshActivity.class);
                            intent.putExtra("last_opened_client_id", clientId);
                            // The id is saved both as an intent extra and in Prefs, matching what
                            // the cached-data branches record.
                            Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                            ActivityCompat.finishAffinity(activity);
                        }
                    }

                    @Override
                    public void onRetry(View view) {
                        // A retry repeats the whole switch, including the connectivity check and
                        // the deep-link logic, with the same flags as the first call.
                        switchApp(activity, finalFataFatClientId, tempUri, eventLatLng, bundle, newTask, useDeepLinkId,slowAnimation);
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                };


                // Each client branch is guarded by the current activity's type. When the user is
                // already in that target activity, control falls through to the last else, which
                // acts only when the current activity is a FreshActivity.
                if (clientId.equalsIgnoreCase(Config.getAutosClientId()) && !(activity instanceof HomeActivity)) {

                    // Cached ride data allows HomeActivity to launch at once. Without it, a login
                    // with the user's access token must first run for this client.
                    if (Data.rideData == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, new ApiLoginUsingAccessToken.Callback() {
                                    @Override
                                    public void onLoginResponse(boolean isLoggedIn, String clientId, LoginResponse loginResponse) {

                                    }

                                    @Override
                                    public void onConnectionLost() {
                                        DialogPopup.showMessageDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc));
                                    }

                                    @Override
                                    public void onSuccess(String clientId) {
                                        // On success the fallback check runs first; otherwise
                                        // HomeActivity opens with the id from the login, which is
                                        // also saved as the last opened client.
                                        if (!tryLaunchClient(activity, clientId, tempUri, bundle, newTask)) {
                                            intent.setClass(activity, HomeActivity.class);
                                            intent.putExtra("last_opened_client_id", clientId);
                                            Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                                            ActivityCompat.finishAffinity(activity);
                                        }
                                    }

                                    @Override
                                    public void onRetry(View view) {
                                        switchApp(activity, finalFataFatClientId, tempUri, eventLatLng, bundle, newTask, useDeepLinkId,slowAnimation);
                                    }

                                    @Override
                                    public void onCancel(View view) {
                                    }
                                }, false);

                    } else {
                        // This starts the intent built above with all its extras. The screen opens
                        // before the server and Prefs are told about the new client.
                        intent.setClass(activity, HomeActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        // The client id update and the Prefs write happen after the activity is
                        // started, so they do not delay the launch.
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                } else if (clientId.equalsIgnoreCase(Config.getFreshClientId()) && !(activity instanceof FreshActivity)) {

                    // Fresh, menus, meals, grocery, feed, pros and delivery customer all follow
                    // this same shape: log in with the shared callback when their cached data is
                    // null, or open FreshActivity straight away when it is not.
                    if (Data.getFreshData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                } else if (clientId.equalsIgnoreCase(Config.getMenusClientId()) && !(activity instanceof FreshActivity)) {

                    if (Data.getMenusData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                } else if (clientId.equalsIgnoreCase(Config.getMealsClientId()) && !(activity instanceof FreshActivity)) {

                    if (Data.getMealsData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                } else if (clientId.equalsIgnoreCase(Config.getGroceryClientId()) && !(activity instanceof FreshActivity)) {

                    if (Data.getGroceryData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        // Grocery and feed always use the normal-speed fade whatever slowAnimation
                        // is, unlike the fresh, menus, meals, pros and delivery branches.
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                } else if (clientId.equalsIgnoreCase(Config.getFeedClientId()) && !(activity instanceof FreshActivity)) {

                    if (Data.getFeedData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }
                }
                else if (clientId.equalsIgnoreCase(Config.getPayClientId()) && !(activity instanceof MainActivity)) {
                    // Pay opens PayTutorial rather than FreshActivity, so it needs its own
                    // callback. It also uses the fixed normal fade, so slowAnimation has no effect
                    // here.
                    if (Data.getPayData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, new ApiLoginUsingAccessToken.Callback() {
                                    @Override
                                    public void onLoginResponse(boolean isLoggedIn, String clientId, LoginResponse loginResponse) {

                                    }

                                    @Override
                                    public void onConnectionLost() {
                                        DialogPopup.showMessageDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc));
                                    }

                                    @Override
                                    public void onSuccess(String clientId) {
                                        if (!tryLaunchClient(activity, clientId, tempUri, bundle, newTask)) {
                                            intent.setClass(activity, PayTutorial.class);
                                            intent.putExtra("latitude", eventLatLng.latitude);
                                            intent.putExtra("longitude", eventLatLng.longitude);
                                            intent.putExtra("last_opened_client_id", clientId);
                                            Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            ActivityCompat.finishAffinity(activity);
                                        }
                                    }

                                    @Override
                                    public void onRetry(View view) {
                                        // Unlike the other retries, this one goes through
                                        // openAppWithBundle, so newTask, useDeepLinkId and
                                        // slowAnimation are all false on the second attempt.
                                        openAppWithBundle(activity, finalFataFatClientId, tempUri, eventLatLng, bundle);
                                    }

                                    @Override
                                    public void onCancel(View view) {
                                    }
                                }, false);

                    } else {
                        // With pay data cached, PayTutorial opens directly using the intent's
                        // existing extras.
                        intent.setClass(activity, PayTutorial.class);
                        intent.putExtra("latitude", eventLatLng.latitude);
                        intent.putExtra("longitude", eventLatLng.longitude);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }
                }
                else if (clientId.equalsIgnoreCase(Config.getProsClientId()) && !(activity instanceof FreshActivity)) {

                    if (Data.getProsData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }

                }else if (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && !(activity instanceof FreshActivity)) {

                    // Delivery customer is the last client with its own branch. An id that matches
                    // none of them, or a request made while already in the target activity type,
                    // reaches the else below.
                    if (Data.getDeliveryCustomerData() == null) {
                        new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                    } else {
                        intent.setClass(activity, FreshActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(getEnterAnim(slowAnimation), getExitAnim(slowAnimation));
                        ActivityCompat.finishAffinity(activity);
                        new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                        Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
                    }
                } else {

                    // Only a FreshActivity is handled here; from any other activity this path
                    // starts nothing.
                    if (activity instanceof FreshActivity) {

                        // A different client is requested while FreshActivity is showing another
                        // one.
                        if (!clientId.equalsIgnoreCase(((FreshActivity) activity).getAppKey())) {

                            // When the feed screen is showing and the wallet is active, no
                            // activity is started. Instead the requested id is sent to the current
                            // screen through a local broadcast on fatafat-cart-broadcast, and the
                            // method returns.
                            if (isWalletActivated && ((FreshActivity) activity).getAppKey().equals(Config.getFeedClientId())) {

                                Intent broadCastIntent = new Intent("fatafat-cart-broadcast");
                                broadCastIntent.putExtra("flag", 122114);
                                broadCastIntent.putExtra("client_id", clientId);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadCastIntent);
                                return;

                            } else if (!(
                                    (clientId.equalsIgnoreCase(Config.getFreshClientId()) && Data.getFreshData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getMenusClientId()) && Data.getMenusData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getMealsClientId()) && Data.getMealsData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getGroceryClientId()) && Data.getGroceryData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getProsClientId()) && Data.getProsData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && Data.getDeliveryCustomerData() == null) ||
                                            (clientId.equalsIgnoreCase(Config.getFeedClientId()) && Data.getFeedData() == null))) {
                                // This runs when no listed client has both a matching id and null
                                // data, which means the requested client's data is cached or the
                                // id is none of these seven. FreshActivity is then restarted with
                                // the new id.
                                intent.setClass(activity, FreshActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                ActivityCompat.finishAffinity(activity);
                                new ApiUpdateClientId().updateClientId(clientId, eventLatLng);
                                Prefs.getInstance(activity).putString("last_opened_client_id", clientId);

                            } else if (clientId.equalsIgnoreCase(Config.getFreshClientId()) && Data.getFreshData() == null) {
                                // Each remaining case needs a login for the requested client; the
                                // shared callback opens FreshActivity or a fallback on success.
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getMenusClientId()) && Data.getMenusData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getMealsClientId()) && Data.getMealsData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getGroceryClientId()) && Data.getGroceryData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getProsClientId()) && Data.getProsData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && Data.getDeliveryCustomerData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);

                            } else if (clientId.equalsIgnoreCase(Config.getFeedClientId()) && Data.getFeedData() == null) {
                                new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken,
                                        eventLatLng.latitude, eventLatLng.longitude, clientId, true, callback, false);
                            }

                        } else if (clientId.equalsIgnoreCase(((FreshActivity) activity).getAppKey())) {


                            // The same client as the one shown was requested, so nothing is
                            // started. If the wallet is active and a redirected client id is
                            // stored, that id is broadcast to the current screen. This method does
                            // not clear the stored value; tryLaunchClient clears it when it
                            // launches a fallback.
                            if(isWalletActivated &&  !"".equalsIgnoreCase(Prefs.getInstance(activity).getString("sp_client_id_via_deep_link",""))) {
                                Intent broadCastIntent = new Intent("fatafat-cart-broadcast");
                                broadCastIntent.putExtra("flag", 122114);
                                broadCastIntent.putExtra("client_id", Prefs.getInstance(activity).getString("sp_client_id_via_deep_link",""));
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadCastIntent);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Failures are only printed. No dialog is shown, and Prefs values written before the
            // error stay as they are.
            e.printStackTrace();
        }

    }

    /**
     * Shows the error dialog for the given type. The positive button reruns switchApp with every
     * original argument, including the unmodified clientId, and the negative button does nothing
     * here.
     */
    private void showNoNetDialog(DialogErrorType type, final Activity activity, final String clientId,
                                 final Uri tempUri, final LatLng eventLatLng, final Bundle bundle,
                                 final boolean newTask, final boolean useDeepLinkId,final boolean slowAnimation) {
        DialogPopup.showErrorTypeDialog(activity, type, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View view) {
                AppSwitcher.this.switchApp(activity, clientId, tempUri, eventLatLng, bundle, newTask, useDeepLinkId,slowAnimation);
            }

            @Override
            public void negativeClick(View view) {

            }
        });
    }

    /**
     * Launches a fallback client when the data of the requested client is not available
     *
     * @param activity    current {@link Activity}
     * @param clientId    Client Id
     * @param tempUri     to open up the app in subpart after opening
     * @param bundle      for passing data to the next activity after opening
     * @param newTask     to create a new task stack
     * @return {@code true} if a fallback activity was started else {@code false}
     */
    private boolean tryLaunchClient(Activity activity, String clientId, Uri tempUri, Bundle bundle, boolean newTask) {
        // Any exception, including one from startActivity, yields false, so the caller goes on to
        // open its usual target.
        try {

            Intent intent = new Intent();

            // The fallback intent gets the same flags as the intent built in switchApp.
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            // Autos without ride data falls back to a FreshActivity screen: fresh if its data is
            // cached, else menus, else the autos id is kept.
            if (clientId.equalsIgnoreCase(Config.getAutosClientId()) && Data.rideData == null) {

                if (Data.getFreshData() != null) {
                    clientId = Config.getFreshClientId();
                } else if (Data.getMenusData() != null) {
                    clientId = Config.getMenusClientId();
                }
                intent.setClass(activity, FreshActivity.class);

            } else if (clientId.equalsIgnoreCase(Config.getFreshClientId()) && Data.getFreshData() == null) {
                // Every other client follows one rule when its own data is missing. HomeActivity
                // with the autos id is preferred when ride data is cached, and it carries the URI
                // along. Otherwise FreshActivity opens with the fresh id, or with menus in this
                // fresh branch, since fresh data is what is missing.
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getMenusData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getMenusClientId();
                }

            } else if (clientId.equalsIgnoreCase(Config.getMenusClientId()) && Data.getMenusData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }

            } else if (clientId.equalsIgnoreCase(Config.getMealsClientId()) && Data.getMealsData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }

            } else if (clientId.equalsIgnoreCase(Config.getGroceryClientId()) && Data.getGroceryData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }

            } else if (clientId.equalsIgnoreCase(Config.getFeedClientId()) && Data.getFeedData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }
            } else if (clientId.equalsIgnoreCase(Config.getPayClientId()) && Data.getPayData() == null) {
                // For example, a pay request with no pay data but with cached ride data switches
                // to the autos id and HomeActivity, and the original URI is set on the new intent.
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }
            } else if (clientId.equalsIgnoreCase(Config.getProsClientId()) && Data.getProsData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }
            }else if (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && Data.getDeliveryCustomerData() == null) {
                if (Data.rideData != null) {
                    intent.setClass(activity, HomeActivity.class);
                    clientId = Config.getAutosClientId();

                    if (tempUri != null)
                        intent.setData(tempUri);

                } else if (Data.getFreshData() != null) {
                    intent.setClass(activity, FreshActivity.class);
                    clientId = Config.getFreshClientId();
                }
            }
            else {
                // The requested client's data is cached, or the id is not one of these, so nothing
                // is launched and the caller opens its usual target.
                return false;
            }

            // The fallback id, not the requested one, is saved as the last opened client. The
            // stored deep-link client id is cleared so that switchApp's same-client broadcast does
            // not send it again.
            Prefs.getInstance(activity).putString("last_opened_client_id", clientId);
            Prefs.getInstance(activity).putString("sp_client_id_via_deep_link", "");
            intent.putExtra("last_opened_client_id", clientId);
            // The caller's bundle goes under the same key switchApp uses, but no latitude or
            // longitude is added to this intent.
            intent.putExtra("app_switch_bundle", bundle);
            activity.startActivity(intent);
            // Fallback launches always use the slow fade, whatever slowAnimation the original
            // caller asked for.
            activity.overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
            ActivityCompat.finishAffinity(activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false sends the caller on to open its usual target, even if Prefs were
            // already updated above.
            return false;
        }

    }

    /**
     * method to return enter animation based on slowAnimation
     *
     * @param slowAnimation whether the slow animation is wanted
     * @return transition animation resource value
     */
    private int getEnterAnim(boolean slowAnimation){
        // Enter and exit resources are chosen from the same flag so the two halves of a transition
        // match; for example, true gives fade_in_slow here and fade_out_slow from getExitAnim.
        return slowAnimation ? R.anim.fade_in_slow :R.anim.fade_in;
    }

    /**
     * method to return exit animation based on slowAnimation
     *
     * @param slowAnimation whether the slow animation is wanted
     * @return transition animation resource value
     */
    private int getExitAnim(boolean slowAnimation){
        // The counterpart of getEnterAnim; false gives the normal fade_out used by most launches.
        return slowAnimation ? R.anim.fade_out_slow :R.anim.fade_out;
    }
}
