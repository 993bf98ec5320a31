package com.brivevik.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivevik.FuguColorConfig;
import com.brivevik.FuguConfig;
import com.brivevik.model.UserResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * What the chat SDK's support screens keep between screens and runs: the breadcrumb path of
 * the support levels the user has opened, the registered chat user, the version of the cached
 * FAQ data and the default category. Kept in the app's SharedPreferences (file "hippo_common");
 * before a context is known (see setContext) the values live in memory only.
 */
public final class CommonData {

    private static final String PREFS_NAME = "hippo_common";
    private static final String KEY_BREADCRUMBS = "support_breadcrumbs";
    private static final String KEY_USER_DETAILS = "user_details";
    private static final String KEY_LOCAL_SUPPORT_VERSION = "local_support_version";
    private static final String KEY_DEFAULT_CATEGORY = "default_category";

    private static final Gson GSON = new Gson();

    private static Context context;
    private static FuguColorConfig colorConfig;
    private static ArrayList<String> breadcrumbs;
    private static UserResponse userDetails;
    private static Integer localSupportVersion;
    private static String defaultCategory;

    private CommonData() {
    }

    /** Gives CommonData the app's context, so its values are saved across runs. */
    public static synchronized void setContext(Context context) {
        if (context != null) {
            CommonData.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The colours of the support screens: the host's, else the defaults. */
    public static synchronized FuguColorConfig getColorConfig() {
        if (colorConfig == null) {
            colorConfig = new FuguColorConfig();
        }
        return colorConfig;
    }

    public static synchronized void setColorConfig(FuguColorConfig config) {
        colorConfig = config;
    }

    /** A copy of the breadcrumb path, outermost level first; empty when no level is open. */
    public static synchronized ArrayList<String> getBreadcrumbs() {
        if (breadcrumbs == null) {
            breadcrumbs = readList(KEY_BREADCRUMBS);
        }
        return new ArrayList<>(breadcrumbs);
    }

    public static synchronized void saveBreadcrumbs(ArrayList<String> list) {
        breadcrumbs = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        write(KEY_BREADCRUMBS, GSON.toJson(breadcrumbs));
    }

    /** Drops the innermost level of the path, when there is one. */
    public static synchronized void removeLastBreadcrumb() {
        ArrayList<String> list = getBreadcrumbs();
        if (!list.isEmpty()) {
            list.remove(list.size() - 1);
        }
        saveBreadcrumbs(list);
    }

    public static synchronized void clearBreadcrumbs() {
        saveBreadcrumbs(new ArrayList<String>());
    }

    /** The chat user the server registered (see ApiPutUserDetails); null until registered. */
    public static synchronized UserResponse getUserDetails() {
        if (userDetails == null) {
            String json = read(KEY_USER_DETAILS);
            if (!TextUtils.isEmpty(json)) {
                try {
                    userDetails = GSON.fromJson(json, UserResponse.class);
                } catch (Exception e) {
                    userDetails = null;
                }
            }
        }
        return userDetails;
    }

    public static synchronized void setUserDetails(UserResponse details) {
        userDetails = details;
        write(KEY_USER_DETAILS, details == null ? null : GSON.toJson(details));
    }

    /**
     * The chat user's id: the registered user's, else the one the SDK holds; "" when the user is
     * not registered.
     */
    public static synchronized String getUserId() {
        UserResponse details = getUserDetails();
        if (details != null && details.getData() != null && !TextUtils.isEmpty(details.getData().getEnUserId())) {
            return details.getData().getEnUserId();
        }
        if (FuguConfig.getInstance().getUserData() != null
                && !TextUtils.isEmpty(FuguConfig.getInstance().getUserData().getEnUserId())) {
            return FuguConfig.getInstance().getUserData().getEnUserId();
        }
        return "";
    }

    /** The version of the cached support data; -1 when nothing has been cached. */
    public static synchronized int getLocalSupportVersion() {
        if (localSupportVersion == null) {
            String value = read(KEY_LOCAL_SUPPORT_VERSION);
            try {
                localSupportVersion = TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                localSupportVersion = -1;
            }
        }
        return localSupportVersion;
    }

    public static synchronized void setLocalSupportVersion(int version) {
        localSupportVersion = version;
        write(KEY_LOCAL_SUPPORT_VERSION, String.valueOf(version));
    }

    public static synchronized String getDefaultCategory() {
        if (defaultCategory == null) {
            defaultCategory = read(KEY_DEFAULT_CATEGORY);
        }
        return defaultCategory;
    }

    public static synchronized void saveDefaultCategory(String category) {
        defaultCategory = category;
        write(KEY_DEFAULT_CATEGORY, category);
    }

    private static ArrayList<String> readList(String key) {
        String json = read(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                ArrayList<String> list = GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private static String read(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void write(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        if (context == null) {
            try {
                setContext((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
