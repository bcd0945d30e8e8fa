package com.nd.android.pandahome.theme;

import android.content.Context;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application and data folder, while ThemeSetting keeps the
 * first one's database and theme in statics; this points them at the current application.
 */
public class ThemeTestEnv {

	public static void use(Context app) throws Exception {
		Globel.setMContext(app);
		ThemeSetting setting = ThemeSetting.getInstance();
		set(null, "db", new DBUtil(app));
		set(null, "theme", new PandaTheme(app));
		set(setting, "currThemeId", "0");
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = ThemeSetting.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
