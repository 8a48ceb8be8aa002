package com.pelrivik.wordbook.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.pelrivik.wordbook.BuildConfig;

import java.io.File;

/**
 * Small app-wide helpers: the version name, the user background's paths, debug logging and
 * colour lookup.
 */
public class UtilManager {
    private static UtilManager m_instance;

    private UtilManager() {
    }

    public static UtilManager getInstance() {
        if (m_instance == null)
            m_instance = new UtilManager();

        return m_instance;
    }

    /**
     * The installed version name, or BuildConfig.VERSION_NAME when the package manager has none.
     */
    public String getAppVersionString(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null)
                return version;
        } catch (PackageManager.NameNotFoundException e) {
            // falls back below
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Below 0 when version a is older than b. The numbers between the dots compare as numbers, so
     * "1.9.0" is older than "1.10.0"; a missing number counts as 0 and other characters are skipped.
     */
    public int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < partsA.length || i < partsB.length; i++) {
            int diff = Long.compare(versionNumber(partsA, i), versionNumber(partsB, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private long versionNumber(String[] parts, int index) {
        return index < parts.length ? Long.parseLong("0" + parts[index].replaceAll("\\D", "")) : 0;
    }

    /**
     * files/bg under the app's private storage; one level, so File.mkdir() can create it.
     */
    public String getBGFolderPath(Context context) {
        return new File(context.getFilesDir(), "bg").getPath();
    }

    /**
     * The user's background image inside getBGFolderPath.
     */
    public String getBGFilePath(Context context) {
        return new File(getBGFolderPath(context), "bg.png").getPath();
    }

    /**
     * Logs at error level only while Definition.DEBUG_MODE is on.
     */
    public static void ELog(String tag, String msg) {
        if (Definition.DEBUG_MODE)
            Log.e(tag, msg);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
