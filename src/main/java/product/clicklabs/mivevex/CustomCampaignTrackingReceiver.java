/*
 * Handles the install-referrer broadcast: it logs each extra, stores the referrer string in prefs
 * under sp_install_referrer_content, and then passes the same intent to the Google Analytics
 * campaign receiver.
 */
package product.clicklabs.mivevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;

public class CustomCampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception during logging or saving is printed and swallowed, so the intent is still
        // forwarded at the end.
        try{
            Bundle extras = intent.getExtras();
            for(String key : extras.keySet()){
                Log.logError("CustomCampaignTrackingReceiver", key + " => " + extras.get(key));
            }

            Prefs.getInstance(context).putString("sp_install_referrer_content", intent.getStringExtra("referrer"));
        } catch(Exception e) {
            e.printStackTrace();
        }

        // When you're done, pass the intent to the Google Analytics Campaign Tracking Receiver
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
