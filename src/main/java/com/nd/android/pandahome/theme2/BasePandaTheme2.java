/*
 * Loads one theme row and its ThemeConfig and ThemeExtend rows from the database and answers
 * lookups on them. Both constructors run the same sequence of beforeLoadTheme, loadTheme, then
 * afterLoadTheme, so subclasses can build derived state in the hooks once the lists are filled.
 * loadTheme queries both tables by theme id, groups the configs by lowercased type into typeIndex,
 * and reads the base directory from the "base_dir" extend entry. Lookups by type go through
 * typeIndex, lookups by key alone scan the lists in order, and all key matches ignore case.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.pandahome.theme.bean.BeanFactory;
import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;
import com.nd.android.pandahome.theme.dao.BaseDBUtil;
import com.nd.android.pandahome.theme.dao.DBHandler;
import com.nd.android.pandahome.theme.frm.BaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasePandaTheme2 {
    protected final static String TAG = "PandaTheme2";
    protected Context ctx;
    protected Theme theme;
    protected List<ThemeConfig> configList = new ArrayList<ThemeConfig>();
    protected List<ThemeExtend> extendList = new ArrayList<ThemeExtend>();
    protected String baseDir = null;
    protected BaseDBUtil db = null;

    protected BaseWrapper wrapper;

    /**
     * Reads the theme by id. If no row yields a theme, ThemeNotFoundException is thrown before any
     * hook runs, and the finally block still closes the handler.
     */
    public BasePandaTheme2(Context ctx, int id) throws com.nd.android.pandahome.G.ThemeNotFoundException {
        this.ctx = ctx;
        this.db = new DBHandler(this.ctx);
        String sql = "select * from Theme where id=" + id;
        db.open();
        Cursor cursor;
        try {
            cursor = db.query(sql);
            this.theme = BeanFactory.createTheme(cursor);

            if (cursor != null) {
                cursor.close();
            }

            if (theme == null) {
                throw new com.nd.android.pandahome.G.ThemeNotFoundException();
            }

            beforeLoadTheme();
            loadTheme();            
            afterLoadTheme();
        } finally {
            db.close();
        }
    }

    /**
     * The theme is supplied directly, so it must be non-null because loadTheme uses its id. The
     * handler is left closed here, since loadTheme opens and closes it itself.
     */
    public BasePandaTheme2(Context ctx, Theme theme) {
        this.ctx = ctx;
        this.theme = theme;
        this.db = new DBHandler(this.ctx);

        beforeLoadTheme();
        loadTheme();      
        afterLoadTheme();             
    }

    /**
     * Replaces both lists with fresh query results, so calling it again reloads everything.
     * typeIndex and baseDir are then rebuilt from the new lists.
     */
    protected void loadTheme() {
        long start = System.currentTimeMillis();

        configList.clear();
        extendList.clear();
        db.open();
        try {
            String configSql = "select * from ThemeConfig where THEMEID="
                    + theme.getId();
            Cursor configCursor = db.query(configSql);
            configList = BeanFactory.createThemeConfigs(configCursor);
            if (configCursor != null) {
                configCursor.close();
            }

            String extendSql = "select * from ThemeExtend where THEMEID="
                    + theme.getId();
            Cursor extendCursor = db.query(extendSql);
            extendList = BeanFactory.createThemeExtends(extendCursor);
            if (extendCursor != null) {
                extendCursor.close();
            }
        } finally {
            db.close();
        }
        
        sortConfigList();
        
        ThemeExtend te = getThemeExtend("base_dir");
        if (te != null) {
            baseDir = te.getText();
        } else {
            // Reset here so that reloading a theme without base_dir does not keep the previous
            // directory.
            baseDir = null;
        }
        
        if (com.nd.android.pandahome.G.DEBUG) {
            long end = System.currentTimeMillis();
            Log.e(TAG, "loadTheme:" + (end - start));
        }
    }
    
    /**
     * Groups configs by lowercased type and keeps list order within each group. A config with a
     * null type is stored under the null key, which HashMap allows. For example, the types
     * "Parameter" and "parameter" both end up in the "parameter" list.
     */
    protected void sortConfigList() {
        typeIndex.clear();
        for (int i = 0; i < configList.size(); i++) {
            ThemeConfig tc = configList.get(i);
            String type = tc.getType();
            if (type != null) {
                type = type.toLowerCase();
            }
            
            if (!typeIndex.containsKey(type)) {
                typeIndex.put(type, new ArrayList<ThemeConfig>());
            }
            
            typeIndex.get(type).add(tc);
        }
    }

    protected abstract void afterLoadTheme();

    protected abstract void beforeLoadTheme();
    
    /**
     * Declared below the methods, but like every field initializer it runs before the constructor
     * bodies, so the index exists when they call loadTheme.
     */
    protected HashMap<String, List<ThemeConfig>> typeIndex = new HashMap<String, List<ThemeConfig>>();

    protected String getBaseDir() {
        return baseDir;
    }

    /**
     * The type is looked up exactly as given, so it must be lowercase to match the index. The key
     * is compared ignoring case, and the first match in list order wins. Returns null for an
     * unknown type or key, and a null key throws.
     */
    protected ThemeConfig getThemeConfig(String type, String key) {
        List<ThemeConfig> list = typeIndex.get(type);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ThemeConfig tc = list.get(i);
                if (key.equalsIgnoreCase(tc.getKey())) {
                    return tc;
                }
            }
            return null;
        } else {
            return null;
        }
    }
    
    protected ThemeConfig getThemeConfig(String key) {
        for (int i = 0; i < configList.size(); i++) {
            ThemeConfig tc = configList.get(i);
            if (key.equalsIgnoreCase(tc.getKey())) {
                return tc;
            }
        }
        return null;
    }

    protected ThemeExtend getThemeExtend(String key) {
        for (int i = 0; i < extendList.size(); i++) {
            ThemeExtend te = extendList.get(i);
            if (key.equalsIgnoreCase(te.getKey())) {
                return te;
            }
        }
        return null;
    }

    public String getConfigValue(String type, String key) {
        ThemeConfig tc = getThemeConfig(type, key);
        return tc == null ? null : tc.getValue();
    }

    public String getConfigText(String type, String key) {
        ThemeConfig tc = getThemeConfig(type, key);
        return tc == null ? null : tc.getText();
    }

    public String getExtendText(String key) {
        ThemeExtend te = getThemeExtend(key);
        return te == null ? null : te.getText();
    }

    public BaseWrapper getWrapper() {
        return wrapper;
    }

    protected void setWrapper(BaseWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
