/*
 * Keeps the skin colour as four string components in the "config" preferences, cached per
 * instance. The first getInstance call creates the single instance and loads each key with default
 * "0". Setters update the cache and commit at once. getSkinColorARGB parses the strings and packs
 * them into one colour int.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.nd.android.pandahome.Globel;

/**
 * 换肤相关配置
 */
public class SkinColorConfig
{
    public static final String SKIN_ALPHA = "skin_alpha";
    public static final String SKIN_RED   = "skin_red";
    public static final String SKIN_GREEN = "skin_green";
    public static final String SKIN_BLUE  = "skin_blue";

    private static SkinColorConfig config = null;
    private static Object lock = new Object();
    private static SharedPreferences sp = null;
    private String alpha;
    private String red;
    private String green;
    private String blue;

    private SkinColorConfig() {

    }

    /**
     * The lock covers creation and load together; Globel.getContext must return a context before
     * the first call.
     */
    public static SkinColorConfig getInstance() {
        synchronized (lock) {
            if (config == null) {
                config = new SkinColorConfig();
                config.load();
            }
        }
        return config;
    }

    private void load() {
        sp = Globel.getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        alpha = sp.getString(SKIN_ALPHA, "0");
        red = sp.getString(SKIN_RED, "0");
        green = sp.getString(SKIN_GREEN, "0");
        blue = sp.getString(SKIN_BLUE, "0");
    }

    /**
     * The value is stored unchecked; a string that is not a number only fails later, inside
     * getSkinColorARGB.
     */
    public void setSkinColorAlpha(String alpha) {
        this.alpha = alpha;
        sp.edit().putString(SKIN_ALPHA, this.alpha).commit();
    }

    public void setSkinColorRed(String red) {
        this.red = red;
        sp.edit().putString(SKIN_RED, this.red).commit();
    }

    public void setSkinColorGreen(String green) {
        this.green = green;
        sp.edit().putString(SKIN_GREEN, this.green).commit();
    }

    public void setSkinColorBlue(String blue) {
        this.blue = blue;
        sp.edit().putString(SKIN_BLUE, this.blue).commit();
    }

    public String getSkinColorAlpha() {
        return alpha;
    }

    public String getSkinColorRed() {
        return red;
    }

    public String getSkinColorGreen() {
        return green;
    }

    public String getSkinColorBlue() {
        return blue;
    }
    
    /**
     * Each component is parsed with Integer.valueOf, so a non-numeric string throws
     * NumberFormatException; with the "0" defaults the result is 0, and alpha "255", red "255",
     * green "0", blue "0" give 0xFFFF0000.
     */
    public int getSkinColorARGB() {
    	return Color.argb(Integer.valueOf(alpha), Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue));
    }

}
