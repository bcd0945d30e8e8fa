/*
 * Builds a PandaTheme from an installed package by reading the public int fields of its R$drawable
 * class through ForeignPackage, and tags the theme as OPENHOME_TYPE. createThirdTheme stores each
 * field as a "drawable$"+name entry holding its resource id in a ThirdThemeModel. createTheme
 * passes that model to parseTheme, which turns each entry into the wallpaper or an icon. KeysMap
 * gives known drawables, including both folder naming styles, a second icon name, and
 * getOriginalKeys runs that map backwards.
 */
package com.nd.android.pandahome.theme.third;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.nd.android.pandahome.components.ForeignPackage;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpenHomeTheme implements ThirdTheme {
	
	public static final String TAG = "OpenHomeAdapter";
	
	private String packageName;
	
	private Context ctx;
	
	public OpenHomeTheme(Context ctx, String packageName){
		this.ctx = ctx;
		this.packageName = packageName;
	}

	/**
	 * Returns null when the package lookup or any later step throws. A package whose R$drawable
	 * class cannot be loaded still yields a model, with no drawables and desc set to "{0}".
	 */
	public ThirdThemeModel createThirdTheme() {
		try{
		    ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(packageName, 0 );
		
		    if( info == null ){
			    return null;
		    }
		
		    ThirdThemeModel target = new ThirdThemeModel();
		    target.id = packageName;
		    target.name = ctx.getPackageManager().getApplicationLabel(info)+"";
		    target.type = ThirdThemeModel.OPENHOME_TYPE;
		    
		    ForeignPackage fp = new ForeignPackage(ctx, packageName);
		
			try{
			    Class<?> dClass = fp.loadClass(packageName+".R$drawable");
			    if( dClass != null ){
			    	Field[] fs = dClass.getFields();
			    	if( fs != null ){
			    		for(Field f:fs){
			    			target.setValue("drawable$"+f.getName(), f.getInt(null));	
			    		}
			    	}
			    }
			}catch(ClassNotFoundException e){
				Log.v("TAG", "private.");
				target.desc = "{0}";
			}    
		    
		    return target;
		}catch( Throwable e ){
			e.printStackTrace();	
		}
				
		return null;
	}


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
		KeysMap.put("ic_btn_search", "search_btn_search");
		KeysMap.put("ic_btn_speak_now", "search_btn_speak");
		KeysMap.put("focused_application_background", "workspace_app_focused");
		KeysMap.put("pressed_application_background", "box_app_focused");
		KeysMap.put("pressed_application_background", "box_app_pressed");

	}

	/**
	 * Returns the KeysMap keys that SUtil.getKeysByValue finds for this value, or a list holding
	 * just the value when there are none, so callers get at least one name to try.
	 */
	public static List<String> getOriginalKeys(String value){
		List<String> list = SUtil.getKeysByValue(KeysMap, value);
		
		if(list.size()==0){
			list.add(value);
		}
		
		return list;
	}
	
	private PandaTheme theme = null;
	
	@Override
	public PandaTheme createTheme() {
		// If the cached field is set it is returned; otherwise a fresh model is read, and a failed
		// read is logged and gives null.
		if(theme!=null){
			return theme;
		}else{
			ThirdThemeModel target = createThirdTheme();
			if(target!=null){
				return parseTheme(target);
			}else{
				Log.v("TAG", "fail...");
				return null;
			}
		}
	}

	
	private PandaTheme parseTheme(ThirdThemeModel target) {
		PandaTheme theme = new PandaTheme(ctx);
		
		theme.setThemeID(target.id);
		theme.setThemeName(target.name);
		theme.setTheme_en_name(target.name);
		theme.setVersion(ThirdThemeModel.getThirdName(target.type));
		theme.setThemeDesc(target.desc);

		HashMap<String, Object> infoMap = target.getInfoMap();
		Iterator<String> it = infoMap.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			if(key.indexOf("drawable$")==0){
				String skey = key.substring("drawable$".length());
				
				if("wallpaper".equalsIgnoreCase(skey)){
					// When "drawable$newwallpaper" exists it takes priority over "wallpaper". For
					// example, wallpaper=10 and newwallpaper=20 give "@20".
					if(!infoMap.containsKey("drawable$newwallpaper")){
						theme.setWallpaper("@"+infoMap.get(key).toString());
					}else{
						theme.setWallpaper("@"+infoMap.get("drawable$newwallpaper").toString());
					}
				}
				else{
					// "newwallpaper" itself does not match "wallpaper", so it also reaches this
					// branch and is stored as an icon under its own name.
					String tmp = KeysMap.get(skey);
					theme.setIcon(skey.toLowerCase(), "@"+infoMap.get(key).toString());
					
					if(tmp!=null){
						theme.setIcon(tmp.toLowerCase(), "@"+infoMap.get(key).toString());
					}
				}
			}
		}

		return theme;
	}
}
