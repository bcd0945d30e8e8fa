/*
 * Rotates either the launcher theme or the wallpaper each time a timing broadcast arrives. A
 * broadcast whose "from" extra is "particular" first re-arms the alarm through TimingAlarm. The
 * "mode_selector" value in the "config" preferences then picks the path. Value 1 steps through the
 * theme IDs in TimingTheme: it applies the next one through ThemeManager, records it in the static
 * map and broadcasts "nd.panda.theme.apply". Any other value steps through the paths in
 * wallpaper_selected, stores the chosen path in the preferences and sets it as the system
 * wallpaper. The static helpers map wallpaper paths to the edited-wallpaper and thumbnail folders.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TimingReceiver extends BroadcastReceiver {
    /**
     * Index of the item picked in the current rotation, computed as (index of the current item +
     * 1) modulo the list size.
     */
    private int position;

    /**
     * Static, so it is shared by every receiver instance. The theme branch clears it before each
     * put, so this class leaves at most one entry, under key "theme", holding the theme ID picked
     * last.
     */
    public static HashMap<String, String> map = new HashMap<String, String>();
    private DBUtil db;
    private int length = 0;
    private ArrayList<String> list = new ArrayList<String>();
    private ArrayList<String> walList = new ArrayList<String>();

    @SuppressWarnings("unused")
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "aaa-----------!!!!!!!!!!!");
        if (Globel.getContext() == null) {
            Log.e("TAG", "-----------!!!!!!!!!!!");
            Globel.setMContext(context);
        }
        String fromName = intent.getExtras().getString("from");
        // Only broadcasts tagged "particular" re-arm the timer here. The rotation below runs for
        // every broadcast, tagged or not.
        if (fromName != null && fromName.equals("particular")) {
            // 主要是重设定时器的
            System.out.println("from particular..............");
            TimingAlarm.setTimingAlarm(context, 0, 2);
        }
        db = new DBUtil(context);
        SharedPreferences sp = context.getSharedPreferences("config" , Context.MODE_PRIVATE);
        // The default 0 and any value other than 1 fall through to the wallpaper rotation in the
        // else branch.
        int mode_selected = sp.getInt("mode_selector" , 0);
        if (mode_selected == 1) {
            Cursor cursor = db.query("select * from TimingTheme");
            String currentThemeId = ThemeManager.getCurrentTheme().getThemeID();
            if (cursor != null && cursor.getCount() > 0) {
                // Column 0 of each TimingTheme row is collected as a theme ID, in the order the
                // query returns the rows.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String ThemeId = cursor.getString(0);
                    list.add(ThemeId);
                }
                cursor.close();
                length = list.size();
                if (list.size() > 0) {
                    if (list.contains(currentThemeId)) {
                        position = list.indexOf(currentThemeId);
                        // Wraps to the start. For example, with list [A, B, C] and current theme C
                        // at index 2, (2 + 1) % 3 = 0 picks A.
                        position = ((position + 1) % (length));
                        Log.d("timingrecevier.position", position + "");
                        map.clear();
                        map.put("theme", list.get(position));
                        ThemeManager.setCurrentTheme(list.get(position));
                    } else {
                        map.clear();
                        map.put("theme", list.get(0));
                        ThemeManager.setCurrentTheme(list.get(0));
                    }
                    // Tells listeners to apply the theme. The ID is read from list at the position
                    // field, and the type is Globel.TYPE_NEW_THEME.
                    Intent intentD = new Intent("nd.panda.theme.apply");
                    intentD.putExtra("themeId", list.get(position));
                    intentD.putExtra("type", Globel.TYPE_NEW_THEME);
                    context.sendBroadcast(intentD);
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } else {
            walList.clear();
            Cursor cur = db.query("select image_id,_data from wallpaper_selected");
            if (cur != null && cur.getCount() > 0) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    // Column 1 of the query is _data, the wallpaper file path.
                    String path = cur.getString(1);
                    walList.add(path);
                }
                cur.close();
                if (walList.size() > 0) {
                    SharedPreferences wallpaperConfig = context.getSharedPreferences("config" , Context.MODE_PRIVATE);
                    // Holds the raw path from wallpaper_selected, not the edited one, so the next
                    // run finds it in walList and advances. A null value on the first run, or a
                    // path no longer listed, restarts at index 0.
                    String currentWallpaper = wallpaperConfig.getString("wallpaperConfig", null);
                    String nextWallpaper = null;
                    if (walList.contains(currentWallpaper)) {
                        position = walList.indexOf(currentWallpaper);
                        position = ((position + 1) % (walList.size()));
                        nextWallpaper = walList.get(position);
                    } else {
                        nextWallpaper = walList.get(0);
                    }
                    wallpaperConfig.edit().putString("wallpaperConfig", nextWallpaper).commit();
                    // The edited copy under /sdcard/dcim/wallpaper is used when it exists. Errors
                    // from opening or setting the file are swallowed, so the preference has
                    // already advanced even when the wallpaper is left unchanged.
                    String wallpaperFile = editedWallpaper(nextWallpaper);
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(wallpaperFile);
                        context.setWallpaper(fis);
                    } catch (Exception e) {
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else if (cur != null) {
                cur.close();
            }
        }
        // The DBUtil opened at the start of onReceive is closed here on both branches.
        db.close();
    }

    /**
     * Returns /sdcard/dcim/wallpaper/<name>.jpg when that file exists, otherwise the input
     * unchanged; null gives null. For example "/x/pic.png" checks
     * "/sdcard/dcim/wallpaper/pic.jpg". A path without a dot after its last slash uses the whole
     * file name.
     */
    public static String editedWallpaper(String currentWallpaper) {
        String ret = currentWallpaper;
        if (currentWallpaper != null) {
            // The name runs from after the last slash up to the last dot, but only when that dot
            // comes after the slash. For example, "/a.b/c" has its dot at 2 and its slash at 4, so
            // the whole "c" is used.
            String imageName = currentWallpaper.substring(currentWallpaper.lastIndexOf("/") + 1,
                    currentWallpaper.lastIndexOf(".") > currentWallpaper.lastIndexOf("/")
                            ? currentWallpaper.lastIndexOf(".") : currentWallpaper.length());
            File editWallpaperPath = new File("/sdcard/dcim/wallpaper/" + imageName + ".jpg");
            if (editWallpaperPath.exists()) {
                ret = editWallpaperPath.toString();
            }
        }
        return ret;
    }

    /**
     * A path containing the wallpaper folder, in either "dcim" or "DCIM" case, maps to
     * "/sdcard/DCIM/.thumbnails/<name>.jpg". For example, "/sdcard/dcim/wallpaper/pic.png" gives
     * "/sdcard/DCIM/.thumbnails/pic.jpg". Other paths come back unchanged, and null gives null.
     */
    public static String cureEditWallpaper(String currentWallpaper) {
        System.out.println("128..." + currentWallpaper);
        String ret = null;
        if (currentWallpaper != null) {
            if (currentWallpaper.contains("/sdcard/dcim/wallpaper/") || currentWallpaper.contains("/sdcard/DCIM/wallpaper/")) {
                String imageName = currentWallpaper.substring(currentWallpaper.lastIndexOf("/") + 1, currentWallpaper
                        .lastIndexOf("."));
                ret = "/sdcard/DCIM/.thumbnails/" + imageName + ".jpg";
            } else {
                ret = currentWallpaper;
            }
        }
        return ret;
    }
}
