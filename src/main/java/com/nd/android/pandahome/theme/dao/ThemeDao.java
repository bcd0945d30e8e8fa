/*
 * Reads, saves, updates and deletes themes, along with their config and extend rows, through
 * DBHelper. Each public method opens a connection, does its work and closes it before returning,
 * so no connection is kept between calls. Errors are printed and returned as null, false or -1
 * instead of being thrown. saveThemeData stores a theme and its child rows in one transaction and
 * builds the child INSERT statements from the two format strings with fill.
 */
package com.nd.android.pandahome.theme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandahome.theme.bean.BeanFactory;
import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeDao {
	private DBHelper helper;
	private Context ctx;
	/**
	 * $1 stays unquoted and receives the numeric theme id; fill replaces each quoted '$n' with an
	 * escaped string literal or NULL.
	 */
	private String fmt_ThemeConfig = "INSERT INTO ThemeConfig ('THEMEID','KEY','VALUE','TEXT','TYPE') VALUES ($1,'$2','$3','$4','$5')";
	private String fmt_ThemeExtend = "INSERT INTO ThemeExtend ('THEMEID','KEY','TEXT') VALUES ($1,'$2','$3')";

	public ThemeDao(Context ctx) {
		this.ctx = ctx;
		helper = new DBHelper(this.ctx);
	}

	public Theme getTheme(long id) {
		Theme theme = null;
		SQLiteDatabase mDb = helper.getReadableDatabase();
		try {
			String sql = "select * from Theme where ID=?";
			Cursor c = mDb.rawQuery(sql, new String[] { id + "" });
			theme = BeanFactory.createTheme(c);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null)
				mDb.close();
		}
		return theme;
	}

	public boolean updateTheme(long id, ContentValues values) {
		boolean ret = false;
		SQLiteDatabase mDb = helper.getReadableDatabase();
		try {
			// SQLite table names ignore case, so THEME names the Theme table; the result is true
			// only when at least one row changed.
			ret = mDb.update("THEME", values, "ID=?", new String[] { id + "" }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return ret;
	}

	public boolean deleteTheme(long id) {
		boolean ret = false;
		SQLiteDatabase mDb = helper.getReadableDatabase();
		try {
			mDb.beginTransaction();
			// The result reflects only the Theme row; the same transaction deletes child rows
			// whether or not any exist.
			ret = mDb.delete("Theme", "ID=?", new String[] { id + "" }) > 0;
			mDb.delete("ThemeConfig", "THEMEID=?", new String[] { id + "" });
			mDb.delete("ThemeExtend", "THEMEID=?", new String[] { id + "" });
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			// Ending without setTransactionSuccessful rolls back every delete made so far.
			mDb.endTransaction();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}
		return ret;
	}

	public List<ThemeConfig> getThemeConfig(long themeId) {
		List<ThemeConfig> configList = null;
		SQLiteDatabase mDb = helper.getReadableDatabase();

		try {
			String sql = "SELECT * FROM THEMECONFIG WHERE THEMEID=?";
			Cursor c = mDb.rawQuery(sql, new String[] { themeId + "" });
			configList = BeanFactory.createThemeConfigs(c);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}

		return configList;
	}

	public ThemeConfig getThemeConfig(long themeId, String key) {
		ThemeConfig tc = null;
		SQLiteDatabase mDb = helper.getReadableDatabase();

		try {
			// KEY uses NOCASE collation, so the key matches regardless of ASCII letter case; only
			// the first matching row is returned, or null when none matches.
			String sql = "SELECT * FROM THEMECONFIG WHERE THEMEID=? AND KEY=?";
			Cursor c = mDb.rawQuery(sql, new String[] { themeId + "", key });
			List<ThemeConfig> configList = BeanFactory.createThemeConfigs(c);
			c.close();
			if (configList != null && configList.size() > 0)
				tc = configList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}

		return tc;
	}

	public List<ThemeExtend> getThemeExtend(long themeId) {
		List<ThemeExtend> extendList = null;
		SQLiteDatabase mDb = helper.getReadableDatabase();

		try {
			String sql = "SELECT * FROM THEMEEXTEND WHERE THEMEID=?";
			Cursor c = mDb.rawQuery(sql, new String[] { themeId + "" });
			extendList = BeanFactory.createThemeExtends(c);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}

		return extendList;
	}

	public ThemeExtend getThemeExtend(long themeId, String key) {
		ThemeExtend te = null;
		SQLiteDatabase mDb = helper.getReadableDatabase();

		try {
			String sql = "SELECT * FROM THEMEEXTEND WHERE THEMEID=? AND KEY=?";
			Cursor c = mDb.rawQuery(sql, new String[] { themeId + "", key });
			List<ThemeExtend> extendList = BeanFactory.createThemeExtends(c);
			c.close();
			if (extendList != null && extendList.size() > 0)
				te = extendList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDb != null) {
				mDb.close();
			}
		}

		return te;
	}

	public long saveThemeData(Theme theme, List<ThemeConfig> configList,
			List<ThemeExtend> extendList) {
		long themeId = -1;
		SQLiteDatabase mDb = helper.getReadableDatabase();

		try {
			mDb.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("OUTID", theme.getOutId());
			values.put("NAME", theme.getName());
			values.put("VERCODE", theme.getVerCode());
			values.put("TYPE", theme.getType());
			values.put("CATEGORY", theme.getCategory());
			// insert returns -1 on failure; the throw sends control to the catch block, which
			// rolls back and returns -1.
			themeId = mDb.insert("THEME", null, values);
			if (themeId < 0)
				throw new Exception("themeId:" + themeId);
			String sql;
			// 保存配置列表
			for (int i = 0; i < configList.size(); i++) {
				ThemeConfig tc = configList.get(i);
				// Each child gets the new theme id before its statement is built, so the passed
				// objects are changed in place.
				tc.setThemeId(themeId);
				sql = toSQL(tc);
				mDb.execSQL(sql);
			}
			// 保存扩展列表
			for (int i = 0; i < extendList.size(); i++) {
				ThemeExtend te = extendList.get(i);
				te.setThemeId(themeId);
				sql = toSQL(te);
				mDb.execSQL(sql);
			}

			mDb.setTransactionSuccessful();
			mDb.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			mDb.endTransaction();
			// A null list or any failed statement also ends up here and discards the theme row
			// already inserted.
			themeId = -1;
		} finally {
			if (mDb != null)
				mDb.close();
		}

		return themeId;
	}

	// Doubles single quotes so a value stays inside its SQL string literal
	private static String escape(String value) {
		// Example: the value it's becomes it''s, which SQLite reads back as it's.
		return value.replace("'", "''");
	}

	// Substitutes every placeholder of the format in a single pass
	private static String fill(String fmt, String... values) {
		// Matches $n with or without surrounding quotes; only one digit is read, so placeholders
		// run from $1 to $9.
		Matcher m = Pattern.compile("'?\\$(\\d)'?").matcher(fmt);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Placeholder numbers are 1-based: $2 takes values[1].
			String v = values[Integer.parseInt(m.group(1)) - 1];
			String rep;
			// Quoted placeholders become literals: with values 7, k and null, ($1,'$2','$3')
			// becomes (7,'k',NULL). Unquoted values are inserted as given.
			if (m.group().startsWith("'"))
				rep = v == null ? "NULL" : "'" + escape(v) + "'";
			else
				rep = v;
			// quoteReplacement stops $ or a backslash in a value from being read as a group
			// reference, and values already substituted are never scanned again.
			m.appendReplacement(sb, Matcher.quoteReplacement(rep));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private String toSQL(ThemeConfig tc) {
		// The theme id is converted to text and placed unquoted at $1.
		return fill(fmt_ThemeConfig, tc.getThemeId() + "", tc.getKey(),
				tc.getValue(), tc.getText(), tc.getType());
	}

	private String toSQL(ThemeExtend te) {
		return fill(fmt_ThemeExtend, te.getThemeId() + "", te.getKey(),
				te.getText());
	}
}
