/*
 * Runs on a background worker: given an access token, it downloads a list of app ids and package
 * names, saves it on the device, and uploads it back as JSON. On a successful upload it stores the
 * monitoring time in preferences. Control passes onHandleIntent, then syncAppPackages, then
 * sendAppData, one after the other on the same worker thread. Intents without an access token do
 * nothing. Each network step is skipped when offline, and any network or parse failure is printed
 * and ends the chain.
 */
package product.clicklabs.mivevex;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.AppPackage;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class FetchAppDataService extends IntentService {

    private final String tag = FetchAppDataService.class.getSimpleName();

    public FetchAppDataService(String name) {
        super(name);
    }

    /**
     * The system creates services through a public no-argument constructor, so this one supplies
     * the worker name.
     */
    public FetchAppDataService() {
        this("FetchAppDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Without "app_monitoring_time", the stored time defaults to one day from now, for
            // example now plus 86,400,000 ms.
            if(intent.hasExtra("access_token")) {
                syncAppPackages(this,
                        intent.getStringExtra("access_token"),
                        intent.getLongExtra("app_monitoring_time", System.currentTimeMillis() + AlarmManager.INTERVAL_DAY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the app list, saves it and then uploads it; the upload only runs when the fetch's
     * flag is ACTION_COMPLETE.
     */
    public void syncAppPackages(Context context, String accessToken, long monitoringTime) {
        try {
            if(MyApplication.getInstance().isOnline()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", accessToken);

                new HomeUtil().putDefaultParams(params);

                // Retrofit methods that return a Response run synchronously, which is fine here
                // because onHandleIntent runs off the main thread.
                Response response = RestClient.getApiService().fetchAppList(params);
                if (response != null) {
                    try {
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        JSONObject jObj = new JSONObject(responseStr);
                        int flag = jObj.getInt("flag");
                        // Any other flag is ignored without a message, so nothing is saved or
                        // sent.
                        if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                            ArrayList<AppPackage> appPackages = new ArrayList<>();
                            JSONArray jsonArray = jObj.getJSONArray("app_list");
                            // Each entry must have "app_id" and "package_name"; a missing key
                            // throws a JSONException, which drops the whole list, so nothing is
                            // saved or uploaded.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                appPackages.add(new AppPackage(jObject.getInt("app_id"), jObject.getString("package_name")));
                            }

                            // The list is saved before the upload, so it stays stored even if the
                            // upload fails.
                            Utils.saveAppPackages(context, appPackages);
                            sendAppData(context, accessToken, new Gson().toJson(appPackages), monitoringTime);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Uploads the app list as JSON and records the monitoring time only when the server confirms.
     */
    public void sendAppData(Context context, String accessToken, String appData, long monitoringTime) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", accessToken);
                params.put("app_data", appData);

                new HomeUtil().putDefaultParams(params);

                Response response = RestClient.getApiService().uploadAppData(params);
                if (response != null) {
                    try {
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        JSONObject jObj = new JSONObject(responseStr);
                        int flag = jObj.getInt("flag");
                        if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                            // The time is stored only when the flag is ACTION_COMPLETE; other
                            // flags or failures leave the previous value in place.
                            Prefs.getInstance(context).putLong("app_monitoring_trigger_time", monitoringTime);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


}
