/*
 * Decides, from the passenger screen mode, whether to show a T20Dialog or to report straight back
 * through the callback's onDismiss. A dialog appears only for P_REQUEST_FINAL or P_IN_RIDE, when
 * T20 is enabled, the ride data has a schedule and that mode's preference flag is still 0.
 * P_DRIVER_ARRIVED does nothing, and every other path calls onDismiss. The dialog field lets a
 * later call close the dialog an earlier call opened.
 */
package product.clicklabs.jugnoo.t20;

import android.app.Activity;
import android.app.Dialog;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.mivevex.utils.Prefs;

public class T20Ops {

    private Dialog dialog = null;

    public void showDialog(Activity activity, String from, PassengerScreenMode passengerScreenMode, T20Dialog.T20DialogCallback t20DialogCallback) {
        if (Data.userData != null && Data.userData.getT20Enabled() == 1 && Data.rideData.getT20Data() != null) {
            if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
                    PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                Schedule schedule = Data.rideData.getT20Data().getSchedule();
                if (schedule != null) {

                    // Closes an earlier dialog first so two never stack, even when the flag check
                    // below ends up calling onDismiss.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    // Each mode checks its own flag, e.g. P_IN_RIDE with
                    // "sp_t20_dialog_in_ride_crossed" set to 1 skips the dialog and calls
                    // onDismiss, while the before-start flag has no effect on it.
                    if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                            && Prefs.getInstance(activity).getInt("sp_t20_dialog_before_start_crossed", 0) == 0)
                    || (PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                            && Prefs.getInstance(activity).getInt("sp_t20_dialog_in_ride_crossed", 0) == 0)) {
                        // On this path onDismiss is not called here; the callback is handed to the
                        // dialog instead.
                        dialog = new T20Dialog(activity, from, passengerScreenMode, schedule, t20DialogCallback).show();
                    } else {
                        t20DialogCallback.onDismiss();
                    }
                } else {
                    t20DialogCallback.onDismiss();
                }
            } else if (PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                // while the driver has arrived, the current dialog is left as it is
            } else {
                // Any other mode closes an open dialog before reporting back.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                t20DialogCallback.onDismiss();
            }
        } else {
            t20DialogCallback.onDismiss();
        }
    }
}
