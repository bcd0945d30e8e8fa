/*
 * Builds a PandaTheme from an installed PandaHome theme package in two steps. createThirdTheme
 * reads the package's label and version code through the PackageManager. It then opens a context
 * on that package and, only when the package carries a "pandahome" string resource, copies seven
 * named string resources into the model's key-value map. parseTheme maps those fields onto a new
 * PandaTheme, and each non-null resource value overrides the package-level default. createTheme is
 * the entry point and returns null when the package cannot be read.
 */
package com.nd.android.pandahome.theme.third;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;

/**
 * 从熊猫桌面主题包中解析主题信息
 */
public class PandaHomeTheme implements ThirdTheme
{
	public static final String TAG = "PandaHomeAdapter";

	/**
	 * Marker string resource: whether the theme package has it decides whether the other resources
	 * are read at all.
	 */
	public static final String PANDAHOME_FLAG = "pandahome"; //$NON-NLS-1$
	//主题包中对应的资源字符串名
	public static final String THEME_DESC = "theme_desc"; //$NON-NLS-1$
	public static final String TEXT_COLOR = "text_color"; //$NON-NLS-1$
	public static final String TEXT_BACK_COLOR = "text_back_color"; //$NON-NLS-1$
	public static final String THEME_NAME = "theme_name"; //$NON-NLS-1$
	public static final String DRAWER_TEXT_COLOR = "drawer_text_color"; //$NON-NLS-1$
	public static final String DRAWER_TRANSPARENCY = "drawer_transparency"; //$NON-NLS-1$
	public static final String THEME_VERSION = "theme_version"; //$NON-NLS-1$
	private PandaTheme theme = null;
	private String packageName = null;
	private Context ctx;

	public PandaHomeTheme(Context ctx, String packageName)
	{
		this.ctx = ctx;
		this.packageName = packageName;
	}

	public ThirdThemeModel createThirdTheme()
	{
		// Any Throwable along the way is caught below and gives a null result, including the
		// NameNotFoundException the PackageManager throws for a package that is not installed.
		ThirdThemeModel model = null;
		try
		{

			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, 0);
			if (ai == null)
			{
				return null;
			}
			model = new ThirdThemeModel();
			model.id = packageName;
			// Appending "" turns the CharSequence label into a String.
			model.name = ctx.getPackageManager().getApplicationLabel(ai) + "";
			model.type = ThirdThemeModel.PANDAHOME_TYPE;
			model.versionCode = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION).versionCode;

			// A context for the theme package is needed so that resource lookups resolve against
			// that package's resources and not this app's.
			Context themeCtx = ctx.createPackageContext(packageName, 0);
			String pndahomeFlag = SUtil.getResourcesString(themeCtx, PANDAHOME_FLAG);
			// Without the marker the model is still returned with only id, name, type and version
			// code, so parseTheme falls back to those.
			if (pndahomeFlag != null)
			{
				model.setValue(PandaHomeTheme.THEME_DESC, SUtil.getResourcesString(themeCtx, THEME_DESC));
				model.setValue(PandaHomeTheme.TEXT_COLOR, SUtil.getResourcesString(themeCtx, TEXT_COLOR));
				model.setValue(PandaHomeTheme.TEXT_BACK_COLOR, SUtil.getResourcesString(themeCtx, TEXT_BACK_COLOR));
				model.setValue(PandaHomeTheme.THEME_NAME, SUtil.getResourcesString(themeCtx, THEME_NAME));
				model.setValue(PandaHomeTheme.DRAWER_TEXT_COLOR, SUtil.getResourcesString(themeCtx, DRAWER_TEXT_COLOR));
				model.setValue(PandaHomeTheme.DRAWER_TRANSPARENCY, SUtil.getResourcesString(themeCtx, DRAWER_TRANSPARENCY));
				model.setValue(PandaHomeTheme.THEME_VERSION, SUtil.getResourcesString(themeCtx, THEME_VERSION));
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
		return model;
	}

	@Override
	public PandaTheme createTheme()
	{
		if (theme != null)
		{
			return theme;
		}
		else
		{
			ThirdThemeModel model = this.createThirdTheme();
			if (model != null)
			{
				return this.parseTheme(model);
			}
			else
			{
				Log.v("TAG", "fail...");
				return null;
			}

		}
	}

	private PandaTheme parseTheme(ThirdThemeModel model)
	{
		// createThirdTheme never fills model.desc, so the description comes only from the
		// theme_desc resource below.
		PandaTheme pandaTheme = new PandaTheme(ctx);
		pandaTheme.setThemeID(model.id);
		pandaTheme.setThemeName(model.name);
		pandaTheme.setTheme_en_name(model.name);
		// For PANDAHOME_TYPE (0) this yields "PandaHome".
		pandaTheme.setVersion(ThirdThemeModel.getThirdName(model.type));
		pandaTheme.setThemeDesc(model.desc);
		pandaTheme.setText("versioncode", "" + model.versionCode);
		if (model.getValue(PandaHomeTheme.THEME_DESC) != null)
		{
			pandaTheme.setThemeDesc(model.getValue(PandaHomeTheme.THEME_DESC).toString());
		}
		if (model.getValue(PandaHomeTheme.TEXT_COLOR) != null)
		{
			pandaTheme.setTextColor(model.getValue(PandaHomeTheme.TEXT_COLOR).toString());
		}
		if (model.getValue(PandaHomeTheme.TEXT_BACK_COLOR) != null)
		{
			pandaTheme.setTextBackColor(model.getValue(PandaHomeTheme.TEXT_BACK_COLOR).toString());
		}
		// A theme_name resource replaces the application label set above, for both the name and
		// the English name.
		if (model.getValue(PandaHomeTheme.THEME_NAME) != null)
		{
			pandaTheme.setThemeName(model.getValue(PandaHomeTheme.THEME_NAME).toString());
			pandaTheme.setTheme_en_name(model.getValue(PandaHomeTheme.THEME_NAME).toString());
		}
		if (model.getValue(PandaHomeTheme.DRAWER_TEXT_COLOR) != null)
		{
			pandaTheme.setPTextColor(model.getValue(PandaHomeTheme.DRAWER_TEXT_COLOR).toString());
		}
		if (model.getValue(PandaHomeTheme.DRAWER_TRANSPARENCY) != null)
		{
			// Drawer transparency is stored as text under "_boxed_alpha", without parsing.
			pandaTheme.setText("_boxed_alpha", model.getValue(PandaHomeTheme.DRAWER_TRANSPARENCY).toString());
		}
		return pandaTheme;
	}

}
