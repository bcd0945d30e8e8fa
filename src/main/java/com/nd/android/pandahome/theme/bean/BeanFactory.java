/*
 * Turns database rows and DOM nodes into Theme, ThemeConfig and ThemeExtend beans. Cursor methods
 * look columns up by name through getColumnIndex or SUtil.getString, while the XML methods match
 * attribute or child element names ignoring case, so "ID" and "id" both match. createTheme reads
 * only the first row, and the list methods walk every row from the first. None of the methods
 * closes the cursor, so the caller keeps ownership of it.
 */
package com.nd.android.pandahome.theme.bean;

import android.database.Cursor;

import com.nd.android.pandahome.util.SUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 生产bean对象的工厂类
 *
 */
public class BeanFactory {
	


	/**
	 * 根据查询到的游标，生产 一个Theme
	 */
	public static Theme createTheme(Cursor c) {
		// Stays null for a null cursor or one with no rows, since moveToFirst then returns false.
		Theme t = null;
		if (c != null && c.moveToFirst()) {
			t = new Theme();
			t.setId(c.getInt(c.getColumnIndex("ID")));
			t.setOutId(SUtil.getString(c, "OUTID"));
			t.setName(SUtil.getString(c, "NAME"));
			t.setVerCode(c.getInt(c.getColumnIndex("VERCODE")));
			t.setType(SUtil.getString(c, "TYPE"));
			t.setCategory(SUtil.getString(c, "CATEGORY"));
		}
		return t;
	}
	
	public static Theme createThemeFromXml(Node themeNode) {
		Theme t = null;
		NamedNodeMap nodeMap = themeNode.getAttributes();
		// An element with no attributes yields null rather than an empty Theme; attributes with
		// other names are skipped, and the id attribute fills outId, not id.
		if (nodeMap.getLength() > 0) {
			t = new Theme();
			for (int i = 0; i < nodeMap.getLength(); i++) {
				Node item = nodeMap.item(i);
				if ("id".equalsIgnoreCase(item.getNodeName())) {
					t.setOutId(item.getNodeValue());
				}else if ("name".equalsIgnoreCase(item.getNodeName())) {
					t.setName(item.getNodeValue());
				}else if ("vercode".equalsIgnoreCase(item.getNodeName())) {
					t.setVerCode(SUtil.parseInt(item.getNodeValue(), 0));
				}else if ("type".equalsIgnoreCase(item.getNodeName())) {
					t.setType(item.getNodeValue());
				}else if ("category".equalsIgnoreCase(item.getNodeName())) {
					t.setCategory(item.getNodeValue());
				}
			}
		}
		return t;
	}
	
	/**
	 * 根据查询到的游标，生产一组 ThemeConfig
	 */
	public static List<ThemeConfig> createThemeConfigs(Cursor c) {
		List<ThemeConfig> configList = new ArrayList<ThemeConfig>();
		if (c != null) {
			// On an empty cursor moveToFirst returns false and the list stays empty; each pass
			// reads the current row and then advances until moveToNext reports the end.
			boolean ret = c.moveToFirst();
			while (ret) {
				ThemeConfig tc = new ThemeConfig();
				tc.setThemeId(c.getInt(c.getColumnIndex("THEMEID")));
				tc.setKey(SUtil.getString(c, "KEY"));
				tc.setValue(SUtil.getString(c, "VALUE"));
				tc.setText(SUtil.getString(c, "TEXT"));
				tc.setType(SUtil.getString(c, "TYPE"));
				configList.add(tc);
				ret = c.moveToNext();
			}
		}
		return configList;
	}
	
	public static List<ThemeConfig> createThemeConfigsFromXml(Node typeNode) {
		List<ThemeConfig> configList = new ArrayList<ThemeConfig>();
		// The parent element's own name becomes every config's type, so items under an element
		// named icon all get type icon; themeId is left unset here.
		String type = typeNode.getNodeName();
		NodeList items = typeNode.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			if ("item".equalsIgnoreCase(item.getNodeName())) {
				ThemeConfig tc = new ThemeConfig();
				NodeList vList = item.getChildNodes();
				for (int j = 0; j < vList.getLength(); j++) {
					Node n = vList.item(j);
					// If an item repeats key, value or text, the later child wins, since each
					// match just calls the setter again.
					if ("key".equalsIgnoreCase(n.getNodeName())) {
						tc.setKey(SUtil.getNodeText(n));
					}
					if ("value".equalsIgnoreCase(n.getNodeName())) {
						tc.setValue(SUtil.getNodeText(n));
					}
					if ("text".equalsIgnoreCase(n.getNodeName())) {
						tc.setText(SUtil.getNodeText(n));
					}
				}
				tc.setType(type);
				configList.add(tc);
			}
		}
		return configList;
	}
	
	public static List<ThemeExtend> createThemeExtends(Cursor c) {
		List<ThemeExtend> extendList = new ArrayList<ThemeExtend>();
		if (c != null) {
			boolean ret = c.moveToFirst();
			while (ret) {
				ThemeExtend te = new ThemeExtend();
				te.setThemeId(c.getInt(c.getColumnIndex("THEMEID")));
				te.setKey(SUtil.getString(c, "KEY"));
				te.setText(SUtil.getString(c, "TEXT"));
				extendList.add(te);
				ret = c.moveToNext();
			}
		}
		return extendList;
	}
	
	public static ThemeExtend createThemeExtendsFromXml(Node item) {
		// Returns a ThemeExtend even when item has no key or text children, with those fields left
		// unset.
		ThemeExtend te = new ThemeExtend();
		NodeList vList = item.getChildNodes();
		for (int i = 0; i < vList.getLength(); i++) {
			Node n = vList.item(i);
			if ("key".equalsIgnoreCase(n.getNodeName())) {
				te.setKey(SUtil.getNodeText(n));
			}
			if ("text".equalsIgnoreCase(n.getNodeName())) {
				te.setText(SUtil.getNodeText(n));
			}
		}
		return te;
	}
}
