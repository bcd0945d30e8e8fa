/*
 * Mutable holder for one entry of a theme list: id, name, version text, a selection flag, and two
 * integer fields that start at -1 rather than 0.
 */
package com.nd.android.pandahome.theme.model;

/**
 * One row of a theme list: the fields the lists show, built from ThemeManager.getAllThemesList.
 */
public class SimpleTheme {

	private String id;
	private String name;
	private String version;
	private boolean selected;
	/**
	 * Starts at -1, so an unset flag can be told apart from an explicit 0.
	 */
	private int savedPandaFlag = -1;
	/**
	 * Also -1 until setVersionCode stores a real code.
	 */
	private int versionCode = -1;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getSavedPandaFlag() {
		return savedPandaFlag;
	}
	public void setSavedPandaFlag(int savedPandaFlag) {
		this.savedPandaFlag = savedPandaFlag;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
