package com.nd.android.pandahome;

import com.nd.android.pandahome.theme.model.PandaTheme;

/**
 * 调用主题的界面需实现该类
 *
 */
public interface ThemeController {
	/**
	 * 当前主题发生改变，刷新界面时调用
	 * 
	 * @param pandaTheme
	 */
    void applyTheme(PandaTheme pandaTheme);
}
