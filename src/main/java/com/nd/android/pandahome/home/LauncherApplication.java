/*
 * Process-wide setup for the launcher: on start it sets a VM minimum heap size and gives G the
 * base context, and on low memory it empties ResourceCache and asks for garbage collection.
 */
package com.nd.android.pandahome.home;

import android.app.Application;
import android.util.Log;

import com.nd.android.pandahome.theme.ResourceCache;
import com.nd.android.pandahome.theme2.G;

import dalvik.system.VMRuntime;

public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
    	VMRuntime.getRuntime().setMinimumHeapSize(0);
    	
        super.onCreate();
        // Runs after super.onCreate(), so the base context is attached before it is handed to G.
        G.setBaseContext(getBaseContext());
    }
    
    @Override
    public void onLowMemory() { 
        Log.e("SysApplication", "Low Memory");
        super.onLowMemory(); 
        //系统内存不足时清除缓存 
        ResourceCache.getInstance().clearAll();
        Runtime.getRuntime().gc();
        System.gc();
    }  
}
