/*
 * Imports a theme from a packed archive or an already unpacked folder. An archive is extracted
 * into a new folder under THEME_DIR. That folder's panda_theme.xml is then parsed by ThemeRunner
 * with a ThemeImportHandler that records the folder.
 */
package com.nd.android.pandahome.theme.frm;

import com.nd.android.pandahome.util.Utilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 主题导入导出接口
 */
public class ThemeIO {

	public static final String TAG = "ThemeIO";
	
	public static final String THEME_DIR = "/sdcard/PandaHome/Themes/";
	
	public static final String XML_FILENAME = "panda_theme.xml";
	
	public static boolean loadThemePack(String path) throws FileNotFoundException{
		// Naming the folder by the current time in milliseconds gives each import its own
		// directory.
		String unZipDir = THEME_DIR + System.currentTimeMillis();
		ArrayList<Object> retObj = Utilities.ectract(path, unZipDir, true);
		boolean result = false;
		// A null result from the extraction call skips parsing, and false is returned.
		if (retObj != null){
			String xmlPath = unZipDir + "/" + XML_FILENAME;
			result = loadThemeDir(xmlPath, unZipDir);
		}
		return result;
	}
	
	public static boolean loadThemeDir(String xmlPath, String baseDir) throws FileNotFoundException{
    	// A missing XML file throws FileNotFoundException to the caller before any parsing starts.
    	InputStream is = new FileInputStream(xmlPath);
    	try {
    		return ThemeRunner.importTheme(is, new ThemeImportHandler(baseDir));
    	} finally {
    		try {
    			is.close();
    		} catch (IOException e) {
    		}
    	}
	}
	
}
