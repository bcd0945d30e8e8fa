/*
 * Converts between theme XML and the flat bean form used for theme storage. importTheme parses a
 * document and collects the first theme element's config and extend children into lists. It passes
 * these, with the Theme bean, to a ThemeHandler. convertTheme2 builds the same three pieces from a
 * loaded PandaTheme and its resource wrapper and hands them to a handler. getConfigsByType and
 * getParameter are helpers for convertTheme2 that turn wrapper key values and text settings into
 * ThemeConfig entries. All methods are static and keep no state between calls.
 */
package com.nd.android.pandahome.theme.frm;

import android.util.Log;

import com.nd.android.pandahome.G;
import com.nd.android.pandahome.theme.ThemeFormart;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.bean.BeanFactory;
import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.util.SUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ThemeRunner {

	/**
	 * Element names are compared case-insensitively with DOM node names. Only theme, config,
	 * extend and item are matched in this class.
	 */
	public static final String XML_TAG_THEME = "theme";
	public static final String XML_TAG_CONFIG = "config";
	public static final String XML_TAG_EXTEND = "extend";
	public static final String XML_TAG_ICON = "icon";
	public static final String XML_TAG_ITEM = "item";
	public static final String XML_TAG_KEY = "key";
	public static final String XML_TAG_VALUE = "value";
	public static final String XML_TAG_TEXT = "text";
	
	
	/**
	 * Callback that receives one theme's parsed or converted data. importTheme returns its result,
	 * while convertTheme2 discards it.
	 */
	public interface ThemeHandler{
		/**
		 * ThemeRuner在获取到Theme相关信息后会调用这个函数
		 * @return 成功返回true，失败返回false
		 */
		public boolean handle(Theme theme, List<ThemeConfig> configList, List<ThemeExtend> extendList);
	}
	
	
	/**
	 * Returns the handler's result when there is a handler. It returns true when the parse
	 * succeeds with no handler, and false on a parser configuration, SAX or I/O error. Other
	 * runtime exceptions pass to the caller.
	 */
	public static boolean importTheme(InputStream is, ThemeHandler handler){
		long t1 = System.currentTimeMillis();
		Theme theme = null;
        List<ThemeConfig> configList = new ArrayList<ThemeConfig>();
        List<ThemeExtend> extendList = new ArrayList<ThemeExtend>();
        // Starts as true, so a successful parse with no handler reports success.
        boolean result = true;
		try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);
                    
            // Only the document's direct children are checked, so theme must be the root element.
            // Otherwise theme stays null and the config and extend lists stay empty.
            NodeList root = document.getChildNodes();
            for(int i = 0; i < root.getLength(); i++){
            	Node node = root.item(i);
            	if(XML_TAG_THEME.equalsIgnoreCase(node.getNodeName())){
            		theme = BeanFactory.createThemeFromXml(node);
            		NodeList node1 = node.getChildNodes();
            		for(int j = 0; j < node1.getLength(); j++){
            			Node node2 = node1.item(j);
            			if(XML_TAG_CONFIG.equalsIgnoreCase(node2.getNodeName())){
            				NodeList node3 = node2.getChildNodes();
            				for(int k = 0; k < node3.getLength(); k++){
            					Node node4 = node3.item(k);
            					String type = node4.getNodeName();
            					// Skips DOM pseudo-nodes such as #text and #comment, whose names
            					// begin with '#', so whitespace between elements yields no
            					// configs. Every real child element, whatever its name, goes to
            					// BeanFactory, which returns a list.
            					if(type == null || type.startsWith("#"))continue;
            					List<ThemeConfig> tmp = BeanFactory.createThemeConfigsFromXml(node4);
            					configList.addAll(tmp);
            				}
            			}else if(XML_TAG_EXTEND.equalsIgnoreCase(node2.getNodeName())){
            				NodeList node5 = node2.getChildNodes();
            				for(int k = 0; k < node5.getLength(); k++){
            					Node node6 = node5.item(k);
            					// Only item elements become extends; any other child of extend is
            					// ignored.
            					if(XML_TAG_ITEM.equalsIgnoreCase(node6.getNodeName())){
            						extendList.add(BeanFactory.createThemeExtendsFromXml(node6));
            					}
            				}
            			}
            		}
            		// Parsing stops after the first theme element, so later ones are never read.
            		break;
            	}
            }
            
            // The handler is called even when no theme element was found, with a null theme and
            // empty lists.
            if(handler != null){
            	result = handler.handle(theme, configList, extendList);
            }
        } catch (ParserConfigurationException e) {
                e.printStackTrace();
                result = false;
        } catch (SAXException e) {
                e.printStackTrace();
                result = false;
        } catch (IOException e) {
                e.printStackTrace();
                result = false;
        } finally {
        	// The elapsed time is logged when G.DEBUG is set, on success and failure alike.
        	long t2 = System.currentTimeMillis();
        	if (G.DEBUG) {
        	Log.e("TAG", "exportTheme:" + (t2 - t1));
        	}
        }
        
        return result;
        
	}
	
	public static boolean exportTheme(String id, ThemeHandler handler){
		return false;
	}
	
	/**
	 * Flattens a PandaTheme into a Theme bean plus config and extend lists, then passes them to
	 * the handler. Configs are added in a fixed order: icons, then clock, search and menu, then
	 * backgrounds, handle and focus, and last the text parameters.
	 */
	public static void convertTheme2(PandaTheme ptheme, ThemeHandler handler)
	{
		long t1 = System.currentTimeMillis();
		Theme t = new Theme();
        List<ThemeConfig> configList = new ArrayList<ThemeConfig>();
        List<ThemeExtend> extendList = new ArrayList<ThemeExtend>();
        
		ThemeResourceWrapper wrapper = ptheme.getWrapper() ;
		
		t.setOutId(ptheme.getThemeID());
		
		// The English name is preferred; the plain theme name is used when it is empty.
		String name = ptheme.getTheme_en_name();
		if(SUtil.isEmpty(name)){
			name = ptheme.getThemeName();
		}
		if(name != null){
			// Keeps only the text after the last slash, so "themes/Blue" becomes "Blue". A name
			// ending in '/', such as "themes/", is kept whole, because the part after the slash
			// would be empty.
			int index = name.lastIndexOf('/');
			if(index >= 0){
				if(!name.endsWith("/")){
					name = name.substring(index + 1);
				}
			}
		}
		t.setName(name);
		
		// The version code is always 1. The type is set only for the two recognized third-party
		// kinds and is left unset otherwise.
		t.setVerCode(1);
		String v = ptheme.getVersion();
		int type = ThirdThemeModel.getThirdType(v);
		if(type == ThirdThemeModel.AHOME_TYPE){
			t.setType("aHome");
		}else if(type == ThirdThemeModel.OPENHOME_TYPE){
			t.setType("OpenHome");
		}
		t.setCategory("PandaHome");
		
		// 图标
		String t_icon = "icon";
		// Each icon map entry with a non-null value becomes an icon config, keyed by the map key.
		HashMap<String, String> iconsMap = wrapper.getAllIconsMap();
		for (Iterator<String> it = iconsMap.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			String value = iconsMap.get(key);
			if (value != null) {
				ThemeConfig tc = new ThemeConfig();
				tc.setKey(key);
				tc.setValue(value);
				tc.setType(t_icon);
				configList.add(tc);
			}
		}
		// These extra keys are looked up one by one and added as icon configs only when the
		// wrapper returns a value for them.
		String[] otherKeys = { "com.android.contacts|com.android.contacts.DialtactsActivity", "icon_folder_close", "icon_folder_open", "icon_home", "icon_default" };
		for (int i = 0; i < otherKeys.length; i++) {
			String key = otherKeys[i];
			String value = wrapper.getKeyValue(key);
			if (value != null) {
				ThemeConfig tc = new ThemeConfig();
				tc.setKey(key);
				tc.setValue(value);
				tc.setType(t_icon);
				configList.add(tc);
			}
		}

		//时钟
		String t_clock = "widget-clock";
		configList.addAll(getConfigsByType(ptheme, t_clock));

		//搜素
		String t_search = "widget-search";
		configList.addAll(getConfigsByType(ptheme, t_search));

		//menu样式
		String t_menu = "menu";
		configList.addAll(getConfigsByType(ptheme, t_menu));

		//背景
		String t_back = "background";
		// Unlike the icon and key lookups, these two values are filtered with SUtil.isEmpty
		// instead of a null check.
		String home_wallp = wrapper.getWallpaperValue();
		String drawer_wallp = wrapper.getDrawerValue();
		if(!SUtil.isEmpty(home_wallp)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("wallpaper");
			tc.setValue(home_wallp);
			tc.setType(t_back);
			configList.add(tc);
		}
		
		if(!SUtil.isEmpty(drawer_wallp)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("drawer");
			tc.setValue(drawer_wallp);
			tc.setType(t_back);
			configList.add(tc);
		}
		
		//handle、focus
		String t_handle = "handle";
		configList.addAll(getConfigsByType(ptheme, t_handle));
		String t_focus = "focus";
		configList.addAll(getConfigsByType(ptheme, t_focus));
		
		//其它一些参数，如文字等等
		configList.addAll(getParameter(ptheme));
		
		//zh_name
		String zh_name = ptheme.getThemeName();
		if(zh_name != null){
			int index = zh_name.lastIndexOf('/');
			if(index >= 0){
				if(!zh_name.endsWith("/")){
					zh_name = zh_name.substring(index + 1);
				}
			}
			
			ThemeExtend te = new ThemeExtend();
			te.setKey("zh_name");
			te.setText(zh_name);
			extendList.add(te);
		}
		
		if(handler != null){
			// The handler's boolean result is discarded, so a caller of convertTheme2 cannot tell
			// whether it succeeded.
			handler.handle(t, configList, extendList);
		}
		long t2 = System.currentTimeMillis();
		if (G.DEBUG) {
		Log.e("TAG", "convertTheme2:" + (t2 - t1));
		}
	
	}
	
	/**
	 * Builds parameter configs from the theme's text settings, storing each through setText rather
	 * than setValue. A setting is skipped when its integer equals -1 or when SUtil.isEmpty accepts
	 * its string. Desktop settings use plain keys and drawer settings use drawer-prefixed keys;
	 * for example, a text size of 12 becomes textsize with text "12".
	 */
	private static List<ThemeConfig> getParameter(PandaTheme ptheme){
		List<ThemeConfig> list = new ArrayList<ThemeConfig>();
		
		// textsize
		int linetext_size = ptheme.getTextSize();
		int linetext_display = ptheme.getTextDisplay();
		String linetext_color = ptheme.getTextColor();
		String linetext_backcolor = ptheme.getTextBackColor();
		String linetext_font = ptheme.getTextFont();
		if(linetext_size != -1){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("textsize");
			tc.setText(linetext_size + "");
			tc.setType("parameter");
			list.add(tc);
		}

		// textdisplay
		if(linetext_display != -1){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("textdisplay");
			tc.setText(linetext_display + "");
			tc.setType("parameter");
			list.add(tc);
		}

		// textcolor
		if(!SUtil.isEmpty(linetext_color)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("textcolor");
			tc.setText(linetext_color);
			tc.setType("parameter");
			list.add(tc);
		}

		// textbackcolor
		if(!SUtil.isEmpty(linetext_backcolor)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("textbackcolor");
			tc.setText(linetext_backcolor);
			tc.setType("parameter");
			list.add(tc);
		}
		
		// textfont
		if(!SUtil.isEmpty(linetext_font)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("textfont");
			tc.setText(linetext_font);
			tc.setType("parameter");
			list.add(tc);
		}
		
		// drawertext size
		int linetext_dsize = ptheme.getPTextSize();
		int linetext_ddisplay = ptheme.getPTextDisplay();
		String linetext_dcolor = ptheme.getPTextColor();
		String linetext_dfont = ptheme.getPTextFont();
		int drawerAlpha = -1;
		// The drawer alpha is parsed from the _boxed_alpha text by ThemeFormart.parseAlpha, and a
		// result of -1 is treated as unset.
		String tValue = ptheme.getText("_boxed_alpha");
		drawerAlpha = ThemeFormart.parseAlpha(tValue);
		if(linetext_dsize != -1){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("drawertextsize");
			tc.setText(linetext_dsize + "");
			tc.setType("parameter");
			list.add(tc);
		}

		// drawertextdisplay
		if(linetext_ddisplay != -1){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("drawertextdisplay");
			tc.setText(linetext_ddisplay + "");
			tc.setType("parameter");
			list.add(tc);
		}

		// drawertextcolor
		if(!SUtil.isEmpty(linetext_dcolor)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("drawertextcolor");
			tc.setText(linetext_dcolor);
			tc.setType("parameter");
			list.add(tc);
		}

		// drawertextfont
		if(!SUtil.isEmpty(linetext_dfont)){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("drawertextfont");
			tc.setText(linetext_dfont);
			tc.setType("parameter");
			list.add(tc);
		}
		//draweralpha
		if(drawerAlpha != -1){
			ThemeConfig tc = new ThemeConfig();
			tc.setKey("draweralpha");
			tc.setText(drawerAlpha + "");
			tc.setType("parameter");
			list.add(tc);
		}
		
		return list;
	}
	
	/**
	 * Looks up every key that G.getKeySet lists for the type. Each key with a non-null wrapper
	 * value becomes a config tagged with that type. Keys without a value are skipped, so the list
	 * can be empty.
	 */
	private static List<ThemeConfig> getConfigsByType(PandaTheme ptheme, String type){
		String[] keys = G.getKeySet(type);
		List<ThemeConfig> list = new ArrayList<ThemeConfig>();
		ThemeResourceWrapper wrapper = ptheme.getWrapper() ;
		for(int i = 0; i < keys.length; i++){
			String value = wrapper.getKeyValue(keys[i]);
			if(value != null){
				ThemeConfig tc = new ThemeConfig();
				tc.setKey(keys[i]);
				tc.setValue(value);
				tc.setType(type);
				list.add(tc);
			}
		}
		return list;
	}
}
