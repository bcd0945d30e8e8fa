/*
 * Reads a theme XML file into a PandaTheme. import2PandaTheme opens the file, runs
 * ThemeRunner.importTheme with an inner handler, and returns whatever PandaTheme that handler
 * created. The handler builds the PandaTheme from the stored Context alone and does not read the
 * parsed lists.
 */
package com.nd.android.pandahome.theme.frm;

import android.content.Context;

import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 将主题文件导入为PandaTheme
 */
public class ThemeImporter {

	private Context ctx;
	
	public ThemeImporter(Context ctx){
		this.ctx = ctx;
	}
	
	public PandaTheme import2PandaTheme(String path)
	{
		InputStream is = null ;
		try{
			is = new FileInputStream(path) ;
			PandaThemeHandler themeHandler = new PandaThemeHandler();
			// The boolean result is ignored. If parsing fails before the handler runs, ptheme
			// stays null and null is returned.
			ThemeRunner.importTheme(is, themeHandler);
			return themeHandler.getHandledTheme();
		}catch(Exception ex){
			return null;
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(Exception e){
				}
			}
		}
	}
	
	private class PandaThemeHandler implements ThemeRunner.ThemeHandler
	{
		private PandaTheme ptheme = null ;
		@Override
		public boolean handle(Theme theme, List<ThemeConfig> configList,
				List<ThemeExtend> extendList)
		{
			ptheme = new PandaTheme(ctx) ;
			return false;
		}
		
		public PandaTheme getHandledTheme()
		{
			return ptheme ;
		}
	}
}
