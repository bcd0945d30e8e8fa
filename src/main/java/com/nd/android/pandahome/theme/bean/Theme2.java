/*
 * Public-field record of a theme package on top of Asset; both constructors just defer to Asset's.
 */
package com.nd.android.pandahome.theme.bean;

import java.util.Locale;

/**
 * 主题包类，记录了一些主题包的“信息”。
 */
public class Theme2 extends Asset{
	private static final long serialVersionUID = -2761392835600262367L;
	public int id; //主题包id
	public int img_num;
	public String apt_url; //apt文件的地址
	public String market_url;//主题包market地址
	
	public Theme2() {
	}

	public Theme2(Locale locale) {
		super(locale);
	}
}
