/*
 * Picks the adapter class for a third-party theme type. Types 0, 1 and 2 map to PandaHomeTheme,
 * AHomeTheme and OpenHomeTheme, and any other value falls through the switch and returns null.
 */
package com.nd.android.pandahome.theme.third;

import android.content.Context;

/**
 * 用来创建不同种类的主题Adapter
 */
public class ThirdThemeFactory
{

	/**
	 * 获取相对应的主题adapter，类型未知时返回null
	 */
	public static ThirdTheme createThirdTheme(Context mCtx, String theme_PKG_NAME, int type)
	{
		ThirdTheme thirdtheme = null;
		switch (type)
		{
			case ThirdThemeModel.PANDAHOME_TYPE:
				thirdtheme = new PandaHomeTheme(mCtx, theme_PKG_NAME);
				break;
			case ThirdThemeModel.AHOME_TYPE:
				thirdtheme = new AHomeTheme(mCtx, theme_PKG_NAME);
				break;
			case ThirdThemeModel.OPENHOME_TYPE:
				thirdtheme = new OpenHomeTheme(mCtx, theme_PKG_NAME);
				break;
		}
		return thirdtheme;
	}

}
