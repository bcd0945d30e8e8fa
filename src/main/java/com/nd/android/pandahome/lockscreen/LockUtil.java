/*
 * Builds the LOCK_RECEIVER broadcast intents that drive lock-screen apps, and keeps the chosen
 * package and per-package menu-unlock flags in the "config" preferences. Each intent carries an
 * int array of LockConst action codes under LOCK_ACTIONS, plus the target package where one is
 * named.
 */
package com.nd.android.pandahome.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LockUtil {
	
	public static String getLockPack(Context ctx) {
		return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString("lock_config", null);
	}
	
	/**
	 * Passing null removes the "lock_config" entry, so getLockPack then returns null.
	 */
	public static void setLock(Context ctx, String packName) {
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("lock_config", packName).commit();
	}

	
	public static Intent openLockIntent(String packName) {
		Intent it = new Intent(LockConst.LOCK_RECEIVER);
		it.putExtra(LockConst.HOME_PACKAGE_NAME, packName);
		// 2 and 1 are LOCK_ACTION_CLOSE and LOCK_ACTION_OPEN, in that order, so the receiver is
		// asked to close before it opens.
		int[] actions = {2, 1};
		it.putExtra(LockConst.LOCK_ACTIONS, actions);
		return it;
	}
	
	public static Intent closeLockIntent() {
		Intent it = new Intent(LockConst.LOCK_RECEIVER);
		// Carries no package name, only LOCK_ACTION_CLOSE.
		int[] actions = {2};
		it.putExtra(LockConst.LOCK_ACTIONS, actions);
		return it;
	}
	
	public static Intent changeLockBackground(String packName, byte[] data) {
		Intent it = new Intent(LockConst.LOCK_RECEIVER);
		it.putExtra(LockConst.HOME_PACKAGE_NAME, packName);
		int[] actions = {3};
		it.putExtra(LockConst.LOCK_ACTIONS, actions);
		it.putExtra(LockConst.LOCK_IMAGE_DATA, data);
		return it;
	}
	
	/**
	 * @param uri 图片资源
	 */
	public static Intent changeLockBackground(String packName, Uri uri) {
		Intent it = new Intent(LockConst.LOCK_RECEIVER);
		it.putExtra(LockConst.HOME_PACKAGE_NAME, packName);
		int[] actions = {3};
		it.putExtra(LockConst.LOCK_ACTIONS, actions);
		// The image travels as its string form under LOCK_IMAGE_URI, while the byte overload uses
		// LOCK_IMAGE_DATA.
		it.putExtra(LockConst.LOCK_IMAGE_URI, uri.toString());
		return it;
	}
	
	public static Intent restoreLockBackground(String packName) {
		// The cast selects the byte[] overload, sending a background change with null image data.
		return changeLockBackground(packName, (byte[]) null);
	}
	

	/**
	 * 设置某个锁屏程序的menu解锁
	 * @param bSet 是否menu解锁
	 */
	public static Intent setMenuUnlock(Context ctx, String packName, boolean bSet) {
		Intent it = new Intent(LockConst.LOCK_RECEIVER);
		it.putExtra(LockConst.HOME_PACKAGE_NAME, packName);
		int menuLock = (bSet) ? LockConst.LOCK_ACTION_MENU_UNLOCK : LockConst.LOCK_ACTION_NO_MENU_UNLOCK;
		
		// Saving the flag is a side effect of building the intent and is committed even if the
		// intent is never sent.
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("lock#" + packName, bSet).commit();
		
		int[] actions = {menuLock};
		it.putExtra(LockConst.LOCK_ACTIONS, actions);
        
		return it;
	}
	
	/**
	 * 获取某个锁屏程序的menu解锁设置
	 */
	public static boolean getIsMenuUnlock(Context ctx, String packName) {
		// Defaults to true for a package that was never set.
		return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("lock#" + packName, true);
	}
	
	/**
	 * Same copy as LockActivity.streamToBytes: 1024-byte chunks until read returns -1. Returns
	 * null on a read failure or null input, and leaves the input open.
	 */
	public static byte[] streamToBytes(InputStream is) {
		byte[] temp = null;
		if (is != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = is.read(buffer)) >= 0) {  
					os.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			temp = os.toByteArray();  
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return temp;
	} 
}
