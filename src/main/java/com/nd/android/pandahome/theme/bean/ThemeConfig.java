/*
 * Plain mutable holder for one configuration entry of a theme: the owning theme's id as a long, a
 * key, its value and text, and a type string, each stored as given.
 */
package com.nd.android.pandahome.theme.bean;

/**
 * One row of the newdata.db ThemeConfig table; TYPE is one of pandahome.G.TYPE_*.
 */
public class ThemeConfig {

	/**
	 * A long here, while Theme keeps its id as an int, so ids copied between the two must stay
	 * within int range.
	 */
	private long themeId;
	private String key;
	private String value;
	private String text;
	private String type;

	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
