/*
 * Opens another installed package's resources through a package context and resolves theme
 * drawables, strings and flags by name in that package. The constructor calls init, which reads
 * the "pandahome" string flag and, for OPENHOME_TYPE themes, checks the "newformat" and
 * "newformat2" bool resources. When "newformat2" exists, init also fills newOpen2Map from the
 * package's content provider. getIconId, getKeyId and getWallpaperId then try a chain of candidate
 * names, and each returns 0 when no name resolves.
 */
package com.nd.android.pandahome.theme.third;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.util.SUtil;

import java.util.HashMap;
import java.util.List;

public class ExternalTheme {
	
	private Context remoteCtx;
	private String packageName;
	
	private int themeType = -1;
	
	//配置
	public static final String PANDAHOME_FLAG = "pandahome";
	public static final String THEME_DESC = "theme_desc";
	public static final String THEME_VERSION = "theme_version";
	public static final String DRAWER_TRANSPARENCY = "drawer_transparency";
	public static final String DRAWER_TEXT_COLOR = "drawer_text_color";
	public static final String TEXT_COLOR = "text_color";
	public static final String TEXT_BACK_COLOR = "text_back_color";
	public static final String THEME_NAME = "theme_name";
	
	private static HashMap<String, String> KeysMap = new HashMap<String, String>();
	static{
		KeysMap.put("folder", "icon_folder_close");
		KeysMap.put("folder_open", "icon_folder_open");
		KeysMap.put("ic_launcher_folder", "icon_folder_close");
		KeysMap.put("ic_launcher_folder_open", "icon_folder_open");
		
		KeysMap.put("ic_menu_add", "menu_add");
		KeysMap.put("ic_menu_notifications", "menu_notification");
		KeysMap.put("ic_menu_preferences", "menu_setting");
		KeysMap.put("ic_menu_gallery", "menu_wallpaper");
		KeysMap.put("ic_menu_search", "menu_search");
		KeysMap.put("ic_menu_panda_theme", "menu_panda_theme");
		
		KeysMap.put("ic_btn_search", "search_btn_search");
		KeysMap.put("ic_btn_speak_now", "search_btn_speak");
		KeysMap.put("focused_application_background", "workspace_app_focused");
		KeysMap.put("pressed_application_background", "box_app_focused");
		KeysMap.put("pressed_application_background", "box_app_pressed");
		
		KeysMap.put("ic_delete", "delete_recycle");
	}
	
	/**
	 * Throws NameNotFoundException when the package is not installed. init runs last because it
	 * needs remoteCtx, packageName and themeType to be set already.
	 */
	public ExternalTheme(String packageName, int themeType) throws PackageManager.NameNotFoundException{
		remoteCtx = Globel.getContext().createPackageContext(packageName, 0);
		this.packageName = packageName;
		this.themeType = themeType;
		
		init();
	}
	
	private String pandaFlag = null;
	private boolean isNewOpen = false;
	private boolean isNewOpen2 = false;
	
	/**
	 * A zero id from getIdentifier means the resource does not exist, so each check here only
	 * tests whether the named resource is present, not its value. isNewOpen2 stays false for every
	 * type other than OPENHOME_TYPE.
	 */
	private void init(){
		int resId = getResourceId(ExternalTheme.PANDAHOME_FLAG, "string");
		if(resId!=0){
			 pandaFlag = remoteCtx.getString(resId);
		}else{
			pandaFlag = null;
		}
		
		isNewOpen = false;
		// type 2: open home themes
		if(themeType==ThirdThemeModel.OPENHOME_TYPE){
			resId = getResourceId("newformat", "bool");
			if(resId!=0){
				isNewOpen = true;
			}else{
				isNewOpen = false;
			}
			
			resId = getResourceId("newformat2", "bool");
			if(resId!=0){
				isNewOpen2 = true;
				buildNewOpen2Map();
			}else{
				isNewOpen2 = false;
			}
		}
	}
	
	private HashMap<String, String> newOpen2Map = new HashMap<String, String>();
	
	private void buildNewOpen2Map(){
		newOpen2Map.clear();
		Cursor cursor = null;
		try{
			Uri uri = null;			
			uri = Uri.parse("content://"+packageName);
			cursor = remoteCtx.getContentResolver().query(uri, null, null, null, null);
			boolean ret = cursor.moveToFirst();
			while(ret){
				if(cursor.getColumnCount()>=2){
					String key = cursor.getString(0);
					String value = cursor.getString(1);
					newOpen2Map.put(key, value);
				}
				ret = cursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns null when the package has no "pandahome" string. Otherwise it returns a map that
	 * holds only those of the seven config strings the package defines, so a package with just the
	 * flag yields an empty map.
	 */
	public HashMap<String, String> getPandaConfig (){
		if(pandaFlag==null){
			return null;
		}
		else{
			HashMap<String, String> map = new HashMap<String, String>();
			
			int resId = getResourceId(ExternalTheme.THEME_DESC, "string");
			if(resId!=0){
				 map.put(ExternalTheme.THEME_DESC, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.TEXT_COLOR, "string");
			if(resId!=0){
				 map.put(ExternalTheme.TEXT_COLOR, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.TEXT_BACK_COLOR, "string");
			if(resId!=0){
				 map.put(ExternalTheme.TEXT_BACK_COLOR, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.THEME_NAME, "string");
			if(resId!=0){
				 map.put(ExternalTheme.THEME_NAME, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.DRAWER_TEXT_COLOR, "string");
			if(resId!=0){
				 map.put(ExternalTheme.DRAWER_TEXT_COLOR, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.DRAWER_TRANSPARENCY, "string");
			if(resId!=0){
				map.put(ExternalTheme.DRAWER_TRANSPARENCY, remoteCtx.getString(resId));
			}
			
			resId = getResourceId(ExternalTheme.THEME_VERSION, "string");
			if(resId!=0){
				map.put(ExternalTheme.THEME_VERSION, remoteCtx.getString(resId));
			}

			return map;
		}
	}
	
	public int getIconId(String key){
		// For example, "com.a.B|Main" becomes "com_a_b_main" and is tried first as a drawable
		// name.
		String skey = key.replace('.', '_').replace('|', '_').toLowerCase();
		int resId = getResourceId(skey, "drawable");
		if(resId==0){
			// Only OPENHOME_TYPE themes get the three extra lookups: the provider-supplied alias,
			// SUtil.parseKeyNew on the two halves split at '|', and SUtil.parseKey. The first name
			// that resolves is returned.
			if(this.themeType==ThirdThemeModel.OPENHOME_TYPE){
				if(this.isNewOpen2){
					String openNewKey2 = newOpen2Map.get(skey);
					if(openNewKey2!=null){
						resId = getResourceId(openNewKey2, "drawable");
						if(resId!=0){
							return resId;
						}
					}
				}
				
				if(this.isNewOpen){
					String[] as = key.split("\\|");
					if(as.length==2){
						// The split halves are passed in reverse order, with the part after '|'
						// first.
						String openNewKey = SUtil.parseKeyNew(as[1], as[0], this.packageName);
						resId = getResourceId(openNewKey, "drawable");
						if(resId!=0){
							return resId;
						}
					}
				}
				
				String openKey = SUtil.parseKey(this.packageName, skey);
				resId = getResourceId(openKey, "drawable");
				if(resId!=0){
					return resId;
				}
				
			}
			
			// The last fallback uses the unnormalized key and keeps the first KeysMap name that
			// resolves; if none does, resId stays 0.
			List<String> list = getOriginalKeys(key);
			if(list!=null&&list.size()>0){
				for(String str:list){
					resId = getResourceId(str, "drawable");
					if(resId!=0){
						break;
					}
				}
			}
		}
		return resId;
	}
	
	public int getKeyId(String key){
		// replace removes every "_land" in the key, not only the trailing one, so "bg_land"
		// becomes "bg".
		if(key.endsWith("_land")){
			key = key.replace("_land", "");
		}
		int resId = getResourceId(key, "drawable");
		if(resId==0){
			List<String> list = getOriginalKeys(key);
			if(list!=null&&list.size()>0){
				for(String str:list){
					resId = getResourceId(str, "drawable");
					if(resId!=0){
						break;
					}
				}
			}
		}
		return resId;
	}
	
	/**
	 * The order of preference is "newwallpaper", then "wallpaper", then the provider's alias for
	 * "wallpaper" (only when newformat2 was found). The method returns 0 when none of these
	 * resolves.
	 */
	public int getWallpaperId(){
		int resId = getResourceId("newwallpaper", "drawable");	
		if(resId==0){		
			resId = getResourceId("wallpaper", "drawable");	
			if(resId==0 && this.isNewOpen2){
				String openNewKey2 = newOpen2Map.get("wallpaper");
				if(openNewKey2!=null){
					resId = getResourceId(openNewKey2, "drawable");
				}
			}
		}
		return resId;
	}
	
	public boolean hasPandaConfig(){
		return pandaFlag!=null;
	}
	
	/**
	 * Looks the name up in the remote package's own resources under its package name, and returns
	 * 0 when no resource has that name and type.
	 */
	private int getResourceId(String key, String type){
		 return remoteCtx.getResources().getIdentifier(key, type, this.packageName);
	}
    	
	public Context getContext(){
		return this.remoteCtx;
	}
	
	/**
	 * Returns the KeysMap keys that SUtil.getKeysByValue finds for the value, or a list holding
	 * just the value when there are none.
	 */
	public static List<String> getOriginalKeys(String value){
		List<String> list = SUtil.getKeysByValue(KeysMap, value);
		
		if(list.size()==0){
			list.add(value);
		}
		
		return list;
	}	
}
