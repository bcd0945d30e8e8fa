package com.nd.android.pandahome.theme2;

import java.util.Locale;

/**
 * The market item base of this package; the fields live in theme.bean.Asset.
 */
public class Asset extends com.nd.android.pandahome.theme.bean.Asset {

	private static final long serialVersionUID = 1L;

	public Asset() {
		super();
	}

	public Asset(Locale locale) {
		super(locale);
	}
}
