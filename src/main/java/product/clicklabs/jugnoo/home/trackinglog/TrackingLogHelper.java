/*
 * Keeps a per-engagement trail of the driver marker's movements and uploads it. addTrackingLog
 * stores each move as a database row. saveAllEngagementLogs walks the ids from
 * getTrackingLogEngagementIds, and saveEngagementLog joins that engagement's driver locations and
 * tracking rows into one JSON text, appends it on a new thread to a file named after the id, and
 * deletes the rows. startSyncService starts TrackingLogSyncIntentService, which calls
 * uploadPendingLogs to post each numbered file with the access token and delete the file once the
 * server replies with the complete flag.
 */
package product.clicklabs.jugnoo.home.trackinglog;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class TrackingLogHelper {

    /**
     * Log tag for the file names printed during uploads.
     */
    private final String tag = TrackingLogHelper.class.getSimpleName();
    private Context context;


    public TrackingLogHelper(Context context) {
        this.context = context;
    }


    /**
     * Stores one marker movement of the engagement's driver as a tracking log row: the mode (a
     * TrackingLogModeValue ordinal), the marker's heading, where the move starts and ends, and
     * how long it is animated, in ms. The row's "data" is this JSON object's text.
     */
    public void addTrackingLog(int engagementId, LatLng endLatLng, double bearing, int mode,
                               LatLng startLatLng, long duration) {
        // Any failure, such as a null start or end point, is printed and the move is dropped
        // without a row.
        try {
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            data.put("bearing", bearing);
            data.put("start_latitude", startLatLng.latitude);
            data.put("start_longitude", startLatLng.longitude);
            data.put("end_latitude", endLatLng.latitude);
            data.put("end_longitude", endLatLng.longitude);
            data.put("duration", duration);
            MyApplication.getInstance().getDatabase().insertTrackingLog(engagementId, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bundles one engagement's stored driver locations and tracking rows into a JSON object and
     * appends its text to that engagement's file. Nothing happens unless both arrays are
     * non-empty, so an engagement with rows of only one kind keeps them for a later call. A
     * non-numeric id fails in Integer.parseInt and is only printed.
     */
    private void saveEngagementLog(String engagementId) {
        try {
            JSONArray driverLocations = MyApplication.getInstance().getDatabase().getDriverLocations(Integer.parseInt(engagementId));
            JSONArray trackingLogs = MyApplication.getInstance().getDatabase().getTrackingLogs(Integer.parseInt(engagementId));
            if (trackingLogs.length() > 0 && driverLocations.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put("engagement_id", engagementId);
                jo.put("driver_locations", driverLocations);
                jo.put("tracking_logs", trackingLogs);
                appendToLogFile(engagementId, jo.toString());
                // The database rows are deleted right after the writer thread is started; the
                // deletion does not wait for the file write to finish.
                MyApplication.getInstance().getDatabase().deleteDriverLocations(Integer.parseInt(engagementId));
                MyApplication.getInstance().getDatabase().deleteTrackingLogs(Integer.parseInt(engagementId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveAllEngagementLogs() {
        try {
            // Each id is handled on its own; an exception inside saveEngagementLog is caught
            // there, so the loop goes on with the next id.
            for (Integer id : MyApplication.getInstance().getDatabase().getTrackingLogEngagementIds()) {
                saveEngagementLog(String.valueOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void appendToLogFile(final String engagementId, final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File logFile = getLogFile(engagementId);
                    if (logFile != null) {
                        // Opened in append mode, so a second save for the same engagement adds its
                        // JSON text straight after the first, with no separator between them.
                        FileWriter fileWriter = new FileWriter(logFile, true);
                        fileWriter.append(log);
                        fileWriter.flush();
                        fileWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Creates the directory tree on first use and returns it even when mkdirs does not succeed;
     * null comes back only when an exception is thrown.
     */
    private File getLogDirectory() {
        try {
            String path = context.getFilesDir() + "sampleapp_auth/tracking_log";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private File getLogFile(String engagementId) {
        try {
            // Names the file after the engagement id plus ".txt", which uploadPendingLogs relies
            // on to get the id back from the file name.
            String path = getLogDirectory() + "/" + engagementId + ".txt";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts every pending log file and blocks on each call and pause, so it has to run off the
     * main thread, as TrackingLogSyncIntentService does. A null from listFiles throws inside the
     * outer try and ends the pass.
     */
    void uploadPendingLogs(String accessToken) {
        try {
            File[] files = getLogDirectory().listFiles();
            if (files.length == 0) {
                return;
            }

            boolean deleted = false;
            for (File file : files) {
                try {
                    Log.logDebug(tag, "FileName:" + file.getName());
                    // Takes the name up to the first dot: "1234.txt" gives "1234". Files whose
                    // prefix is not all digits are skipped and are never uploaded or deleted.
                    String engagementID = file.getName().split("\\.")[0];
                    if (Utils.isOnlyDigits(engagementID)) {
                        TypedFile typedFile = new TypedFile("application/octet-stream", file);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("access_token", accessToken);
                        map.put("engagement_id", engagementID);
                        map.put("client_id", Config.getClientId());
                        new HomeUtil().putDefaultParams(map);

                        final Response response = RestClient.getApiService().uploadTrackingLog(typedFile, map);
                        final String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());

                        JSONObject jsonObject = new JSONObject(responseStr);
                        // A reply without a flag counts as failed, so the file stays on disk.
                        int flag = jsonObject.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
                        if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                            // OR-ing keeps deleted true once any file in this pass has been
                            // removed.
                            deleted |= file.delete();
                        }
                        // Waits two seconds after each numbered file, whatever its outcome, before
                        // the next upload.
                        Thread.sleep(2000);
                    }
                } catch (Exception |  OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            // Counts only numbered files, because other names are never removed here and must not
            // keep the retry going.
            File[] remFiles = getLogDirectory().listFiles();
            int count = 0;
            for(File remFile : remFiles){
                String engagementID = remFile.getName().split("\\.")[0];
                if(Utils.isOnlyDigits(engagementID)){
                    count++;
                }
            }

            // Calls itself again while any numbered file is left and this pass removed at least
            // one, so a file the server keeps refusing is left for a later sync.
            if(count > 0 && deleted){
                // Do another retry after 2 seconds
                Thread.sleep(2000);
                uploadPendingLogs(accessToken);
            }

        } catch (Exception |  OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    public void startSyncService(PassengerScreenMode passengerScreenMode, String accessToken) {
        try {
            // No sync is started while the screen is in the P_REQUEST_FINAL or P_DRIVER_ARRIVED
            // mode. The empty check counts every file in the directory, numbered or not.
            if (passengerScreenMode != PassengerScreenMode.P_REQUEST_FINAL && passengerScreenMode != PassengerScreenMode.P_DRIVER_ARRIVED) {
                if (getLogDirectory().listFiles().length == 0) {
                    return;
                }

                Intent intent = new Intent(context, TrackingLogSyncIntentService.class);
                // The service reads the token back under the same "access_token" key.
                intent.putExtra("access_token", accessToken);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
