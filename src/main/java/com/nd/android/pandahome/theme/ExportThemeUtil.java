/*
 * Packs the current theme and, if asked, the user's home-screen data into a zip archive with the
 * .apt extension under /sdcard/PandaHome/ExportTheme, records it in MyThemeManager and opens
 * MyThemeActivity with the result. export() opens the archive in the static field out and always
 * writes panda_config.xml first. It writes panda_data.xml when data is requested. When the theme
 * is requested, the theme writers add image entries and fill the static pandaThemeXml buffer, then
 * start TranslucentActivity with fileId and exportName. Without the theme, export() calls
 * endExport at once; endExport closes the stream, clears the static state, adds the database
 * record and reports. Because the stream, theme and context are static, an export started before
 * endExport runs replaces those of the one in progress.
 */
package com.nd.android.pandahome.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.nd.android.pandahome.docbar.SliderAppsDataModel;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.home.FastBitmapDrawable;
import com.nd.android.pandahome.theme.model.Favorite;
import com.nd.android.pandahome.theme.model.MyTheme;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;
import com.nd.android.pandahome.theme.model.UserDataConfig;
import com.nd.android.pandahome.theme.view.MyThemeActivity;
import com.nd.android.pandahome.theme.view.TranslucentActivity;
import com.nd.android.pandahome.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportThemeUtil{
	/**
	 * Theme XML text built by exportTheme and exposed through getPandaThemeXml; nothing in this
	 * class writes it into the archive, and endExport sets it to null.
	 */
	private static StringBuffer pandaThemeXml;
	/**
	 * Archive of the current export: created in export(), used by every zip-writing helper, then
	 * closed and set to null in endExport.
	 */
	private static ZipOutputStream out;
	/**
	 * Theme being exported; its wrapper supplies the wallpaper, drawer, icon and key images and
	 * raw streams. It is static, so the static fillOutStreamByte(key) overload can read it.
	 */
	private static PandaTheme pandaTheme;
	private static Context ctx;
	private StringBuffer pandaDataXml;
	private StringBuffer pandaConfig;
	private boolean isExportTheme = false;
	private boolean isExportData = false;
	private String exportName = "myTheme";
	/**
	 * Result flag passed to MyThemeActivity. It is reset to true at the start of each export and
	 * set to false by any exception in export() or a failed close in endExport.
	 */
	public static boolean isExportSuc = true;
	/**
	 * Start time in milliseconds as text; it names the archive file and is the themeId attribute
	 * of the theme XML.
	 */
	private String fileId = "";
	/**
	 * Formatted start time, written to panda_config.xml and to the database record by addMyTheme.
	 */
	private static String exportDate = "";
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	
	
	/**
	 * Holds the settings for one export. ctx and pandaTheme are static, so a new instance replaces
	 * the values the static methods see for any earlier one.
	 */
	public ExportThemeUtil(PandaTheme pt, Context context,boolean _isExportTheme,boolean _isExportData,String _exportName){
		pandaDataXml = new StringBuffer();
		pandaConfig = new StringBuffer();
		ctx = context;
		pandaTheme = pt;
		isExportData  = _isExportData;
		isExportTheme = _isExportTheme;
		exportName= _exportName;
	}
	
	public static StringBuffer getPandaThemeXml(){
		return pandaThemeXml;
	}
	
	public static ZipOutputStream getZipOutputStream(){
		return out;
	}
	
	public static PandaTheme getPandaTheme(){
		return pandaTheme;
	}
	
	/**
	 * Records the finished archive under the display name, file name fileId plus ".apt" and the
	 * shared exportDate, so export() must have set exportDate first.
	 */
	private static void addMyTheme(String fileId,String exportName){
		MyTheme myTheme = new MyTheme();
		myTheme.setThemeName(exportName);
		myTheme.setFileName(fileId+".apt");
		myTheme.setTime(exportDate);
		MyThemeManager.getInstance().addMyTheme(myTheme);
	}
	
	/**
	 * Compresses the whole bitmap into memory, then writes it as a single entry at path. A null
	 * bitmap adds no entry and raises no error.
	 */
	public static void fillOutStreamByte(ZipOutputStream out, Bitmap bitmp, String path, CompressFormat format, int quality) throws IOException {
		if (bitmp != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipEntry icon = new ZipEntry(path);
			out.putNextEntry(icon);
			bitmp.compress(format, quality, bos);
			out.write(bos.toByteArray());
			out.closeEntry();
			bos.close();
		}
	}
	
	/**
	 * PNG at quality 100; PNG compression is lossless and ignores the quality value.
	 */
	public static void fillOutStreamByte(ZipOutputStream out, Bitmap bitmp, String path) throws IOException {
		fillOutStreamByte(out, bitmp, path, CompressFormat.PNG, 100);
	}
	
	/**
	 * Copies the wrapper's raw stream for key into an entry at path in 1024-byte chunks. A null
	 * stream writes nothing, and an IOException is printed and not rethrown, so callers cannot
	 * tell that the copy failed.
	 */
	public static void fillOutStreamByte(ZipOutputStream out, String key, String path){
		InputStream fin = null;
		fin = pandaTheme.getWrapper().getKeyInputStream(key);
		if (fin != null) {
			ZipEntry z = new ZipEntry(path);
			byte[] temp = new byte[1024];
			try {
				int size = 0;
				out.putNextEntry(z);
				while ((size = fin.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				out.closeEntry();
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the success flag as this call leaves it. On the theme path this call does not reach
	 * endExport, so true means only that the config, data and image entries were written without
	 * an exception.
	 */
	public boolean export() {
		Long begin = System.currentTimeMillis();
		isExportSuc = true;
		// For example, begin 1000 gives fileId "1000" and the archive
		// /sdcard/PandaHome/ExportTheme/1000.apt.
		fileId = ""+begin;
		exportDate = sdf.format(new Date(begin));
		String zipfilename = "/sdcard/PandaHome/ExportTheme/" + fileId + ".apt";
		// The directory must exist first, or the FileOutputStream below throws
		// FileNotFoundException.
		FileUtil.createDir("/sdcard/PandaHome/ExportTheme/");
		try {
			out = new ZipOutputStream(new FileOutputStream(zipfilename));
			
			exportConfig();
			
			//导出pandahome的数据
			if (isExportData) {
				exportData();
				// Added only after exportData has filled the buffer, so the entry holds the
				// complete data-config document.
				ZipEntry dataEntry = new ZipEntry("panda_data.xml");
				out.putNextEntry(dataEntry);
				out.write(pandaDataXml.toString().getBytes());
				out.closeEntry();
			}
			if (isExportTheme) {
				exportTheme();
			}else{
				// Nothing more will be added to the archive, so it is finished and reported here.
				ExportThemeUtil.endExport(fileId, exportName);
			}
			System.out.println("use time:" + (System.currentTimeMillis() - begin));

		} catch (FileNotFoundException fnfe) {
			// Each failure path sets the flag to false and opens MyThemeActivity, which then
			// receives isExportSuc false.
			isExportSuc = false;
			sendActivity();
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			isExportSuc = false;
			sendActivity();
			ioe.printStackTrace();
		} catch (Exception e) {
			isExportSuc = false;
			sendActivity();
			e.printStackTrace();
		}

		return isExportSuc;
	}

	/**
	 * Starting an activity from a context that isn't an Activity requires FLAG_ACTIVITY_NEW_TASK.
	 * isExport true tells the activity that it was opened by an export.
	 */
	private static void sendActivity(){
		Intent it = new Intent(ctx, MyThemeActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("isExportSuc", isExportSuc);
		it.putExtra("isExport", true);
		ctx.startActivity(it);		
	}
	
	/**
	 * Takes fileId and exportName as parameters because, being static, it cannot read the instance
	 * fields. If close fails, the record is still added and the result is reported as failed.
	 */
	public static void endExport(final String fileId,final String exportName){
		// closed before the result is reported, so the file is complete when MyThemeActivity opens
		try {
			out.close();
			pandaTheme = null;
			out = null;
			pandaThemeXml=null;
		} catch (IOException e) {
			isExportSuc = false;
			e.printStackTrace();
		}
		addMyTheme(fileId, exportName);
		sendActivity();
	}

	/**
	 * Writes the XML header and the opening theme-config element, with fileId as themeId and the
	 * encoded name as both name and en_name. The wallpaper, drawer and key sections then append in
	 * that order.
	 */
	private void exportTheme() throws IOException {
		pandaThemeXml = new StringBuffer();
		pandaThemeXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// htmlEncode escapes quotes, ampersands and angle brackets, so a name such as a"b cannot
		// break the attribute values.
		String name = TextUtils.htmlEncode(exportName);
		pandaThemeXml.append("<theme-config themeId=\"" + fileId + "\" name=\""+name+"\" en_name=\""+name+"\" ver=\"V1.0\">\n");
		exportThemeWallpaper();
		exportThemeDrawer();
		exportThemeIcon();// also adds the app texts
	}

	/**
	 * Writes the wallpaper as a JPEG at quality 100 together with a workspace element that points
	 * to it. The element is appended even when the bitmap is null and no entry was written.
	 */
	private void exportThemeWallpaper() throws IOException {
		// bg
		String textColor = pandaTheme.getTextColor();
		int textSize = pandaTheme.getTextSize();
		String textBackColor = pandaTheme.getTextBackColor();
		int textDisplay = pandaTheme.getTextDisplay();
		String textFont = pandaTheme.getTextFont();
		Bitmap wBitmap = pandaTheme.getWrapper().getWallpaperBitmap();
		fillOutStreamByte(out, wBitmap, "res/wallpaper/wallpaper.jpg", CompressFormat.JPEG,
				100);

		pandaThemeXml.append("  <workspace>\n");
		pandaThemeXml.append("    <textcolor>" + textColor + "</textcolor>\n");
		pandaThemeXml.append("    <textsize>" + textSize + "</textsize>\n");
		pandaThemeXml.append("    <textbackcolor>" + textBackColor + "</textbackcolor>\n");
		pandaThemeXml.append("\t  <textDisplay>" + textDisplay + "</textDisplay>\n");
		pandaThemeXml.append("\t  <textFont>" + textFont + "</textFont>\n");
		pandaThemeXml.append("    <background>res/wallpaper/wallpaper.jpg</background>\n");
		pandaThemeXml.append("  </workspace>\n");
	}

	private void exportThemeDrawer() throws IOException {
		// drawer
		String pTextColor = pandaTheme.getPTextColor();
		int pTextSize = pandaTheme.getPTextSize();
		String pTextFont = pandaTheme.getPTextFont();
		int pTextDisplay = pandaTheme.getPTextDisplay();
		Drawable dBg = pandaTheme.getWrapper().getDrawerDrawable();

		// The drawer entry and element appear only when the wrapper returns a drawer drawable, and
		// the cast requires that drawable to be a BitmapDrawable.
		if (dBg != null) {
			Bitmap dbmp = ((BitmapDrawable) dBg).getBitmap();
			fillOutStreamByte(out, dbmp, "res/wallpaper/drawer.jpg", CompressFormat.JPEG, 100);

			pandaThemeXml.append("  <drawer>\n");
			pandaThemeXml.append("    <textcolor>" + pTextColor + "</textcolor>\n");
			pandaThemeXml.append("    <textsize>" + pTextSize + "</textsize>\n");
			pandaThemeXml.append("    <textFont>" + pTextFont + "</textFont>\n");
			pandaThemeXml.append("    <textDisplay>" + pTextDisplay + "</textDisplay>\n");
			pandaThemeXml.append("    <background>res/wallpaper/drawer.jpg</background>\n");
			pandaThemeXml.append("  </drawer>\n");
		}
	}

	/**
	 * Takes the bitmap directly from bitmap drawables. A nine-patch is decoded again from its raw
	 * stream under key as a plain bitmap. Any other type gives null, which fillOutStreamByte then
	 * skips.
	 */
	private Bitmap getBitmapFromDrawable(Drawable d, String key) {
		Bitmap b = null;
		if (d instanceof FastBitmapDrawable) {
			b = ((FastBitmapDrawable) d).getBitmap();
		} else if (d instanceof BitmapDrawable) {
			b = ((BitmapDrawable) d).getBitmap();
		} else if (d instanceof NinePatchDrawable) {
			InputStream in = pandaTheme.getWrapper().getKeyInputStream(key);
			b = BitmapFactory.decodeStream(in);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * Writes one app element and image entry per launcher activity that has a themed icon, then
	 * for fixed lists of home and folder icons, menu icons, widget images and other images, each
	 * list in its own folder. It ends by starting TranslucentActivity.
	 */
	private void exportThemeIcon() throws IOException {
		// keyConfig
		pandaThemeXml.append("  <keyconfig>\n");
		PackageManager manager = ctx.getPackageManager();
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		// queryIntentActivities can list the same package and activity pair more than once. add
		// returns false for a repeat, and it runs only when d is non-null because && stops at the
		// first false.
		HashSet<String> done = new HashSet<String>();
		for (ResolveInfo app : apps) {
			// For example, "com.example.app|com.example.app.Main" is stored as
			// res/icon/com.example.app_com.example.app.Main.png, one entry per key.
			String key = app.activityInfo.packageName + "|" + app.activityInfo.name;
			String icon = "res/icon/" + key.replace('|', '_') + ".png";
			Drawable d = pandaTheme.getWrapper().getIconDrawable(key);

			if (d != null && done.add(key)) {
				Bitmap b = getBitmapFromDrawable(d, key);
				fillOutStreamByte(out, b, icon);
				pandaThemeXml.append("    <app>\n");
				pandaThemeXml.append("      <intent>" + key + "</intent>" + "\n");
				pandaThemeXml.append("      <icon>" + icon + "</icon>\n");
				// app text add here
				String text = pandaTheme.getText(key);
				// The text element is written only for a non-empty custom label and is
				// HTML-encoded like the theme name.
				if(text!=null && !"".equals(text)){
					pandaThemeXml.append("      <text>" + TextUtils.htmlEncode(text) + "</text>" + "\n");
				}

				pandaThemeXml.append("    </app>\n");
			}
		}
		// These keys are read with getIconDrawable, like the app icons, and saved under res/icon
		// without a package prefix.
		String[] mKeys = { "icon_home", "icon_folder_close", "icon_folder_open" };
		for (String key : mKeys) {
			Drawable d = pandaTheme.getWrapper().getIconDrawable(key);
			if (d != null) {
				Bitmap b = getBitmapFromDrawable(d, key);
				fillOutStreamByte(out, b, "res/icon/" + key + ".png");
				pandaThemeXml.append("    <app>\n");
				pandaThemeXml.append("      <intent>" + key + "</intent>" + "\n");
				pandaThemeXml.append("      <icon>res/icon/" + key + ".png</icon>" + "\n");
				pandaThemeXml.append("    </app>\n");
			}
		}

		// menu
		String[] menuKeys = { "menu_add", "menu_search", "menu_wallpaper", "menu_notification", "menu_setting",
				"menu_panda_theme" };
		for (String key : menuKeys) {
			Drawable d = pandaTheme.getWrapper().getIconDrawable(key);
			if (d != null) {
				Bitmap b = getBitmapFromDrawable(d, key);

				fillOutStreamByte(out, b, "res/menu/" + key + ".png");

				pandaThemeXml.append("    <app>\n");
				pandaThemeXml.append("      <intent>" + key + "</intent>" + "\n");
				pandaThemeXml.append("      <icon>res/menu/" + key + ".png</icon>" + "\n");
				pandaThemeXml.append("    </app>\n");
			}
		}
		// widget
		String[] _keys = { "clock_dial", "clock_minute", "clock_hour", "widget_clock", "widget_search", "google_logo",
				"search_btn_search", "search_bg", "search_bg_land", "search_btn_speak", "placeholder_google",
				"search_floater", "search_floater_land", "textfield_searchwidget_default",
				"textfield_searchwidget_default_land", "textfield_searchwidget_selected",
				"textfield_searchwidget_selected_land", "textfield_searchwidget_pressed",
				"textfield_searchwidget_pressed_land" };
		for (String key : _keys) {
			// The widget and other images are read with getKeyDrawable rather than
			// getIconDrawable.
			Drawable d = pandaTheme.getWrapper().getKeyDrawable(key);
			if (d != null) {
				Bitmap b = getBitmapFromDrawable(d, key);
				fillOutStreamByte(out, b, "res/widget/" + key + ".png");
				pandaThemeXml.append("    <app>\n");
				pandaThemeXml.append("      <intent>" + key + "</intent>" + "\n");
				pandaThemeXml.append("      <icon>res/widget/" + key + ".png</icon>" + "\n");
				pandaThemeXml.append("    </app>\n");
			}
		}
		// other
		String[] others = { "delete_recycle", "delete_recycle_land", "delete_handle_normal",
				"delete_handle_normal_land", "tray_handle_normal", "tray_handle_normal_land", "tray_handle_pressed",
				"tray_handle_pressed_land", "tray_handle_selected", "tray_handle_selected_land", "ic_tray_expand",
				"ic_tray_expand_land", "ic_tray_collapse", "ic_tray_collapse_land", "box_app_pressed",
				"box_app_pressed_land", "box_app_selected", "box_app_selected_land", "workspace_app_focused",
				"workspace_app_focused_land", "box_app_focused", "box_app_focused_land", "delete_handle",
				"delete_handle_land" };
		for (String key : others) {
			Drawable d = pandaTheme.getWrapper().getKeyDrawable(key);
			if (d != null) {
				Bitmap b = getBitmapFromDrawable(d, key);
				fillOutStreamByte(out, b, "res/other/" + key + ".png");
				pandaThemeXml.append("    <app>\n");
				pandaThemeXml.append("      <intent>" + key + "</intent>" + "\n");
				pandaThemeXml.append("      <icon>res/other/" + key + ".png</icon>" + "\n");
				pandaThemeXml.append("    </app>\n");
			}
		}
		// start the translucent activity with the export details
		Intent it = new Intent(ctx,TranslucentActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("fromActivity", 1);
		it.putExtra("fileId", fileId);
		it.putExtra("exportName", exportName);
		ctx.startActivity(it);		
	}

	/**
	 * Reads the screen settings, then loads favorites, docbar sliders and docbar apps through
	 * UserDataConfig and turns each list into XML with UserDataParseUtil. The results are wrapped
	 * in one data-config element that ends with a screen element.
	 */
	private void exportData() {
		SharedPreferences preferences = ctx.getSharedPreferences("screen_setting", Context.MODE_PRIVATE);
		// These defaults apply when the preferences hold no value, the same as ScreenConfig's: 3
		// screens, default screen 1, prompt state 2.
		int screenCount = preferences.getInt("screen_number", 3);
		int defaultScreen = preferences.getInt("default_screen", 1);
		int screenPromptState = preferences.getInt("screen_prompt_state", 2);
		UserDataConfig udc = new UserDataConfig(ctx);
		List<Favorite> favList = udc.loadFavorites();
		List<SliderDataModel> sliderList = udc.loadDocbarSlider();
		List<SliderAppsDataModel> sliderAppList = udc.loadDocbarApp();
		
		String favXmlStr = UserDataParseUtil.getFavoriteListToXml(favList);
		String sliderXmlStr = UserDataParseUtil.getSliderListToXml(sliderList);
		String sliderAppXmlStr = UserDataParseUtil.getSliderAppListToXml(sliderAppList);

		pandaDataXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		pandaDataXml.append("<data-config version=\"1.0\">\n");
		pandaDataXml.append(favXmlStr);
		pandaDataXml.append(sliderXmlStr);
		pandaDataXml.append(sliderAppXmlStr);

		pandaDataXml.append("<screen>\n");
		pandaDataXml.append("<screenCount>" + screenCount + "</screenCount>\n");
		pandaDataXml.append("<defaultScreen>" + defaultScreen + "</defaultScreen>\n");
		pandaDataXml.append("<screenPromptState>" + screenPromptState + "</screenPromptState>\n");
		// The quick search and slider values come from the QuickSearchConfig singleton and static
		// SliderDataModel getters, not from the screen_setting preferences.
		pandaDataXml.append("<quickSearchState>" + QuickSearchConfig.getInstance().getState() + "</quickSearchState>\n");
		pandaDataXml.append("<sliderAppsTextShow>" + SliderDataModel.getSliderAppsTextShow() + "</sliderAppsTextShow>\n");
		pandaDataXml.append("<sliderBackgroundColor>" + SliderDataModel.getSliderBackgroundColor() + "</sliderBackgroundColor>\n");
		pandaDataXml.append("<drawerShowWay>" + QuickSearchConfig.getInstance().getDrawerShowWay() + "</drawerShowWay>\n");
		pandaDataXml.append("</screen>\n");

		pandaDataXml.append("</data-config>");
	}
	
	/**
	 * Runs before exportData and exportTheme, so its isExportTheme and isExportData flags describe
	 * which entries follow it in the archive.
	 */
	private void exportConfig() throws Exception{
	
		pandaConfig.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		pandaConfig.append("<config version=\"1.0\">\n");
		pandaConfig.append("\t<myTheme>true</myTheme>\n");
		pandaConfig.append("\t<exportName>"+TextUtils.htmlEncode(exportName)+"</exportName>\n");
		pandaConfig.append("\t<isExportTheme>"+isExportTheme+"</isExportTheme>\n");
		pandaConfig.append("\t<isExportData>"+isExportData+"</isExportData>\n");
		pandaConfig.append("\t<exportDate>"+exportDate+"</exportDate>\n");
		pandaConfig.append("</config>");
		ZipEntry dataEntry = new ZipEntry("panda_config.xml");
		out.putNextEntry(dataEntry);
		out.write(pandaConfig.toString().getBytes());
		out.closeEntry();
		
	}

}
