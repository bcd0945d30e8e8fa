/*
 * Static entry points for restarting the home screen, installing theme packages and apps, and
 * passing settings on to Config. The context is taken from G when this class is first loaded, so
 * G.setBaseContext must run before any of these calls.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.util.U;

import java.io.File;

public class Command {
    private final static String TAG = "Command";
    private final static Context ctx = G.getBaseContext();

    /**
     * 重启桌面
     */
    public static void restartHome() {
        restartHome(true);
    }

    /**
     * 重启桌面
     * 
     * @param toTop 是否先启动桌面界面
     */
    public static void restartHome(boolean toTop) {
        // When toTop is set, the Launcher activity is started with the clear-top and new-task
        // flags and a "restart" extra before the process is killed.
        if (toTop) {
            Intent it = new Intent();
            it.setClass(ctx, Launcher.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("restart", true);
            ctx.startActivity(it);
        }

        // The flag is committed synchronously before the process is killed, and the kill ends
        // execution at that point.
        Config.getInstance().setNoRestoreFlag(true);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String installApt(String aptPath) {
        try {
            G.createDefaultDir();
            PandaTheme theme = ThemeLoader.getInstance().loaderThemeZip(aptPath);
            // Only a save result of 1 counts as installed. Any other result yields null, and so
            // does any exception, including the one thrown when the loader returns a null theme.
            if (theme.save() == 1) {
                Log.d(TAG, "theme:" + theme.getThemeID());
                return theme.getThemeID();
            }
        } catch (Exception e) {
            Log.w(TAG, "aptPath:" + aptPath);
            e.printStackTrace();
        }
        return null;
    }

    public static String installApk(String apkPath) {
        try {
            G.createDefaultDir();

            // The file is handed to U.installApplication, and this method returns null on every
            // path.
            U.installApplication(ctx, new File(apkPath));
        } catch (Exception e) {
            Log.w(TAG, "apkPath:" + apkPath);
            e.printStackTrace();
        }
        return null;
    }

    public static int deleteTheme(String themeId) {
        return 1;
    }

    /**
     * 设置屏幕数目
     * 
     * @param num
     */
    public static void setScreenNumber(int num) {
        Config.getInstance().setScreenNumber(num);
    }

    /**
     * 设置默认屏幕
     * 
     * @param which
     */
    public static void setDefaultScreen(int which) {
        Config.getInstance().setDefaultScreen(which);
    }

    /**
     * 设置文本样式
     * 
     * @param b
     */
    public static void setUseTextStyle(boolean b) {
        Config.getInstance().setUseCustomFont(b);
    }
}
