/*
 * Saves a parsed theme. ThemeRunner passes in the theme and its config and extend lists. This
 * handler appends a base_dir entry and a create_time entry, then saves everything through
 * ThemeDao. It reports success when the save result is not -1.
 */
package com.nd.android.pandahome.theme.frm;

import android.util.Log;

import com.nd.android.pandahome.G;
import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;
import com.nd.android.pandahome.theme.dao.ThemeDao;

import java.util.List;

public class ThemeImportHandler implements ThemeRunner.ThemeHandler{

	private String baseDir;
	
	public ThemeImportHandler(String baseDir) {
		super();
		this.baseDir = baseDir;
	}

	@Override
	public boolean handle(Theme theme, List<ThemeConfig> configList,	List<ThemeExtend> extendList) {

		long t1 = System.currentTimeMillis();
		
		// A null baseDir adds no base_dir entry, but create_time is added in every case.
		if (baseDir != null) {
			ThemeExtend te = new ThemeExtend();
			te.setKey("base_dir");
			te.setText(baseDir);
			// The list passed in is changed in place, so the caller's list also gains these
			// entries.
			extendList.add(te);
		}
		ThemeExtend te2 = new ThemeExtend();
		te2.setKey("create_time");
		// The creation time is stored as decimal milliseconds text.
		te2.setText("" + System.currentTimeMillis());
		extendList.add(te2);
		
		ThemeDao dao = new ThemeDao(Globel.getContext());
		long res = dao.saveThemeData(theme, configList, extendList);
		
		long t2 = System.currentTimeMillis();
		if (G.DEBUG) {
        Log.e("TAG", "doImport:" + (t2 - t1));
		}
		return res != -1;
	}

}
