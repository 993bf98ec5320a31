/*
 * Wraps android.util.Log so that every level, info through warning, is written only while the
 * static enabled flag is true; each method checks the flag on every call and passes tag and
 * message through unchanged.
 */
package product.clicklabs.mivevex.utils;

public class Log {

    static String tagPrefix = "devuser";

    /**
     * Off by default, so nothing is logged until some code sets it.
     */
    public static boolean enabled = false;
    static String logFileName = "LOGFILE";
    public static void logInfo(String tag, String message) {
        if (Log.enabled)
            android.util.Log.i(tag, message);
    }
    public static void logDebug(String tag, String message) {
        if (Log.enabled)
            android.util.Log.d(tag, message);
    }
    public static void logError(String tag, String message) {
        if (Log.enabled)
            android.util.Log.e(tag, message);
    }
    public static void logVerbose(String tag, String message) {
        if (Log.enabled)
            android.util.Log.v(tag, message);
    }
    public static void logWarning(String tag, String message) {
        if (Log.enabled)
            android.util.Log.w(tag, message);
    }

}
