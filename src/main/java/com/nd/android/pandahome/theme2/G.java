/*
 * Holds process-wide constants, a settable application context that Config and Command read, and
 * the creation of the app's folder tree on external storage.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;

import java.io.File;

public class G {
    public static final String VERSION = "2.0";
    public static final boolean DEBUG = true;
    public static final int DEFAULT_SCREEN_NUM = 5;

    public static int LOG_LEVEL = 0;

    private static Context baseContext;

    /**
     * Must be called before Config or Command is first loaded, because both read the context
     * during class initialization.
     */
    public static void setBaseContext(Context context) {
        baseContext = context;
    }

    public static Context getBaseContext() {
        return baseContext;
    }

    /**
     * File.mkdir creates only one level, so each parent is created before its children, for
     * example caches before its subfolders. Folders that already exist are skipped, and a failed
     * mkdir is not reported.
     */
    public static void createDefaultDir() {
        File dir1 = new File("/sdcard/PandaHome");
        if (!dir1.isDirectory()) {
            dir1.mkdir();
        }
        File dir2 = new File("/sdcard/PandaHome/Pictures/");
        if (!dir2.isDirectory()) {
            dir2.mkdir();
        }
        File dir3 = new File("/sdcard/PandaHome/Themes");
        if (!dir3.isDirectory()) {
            dir3.mkdir();
        }
        File dir4 = new File("/sdcard/PandaHome/Packages/");
        if (!dir4.isDirectory()) {
            dir4.mkdir();
        }
        File dir5 = new File("/sdcard/PandaHome/caches/");
        if (!dir5.isDirectory()) {
            dir5.mkdir();
        }
        File dir6 = new File("/sdcard/PandaHome/caches/91space/");
        if (!dir6.isDirectory()) {
            dir6.mkdir();
        }
        File dir7 = new File("/sdcard/PandaHome/caches/market/");
        if (!dir7.isDirectory()) {
            dir7.mkdir();
        }
    }
}
