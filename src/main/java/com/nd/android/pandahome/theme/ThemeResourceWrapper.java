/*
 * Resolves the resources of one PandaTheme (icons, key images, wallpaper, drawer background, dock
 * bar images, screen-state dots and fonts) into value strings and then into Drawable, Bitmap,
 * Typeface or InputStream objects. Values are looked up in the theme first, and a value starting
 * with '@' is made absolute by prefixing the theme id. When the theme's version maps to a
 * third-party type, an ExternalTheme supplies fallback resource ids in the same "<themeId>@<id>"
 * form. While cacheable is set, most loaded objects are kept in the inherited cache under the
 * "$WrapperResource$" region. reload clears that region and rebuilds the external theme from the
 * theme's current version.
 */
package com.nd.android.pandahome.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ResParameters;
import com.nd.android.pandahome.theme.frm.BaseWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.third.ExternalTheme;
import com.nd.android.pandahome.theme.third.FontFactory;
import com.nd.android.pandahome.theme.third.IconFactory;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.util.SUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 主题资源的包装类，主要用来获取主题的图片资源
 */
public class ThemeResourceWrapper extends BaseWrapper {
	
	private final String TAG = "ThemeResourceWrapper";
	private Context ctx;
	private PandaTheme theme;
	/**
	 * Null unless init finds a third-party type and can build the external theme; every fallback
	 * below checks it before use.
	 */
	private ExternalTheme extTheme = null;	//对于第三方主题的处理
	private String ver;
	/**
	 * Third-party type taken from the theme version; a negative value means none, and getType
	 * reports it unchanged.
	 */
	private int type;
	
	public ThemeResourceWrapper(Context context, PandaTheme pTheme) {
		ctx = context;
		theme = pTheme;
		init();
	}
	
	/**
	 * Re-reads the version on every call, so reload picks up a theme whose version changed;
	 * extTheme is reset first so a failed build leaves it null rather than stale.
	 */
	private void init() {
		ver = theme.getVersion();
		
		type = ThirdThemeModel.getThirdType(ver);
		extTheme = null;
		if(type >= 0) {
			try {
				extTheme = new ExternalTheme(theme.getThemeID(), type);
			}catch(PackageManager.NameNotFoundException e) {
				Log.w("TAG", "Error ThemeId=" + theme.getThemeID());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Finds which form of an app key the theme stores an icon under, trying in order: the key
	 * itself; the key with '.' and '|' turned to '_' and lowercased; the class-name half of a
	 * two-part "pkg|class" key; then the id built by SUtil.parseKey. It returns null if none has
	 * an icon. Example: "com.a|com.a.Main", with only "com_a_com_a_main" stored, returns that
	 * normalized form.
	 */
	public String getDBKey(String key) {
		String skey = key;
		String iconUrl = theme.getIcon(skey);
		if(!SUtil.isEmpty(iconUrl)) {
			skey = key;
		} else {
			skey = key.replace('.', '_').replace('|', '_').toLowerCase();
			iconUrl = theme.getIcon(skey);
			if(SUtil.isEmpty(iconUrl)) {
				// openKey is built from the normalized key but is only used after the class-name
				// half has no icon.
				String openKey = SUtil.parseKey(theme.getThemeID(), skey);
				String[] strs = key.split("\\|");
                if (strs.length == 2) {
                    String className = strs[1];
                    if(SUtil.isEmpty(theme.getIcon(className))) {
                        if(SUtil.isEmpty(theme.getIcon(openKey))) {
                            skey = null;
                        } else {
                            skey = openKey;
                        }
                    } else {
                        skey = className;
                    }
                } else {
                    // Keys without exactly one '|' have no class-name form, and they give null
                    // here without openKey being tried.
                    skey = null;
                }
			}
		}
		return skey;
	}
	
	@Override
	public String getIconValue(String key) {
		String skey = key;
		String value = theme.getIcon(key);
		if(!SUtil.isEmpty(value)) {
			if(value.indexOf('@') == 0) {
				value = theme.getThemeID() + value;
			}
		} else {
            String[] strs = key.split("\\|");
            if(strs.length == 2) {
                String className = strs[1];
                value = theme.getIcon(className);
                if (!SUtil.isEmpty(value)) {
                    if (value.indexOf('@') == 0) {
                        value = theme.getThemeID() + value;
                    }
                    return value;
                }
            }
            // The external id is looked up with the full original key; an id of 0 means none and
            // leaves value null.
            if(value == null && extTheme != null) {
				int id = extTheme.getIconId(skey);
				if(id != 0) {
					value = theme.getThemeID() + "@" + id;
				}
			}
		}
		return value;
	}
	
	/**
	 * Resolves a named key image. An external-theme id replaces both an empty value and an '@'
	 * value. The theme's own '@' value survives only when there is no external theme or its id is
	 * 0, and it is then returned without the theme-id prefix.
	 */
	public String getKeyValue(String key) {
		String value = theme.getIcon(key);
		if((SUtil.isEmpty(value) || (value.indexOf('@') == 0)) && extTheme != null) {
			int id = extTheme.getKeyId(key);
			if(id != 0) {
				value = theme.getThemeID() + "@" + id;
			}
		}
		return value;
	}
	
	/**
	 * Resolves the wallpaper the same way as icons: '@' entries get the theme-id prefix, and a
	 * missing entry falls back to the external wallpaper id.
	 */
	public String getWallpaperValue() {
		String value = theme.getWallpaper();
		if(!SUtil.isEmpty(value)) {
			if(value.indexOf('@') == 0) {
				value = theme.getThemeID() + value;
			}
		} else {
			if(extTheme != null) {
				int id = extTheme.getWallpaperId();
				if(id != 0) {
					value = theme.getThemeID() + "@" + id;
				}
			}
		}
		
		return value;
	}	
	
	/**
	 * The drawer background comes from the theme's PWallpaper entry, else from the external key
	 * "drawer".
	 */
	public String getDrawerValue() {
		String value = theme.getPWallpaper();
		if(!SUtil.isEmpty(value)) {
			if(value.indexOf('@') == 0) {
				value = theme.getThemeID() + value;
			}
		} else {
			if(extTheme != null) {
				int id = extTheme.getKeyId("drawer");
				if(id != 0) {
					value = theme.getThemeID() + "@" + id;
				}
			}
		}
		return value;
	}
	
	/**
	 * A cached null cannot be told from a miss, so an icon with no value is resolved again on each
	 * call. A load failure of any Throwable is logged and stored as null.
	 */
	@Override
	public Drawable getIconDrawable(String key) {
		Drawable bp = null;
		if(cacheable) {
			bp = (Drawable)cache.get("$WrapperResource$", key);
			if(bp != null) {
				return bp;
			}
		}
		//对于一些特殊的不存在类名处理
		if("&default&".equals(key)) {
			bp = null;
		} else {
			String url = getIconValue(key);
			if(!SUtil.isEmpty(url)) {
				try {
					bp = IconFactory.getIconDrawable(ctx, url);
				} catch(Throwable e) {
					Log.v("ThemeResourceWrapper", "getIconDrawable fail:", e);
				}
			}
			if(cacheable) {
				cache.put("$WrapperResource$", key, bp);
			}
		}
		return bp;
	}

	@Override
	public int getType() {
		return type;
	}
	
	/**
	 * Opens a raw resource in the external package. A non-numeric part after '@' makes
	 * Integer.parseInt throw, and the caller must close the returned stream.
	 */
	public InputStream getKeyInputStream(String key) {
		InputStream is = null;
		String keyValue = getKeyValue(key);
		// Only the "<themeId>@<id>" form built by getKeyValue is a resource of the external
		// package; file paths and "&default&" give null.
		if(extTheme != null && !SUtil.isEmpty(keyValue) && keyValue.indexOf('@') > 0 && !keyValue.startsWith("/")) {
			// Example: "t5@2131" splits into "t5" and "2131", and the second part is used as the
			// resource id.
			String[] ss = keyValue.split("@");
			keyValue = ss[1];
		
			TypedValue value = new TypedValue();
			is = extTheme.getContext().getResources().openRawResource(Integer.parseInt(keyValue),  value);
		}
		
		return is;
	}
	
	/**
	 * Uses the same cache region and keys as getIconDrawable, so a key passed to both returns
	 * whichever drawable was stored first.
	 */
	@Override
	public Drawable getKeyDrawable(String key) {
		Drawable bd = null;
		if(cacheable) {
			bd = (Drawable)cache.get("$WrapperResource$", key);
			if(bd != null) {
				return bd;
			}
		}
		//对于一些特殊的不存在类名处理
		if("&default&".equals(key)) {
			bd = null;
		} else {
			String keyValue = getKeyValue(key);
			if(!SUtil.isEmpty(keyValue)) {
				try {
					bd = ThemeFormart.getImageDrawable(ctx, keyValue, 2);
				} catch(Throwable e) {
					Log.v("ThemeResourceWrapper", "getIconDrawable fail:" + keyValue, e);
				}
			}
			if(cacheable) {
				cache.put("$WrapperResource$", key, bd);
			}
		}
		return bd;
	}
	
	/**
	 * Stored under its own "[wallpaper]" key, outside the "$WrapperResource$" region.
	 */
	public void putWallpaperBitmap(Bitmap bp) {
		if(cacheable) {
			cache.put("[wallpaper]", bp);
		}
	}
	
	/**
	 * Returns the cached wallpaper unless it has been recycled, otherwise reads the system
	 * wallpaper. A wallpaper that is not a BitmapDrawable fails the cast and yields null after the
	 * stack trace is printed.
	 */
	public synchronized Bitmap getCurrentWallpaperBitmap() {
		Bitmap bp = null;
		try {
			if(cacheable) {
				bp = (Bitmap)cache.get("[wallpaper]");
				if(bp != null && !bp.isRecycled()) {
					return bp;
				}
			}
			
			bp = ((BitmapDrawable)ctx.getWallpaper()).getBitmap();
			if(cacheable) {
				cache.put("[wallpaper]", bp);
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return bp;
	}
	
	/**
	 * Builds a fitted wallpaper bitmap from the theme's wallpaper value, first from the value as a
	 * path, then by decoding it as a drawable and fitting that drawable's bitmap. Any failure is
	 * logged and gives null, and the result is not cached here.
	 */
	public Bitmap getWallpaperBitmap() {
		Log.e("TAG", "getWallpaperBitmap...");
		Bitmap bp = null;
		try {
			String path = getWallpaperValue();
			Log.e("TAG", "path:" + path);
			if(!SUtil.isEmpty(path)) {
				bp = ThemeFormart.createFixWallBitmap(path, true);
				if(bp == null) {
					Drawable bd = ThemeFormart.getImageDrawable(ctx, path);
					if(bd instanceof BitmapDrawable) {
						bp = ((BitmapDrawable)bd).getBitmap();
					}
					bp = ThemeFormart.createFixWallBitmap(bp);
				}
			}
			if(bp == null) {
				Log.e("TAG", "getWallpaperBitmap bp:" + path);
			}
		} catch(Throwable e) {
			Log.w("ThemeResourceWrapper", "getWallpaperBitmap fail.", e);
		}
		return bp;
	}
	
	/**
	 * The alpha comes from the theme text "_boxed_alpha"; a parseAlpha result of -1 means unset,
	 * and ResParameters.DEFAULT_BOXED_ALPHA is used instead. The drawable is cached after its
	 * alpha is set, so later calls receive it already faded.
	 */
	public synchronized Drawable getDrawerDrawable() {
		Drawable bd = null;
		if(cacheable) {
			bd = (Drawable)cache.get("$WrapperResource$", "[drawer]");
			if(bd != null) {
				return bd;
			}
		}
		
		String value = getDrawerValue();
		if(!SUtil.isEmpty(value)) {
			bd = ThemeFormart.getImageDrawable(ctx, value, 2);
		}
		if(bd != null) {
		    String alpha_src = theme.getText("_boxed_alpha");
		    Log.e("TAG", "alpha_src1:" + alpha_src);
		    int alpha = ThemeFormart.parseAlpha(alpha_src);
		    if(alpha == -1) {
		        alpha = ResParameters.DEFAULT_BOXED_ALPHA;
		    }
		    bd.setAlpha(alpha);
		}
		
		if(cacheable) {
			cache.put("$WrapperResource$", "[drawer]", bd);
		}
		return bd;
	}
	
	/**
	 * Tries the flag-specific entry first; flag 1 reads "DockBarBackground1" and caches under
	 * "[DockBarBackground1]". If that entry is missing or cannot be decoded, the plain
	 * "DockBarBackground" entry is used and stored under the flag key. A hit on the
	 * "[DockBarBackground]" cache key returns without storing under the flag key.
	 */
	public Drawable getDockBarBackground(int flag) {
		Drawable bd = null;
		String skey = "[DockBarBackground" + flag + "]";
		if(cacheable) {
			bd = (Drawable)cache.get("$WrapperResource$", skey);
			if(bd != null) {
				return bd;
			}
		}
		bd = null;
		String url = theme.getIcon("DockBarBackground" + flag);
		if(!SUtil.isEmpty(url)) {
			// Drawable.createFromPath reads the value as a file path and gives null if it cannot
			// decode it.
			bd = Drawable.createFromPath(url);
		}
		if(bd == null) {
			if(cacheable) {
				bd = (Drawable)cache.get("$WrapperResource$", "[DockBarBackground]");
				if(bd != null) {
					return bd;
				}
			}
			url = theme.getIcon("DockBarBackground");
			if(!SUtil.isEmpty(url)) {
				bd = Drawable.createFromPath(url);
			}
		}
		if(cacheable) {
			cache.put("$WrapperResource$", skey, bd);
		}
		return bd;
	}
	
	/**
	 * Same two-step lookup as the dock background, but the flag goes after the bracket in the
	 * cache key, for example "[DockBarHandle]2".
	 */
	public Drawable getDockBarHandle(int flag) {
		Drawable bd = null;
		String skey = "[DockBarHandle]" + flag;
		if(cacheable) {
			bd = (Drawable)cache.get("$WrapperResource$", skey);
			if(bd != null) {
				return bd;
			}
		}
		bd = null;
		String url = theme.getIcon("DockBarHandle" + flag);
		if(!SUtil.isEmpty(url)) {
			bd = Drawable.createFromPath(url);
		}
		if(bd == null) {
			if(cacheable) {
				bd = (Drawable)cache.get("$WrapperResource$", "[DockBarHandle]");
				if(bd != null) {
					return bd;
				}
			}
			url = theme.getIcon("DockBarHandle");
			if(!SUtil.isEmpty(url)) {
				bd = Drawable.createFromPath(url);
			}
		}
		if(cacheable) {
			cache.put("$WrapperResource$", skey, bd);
		}
		return bd;
	}
	
	/**
	 * Only flags 0 to 3 map to bundled dot drawables; any other flag gives null, which is cached.
	 */
	public Drawable getScreenState(int flag) {
		Drawable bd = null;
		String skey = "[SreenState]" + flag;
		if(cacheable) {
			bd = (Drawable)cache.get("$WrapperResource$", skey);
			if(bd != null) {
				return bd;
			}
		}
		switch(flag) {
		case 1:
			bd = ctx.getResources().getDrawable(R.drawable.rwdot);
			break;
		case 0:
			bd = ctx.getResources().getDrawable(R.drawable.rdot);
			break;
		case 2:
			bd = ctx.getResources().getDrawable(R.drawable.gdot);
			break;
		case 3:
			bd = ctx.getResources().getDrawable(R.drawable.wdot);
			break;
		}
		if(cacheable) {
			cache.put("$WrapperResource$", skey, bd);
		}
		return bd;
	}
	
	/**
	 * The font name is trimmed before FontFactory loads it. With no name the result is null, and
	 * because a cached null counts as a miss it is looked up again on each call.
	 */
	public Typeface getWorkspaceFont() {
	    Typeface font = null;
	    if(cacheable) {
	        font = (Typeface)cache.get("$WrapperResource$", "[WorkspaceFont]");
	        if(font != null) {
	            return font;
	        }
	    }
	    
	    String sfont = theme.getTextFont();
	    if(!SUtil.isEmpty(sfont)) {
        	font = FontFactory.getFont(ctx, sfont.trim());
        }
	    if(cacheable) {
            cache.put("$WrapperResource$", "[WorkspaceFont]", font);
        }
	    return font;
	}
	
	/**
	 * Same as the workspace font, but read from the theme's PTextFont entry and cached under its
	 * own key.
	 */
	public Typeface getDrawerFont() {
	    Typeface font = null;
        if(cacheable) {
            font = (Typeface)cache.get("$WrapperResource$", "[DrawerFont]");
            if(font != null) {
                return font;
            }
        }
        
        String sfont = theme.getPTextFont();
        if(!SUtil.isEmpty(sfont)) {
            font = FontFactory.getFont(ctx, sfont.trim());
        }
        if(cacheable) {
            cache.put("$WrapperResource$", "[DrawerFont]", font);
        }
        return font;
	}
	
	/**
	 * Maps the key of every launcher activity to its icon value, including null values for apps
	 * the theme does not cover.
	 */
	public HashMap<String, String> getAllIconsMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		PackageManager pm = ctx.getPackageManager();
		Intent filter = new Intent(Intent.ACTION_MAIN, null);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> list = pm.queryIntentActivities(filter, 0);
		if(list != null) {
			int count = list.size();
			for(int i = 0; i < count; i++) {
				ResolveInfo res = list.get(i);
				String skey = SUtil.getAppKey(res);
				String url = getIconValue(skey);
				if(!SUtil.isEmpty(url) && url.indexOf('@') == 0) {
					url = theme.getThemeID() + url;
				}
				map.put(skey, url);
			}
		}
		return map;
	}
	
	/**
	 * Like getAllIconsMap, but keyed by the stored form from getDBKey. The value is resolved with
	 * the original key before the key is replaced. Apps with no stored form are left out, and when
	 * two apps share a stored form the later one wins.
	 */
	public HashMap<String, String> getAllDBIconsMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		PackageManager pm = ctx.getPackageManager();
		Intent filter = new Intent(Intent.ACTION_MAIN, null);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> list = pm.queryIntentActivities(filter, 0);
		if(list != null) {
			int count = list.size();
			for(int i = 0; i < count; i++) {
				ResolveInfo res = list.get(i);
				String skey = SUtil.getAppKey(res);
				String iconValue = getIconValue(skey);
				skey = getDBKey(skey);
				if(!SUtil.isEmpty(skey)) {
					map.put(skey, iconValue);
				}
			}
		}
		return map;
	}

	public boolean isCacheable() {
		return cacheable;
	}
	
	/**
	 * Turning caching off empties the region, so re-enabling it later starts with no old entries.
	 */
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
		if(!cacheable) {
			cache.clearCache("$WrapperResource$");
		}
	}

	public void reload() {
		cache.clearCache("$WrapperResource$");
		System.gc();
		init();
	}

	/**
	 * For Globel.TYPE_RELOAD_WALLPAPER, the theme wallpaper is rebuilt, cached and set as the
	 * system wallpaper. This runs before init, so it still uses the external theme from before the
	 * reload; other types only clear the region and re-run init.
	 */
	public void reload(int reloadType) {
	    Log.e("TAG", "reloadType:" + reloadType);
		cache.clearCache("$WrapperResource$");
		System.gc();
		switch(reloadType) {
		case Globel.TYPE_RELOAD_WALLPAPER:
		    Bitmap bp = getWallpaperBitmap();
	        if(bp != null) {
	            putWallpaperBitmap(bp);
	            try {
	                ctx.setWallpaper(bp);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
			break;
		}
		init();
	}
	
	public String getThemeId() {
		return theme.getThemeID();
	}

	/**
	 * True for themes with no external package and for external themes that carry a Panda config.
	 */
	public boolean hasPandaConfig() {
		if(extTheme != null && !extTheme.hasPandaConfig()) {
			return false;
		}
		return true;
	}

}
