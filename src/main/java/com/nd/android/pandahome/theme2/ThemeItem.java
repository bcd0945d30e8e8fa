/*
 * Holds one market theme's details as public strings, and ThemeDetail2 treats a price of "0" as
 * free.
 */
package com.nd.android.pandahome.theme2;

public class ThemeItem {
	public String id;
	public String name;
	public String author;
	public String updatetime;
	public String size;
	public String cid;
	public String cname;
	public String admin;
	public String previewurl;
	public String descript;
	public String downloadurl;
	public String postersurl;
	public String startcount;
	public String diggnum;
	public String unixupdatetime;
	public String hits;
	public String downloads;
	public String type;
	public String price;
	public String lincese;
}
