/*
 * Checks whether the device's location settings can serve a high-accuracy request and, if they
 * cannot, asks the user to change them. On KitKat and later, enableLocationSettings builds a
 * 30-second, high-accuracy LocationRequest, sends it to the Play services SettingsClient and
 * handles the answer asynchronously. Success is only logged, a resolvable failure opens the system
 * dialog whose result goes back to the calling activity, and a failure that cannot be fixed here
 * shows a toast. Older releases fall back to the app's own settings dialog.
 */
package product.clicklabs.mivevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import product.clicklabs.jugnoo.utils.DialogPopup;

public class LocationInit {

    private static final String TAG = "LocationInit";

    public static void enableLocationSettings(Activity activity) {


            // The settings-client path is used only from KitKat up; below that the else branch
            // shows DialogPopup's location settings dialog instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(30000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Only the request's interval and priority matter here; no location updates are
            // started, and the builder just describes what the settings must support.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            SettingsClient client = LocationServices.getSettingsClient(activity);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            // Registering with the activity ties both listeners to its lifecycle, so they are
            // dropped when it stops instead of calling back into a stopped screen.
            task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    handleSettingsResponse(locationSettingsResponse);
                }

                public void handleSettingsResponse(LocationSettingsResponse response) {
                    Log.logInfo(TAG, "All location settings are satisfied.");
                }
            });
            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The cast assumes the task fails with an ApiException; status codes other
                    // than the two handled below fall through the switch and are ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:

                            Log.logInfo(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                    "location settings ");
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Request code 1000 is what the activity's onActivityResult will
                                // receive along with the user's choice.
                                rae.startResolutionForResult(activity, 1000);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.logInfo(TAG, "PendingIntent unable to execute request.");
                            }

                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be " +
                                    "fixed here. Fix in Settings.";
                            Log.logError(TAG, errorMessage);
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }


                }
            });

        }
        else {
                DialogPopup.showLocationSettingsDialog((Context) activity);
        }
    }

}
