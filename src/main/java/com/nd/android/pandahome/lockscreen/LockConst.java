/*
 * Shared intent keys and codes for lock-screen apps. LOCK_RECEIVER intents carry an int array of
 * LOCK_ACTION_ codes under LOCK_ACTIONS, while TYPE holds one of the LOCK_HOME_ codes that
 * LockHomeReceiver switches on.
 */
package com.nd.android.pandahome.lockscreen;

public class LockConst {
	public static final String TYPE = "_type";
	public static final String LOCK_ACTIONS = "_actions";
	public static final String LOCK_IMAGE_DATA = "_image_data";
	public static final String LOCK_IMAGE_URI = "_image_uri";
	public static final String LOCK_RECEIVER = "com.nd.android.pandahome.lock";
	
	/**
	 * lock动作：关闭
	 */
	public static final int LOCK_ACTION_CLOSE = 2;
	/**
	 * lock动作：开启
	 */
	public static final int LOCK_ACTION_OPEN = 1;
	/**
	 * lock动作：切换背景
	 */
	public static final int LOCK_ACTION_CHANGE_BACKGROUND = 3;
	/**
	 * lock动作：设置Menu菜单解锁
	 */
	public static final int LOCK_ACTION_MENU_UNLOCK = 4;
	/**
	 * lock动作：设置非Menu菜单解锁
	 */
	public static final int LOCK_ACTION_NO_MENU_UNLOCK = 5;
	
	/**
	 * 通知panda刷新
	 */
	public static final int TYPE_REFRESH = 1;
	
	public static final String HOME_LOCK_RECEIVER = "com.nd.android.pandahome.lock.home";

	public static final String HOME_PACKAGE_NAME = "_pack";
	
	/**
	 * 广播类型
	 * lock动作：刷新
	 */
	public static final int LOCK_HOME_REFRESH = 0;
	
	/**
	 * For this type, HOME_PACKAGE_NAME must name the package to start.
	 */
	public static final int LOCK_HOME_START = 1;
	
	public static final int LOCK_HOME_STOP = 2;
	
}
