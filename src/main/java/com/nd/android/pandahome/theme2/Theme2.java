/*
 * Asset subclass that adds a numeric id, a market URL, a package download URL and an image count,
 * with constructors that pass straight to Asset.
 */
package com.nd.android.pandahome.theme2;

import java.util.Locale;

public class Theme2 extends Asset {
	private static final long serialVersionUID = -2761392835600262367L;
	
	public int	id;
	public String	market_url;		// 应用市场URL
	public String apt_url;   			// 主题应用包下载URL
	public int img_num;
	public Theme2() {
		super();
	}
	
	public Theme2(Locale lo) {
		super(lo);
	}
}
