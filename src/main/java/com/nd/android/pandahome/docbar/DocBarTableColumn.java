/*
 * Names the content URIs and column names of the dock bar provider. Slider rows hold each bar's
 * size, position, display flag, orientation, colors and text-show flag. App rows hold the items
 * shown on a bar, with a slider_id column, an item type, icon fields and a display mode.
 */
package com.nd.android.pandahome.docbar;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the standard _id and _count names; the nested classes each declare
 * their own ID as the same "_id".
 */
public class DocBarTableColumn implements BaseColumns
{
    
    /**
     * Slider table URI; the manager activity queries it with no projection, so every column is
     * returned.
     */
    public static final Uri CONTENT_SLIDER_URI = Uri.parse("content://com.nd.android.pandahome.docbar/slider");
    
    public static final Uri CONTENT_SLIDER_APPS_URI = Uri.parse("content://com.nd.android.pandahome.docbar/apps");
    
    public static final Uri CONTENT_SLIDER_APPS_BY_SLIDER_ID_URI = Uri.parse("content://com.nd.android.pandahome.docbar/apps/slider_id");
    
    /**
     * dockbar
     */
    public static class SliderTableColumn
    {
        public static final String ID = "_id";
        
        public static final String PORT = "port";
        
        public static final String SLIDER_NAME = "slider_name";
        
        public static final String HEIGHT = "height";
        
        public static final String WIDTH = "width";
        
        public static final String SLIDER_POSITION_X = "slider_position_x";
        
        public static final String SLIDER_POSITION_Y = "slider_position_y";
        
        public static final String SLIDER_DISPLAY = "slider_display";
        
        /** 当前dockbar摆放的方向 */
        public static final String SLIDER_ORIENTATION = "slider_orientation";
        
        public static final String SLIDER_BACKGROUND_COLOR = "slider_background_color";
        
        public static final String SLIDER_APPS_TEXT_COLOR = "slider_apps_text_color";
        
        /** dockbar上应用名称是否显示 */
        public static final String SLIDER_APPS_TEXT_SHOW = "slider_apps_text_show";
        
        /**
         * Projection for slider queries. It leaves out SLIDER_APPS_TEXT_SHOW, so that column is
         * not returned when this array is used.
         */
        public static final String[] SLIDER_QUERY_COLUMNS = new String[] {
                ID, PORT, SLIDER_NAME, HEIGHT, WIDTH, SLIDER_POSITION_X,
                SLIDER_POSITION_Y, SLIDER_DISPLAY, SLIDER_ORIENTATION,
                SLIDER_BACKGROUND_COLOR, SLIDER_APPS_TEXT_COLOR,
        };
        
    }
    
    /**
     * dockbar下内容表
     */
    public static class SliderAppsTableColumn
    {
        public static final String ID = "_id";
        
        public static final String TITLE = "title";
        
        public static final String INTENT = "intent";
        
        public static final String ITEMTYPE = "itemType";
        
        public static final String SLIDER_ID = "slider_id";
        
        public static final String CONTAINER = "container";
        
        public static final String APPWIDGETID = "appWidgetId";
        
        // 0 application 1 shortcut
        public static final String ISSHORTCUT = "isShortcut";
        
        public static final String ICONTYPE = "iconType";
        
        public static final String ICONPACKAGE = "iconPackage";
        
        public static final String ICONRESOURCE = "iconResource";
        
        public static final String ICON = "icon";
        
        // shortcut's uri
        public static final String URI = "uri";
        
        // 显示类型 0只显示文字，1只显示图片，2文字和图片都显示
        public static final String DISPLAYMODE = "displayMode";
        
        /**
         * Projection naming all fourteen app columns declared above.
         */
        public static final String[] SLIDER_APPS_QUERY_COLUMNS = new String[] {
                ID, SLIDER_ID, TITLE, INTENT, ITEMTYPE, CONTAINER,
                APPWIDGETID, ISSHORTCUT, ICONTYPE, ICONPACKAGE, ICONRESOURCE,
                ICON, URI, DISPLAYMODE
        };
    }
    
}
