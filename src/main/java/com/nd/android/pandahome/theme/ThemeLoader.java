/*
 * Reads theme packages into PandaTheme objects and can import a package's saved home layout.
 * loaderThemeZip unpacks the archive with unzip and hands the folder name to loaderThemeFolder,
 * which builds the config path for loaderThemeXML. That parses the XML and copies its workspace,
 * drawer and keyconfig sections into a new PandaTheme, making package paths absolute with file.
 * With importData the package's data file is parsed and importData replaces the favorites rows,
 * the dock bar tables when the data has entries, and the screen and quick-search settings.
 */
package com.nd.android.pandahome.theme;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.PandaDesktopException;
import com.nd.android.pandahome.docbar.DocBarTableColumn;
import com.nd.android.pandahome.docbar.SliderAppsDataModel;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.model.Favorite;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads a theme package (.apt zip holding panda_theme.xml and res/...) into an unsaved
 * PandaTheme. Packages unpack to /sdcard/PandaHome/Themes/<folder>/, and the theme id starts with
 * that folder name ("<folder>/<themeId attribute>").
 */
public class ThemeLoader {

	/**
	 * One shared instance; the class keeps no fields, so callers share no state through it.
	 */
	private static final ThemeLoader instance = new ThemeLoader();

	public static ThemeLoader getInstance() {
		return instance;
	}

	/**
	 * Loads the theme only; a data file in the package is unpacked but not imported.
	 */
	public PandaTheme loaderThemeZip(String path) throws PandaDesktopException {
		return loaderThemeFolder(unzip(path));
	}

	/**
	 * Unpacks the package; returns its theme when importTheme is set (else null), and with
	 * importData writes its panda_data.xml into the home layout and screen settings.
	 */
	public PandaTheme loaderThemeZip(String path, boolean importTheme, boolean importData)
			throws PandaDesktopException {
		// Unpacking happens first in every case, so a package can be used for its data alone.
		String folder = unzip(path);
		if (importData) {
			try {
				// The data file lies in the same unpacked folder as the theme config.
				importData(UserDataParseUtil.parseDataXml(Globel.THEME_HOME + "/" + folder + "/"
						+ Globel.DATA_CONFIG_NAME));
			} catch (Exception e) {
				// Any failure while parsing or importing the data, including a missing file, is
				// reported as PandaDesktopException.
				throw new PandaDesktopException("bad user data: " + e.getMessage());
			}
		}
		return importTheme ? loaderThemeFolder(folder) : null;
	}

	public PandaTheme loaderThemeFolder(String folderName) throws PandaDesktopException {
		return loaderThemeXML(Globel.THEME_HOME + "/" + folderName + "/" + Globel.THEME_CONFIG_NAME);
	}

	public PandaTheme loaderThemeXML(String xmlPath) throws PandaDesktopException {
		File xml = new File(xmlPath);
		File dir = xml.getParentFile();
		Element root;
		try {
			// A missing, unreadable or malformed file all become PandaDesktopException carrying
			// the path.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new PandaDesktopException("bad theme file " + xmlPath + ": " + e.getMessage());
		}
		PandaTheme theme = new PandaTheme(Globel.getContext());
		String id = root.getAttribute("themeId");
		// Folder "blue" with themeId "v2" gives id "blue/v2"; a missing attribute reads as "" and
		// gives just "blue".
		theme.setThemeID(SUtil.isEmpty(id) ? dir.getName() : dir.getName() + "/" + id);
		theme.setThemeName(root.getAttribute("name"));
		theme.setTheme_en_name(root.getAttribute("en_name"));
		theme.setVersion(root.getAttribute("ver"));
		// Each section is optional; when one is missing its setters are not called.
		Element ws = child(root, "workspace");
		if (ws != null) {
			theme.setTextColor(text(ws, "textcolor"));
			// The second argument of parseInt is the value used when the text is missing or not a
			// number.
			theme.setTextSize(SUtil.parseInt(text(ws, "textsize"), -1));
			theme.setTextBackColor(text(ws, "textbackcolor"));
			theme.setTextDisplay(SUtil.parseInt(text(ws, "textDisplay"), 1));
			theme.setTextFont(text(ws, "textFont"));
			// The background path is made absolute against the package folder.
			theme.setWallpaper(file(dir, text(ws, "background")));
		}
		Element dr = child(root, "drawer");
		if (dr != null) {
			theme.setPTextColor(text(dr, "textcolor"));
			theme.setPTextSize(SUtil.parseInt(text(dr, "textsize"), -1));
			theme.setPTextFont(text(dr, "textFont"));
			theme.setPTextDisplay(SUtil.parseInt(text(dr, "textDisplay"), 1));
			theme.setPWallpaper(file(dir, text(dr, "background")));
		}
		Element kc = child(root, "keyconfig");
		if (kc != null) {
			// getElementsByTagName finds "app" elements at any depth under keyconfig and matches
			// case exactly, unlike child, which looks only at direct children and ignores case.
			NodeList apps = kc.getElementsByTagName("app");
			for (int i = 0; i < apps.getLength(); i++) {
				Element app = (Element) apps.item(i);
				// PandaTheme looks keys up lowercased
				String key = text(app, "intent");
				// Apps without an intent tag are skipped.
				if (key == null)
					continue;
				key = key.toLowerCase();
				theme.setIcon(key, file(dir, text(app, "icon")));
				String label = text(app, "text");
				// The label is set only when the tag is present.
				if (label != null)
					theme.setText(key, label);
			}
		}
		return theme;
	}

	/** Unpacks the zip into the Themes folder named after the file; returns that folder name. */
	private String unzip(String path) throws PandaDesktopException {
		// Strips the last extension: "blue.apt" gives "blue" and "a.b.apt" gives "a.b"; a name
		// without a dot, or whose only dot is its first character, is kept whole.
		String folder = new File(path).getName();
		if (folder.indexOf('.') > 0)
			folder = folder.substring(0, folder.lastIndexOf('.'));
		// A null result from Utilities.ectract is taken as failure.
		if (Utilities.ectract(path, Globel.THEME_HOME + "/" + folder, true) == null)
			throw new PandaDesktopException("cannot unpack " + path);
		return folder;
	}

	/** A path inside the package made absolute; other values ("@id", absolute, "&default&") kept. */
	private static String file(File dir, String value) {
		if (SUtil.isEmpty(value) || value.startsWith("/") || value.startsWith("@")
				|| Globel.DEFAULT_VALUE.equals(value))
			return value;
		// For example, folder ".../blue" and "res/bg.png" give ".../blue/res/bg.png".
		return new File(dir, value).getPath();
	}

	private static Element child(Element parent, String tag) {
		// Only direct children are searched, comparing tag names without case; the first match
		// wins, so later repeats of the tag are ignored.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equalsIgnoreCase(n.getNodeName()))
				return (Element) n;
		}
		return null;
	}

	private static String text(Element parent, String tag) {
		Element e = child(parent, tag);
		return e == null ? null : SUtil.getNodeText(e).trim();
	}

	@SuppressWarnings("unchecked")
	private void importData(Map<String, Object> data) {
		Context ctx = Globel.getContext();
		ContentResolver cr = ctx.getContentResolver();
		// Every favorites row goes first, then the data's rows are inserted with their own _id
		// values; the notify=false URI keeps these writes from posting changes.
		cr.delete(LauncherProvider.CONTEXT_FAVORITES_URI, null, null);
		for (Favorite f : (List<Favorite>) data.get(UserDataParseUtil.FAV_LIST)) {
			ContentValues v = new ContentValues();
			v.put("_id", f.getId());
			v.put("title", f.getTitle());
			v.put("intent", f.getIntent());
			v.put("container", f.getContainer());
			v.put("screen", f.getScreen());
			v.put("cellX", f.getCellX());
			v.put("cellY", f.getCellY());
			v.put("spanX", f.getSpanX());
			v.put("spanY", f.getSpanY());
			v.put("itemType", f.getItemType());
			v.put("appWidgetId", f.getAppWidgetId());
			v.put("isShortcut", f.getIsShortcut());
			v.put("iconType", f.getIconType());
			v.put("iconPackage", f.getIconPackage());
			v.put("iconResource", f.getIconResource());
			// The data holds the icon as Base64 text, decoded here to bytes for the BLOB column.
			v.put("icon", f.getIcon() == null ? null : Base64.decode(f.getIcon(), Base64.DEFAULT));
			v.put("uri", f.getUri());
			v.put("displayMode", f.getDisplayMode());
			v.put("slider_id", f.getSlider_id());
			// absent fields take the table's defaults
			for (String key : new ArrayList<String>(v.keySet()))
				if (v.get(key) == null) v.remove(key);
			cr.insert(LauncherProvider.CONTEXT_FAVORITES_URI, v);
		}
		Map<String, String> screen = (Map<String, String>) data.get(UserDataParseUtil.PANDA_SCREEN);
		List<SliderDataModel> sliders = (List<SliderDataModel>) data.get(UserDataParseUtil.SLIDER_LIST);
		List<SliderAppsDataModel> apps = (List<SliderAppsDataModel>) data.get(UserDataParseUtil.SLIDER_APP_LIST);
		// dock bars are replaced only when the data has some
		if (!sliders.isEmpty())
			cr.delete(DocBarTableColumn.CONTENT_SLIDER_URI, null, null);
		for (SliderDataModel s : sliders) {
			ContentValues v = new ContentValues();
			v.put("_id", s.getId());
			// Booleans are stored as the strings "true" and "false".
			v.put("port", s.isPort() + "");
			v.put("slider_display", s.isSliderDisplay() + "");
			v.put("slider_name", s.getSliderName());
			v.put("height", s.getHeight());
			v.put("width", s.getWidth());
			v.put("slider_position_x", s.getSliderPositionX());
			v.put("slider_position_y", s.getSliderPositionY());
			v.put("slider_orientation", s.getSliderOrientation());
			// the colours parseDataXml read into SliderDataModel, and the label setting
			v.put("slider_background_color", SliderDataModel.getSliderBackgroundColor());
			v.put("slider_apps_text_color", SliderDataModel.getSliderAppsTextColor());
			// The label setting comes from the screen map and is the same for every row; a missing
			// value parses as false.
			v.put("slider_apps_text_show", String.valueOf(Boolean.parseBoolean(screen.get(UserDataParseUtil.PANDA_SLIDER_APP_TEXT_SHOW))));
			cr.insert(DocBarTableColumn.CONTENT_SLIDER_URI, v);
		}
		if (!apps.isEmpty())
			cr.delete(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, null, null);
		for (SliderAppsDataModel a : apps) {
			ContentValues v = new ContentValues();
			v.put("_id", a.getId());
			v.put("slider_id", a.getSliderId());
			v.put("title", a.getTitle());
			v.put("intent", a.getIntent());
			v.put("itemType", a.getItemtype());
			v.put("container", a.getContainer());
			v.put("appWidgetId", a.getAppwidgetid());
			v.put("isShortcut", a.getIsshortcut());
			v.put("iconType", a.getIcontype());
			v.put("iconPackage", a.getIconpackage());
			v.put("iconResource", a.getIconresource());
			// Dock bar icons are stored as given, with no Base64 step and no removal of null
			// fields as done for favorites.
			v.put("icon", a.getIconByte());
			v.put("uri", a.getUri());
			v.put("displayMode", a.getDisplaymode());
			cr.insert(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, v);
		}
		// Screen settings go to the private "screen_setting" preferences.
		SharedPreferences.Editor ed = ctx.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).edit();
		// Each preference is written only when the data has it, so missing ones keep their current
		// values; the second argument of parseInt is the fallback for unparsable text.
		if (screen.get(UserDataParseUtil.PANDA_SCREEN_COUNT) != null)
			ed.putInt("screen_number", SUtil.parseInt(screen.get(UserDataParseUtil.PANDA_SCREEN_COUNT), 3));
		if (screen.get(UserDataParseUtil.PANDA_SCREEN_DEFAULT) != null)
			ed.putInt("default_screen", SUtil.parseInt(screen.get(UserDataParseUtil.PANDA_SCREEN_DEFAULT), 1));
		if (screen.get(UserDataParseUtil.PANDA_SCREEN_PROMPT_STATE) != null)
			ed.putInt("screen_prompt_state", SUtil.parseInt(screen.get(UserDataParseUtil.PANDA_SCREEN_PROMPT_STATE), 1));
		// commit writes before returning, so the preferences are saved before the quick-search
		// settings change.
		ed.commit();
		// Quick search state and drawer mode go to QuickSearchConfig, each only when present in
		// the data.
		if (screen.get(UserDataParseUtil.PANDA_QUICK_SEARCH_STATE) != null)
			QuickSearchConfig.getInstance().setState(SUtil.parseInt(screen.get(UserDataParseUtil.PANDA_QUICK_SEARCH_STATE), 1));
		if (screen.get(UserDataParseUtil.PANDA_DRAWER_SHOW_WAY) != null)
			QuickSearchConfig.getInstance().setDrawerShowWay(SUtil.parseInt(screen.get(UserDataParseUtil.PANDA_DRAWER_SHOW_WAY), 0));
	}
}
