package com.nd.android.pandahome.home;

/**
 * Represents a folder containing shortcuts or apps.
 *
 */
public class FolderInfo extends ItemInfo {

    /**
     * The folder name.
     */
    public CharSequence title;

     /**
     * Whether this folder has been opended
     */
    public boolean opened;
}
