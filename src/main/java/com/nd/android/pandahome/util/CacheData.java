/*
 * Lazily created, process-wide holder for one shared Bitmap, the curPic field. All callers get the
 * same instance, and the null check is repeated inside the class lock.
 */
package com.nd.android.pandahome.util;

import android.graphics.Bitmap;

public class CacheData {
		
	private static CacheData cache = null;	
	
	public Bitmap curPic = null;  

	
	private CacheData(){
		
	}
	
	public static CacheData getInstance(){
		if(cache == null){
			synchronized (CacheData.class) {
				if(cache == null){
					cache = new CacheData();
				}
			}
		}
		return cache;
	}
	
}
