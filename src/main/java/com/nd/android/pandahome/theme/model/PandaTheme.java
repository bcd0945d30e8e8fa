/*
 * Holds one theme's settings, loaded from the Theme table and its per-app icon/text rows in the
 * KeyConfig table, and writes them back through DBUtil with SQL built by hand. loadTheme resets
 * every field, reads the Theme row and all KeyConfig rows for themeId, then builds a fresh
 * ThemeResourceWrapper over this object. Getters and plain setters only touch memory. Setters
 * taking a save flag, save, update, updateTheme and delete issue SQL at once, embedding every
 * string value in single quotes after escapeQuotes. Both maps are keyed by lowercased app id, so
 * lookups ignore case.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.SUtil;

import java.util.HashMap;
import java.util.Iterator;

public class PandaTheme {
	public final static String TAG = "PandaTheme";
	/**
	 * Used in the WHERE clause of every query and update; it is changed only by reload(String) and
	 * setThemeID, and neither the ID column nor other fields are rewritten when it changes.
	 */
	private String themeId       = "0";
	private String themeName     = "";
	private String theme_en_name = "";
	private String themeDesc	 = "";
	private String version		 = "";
	 
	/**
	 * -1 and empty strings mark values not yet read; loadTheme overwrites them from the Theme row
	 * when one exists.
	 */
	private int textSize			= -1;
	private String textColor		="";
	private String textFont		= "";
	private String textBackColor	= "";
	private int textDisplay		= 1;
	
	/**
	 * The P-prefixed fields mirror the set above and map to the P-prefixed columns of the Theme
	 * row.
	 */
	private int pTextSize			= -1;
	private String pTextColor		= "";
	private String pTextFont		= "";
	private String pTextBackColor = "";
	private int pTextDisplay		= 1;
	private String wallpaper		="";
	private String pWallpaper		="";
	/**
	 * Only keys present in iconMap are written by save and update, which is why setText and update
	 * add an empty icon for text-only entries.
	 */
	private HashMap<String, String> iconMap	= new HashMap<String, String>();
	private HashMap<String, String> textMap  = new HashMap<String, String>();
	
	private Context context;
	private DBUtil db;
	private int savedPandaFlag = -1;
	
	private ThemeResourceWrapper wrapper;
	
	/**
	 * Builds an unsaved theme with id "0" and does no database read; the wrapper must be created
	 * here because loadTheme, which normally creates it, is not called.
	 */
	public PandaTheme(Context context){
		this.context = context;
		db = new DBUtil(context);
		
		wrapper = new ThemeResourceWrapper(context, this);
	}
	
	/**
	 * Reads the theme at once; loadTheme creates the wrapper at its end, so this constructor must
	 * not build one first.
	 */
	public PandaTheme(Context context, String themeid) {
		this.context	= context;
		this.themeId = themeid;
		db = new DBUtil(context);
		
		loadTheme();
	}
	
	/**
	 * Puts every field back to its declared default so a reload, or a reload for another id, never
	 * keeps values from the previous theme when rows are missing.
	 */
	private void initData() {
		themeName     = "";
		theme_en_name = "";
		themeDesc	  = "";
		version		  = "";
		textSize			= -1;
		textColor			= "";
		textFont			= "";
		textBackColor		= "";
		textDisplay			= 1;
		pTextSize			= -1;
		pTextColor			= "";
		pTextFont			= "";
		pTextBackColor		= "";
		pTextDisplay		= 1;
		
		wallpaper="";
		pWallpaper="";
		iconMap.clear();
		textMap.clear();
		savedPandaFlag = -1;
		versionCode = -1;
	}
	
	private int versionCode = -1;
	
	/**
	 * Runs initData first, so when no Theme row matches, all fields stay at their defaults rather
	 * than keeping stale data.
	 */
	private void loadTheme() {
		
		initData();
		
		// escapeQuotes doubles single quotes so the id stays inside the quoted literal, e.g. a'b
		// becomes 'a''b'.
		String sql = "select * from Theme where id='" + escapeQuotes(themeId) + "'";
		Cursor cursor = db.query(sql);
		boolean ret;
		if(cursor != null){
			if(cursor.moveToFirst()) {
				themeName = SUtil.getString(cursor, "NAME");
				theme_en_name = SUtil.getString(cursor, "EN_NAME");
				themeDesc = SUtil.getString(cursor, "DESC");
				version  = SUtil.getString(cursor, "Version");
				textSize			= cursor.getInt(cursor.getColumnIndex("TextSize"));
				textColor	= SUtil.getString(cursor, "TextColor");
				// An empty or null colour column falls back to a fixed default colour; the same is
				// done for the other three colour columns below.
				if(textColor == null || "".equals(textColor)){
					textColor = "#FFFFFF";
				}
				textFont			= cursor.getString(cursor.getColumnIndex("TextFont"));
				textBackColor	= cursor.getString(cursor.getColumnIndex("TextBackColor"));
				if(textBackColor == null || "".equals(textBackColor)){
					textBackColor = "#B2191919";
				}
				textDisplay			= cursor.getInt(cursor.getColumnIndex("TextDisplay"));
				
				pTextSize			= cursor.getInt(cursor.getColumnIndex("PTextSize"));
				pTextColor		= cursor.getString(cursor.getColumnIndex("PTextColor"));
				if(pTextColor == null || "".equals(pTextColor)){
					pTextColor = "#FFFFFF";
				}
				pTextFont			= cursor.getString(cursor.getColumnIndex("PTextFont"));
				pTextBackColor	= cursor.getString(cursor.getColumnIndex("PTextBackColor"));
				if(pTextBackColor == null || "".equals(pTextBackColor)){
					pTextBackColor = "#B2191919";
				}
				pTextDisplay		= cursor.getInt(cursor.getColumnIndex("PTextDisplay"));
				wallpaper=cursor.getString(cursor.getColumnIndex("Wallpaper"));
				pWallpaper=cursor.getString(cursor.getColumnIndex("PWallpaper"));
				
				savedPandaFlag = cursor.getInt(cursor.getColumnIndex("pandaflag"));
				
				versionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
			}
			cursor.deactivate();
			cursor.close();
		}
		// Every KeyConfig row of this theme is read; when two rows share an app id, the later
		// row's icon and text replace the earlier ones in the maps.
		sql = "select * from KeyConfig where ThemeID='" + escapeQuotes(themeId) + "'";
		cursor = db.query(sql);
		if(cursor != null) {
			ret = cursor.moveToFirst();
			while(ret) {
				// Lowercased so that getIcon, getText and the other accessors, which also
				// lowercase their argument, find the entry regardless of case.
				String appID = SUtil.getString(cursor, "AppID").toLowerCase();
				
				String icon = SUtil.getString(cursor, "ICON");	
				String text = SUtil.getString(cursor, "Text");
				// A null ICON or Text leaves that map without the key, so getIcon or getText
				// return null for it.
				if(icon != null) {
					iconMap.put(appID, icon);
				}
				if(text != null) {
					textMap.put(appID, text);
				}
				ret = cursor.moveToNext();
			}
			cursor.deactivate();
			cursor.close();
		}
		
		db.close();
		// The wrapper is rebuilt after every load so it sees the fields just read; callers keeping
		// the old wrapper from getWrapper will not see it.
		wrapper = new ThemeResourceWrapper(context, this);
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int verisonCode) {
		versionCode = verisonCode;
	}
	
	public int getSavedPandaFlag() {
		return savedPandaFlag;
	}
	
	public void setSavedPandaFlag(int flag) {
		savedPandaFlag = flag;
	}
	
	/**
	 * loadTheme has already replaced the wrapper, so reload is called on the new one.
	 */
	public void reload() {
		loadTheme();
		
		wrapper.reload();
	}
	
	public void reload(int cacheFlag){
		
		loadTheme();
		
		wrapper.reload(cacheFlag);
	}
	
	/**
	 * Switches this object to another theme id, then reads it from the database.
	 */
	public void reload(String id){
		themeId = id;
		loadTheme();
		
		wrapper.reload();
	}
	
	/**
	 * Changes memory only; the KeyConfig rows disappear only when update rewrites them.
	 */
	public void removeAppConfig(String appID) {
		iconMap.remove(appID.toLowerCase());
		textMap.remove(appID.toLowerCase());
	}
	
	public void setIcon(String appID, String iconPath) {
		iconMap.put(appID.toLowerCase(), iconPath);
	}
	
	/**
	 * Returns the live map, so changes made through it are written by the next save or update.
	 */
	public HashMap<String, String> getIconMap() {
		return iconMap;
	}
	
	/**
	 * With bSave, writes only when a Theme row for themeId exists: it inserts a KeyConfig row with
	 * no text when the app has none yet, otherwise it updates just the ICON column.
	 */
	public void setIcon(String appID, String iconPath, boolean bSave) {
		appID = appID.toLowerCase();
		iconMap.put(appID, iconPath);
		if(bSave) {
			String sql = "select * from Theme where ID='" + escapeQuotes(themeId) + "'";
			Cursor cursor = db.query(sql);
			if(cursor != null && cursor.getCount() != 0) {
				cursor.close();
				
				sql = "select * from KeyConfig where ThemeID='" + escapeQuotes(themeId) + "' and AppID='" + escapeQuotes(appID) + "'";
				cursor = db.query(sql);
				if(cursor == null || cursor.getCount() == 0) {
					sql = "INSERT INTO 'KeyConfig' VALUES('%s','%s','%s',null,'')";
					sql = String.format(sql,escapeQuotes(themeId), escapeQuotes(appID),escapeQuotes(orEmpty(iconPath)));
					db.execSQL(sql);
				} else {
					sql = "update KeyConfig set ICON='" + escapeQuotes(orEmpty(iconPath)) + "'"
							+ " where ThemeID='" + escapeQuotes(themeId) + "' and AppID='" + escapeQuotes(appID) + "'";
					db.execSQL(sql);
				}
				cursor.close();
				db.close();
			} else {
				if(cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
	}
	
	public String getIcon(String appId) {
		return iconMap.get(appId.toLowerCase());
	}
	
	public void setText(String appId, String text) {
		// make sure the app has an icon entry so it is written out with the text
		String icon = iconMap.get(appId.toLowerCase());
		if(icon == null) {
			iconMap.put(appId.toLowerCase(), "");
		}
		textMap.put(appId.toLowerCase(), text);
	}
	
	public String getText(String appId) {
		return textMap.get(appId.toLowerCase());
	}
	
	/**
	 * Memory only; unlike setText, a null iconPath is stored as is and getIcon then returns null.
	 */
	public void setIconText(String appId, String iconPath, String text) {
		iconMap.put(appId.toLowerCase(), iconPath);
		textMap.put(appId.toLowerCase(), text);
	}
	
	/**
	 * Null icon or text is stored as empty text.
	 */
	public void setIconText(String appId, String iconPath, String text,
			boolean bSave) {
		appId = appId.toLowerCase();
		iconMap.put(appId, iconPath);
		textMap.put(appId, text);
		// Same existence check as setIcon; a new KeyConfig row gets both values, and an existing
		// one has both Text and ICON overwritten.
		if (bSave) {
			String sql = "select * from Theme"
					+ " where ID='" + escapeQuotes(themeId) + "'";
			Cursor cursor = db.query(sql);
			if (cursor == null || cursor.getCount() == 0) {
				Log.d(TAG, "The theme is not exist.");
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			} else {
				cursor.close();
				sql = "select * from KeyConfig"
						+ " where ThemeID='" + escapeQuotes(themeId) + "' and appID='" + escapeQuotes(appId) + "'";
				Cursor cursor1 = db.query(sql);
				if (cursor1 == null || cursor1.getCount() == 0) {
					sql = "INSERT INTO 'KeyConfig' VALUES('%s','%s','%s','%s','')";
					sql = String.format(sql, escapeQuotes(themeId), escapeQuotes(appId), escapeQuotes(orEmpty(iconPath)), escapeQuotes(orEmpty(text)));
					db.execSQL(sql);
					if (cursor1 != null) {
						cursor1.close();
					}
				}else{
					sql = "update KeyConfig set Text='" + escapeQuotes(orEmpty(text))+"', "
						+ "ICON='" + escapeQuotes(orEmpty(iconPath)) + "'"
						+ " where ThemeID='" + escapeQuotes(themeId) + "' and appID='" + escapeQuotes(appId) + "'";
					db.execSQL(sql);
					cursor1.close();
				}
				db.close();
			}
		}
	}
	
	public String getThemeID() {
		return themeId;
	}
	
	public void setThemeID(String themeID) {
		this.themeId = themeID;
	}
	
	public String getThemeName() {
		return themeName;
	}
	
	public void setThemeName(String name) {
		this.themeName = name;
	}
	
	public String getThemeDesc() {
		return themeDesc;
	}
	
	public void setThemeDesc(String desc) {
		this.themeDesc = desc;
	}
	
	public int getTextSize(){
		return textSize;
	}
	public void setTextSize(int textSize){
		this.textSize=textSize;
	}
	public String getTextColor(){
		return textColor;
	}
	public void setTextColor(String textColor){
		this.textColor=textColor;
	}
	public String getTextFont(){
		return textFont;
	}
	
	public void setTextFont(String textFont){
		this.textFont=textFont;
	}
	public String getTextBackColor(){
		return textBackColor;
	}
	public void setTextBackColor(String textBackColor){
		this.textBackColor=textBackColor;
	}
	
	public int getPTextSize(){
		return pTextSize;
	}
	public void setPTextSize(int textSize){
		this.pTextSize=textSize;
	}
	public String getPTextColor(){
		return pTextColor;
	}
	public void setPTextColor(String textColor){
		this.pTextColor=textColor;
	}
	public String getPTextFont(){
		return pTextFont;
	}
	public void setPTextFont(String textFont){
		this.pTextFont=textFont;
	}
	/**
	 * With isSave, only the PTextFont column is updated; it does not check that the Theme row
	 * exists, so a missing row simply matches nothing.
	 */
	public void setPTextFont(String textFont, boolean isSave) {
		this.pTextFont = textFont;
		if (isSave) {
			String sql = "UPDATE 'Theme' SET " 
	        + "PTextFont" 
	        + "='" + escapeQuotes(orEmpty(textFont)) + "'"
	        + " WHERE ID='" + escapeQuotes(themeId) + "'";
		    db.execSQL(sql);
			db.close();
		}
	}
	public void setTextFont(String textFont, boolean isSave) {
		    this.textFont = textFont;
		    if(isSave){
		    	 String sql = "UPDATE 'Theme' SET " 
			        + "TextFont" 
			        + "='" + escapeQuotes(orEmpty(textFont)) + "'"
			        + " WHERE ID='" + escapeQuotes(themeId) + "'";
			    db.execSQL(sql);
				db.close();
		    }
	}
	public String getPTextBackColor(){
		return pTextBackColor;
	}
	public void setPTextBackColor(String textBackColor){
		this.pTextBackColor=textBackColor;
	}
	public String getWallpaper(){
		return wallpaper;
	}
	public void setWallpaper(String wallpaper){
		this.wallpaper=wallpaper;
	}
	/**
	 * Writes only the Wallpaper column of this theme's row; setPWallpaper below does the same for
	 * PWallpaper.
	 */
	public void setWallpaper(String wallpaper, boolean bSave) {
		this.wallpaper = wallpaper;
		if(bSave) {
			String sql = "UPDATE 'Theme' SET " 
		        + "Wallpaper" 
		        + "='" + escapeQuotes(orEmpty(wallpaper)) + "'"
		        + " WHERE ID='" + escapeQuotes(themeId) + "'";
		    db.execSQL(sql);
			db.close();
		}
	}
	public String getPWallpaper(){
		return pWallpaper;
	}
	public void setPWallpaper(String wallpaper){
		this.pWallpaper=wallpaper;
	}
	public void setPWallpaper(String wallpaper, boolean bSave) {
		this.pWallpaper = wallpaper;
		if(bSave) {
			String sql = "UPDATE 'Theme' SET " 
		        + "PWallpaper" 
		        + "='" + escapeQuotes(orEmpty(wallpaper)) + "'"
		        + " WHERE ID='" + escapeQuotes(themeId) + "'";
		    db.execSQL(sql);
			db.close();
		}
	}
	
	public String getVersion(){
		return version;
	}
	public void setVersion(String version){
		this.version=version;
	}
	public int getTextDisplay(){
		return textDisplay;
	}
	public void setTextDisplay(int textDisplay){
		this.textDisplay=textDisplay;
	}
	public int getPTextDisplay(){
		return pTextDisplay;
	}
	public void setPTextDisplay(int textDisplay){
		this.pTextDisplay=textDisplay;
	}
	public String getTheme_en_name(){
		return theme_en_name;
	}
	public void setTheme_en_name(String theme_en_name){
		this.theme_en_name=theme_en_name;
	}
	/**
	 * Same write as setWallpaper with saving, but returns 1 when execSQL reports success and 0
	 * otherwise.
	 */
	public int setUserWallpaper(String wallpaper){
		this.wallpaper=wallpaper;
		boolean ret;
		String sql = "UPDATE 'Theme' SET " 
        + "Wallpaper" 
        + "='" + escapeQuotes(orEmpty(wallpaper)) + "'"
        + " WHERE ID='" + escapeQuotes(themeId) + "'";
		ret=db.execSQL(sql);
		db.close();
		return ret ? 1 : 0;
	}
	
	public void setEffect(String type, String effectID) {
	}
	/**
	 * Turns null into "" so String.format does not emit the text null into the SQL.
	 */
	private String orEmpty(String objText){
		return objText == null? "":objText;
	}
	/**
	 * Null passes through unchanged; callers wrap values in orEmpty first wherever null is
	 * possible.
	 */
	private static String escapeQuotes(String value){
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Inserts this theme as new: returns -2 without writing when a row with themeId already
	 * exists, 0 when the batch fails, and 1 on success; the finally block closes the database on
	 * every path.
	 */
	public int save() {
		try {
			db.open();
		
			String sql = "select * from Theme where ID='" + escapeQuotes(themeId) + "'";
			Cursor cursor = db.query(sql);
			boolean ret;
			if(cursor == null || cursor.getCount() == 0) {
				if(cursor != null){
					cursor.deactivate();
					cursor.close();
				}
				// One slot for the Theme insert plus one per iconMap key, e.g. three icons give
				// four statements; entries only in textMap get no slot and are not written.
				String[] sqls = new String[iconMap.size() + 1];
				int i = 0;
				// The values are positional, so their order must match the Theme table's columns;
				// the last five are wallpaper, pWallpaper, an empty string, savedPandaFlag and
				// versionCode.
				String sql1 = "INSERT INTO 'Theme' VALUES('%s', '%s','%s', '%s', '%s', %s,'%s','%s','%s',%s,%s,'%s','%s','%s',%s,'%s','%s','%s','%s','%s')";
				
				sqls[i++] = String.format(sql1, 
						escapeQuotes(orEmpty(themeId)),escapeQuotes(orEmpty(themeName)),escapeQuotes(orEmpty(theme_en_name)),escapeQuotes(orEmpty(themeDesc)),escapeQuotes(orEmpty(version)),
						textSize,escapeQuotes(orEmpty(textColor)),escapeQuotes(orEmpty(textFont)),escapeQuotes(orEmpty(textBackColor)),textDisplay,
						pTextSize,escapeQuotes(orEmpty(pTextColor)),escapeQuotes(orEmpty(pTextFont)),escapeQuotes(orEmpty(pTextBackColor)),pTextDisplay,
						escapeQuotes(orEmpty(wallpaper)),escapeQuotes(orEmpty(pWallpaper)),"",savedPandaFlag, versionCode);
				
				// Each app's text is looked up by the same lowercased key; a missing text becomes
				// "".
				for(Iterator<String> iter = iconMap.keySet().iterator(); iter.hasNext();) {
					String appID = iter.next();
					String icon  = orEmpty(iconMap.get(appID));
					String text  = orEmpty(textMap.get(appID));
					
					
					sql = "INSERT INTO 'KeyConfig' VALUES('%s','%s','%s','%s',NULL)";
					sql = String.format(sql, 
							escapeQuotes(orEmpty(themeId)), escapeQuotes(orEmpty(appID)), escapeQuotes(icon), escapeQuotes(text));
					sqls[i++] = sql;
				}
				ret = db.execBatchSQL(sqls, true);
			} else {
				cursor.deactivate();
				cursor.close();
				db.close();
				return -2;
			}
		
			if(!ret) {
				return 0;
			}
		} finally {
			db.close();
		}
		
		return 1;
	}
	
	
	/**
	 * Sets the rowid column of this theme's row and returns 1 when execSQL reports success, else
	 * 0.
	 */
	public int setRowid(int rowid) {
		String sql = "update theme set rowid="+rowid+" where ID='" + escapeQuotes(themeId) + "'";
		boolean ret = db.execSQL(sql);
		db.close();
		
		return ret ? 1 : 0;
	}
	
	/**
	 * Rewrites an existing theme: returns -1 when no row matches, otherwise runs one batch and
	 * returns 1 on success or 0 on failure; savedPandaFlag and versionCode are not written here.
	 */
	public int update() {
		String sql = "select * from Theme where ID='" + escapeQuotes(themeId) + "'";
		Cursor cursor = db.query(sql);
		boolean ret;
		if(cursor == null || cursor.getCount() == 0) {
			if(cursor != null){
				cursor.deactivate();
				cursor.close();
			}
			db.close();
			return -1;
		} else {
			cursor.deactivate();
			cursor.close();
			// Text-only entries get an empty icon, as setText does, so their rows are rewritten too.
			for (String appID : textMap.keySet())
				if (!iconMap.containsKey(appID)) iconMap.put(appID, "");
			// Two fixed statements (the Theme update and the KeyConfig delete) plus one insert per
			// app, sized after the text-only entries have been added above.
			String[] sqls = new String[iconMap.size() +  2];
			int i = 0;
			
			sql = "UPDATE 'Theme' SET " 
					+ "'NAME'='%s', "
					+ "'EN_NAME'='%s'," 
					+ "'DESC'='%s', "
					+ "Version='%s',"
					+ "TextSize=%s, "
					+ "TextColor='%s', "
					+ "TextFont='%s', "
					+ "TextBackColor='%s', "
					+ "TextDisplay=%s,"
					+ "PTextSize=%s, "
					+ "PTextColor='%s', "
					+ "PTextFont='%s', "
					+ "PTextBackColor='%s', "
					+ "PTextDisplay=%s,"
					+ "Wallpaper='%s', "
					+ "PWallpaper='%s'"
					+ " WHERE ID='" + escapeQuotes(themeId) + "'";
			sql = String.format(sql,  
							escapeQuotes(orEmpty(themeName)),escapeQuotes(orEmpty(theme_en_name)),escapeQuotes(orEmpty(themeDesc)),escapeQuotes(orEmpty(version)),
							textSize,escapeQuotes(orEmpty(textColor)),escapeQuotes(orEmpty(textFont)),escapeQuotes(orEmpty(textBackColor)),textDisplay,
							pTextSize, escapeQuotes(orEmpty(pTextColor)),escapeQuotes(orEmpty(pTextFont)),escapeQuotes(orEmpty(pTextBackColor)),pTextDisplay,
							escapeQuotes(orEmpty(wallpaper)),escapeQuotes(orEmpty(pWallpaper)));
			sqls[i++] = sql;
			
			// All KeyConfig rows of the theme are deleted and reinserted from the maps, so apps
			// removed with removeAppConfig are dropped from the table.
			sql = "DELETE FROM 'KeyConfig' WHERE ThemeID='" + escapeQuotes(themeId) + "'";
			sqls[i++] = sql;
			
			for(Iterator<String> iter = iconMap.keySet().iterator(); iter.hasNext();) {
				String appID = iter.next();
				String icon  = orEmpty(iconMap.get(appID));
				String text  = orEmpty(textMap.get(appID));
				
				sql = "INSERT INTO 'KeyConfig' VALUES('%s','%s','%s','%s',NULL)";
				sql = String.format(sql,
									escapeQuotes(orEmpty(themeId)),escapeQuotes(orEmpty(appID)),escapeQuotes(icon),escapeQuotes(text));
				sqls[i++] = sql;
			}
			ret = db.execBatchSQL(sqls, true);
		}
		db.close();
		return ret ? 1 : 0;
	}
	
	/**
	 * Writes the same Theme columns as update but leaves KeyConfig untouched and does not check
	 * that the row exists.
	 */
	public int updateTheme(){
		String sql = "UPDATE 'Theme' SET " 
		+ "'NAME'='%s', "
		+ "'EN_NAME'='%s'," 
		+ "'DESC'='%s', "
		+ "Version='%s',"
	    + "TextSize=%s, " 
		+ "TextColor='%s', "
		+ "TextFont='%s', "
		+ "TextBackColor='%s', "
		+ "TextDisplay=%s,"
		+ "PTextSize=%s, " 
		+ "PTextColor='%s', "
		+ "PTextFont='%s', "
		+ "PTextBackColor='%s', "
		+ "PTextDisplay=%s,"
		+ "Wallpaper='%s', "
		+ "PWallpaper='%s'"
		+ " WHERE ID='" + escapeQuotes(themeId) + "'";
		
		sql = String.format(sql,  
				    escapeQuotes(orEmpty(themeName)),escapeQuotes(orEmpty(theme_en_name)),escapeQuotes(orEmpty(themeDesc)),escapeQuotes(orEmpty(version)),
					textSize,escapeQuotes(orEmpty(textColor)),escapeQuotes(orEmpty(textFont)),escapeQuotes(orEmpty(textBackColor)),textDisplay,
					pTextSize, escapeQuotes(orEmpty(pTextColor)),escapeQuotes(orEmpty(pTextFont)),escapeQuotes(orEmpty(pTextBackColor)),pTextDisplay,
					escapeQuotes(orEmpty(wallpaper)),escapeQuotes(orEmpty(pWallpaper)));
		boolean ret = db.execSQL(sql);
		db.close();
		return ret ? 1 : 0;
	}
	
	/**
	 * Removes the Theme row and its KeyConfig rows in one batch; the in-memory fields and maps are
	 * kept.
	 */
	public int delete() {
		String[] sqls = new String[2];
		String sql = "DELETE FROM 'Theme' WHERE ID='" + escapeQuotes(themeId) + "'";
		sqls[0] = sql;
		sql = "DELETE FROM 'KeyConfig' WHERE ThemeID='" + escapeQuotes(themeId) + "'";
		sqls[1] = sql;
		boolean ret = db.execBatchSQL(sqls, true);
		return ret ? 1 : 0;
	}
	
	/**
	 * The second argument is used as the theme id and loaded at once.
	 */
	public static PandaTheme getTheme(Context context, String name) {
		return new PandaTheme(context, name);
	}

	public ThemeResourceWrapper getWrapper() {
		return wrapper;
	}
	
	/**
	 * Delegates to the current wrapper; after a reload this is the new wrapper, so the setting
	 * must be applied again.
	 */
	public void setCacheable(boolean isCacheable) {
		wrapper.setCacheable(isCacheable);
	}
}
