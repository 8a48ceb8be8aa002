/*
 * Process-wide singleton holding the application context and state shared between screens: the
 * current category and word, the quiz step and sequence, and the quiz's word lists split into
 * correct and incorrect. All preference setters and getters use one private SharedPreferences file
 * named by the app_label string resource. setContext must be called before any preference method,
 * because each one looks up that file through the stored context.
 */
package com.pelrivik.wordbook.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.model.Common.WordData;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * Created lazily by getInstance and never reset, so state stays for the life of the process.
     */
    private static DataManager m_instance;
    /**
     * Null until setContext is called, and every preference method dereferences it.
     */
    private Context m_context;

    /**
     * Static fields shared by all callers, not owned by the instance; quiz_type_step starts at 0
     * and quiz_type_sequence defaults to 0.
     */
    public static CategoryData categoryData = null;
    public static WordData wordData = null;
    public static int quiz_type_step = 0;
    public static int quiz_type_sequence;
    /**
     * These lists start empty and are filled and cleared by callers; nothing in this class resets
     * them.
     */
    public List<WordData> wordDataList = new ArrayList<WordData>();

    public List<WordData> correctWordDataList = new ArrayList<WordData>();
    public List<WordData> incorrectWordDataList = new ArrayList<WordData>();


    private DataManager() {
    }

    public static DataManager getInstance() {
        if (m_instance == null)
            m_instance = new DataManager();

        return m_instance;
    }

    public void setContext(Context context) {
        this.m_context = context;
    }

    public Context getContext() {
        return this.m_context;
    }

    // set Preference Boolean
    public void setPrefBoolean(String key, boolean value) {
        // The file name is the text of app_label, so changing that resource changes which
        // preference file is read and written.
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        // apply() writes to disk in the background, but getters on the same file see the new value
        // at once.
        edit.apply();
    }

    // set Preference Integer
    public void setPrefInteger(String key, int value) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    // set Preference Long
    public void setPrefLong(String key, long value) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    // set Preference Float
    public void setPrefFloat(String key, float value) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    // set Preference String
    public void setPrefString(String key, String value) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }


    // get Preference Boolean
    public boolean getPrefBoolean(String key, boolean _default) {
        // Returns _default when the key is absent.
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getBoolean(key, _default);
    }

    // get Preference Integer
    public int getPrefInteger(String key, int _default) {
        // As with every SharedPreferences getter, reading a key that was stored with a different
        // type throws ClassCastException instead of returning the default.
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        return pref.getInt(key, _default);
    }

    // get Preference Long
    public long getPrefLong(String key, long _default) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        return pref.getLong(key, _default);
    }

    // get Preference Float
    public float getPrefFloat(String key, float _default) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        return pref.getFloat(key, _default);
    }

    // get Preference String
    public String getPrefString(String key, String _default) {
        SharedPreferences pref = getContext()
                .getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getString(key, _default);
    }


}
