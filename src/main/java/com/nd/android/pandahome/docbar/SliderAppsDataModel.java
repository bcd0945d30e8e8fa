/*
 * A plain holder for one app row of a dock bar tray, with a getter and setter per field and no
 * checks. Its fields follow the columns of the apps table that DocBarProvider creates, from _id to
 * displayMode. Filling it from a cursor and writing it back to ContentValues happen outside this
 * class.
 */
package com.nd.android.pandahome.docbar;

/**
 * One row of the dock bar apps table (see DocBarTableColumn.SliderAppsTableColumn).
 */
public class SliderAppsDataModel {

	/**
	 * The row's _id.
	 */
	private int id;
	/**
	 * The _id of the slider row this app sits on.
	 */
	private int sliderId;
	private String title;
	private String intent;
	/**
	 * The table defaults this column to -1, while a new object starts at 0 until it is set.
	 */
	private int appwidgetid;
	private int container;
	private int displaymode;
	/**
	 * The icon BLOB. The getter and setter pass the same array reference, so a change made through
	 * either is seen by both.
	 */
	private byte[] iconByte;
	private String iconpackage;
	private String iconresource;
	private int icontype;
	/**
	 * Kept as an int like the INTEGER column, not as a boolean.
	 */
	private int isshortcut;
	private int itemtype;
	private String uri;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSliderId() {
		return sliderId;
	}
	public void setSliderId(int sliderId) {
		this.sliderId = sliderId;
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
	public int getAppwidgetid() {
		return appwidgetid;
	}
	public void setAppwidgetid(int appwidgetid) {
		this.appwidgetid = appwidgetid;
	}
	public int getContainer() {
		return container;
	}
	public void setContainer(int container) {
		this.container = container;
	}
	public int getDisplaymode() {
		return displaymode;
	}
	public void setDisplaymode(int displaymode) {
		this.displaymode = displaymode;
	}
	public byte[] getIconByte() {
		return iconByte;
	}
	public void setIconByte(byte[] iconByte) {
		this.iconByte = iconByte;
	}
	public String getIconpackage() {
		return iconpackage;
	}
	public void setIconpackage(String iconpackage) {
		this.iconpackage = iconpackage;
	}
	public String getIconresource() {
		return iconresource;
	}
	public void setIconresource(String iconresource) {
		this.iconresource = iconresource;
	}
	public int getIcontype() {
		return icontype;
	}
	public void setIcontype(int icontype) {
		this.icontype = icontype;
	}
	public int getIsshortcut() {
		return isshortcut;
	}
	public void setIsshortcut(int isshortcut) {
		this.isshortcut = isshortcut;
	}
	public int getItemtype() {
		return itemtype;
	}
	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
