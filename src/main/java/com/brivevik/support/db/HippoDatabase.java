package com.brivevik.support.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivevik.database.CommonData;
import com.brivevik.support.model.SupportDataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local cache of the support FAQ data: the categories of the last get_support_data reply, in the
 * server's order, saved as JSON in SharedPreferences (file "hippo_support_db"). The list is read
 * once and kept in memory until close().
 */
public class HippoDatabase {

    private static final String PREFS_NAME = "hippo_support_db";
    private static final String KEY_SUPPORT_DATA = "support_data";

    private static HippoDatabase instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private List<SupportDataList> cache;

    private HippoDatabase(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized HippoDatabase getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new HippoDatabase(appContext);
            CommonData.setContext(appContext);
        }
        return instance;
    }

    /**
     * The category whose name, lowercased and trimmed, or whose id is the given key; null when none
     * is cached.
     */
    public synchronized SupportDataList getSupportData(String key) {
        if (key == null) {
            return null;
        }
        String wanted = key.toLowerCase().trim();
        for (SupportDataList list : load()) {
            if (list.getCategoryName() != null && list.getCategoryName().toLowerCase().trim().equals(wanted)) {
                return list;
            }
            if (list.getCategoryId() != null && String.valueOf(list.getCategoryId()).equals(wanted)) {
                return list;
            }
        }
        return null;
    }

    /** The category at the given place in the server's order; null when there is none. */
    public synchronized SupportDataList getSupportDataAt(int index) {
        List<SupportDataList> lists = load();
        return index >= 0 && index < lists.size() ? lists.get(index) : null;
    }

    /** Replaces the cached categories with these, kept in the map's order. */
    public synchronized void insertSupportData(Map<String, SupportDataList> data) {
        List<SupportDataList> lists = new ArrayList<>();
        if (data != null) {
            for (SupportDataList list : data.values()) {
                if (list != null) {
                    lists.add(list);
                }
            }
        }
        if (!prefs.edit().putString(KEY_SUPPORT_DATA, gson.toJson(lists)).commit()) {
            throw new IllegalStateException("support data not saved");
        }
        cache = lists;
    }

    /** Drops the in-memory copy; the next read loads the saved data again. */
    public synchronized void close() {
        cache = null;
    }

    private List<SupportDataList> load() {
        if (cache == null) {
            cache = new ArrayList<>();
            String json = prefs.getString(KEY_SUPPORT_DATA, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<SupportDataList> saved = gson.fromJson(json, new TypeToken<List<SupportDataList>>() {
                    }.getType());
                    if (saved != null) {
                        cache = saved;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }
}
