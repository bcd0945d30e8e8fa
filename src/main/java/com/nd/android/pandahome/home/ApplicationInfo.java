/*
 * Holds one launcher entry for an app or shortcut: its intent, icon sources, title and key, with a
 * copy constructor and a database writer. applyTheme picks the shown icon and title. Entries with
 * an explicit component take the theme's icon and text by appKey, falling back to defaultIcon and
 * then the system default activity icon. Component-less intents instead load defaultIcon from
 * iconResource. onAddToDatabase stores either the icon bitmap or a package and resource reference,
 * depending on customIcon.
 */
package com.nd.android.pandahome.home;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

/**
 * Represents an app in AllAppsView.
 */
public class ApplicationInfo extends ItemInfo {
    private static final String TAG = "ApplicationInfo";

    /**
     * The default title.
     */
    public CharSequence defaultTitle;

    /**
     * Default icon. Icon owned by application.
     */
    public Drawable defaultIcon;

    /**
     * If customIcon=false, this contains a reference to the
     * shortcut icon as an application's resource.
     */
    public Intent.ShortcutIconResource iconResource;

    /**
     * Whether the icon was a bitmap created from a custom
     * source.
     */
    public boolean customIcon;

    /**
     * Cleared by the ResolveInfo constructor and carried over by the copy constructor.
     */
    public boolean filtered;

    /**
     * Built from the resolved activity by SUtil.getAppKey; applyTheme uses it as the key for the
     * theme's icon and text.
     */
    public String appKey;

    /**
     * Constructor for dummies.
     */
    public ApplicationInfo() {
        // Starts as a shortcut; setActivity switches the type to application.
        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
    }

    /**
     * Only the key and flag are set here; intent, title and icons must be filled in before use.
     */
    public ApplicationInfo(ResolveInfo info) {
        appKey = SUtil.getAppKey(info);
        filtered = false;
    }

    @Override
	public void applyTheme(PandaTheme theme) {
		if(theme != null){
			try{
				ThemeResourceWrapper wrapper = theme.getWrapper();
				PackageManager packageManager = Globel.getContext().getPackageManager();
				// A custom icon is kept; only a missing one gets the system default activity icon.
				if(customIcon){
					if(icon == null)
						icon = packageManager.getDefaultActivityIcon();
				} else{
					if(intent != null){
						// No explicit component: the icon comes from the shortcut's resource
						// reference, not from the theme.
						if(intent.getComponent()==null){
							ComponentName info = intent.resolveActivity(packageManager);
							String cls = info.getClassName();
							cls = "#"+cls;
							try{
								// The resource is loaded into defaultIcon and scaled by
								// createIconThumbnail when a context is available.
								if(iconResource != null){
									Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
									int id = resources.getIdentifier(iconResource.resourceName, null, null);
									defaultIcon = resources.getDrawable(id);
									if(Globel.getContext()!=null)
										defaultIcon = Utilities.createIconThumbnail(defaultIcon, Globel.getContext());
								} else{
									icon = defaultIcon;
								}
							}catch (Exception e) {
								e.printStackTrace();
							}

						} else{
							String cls = appKey;
							if(cls != null){
								// A theme drawable for this key takes precedence over defaultIcon;
								// for example, a themed icon replaces the app's own one.
								Drawable d = wrapper.getIconDrawable(cls);
								if(d != null){
									icon = d;
								}else{
									icon = defaultIcon;
								}
								if(icon == null){
									icon = packageManager.getDefaultActivityIcon();
								}
								// The chosen icon is stored in the wrapper under the same key.
								wrapper.putKeyDrawable(cls, icon);

								String t = theme.getText(cls);
								// A missing or empty theme text keeps the current title.
								if(t != null && !"".equals(t)){
									title = t;
								}
							}
						}
					}
				}
			} catch (Throwable e) {
				Log.w(TAG, "applyTheme fail.", e);
			}
		}
	}

    /**
     * Creates the application intent based on a component name and launch flags.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
	    // Builds a launcher-style MAIN intent for the component and marks the entry as an
	    // application.
	    intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setComponent(className);
	    intent.setFlags(launchFlags);
	    itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
	}

    /**
     * Makes new intent and iconResource objects, while the icon drawables stay shared with the
     * source; the source must have a non-null title.
     */
    public ApplicationInfo(ApplicationInfo info) {
        super(info);
        title = info.title.toString();
        defaultTitle = info.defaultTitle;
        intent = new Intent(info.intent);
        defaultIcon = info.defaultIcon;
        if (info.iconResource != null) {
            iconResource = new Intent.ShortcutIconResource();
            iconResource.packageName = info.iconResource.packageName;
            iconResource.resourceName = info.iconResource.resourceName;
        }
        icon = info.icon;
        filtered = info.filtered;
        customIcon = info.customIcon;
        appKey = info.appKey;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);

        // A null title or intent is written as a null column.
        String titleStr = title != null ? title.toString() : null;
        values.put("title", titleStr);

        String uri = intent != null ? intent.toURI() : null;
        values.put("intent", uri);

        if (customIcon) {
            // Type 1 rows store the icon bitmap itself; type 0 rows store only the package and
            // resource names.
            values.put("iconType", Integer.valueOf(1));

            if(icon instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                writeBitmap(values, bitmap);
            } else{
            	// An icon of any other drawable type writes no bitmap, only the type.
            	if(icon instanceof FastBitmapDrawable) {
                	Bitmap bitmap = ((FastBitmapDrawable) icon).getBitmap();
                	writeBitmap(values, bitmap);
            	}
            }
        } else {
            values.put("iconType", Integer.valueOf(0));
            if (iconResource != null) {
                values.put("iconPackage", iconResource.packageName);
                values.put("iconResource", iconResource.resourceName);
            }
        }
    }

    @Override
    public String toString() {
        return title.toString();
    }

}
