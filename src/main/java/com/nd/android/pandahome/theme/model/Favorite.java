/*
 * Carries every column of one home-screen favorite as a String, numeric ones such as screen, cell
 * positions and spans included, so a row moves to and from text without conversion.
 * UserDataConfig.loadFavorites fills one instance per row. A blob icon arrives as Base64 text, and
 * any column that is absent or NULL leaves its field null. Getters and setters store and return
 * values unchanged.
 */
package com.nd.android.pandahome.theme.model;

/**
 * One home-screen favorite, every column as text, as written to and read from panda_data.xml.
 */
public class Favorite {

	/**
	 * Text of the row's _id column, e.g. 42 is held as "42".
	 */
	private String id;
	private String title;
	private String intent;
	private String container;
	/**
	 * Screen, cell and span numbers are text, so any code doing arithmetic on them must parse them
	 * and handle null.
	 */
	private String screen;
	private String cellX;
	private String cellY;
	private String spanX;
	private String spanY;
	private String itemType;
	private String appWidgetId;
	private String isShortcut;
	private String iconType;
	private String iconPackage;
	private String iconResource;
	/**
	 * When the source column is a blob, this is Base64 without line breaks, as produced by
	 * UserDataConfig.text; it must be decoded before use as image bytes.
	 */
	private String icon;
	private String uri;
	private String displayMode;
	/**
	 * The underscore name matches the "slider_id" column that loadFavorites reads into it.
	 */
	private String slider_id;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntent() {
		return intent;
	}
	public void setIntent(String intent) {
		this.intent = intent;
	}
	public String getContainer() {
		return container;
	}
	public void setContainer(String container) {
		this.container = container;
	}
	public String getScreen() {
		return screen;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public String getCellX() {
		return cellX;
	}
	public void setCellX(String cellX) {
		this.cellX = cellX;
	}
	public String getCellY() {
		return cellY;
	}
	public void setCellY(String cellY) {
		this.cellY = cellY;
	}
	public String getSpanX() {
		return spanX;
	}
	public void setSpanX(String spanX) {
		this.spanX = spanX;
	}
	public String getSpanY() {
		return spanY;
	}
	public void setSpanY(String spanY) {
		this.spanY = spanY;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getAppWidgetId() {
		return appWidgetId;
	}
	public void setAppWidgetId(String appWidgetId) {
		this.appWidgetId = appWidgetId;
	}
	public String getIsShortcut() {
		return isShortcut;
	}
	public void setIsShortcut(String isShortcut) {
		this.isShortcut = isShortcut;
	}
	public String getIconType() {
		return iconType;
	}
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}
	public String getIconPackage() {
		return iconPackage;
	}
	public void setIconPackage(String iconPackage) {
		this.iconPackage = iconPackage;
	}
	public String getIconResource() {
		return iconResource;
	}
	public void setIconResource(String iconResource) {
		this.iconResource = iconResource;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getDisplayMode() {
		return displayMode;
	}
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}
	public String getSlider_id() {
		return slider_id;
	}
	public void setSlider_id(String slider_id) {
		this.slider_id = slider_id;
	}
}
