/*
 * Plain mutable holder for one theme record: numeric id, an external string id, name, integer
 * version code, type and category. The setters store values as given, with no validation.
 */
package com.nd.android.pandahome.theme.bean;

/**
 * One row of the newdata.db Theme table.
 */
public class Theme {

	private int id;
	/**
	 * A string identifier separate from the int id; nothing in this class ties the two together.
	 */
	private String outId;
	private String name;
	private int verCode;
	private String type;
	private String category;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOutId() {
		return outId;
	}
	public void setOutId(String outId) {
		this.outId = outId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
