/*
 * Factory methods for three built-in home widgets, each setting an item type code, a grid span in
 * cells (spanX by spanY) and the layout resource to inflate.
 */
package com.nd.android.pandahome.home;

import com.nd.android.pandahome.R;

class Widget extends ItemInfo {
    int layoutResource;
    /**
     * 搜索框
     */
    static Widget makeSearch(){
    	Widget w = new Widget();
    	w.itemType = 1001;
    	w.spanX = 4;
    	w.spanY = 1;
    	w.layoutResource = R.layout.widget_search;
    	return w;
    }
    /**
     * 时钟
     */
    static Widget makeClock(){
    	Widget w = new Widget();
    	w.itemType = 1000;
    	w.spanX = 2;
    	w.spanY = 2;
    	w.layoutResource = R.layout.widget_clock;
    	return w;
    }
    /**
     * Toggle按钮
     */
    static Widget makeToggle(){
    	Widget w = new Widget();
    	w.itemType = 1003;
    	w.spanX = 4;
    	w.spanY = 1;
    	w.layoutResource = R.layout.widget_toggle;
    	return w;
    }
}
