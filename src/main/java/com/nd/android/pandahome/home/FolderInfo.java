package com.nd.android.pandahome.home;

/**
 * Represents a folder containing shortcuts or apps.
 *
 */
public class FolderInfo extends ItemInfo {

     /**
     * Whether this folder has been opended
     */
    public boolean opened;
}
