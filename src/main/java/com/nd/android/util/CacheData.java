/*
 * Holds one lazily created shared instance whose public fields pass a bitmap, a ThemeItem and a
 * download flag between callers.
 */
package com.nd.android.util;

import android.graphics.Bitmap;

import com.nd.android.pandahome.theme2.ThemeItem;

public class CacheData {
	private CacheData() {

	}

	private static CacheData cache = null;

	public static CacheData getInstance() {
		if (cache == null) {
			synchronized (CacheData.class) {
				if (cache == null)
					cache = new CacheData();
			}
		}
		return cache;
	}

	public Bitmap curPic = null;
	public ThemeItem op_detail;
	public boolean newdownload = false;

}
