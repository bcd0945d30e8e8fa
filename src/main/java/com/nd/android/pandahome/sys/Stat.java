package com.nd.android.pandahome.sys;

/**
 * @desc 功能使用次数的统计键.
 * 
 */
public class Stat {
	// 分享给好友次数
	public static final String F_Share_Friends = "f_1";
	// 反馈次数
	public static final String F_Feed_Back = "f_2";
	// 点击效果开关次数
	public static final String F_Toggle_Click_Effect = "f_3";
	// 自动旋转开关次数
	public static final String F_Toggle_Auto_Rotate = "f_4";
	// 摇一摇切换主题开关次数
	public static final String F_Toggle_Shake_Theme = "f_5";
	// 快捷菜单开关次数
	public static final String F_Toggle_Quick_Menu = "f_6";
	// 手动切换下一主题次数
	public static final String F_Toggle_Next_Theme = "f_7";
}
