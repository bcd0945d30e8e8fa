package com.nd.android.pandahome.theme.model;

/**
 * One exported .apt record of the MyTheme table; fileName is the bare "<millis>.apt".
 */
public class MyTheme {

	private String id;
	private String themeName;
	private String fileName;
	private String time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
