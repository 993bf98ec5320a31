/*
 * A lazily created singleton around one private SharedPreferences file named "settingsPref", with
 * typed getters and setters plus Gson-based storage of objects as JSON strings. Every write goes
 * through one shared editor and uses apply, so the value changes in memory at once and reaches
 * disk in the background.
 */
package product.clicklabs.mivevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Prefs {
    static Prefs instance;
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    private static Gson gson = new Gson();

    /**
     * Reached only through Builder, which passes an application context.
     */
    Prefs(Context c) {
        this.preferences = c.getSharedPreferences("settingsPref", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * The first call needs a non-null context; later calls ignore the argument and return the
     * existing instance.
     */
    public static Prefs getInstance(Context context) {
        if (instance == null)
            instance = new Builder(context).build();
        return instance;
    }

    private static class Builder {

        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Holding the application context keeps the long-lived singleton from retaining an
            // Activity.
            this.context = context.getApplicationContext();
        }

        public Prefs build() {
            return new Prefs(context);
        }
    }

    public boolean contains(String key){
        return preferences.contains(key);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * Each getter returns fallbackValue when the key is absent.
     */
    public boolean getBoolean(String key, boolean fallbackValue) {
        return preferences.getBoolean(key,fallbackValue);
    }

    public String getString(String key, String fallbackValue) {
      return  preferences.getString(key, fallbackValue);

    }

    public int getInt(String key, int fallbackValue) {
        return  preferences.getInt(key, fallbackValue);
    }

    public float getFloat(String key, float fallbackValue) {
        return  preferences.getFloat(key, fallbackValue);
    }

    public long getLong(String key, long fallbackValue) {
        return  preferences.getLong(key, fallbackValue);
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * Serializes the object with Gson as classOfT and stores it as a string; a null object or a
     * null or empty key is rejected before anything is written.
     */
    public <T> void putObject(String key, Object object, Class<T> classOfT) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        editor.putString(key, gson.toJson(object,classOfT)).apply();
    }

    /**
     * A missing key returns null; a stored string that Gson cannot read as classOfT is reported as
     * an IllegalArgumentException.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        T value;
        if (json == null) {
            value = null;
        } else {
            try {
                value = gson.fromJson(json, classOfT);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key " + key
                        + " is instanceof other class");
            }
        }
        return value;
    }


}
