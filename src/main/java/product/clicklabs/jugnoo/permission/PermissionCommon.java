/*
 * Wraps Android runtime permission requests for an Activity or a Fragment and reports the outcome
 * to a PermissionListener. requestPermissionsInternal drops permissions already granted and stores
 * the caller's code and permission set. It then shows a rationale snackbar, hands the rationale to
 * the listener, or asks the system for all missing permissions under an internal code. The host
 * must forward its results to onRequestPermissionsResult. That method turns a full grant into
 * onPermissionGranted, and a denial into onPermissionDenied, a settings snackbar for a permanent
 * denial, or an optional retry dialog.
 */
package product.clicklabs.jugnoo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import production.robbet.customer.R;

/**
 * Helper class to manage Permissions
 */
public final class PermissionCommon {

    /**
     * Internal request codes handed to the system: 8 for the batch of every still-missing
     * permission, and 9 for one permission asked after its rationale snackbar. The caller's own
     * code is kept in requestCode, and that is what the listener receives.
     */
    private static final int REQUEST_CODE_MULTIPLE_PERMISSIONS = 8;
    private static final int REQUEST_CODE_PERMISSION = 9;

    private Activity activity;
    private int requestCode;
    private Fragment fragment;
    /**
     * Every permission the caller asked for, granted ones included; a retry and the follow-up
     * after code 9 both ask for this whole set again.
     */
    private String[] permissions;


    private PermissionListener listener;
    private Snackbar snackbar, rationaleSnackbar;

    private String appName;
    /**
     * Set on every request. requestPermissions and requestPermissionsWithMode pass false, so the
     * denial dialog appears only when requestPermissionsInternal is called with true.
     */
    private boolean showDialog;
    /**
     * Keyed by permission string; an entry replaces the built-in rationale text for that
     * permission.
     */
    private HashMap<String, String> customMessages;
    /**
     * The activity's content view, used as the anchor for both snackbars.
     */
    private View rootView;

    private PermissionCommon() {
    }


    /**
     * @param activity Activity instance
     * @param <Instance> Parent Activity
     */
    public <Instance extends Activity> PermissionCommon(Instance activity) {
        this.activity = activity;
        rootView = this.activity.findViewById(android.R.id.content);
    }

    /**
     * @param fragment Fragment instance
     * @param <Instance> Parent Fragment
     */
    public <Instance extends Fragment> PermissionCommon(Instance fragment) {
        // The fragment must already be attached, because getActivity() has to return an activity
        // before findViewById can be called.
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        rootView = this.activity.findViewById(android.R.id.content);
    }

    public PermissionCommon setCustomMessages(HashMap<String, String> customMessages) {
        this.customMessages = customMessages;
        return this;
    }

    public PermissionCommon setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The host must forward its own permission results here. requestCode is the internal code 8 or
     * 9, not the caller's; any other code falls through the switch untouched.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {



        switch (requestCode) {

            case PermissionCommon.REQUEST_CODE_MULTIPLE_PERMISSIONS: {
                // Counts granted results so that a full grant can be told apart from a partial
                // one.
                int counter = 0;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        counter++;
                    }
                }

                // With no grant results, for example when the prompt was cancelled, this is
                // treated as denied.
                if (grantResults.length > 0 && grantResults.length == counter) {
                    // All permissions granted
                    if (listener != null)
                        listener.onPermissionGranted(this.requestCode);
                } else {

                    // Starts from the caller's first permission and moves to a denied one below. A
                    // permanently denied permission, one that no longer shows a rationale, wins
                    // and stops the search; otherwise the last denied one is kept. Example: CAMERA
                    // denied with rationale and then LOCATION denied forever gives alwaysDenied
                    // true and LOCATION.
                    String permissionName = this.permissions[0];
                    boolean alwaysDenied = false;
                    for (String permission : permissions) {
                        if (!isPermissionGranted(permission, activity)) {

                            if (!shouldShowRationale(permission)) {
                                // Permission denied Forever
                                alwaysDenied = true;
                                permissionName = permission;
                                break;
                            } else {
                                // Permission denied, rationale can still be shown
                                permissionName = permission;
                            }
                        }
                    }

                    if (alwaysDenied) {
                        String message = activity.getString(R.string.you_have_disabled_permission_format, getPermissionLabel(permissionName));
                        if (listener != null) {
                            // A listener that returns true asks for the settings snackbar; without
                            // a listener, the snackbar is always shown.
                            if (listener.onPermissionDenied(this.requestCode, true)) {
                                showGrantSnackbar(message);
                            }
                        } else {
                            showGrantSnackbar(message);
                        }
                        return;
                    }

                    // Accepting the denial in the dialog reports it as not permanent. Retry asks
                    // the system again for the whole stored set in mode 2, which skips the
                    // rationale, and passes showDialog false so a second denial does not bring the
                    // dialog back.
                    if (showDialog) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(getPermissionMessage(permissionName) + " " + activity.getString(R.string.are_you_sure))
                                .setNegativeButton(activity.getString(R.string.i_am_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener != null)
                                            listener.onPermissionDenied(PermissionCommon.this.requestCode, false);
                                    }
                                }).setPositiveButton(activity.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissionsInternal(PermissionCommon.this.requestCode, 2, false, PermissionCommon.this.permissions);
                            }
                        });
                        builder.show();
                    } else {
                        if (listener != null)
                            listener.onPermissionDenied(this.requestCode, false);
                    }
                }

                break;
            }

            case PermissionCommon.REQUEST_CODE_PERMISSION: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // The single permission from the rationale snackbar was granted, so the whole
                    // stored request runs again with the caller's code. Permissions already
                    // granted drop out, and the rest go on to a rationale or the system prompt.
                    requestPermissions(this.requestCode, this.permissions);
                } else {
                    // An empty permissions array counts as an ordinary denial, which also keeps
                    // permissions[0] from being read.
                    final boolean show = permissions.length == 0 || shouldShowRationale(permissions[0]);

                    if (!show) {
                        // User selected Never Ask Again
                        String message = activity.getString(R.string.you_have_disabled_permission_format, getPermissionLabel(permissions[0]));

                        if (listener != null) {
                            if (listener.onPermissionDenied(this.requestCode, true)) {
                                showGrantSnackbar(message);
                            }
                        } else {
                            showGrantSnackbar(message);
                        }
                        return;
                    }

                    if (listener != null)
                        listener.onPermissionDenied(this.requestCode, false);
                }
                break;
            }
        }
    }

    private String getPermissionMessage(String permission) {
        String message;
        // A custom message wins. Otherwise the app name is loaded once, cached, and put into a
        // format chosen by permission; both location permissions share one text, and any unlisted
        // permission gets the generic format.
        if (customMessages != null && customMessages.containsKey(permission)) {
            return customMessages.get(permission);
        }
        if (appName == null) {
            appName = activity.getString(com.razorpay.R.string.app_name);
        }

        switch (permission) {
            case Manifest.permission.CAMERA:
                message = activity.getString(R.string.need_permission_camera_format, appName);
                return message;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message = activity.getString(R.string.need_permission_location_format, appName);
                return message;

            case Manifest.permission.RECEIVE_SMS:
                message = activity.getString(R.string.need_permission_sms_format, appName);
                return message;

            case Manifest.permission.READ_PHONE_STATE:
                message = activity.getString(R.string.need_permission_phone_state_format, appName);
                return message;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = activity.getString(R.string.need_permission_storage_format, appName);
                return message;

            case Manifest.permission.READ_CONTACTS:
                message = activity.getString(R.string.need_permission_contact_format, appName);
                return message;

        }

        message = activity.getString(R.string.need_permission_format, appName);
        return message;

    }

    /**
     * Mode 1: a permission that needs a rationale first gets the rationale snackbar.
     */
    public void requestPermissions(int requestCode, String... permission) {
        requestPermissionsInternal(requestCode, 1, false, permission);
    }

    public void requestPermissionsWithMode(int requestCode, int mode, String... permission) {
        requestPermissionsInternal(requestCode, mode, false, permission);
    }

    /**
     * Can Request for Multiple Permission at a time
     *
     * @param requestCode My provide any request code
     * @param mode        2 asks the system directly, 3 leaves the rationale to the listener,
     *                    any other value shows a rationale snackbar first
     */
    public void requestPermissionsInternal(int requestCode, int mode, boolean showDialog, String... permission) {
        this.showDialog = showDialog;
        // Before Android 6.0 permissions are granted at install time, so the listener is told at
        // once and nothing is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null)
                listener.onPermissionGranted(requestCode);
            return;
        }

        ArrayList<String> permissionsRemaining = new ArrayList<>();
        for (String aPermission : permission) {
            if (!isPermissionGranted(aPermission, activity)) {
                permissionsRemaining.add(aPermission);
            }
        }

        // With nothing left to ask, the listener hears granted straight away and the stored fields
        // keep their earlier values.
        if (permissionsRemaining.size() < 1) {
            if (listener != null)
                listener.onPermissionGranted(requestCode);
            return;
        }

        // Stored before any prompt, because the result handler, the retry button and the code 9
        // follow-up all read these fields later.
        this.permissions = permission;
        this.requestCode = requestCode;

        // Only the first remaining permission that needs a rationale is handled. Mode 3 hands it
        // to the listener, and any other mode except 2 shows the rationale snackbar, whose OK
        // button asks the system for that one permission at code 9. Mode 2 skips this and asks for
        // everything at once.
        if (mode != 2) {
            for (String aPermission : permissionsRemaining) {
                if (shouldShowRationale(aPermission)) {
                    if (mode == 3) {
                        if (listener != null)
                            listener.onPermissionRationale(this.requestCode);
                        return;
                    }

                    getRationaleSnackbar(getPermissionMessage(aPermission)).setAction(activity.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestFromSystem(new String[]{aPermission}, PermissionCommon.REQUEST_CODE_PERMISSION);
                        }
                    }).show();
                    return;
                }
            }
        }

        // Every missing permission is asked for together, and the answer comes back under code 8.
        requestFromSystem(permissionsRemaining.toArray(new String[permissionsRemaining.size()]), PermissionCommon.REQUEST_CODE_MULTIPLE_PERMISSIONS);
    }

    /**
     * A fragment asks through its own requestPermissions so the result reaches the fragment's
     * callback; otherwise the activity asks.
     */
    private void requestFromSystem(String[] permission, int requestCode) {
        if (fragment != null) {
            fragment.requestPermissions(permission, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permission, requestCode);
        }
    }

    private boolean shouldShowRationale(String permission) {
        if (fragment != null) {
            return fragment.shouldShowRequestPermissionRationale(permission);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the permission's readable label from the package manager, or null when the
     * permission name is unknown.
     */
    private CharSequence getPermissionLabel(String permission) {
        try {
            return activity.getPackageManager().getPermissionInfo(permission, 0).loadLabel(activity.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Show GrantSnackbar when One or more of the permission was denied Forever
     */
    private void showGrantSnackbar(String message) {
        // Built once and reused; only its text changes on later calls, and up to five lines of
        // text are shown. Its Grant action dismisses it and opens this app's settings page, where
        // a permanently denied permission can be turned back on.
        if (snackbar == null) {
            rootView.setVisibility(View.VISIBLE);
            snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            ((TextView) snackbar.getView().findViewById(product.clicklabs.jugnoo.R.id.snackbar_text)).setMaxLines(5);

            snackbar.setAction(activity.getString(R.string.grant), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    openAppSettings(activity);
                }
            });
        }
        snackbar.setText(message);
        snackbar.show();
    }

    private Snackbar getRationaleSnackbar(String message) {
        // Built once and reused like the grant snackbar; the text is replaced on each call, and
        // the caller sets the action.
        if (rationaleSnackbar == null) {
            rationaleSnackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            rationaleSnackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            ((TextView) rationaleSnackbar.getView().findViewById(product.clicklabs.jugnoo.R.id.snackbar_text)).setMaxLines(5);
        }
        rationaleSnackbar.setText(message);
        return rationaleSnackbar;
    }

    public static void openAppSettings(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI from this app's package name, so the settings screen opens the
        // details page for this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public interface PermissionListener {

        /**
         * Receives the caller's request code. It is also called at once when every permission is
         * already granted or the device runs a version below Android 6.0.
         */
        void onPermissionGranted(int requestCode);

        /**
         * Implement it to implement your own rationale
         *
         * @param requestCode Current request id
         */
        void onPermissionRationale(int requestCode);

        /**
         * You can implement to show your own message and return <code>false</code><br />
         * Return <code>true</code> to show a snackbar
         *
         * @param requestCode request code
         * @param forever     If the user denied the permission forever
         */
        boolean onPermissionDenied(int requestCode, boolean forever);
    }

}
