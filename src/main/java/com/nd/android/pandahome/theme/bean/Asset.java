/*
 * Holds one market item's text in two variants (plain and _zh fields), its small and big image
 * URLs, a digg count and a Locale. All of these are public fields that the setters also write.
 * Because the class is Serializable, an item can be passed on as a whole.
 */
package com.nd.android.pandahome.theme.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * A downloadable market item: titles, authors and intros in English and Chinese, images, diggs.
 */
public class Asset implements Serializable {

	/**
	 * Fixed serialization version tag; if it changes, deserializing previously stored instances
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public String title;
	public String title_zh;
	public String author;
	public String author_zh;
	public String intro;
	public String intro_zh;
	public String small_img_url;
	public String big_img_url;
	public int diggs;
	public Locale locale;

	public Asset() {
		// Captures the default locale once, when the object is built, so later changes to the
		// default don't reach this item.
		this(Locale.getDefault());
	}

	public Asset(Locale locale) {
		this.locale = locale;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle_zh() {
		return title_zh;
	}
	public void setTitle_zh(String title_zh) {
		this.title_zh = title_zh;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor_zh() {
		return author_zh;
	}
	public void setAuthor_zh(String author_zh) {
		this.author_zh = author_zh;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIntro_zh() {
		return intro_zh;
	}
	public void setIntro_zh(String intro_zh) {
		this.intro_zh = intro_zh;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public void setBig_img_url(String big_img_url) {
		this.big_img_url = big_img_url;
	}
	public void setDiggs(int diggs) {
		this.diggs = diggs;
	}
}
