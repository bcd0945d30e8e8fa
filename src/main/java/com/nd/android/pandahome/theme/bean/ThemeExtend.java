package com.nd.android.pandahome.theme.bean;

/**
 * One row of the newdata.db ThemeExtend table (free key/text pairs such as base_dir, zh_name).
 */
public class ThemeExtend {

	private long themeId;
	private String key;
	private String text;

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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
