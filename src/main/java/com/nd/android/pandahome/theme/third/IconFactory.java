package com.nd.android.pandahome.theme.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.components.ForeignPackage;
import com.nd.android.pandahome.theme.ThemeFormart;
import com.nd.android.pandahome.util.SUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Icons of themes and of installed OpenHome icon packs.
 */
public class IconFactory {

	/**
	 * url is a file path, "<package>@<drawable id>", or "<icon pack>|<drawable name>"; null for
	 * "&default&", empty, or what cannot be read.
	 */
	public static Drawable getIconDrawable(Context ctx, String url) {
		if (SUtil.isEmpty(url) || Globel.DEFAULT_VALUE.equals(url))
			return null;
		int bar = url.indexOf('|');
		if (bar > 0 && !url.startsWith("/")) {
			String pack = url.substring(0, bar);
			try {
				Context packCtx = ctx.createPackageContext(pack, 0);
				int id = packCtx.getResources().getIdentifier(url.substring(bar + 1), "drawable", pack);
				return id == 0 ? null : packCtx.getResources().getDrawable(id);
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("IconFactory", "no icon pack " + pack);
				return null;
			}
		}
		return ThemeFormart.getImageDrawable(ctx, url);
	}

	/** Installed packages answering the OpenHome icon pack intent. */
	public static List<IconModel.IconPack> getIconPacks(Context ctx) {
		List<IconModel.IconPack> packs = new ArrayList<IconModel.IconPack>();
		PackageManager pm = ctx.getPackageManager();
		for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Globel.INTENT_OPENHOME_ICON), 0)) {
			IconModel.IconPack pack = new IconModel.IconPack();
			pack.name = ri.loadLabel(pm) + "";
			pack.packName = ri.activityInfo.packageName;
			pack.from = "OpenHome";
			packs.add(pack);
		}
		return packs;
	}

	/** The drawable names of the pack (its R$drawable fields), kept in pack.iconList. */
	public static List<String> getPackIcons(Context ctx, IconModel.IconPack pack) {
		if (pack.iconList.isEmpty()) {
			try {
				Class<?> c = new ForeignPackage(ctx, pack.packName).loadClass(pack.packName + ".R$drawable");
				for (Field f : c.getFields())
					pack.iconList.add(f.getName());
			} catch (Exception e) {
				Log.w("IconFactory", "no icons in " + pack.packName, e);
			}
		}
		return pack.iconList;
	}
}
