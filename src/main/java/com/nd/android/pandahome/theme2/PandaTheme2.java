/*
 * Concrete theme that, once the base class has loaded the lists, copies the configs of type
 * "parameter" into a Parameter holder for the text and drawer settings. The getters and setters
 * work only on that holder, and the setters change memory without writing to the database. Name
 * lookups try a language-specific extend entry before falling back to the theme row.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;

import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.util.SUtil;

import java.util.List;
import java.util.Locale;

public class PandaTheme2 extends BasePandaTheme2 {

    /**
     * Has no initializer. An initializer here would run after the super constructor returns and
     * overwrite the value that afterLoadTheme set.
     */
    private Parameter parameter;

    public PandaTheme2(Context ctx, int id) throws com.nd.android.pandahome.G.ThemeNotFoundException {
        super(ctx, id);
    }
    
    public PandaTheme2(Context ctx, Theme theme) {
        super(ctx, theme);
    }

    @Override
    protected void beforeLoadTheme() {
    }

    @Override
    protected void afterLoadTheme() {
        initParameter();
    }

    /**
     * A new holder is made on each call, so a reload starts from the defaults. If no config has
     * the type "parameter", every default stays.
     */
    private void initParameter() {
        parameter = new Parameter();

        List<ThemeConfig> paraList = typeIndex.get("parameter");
        if (paraList == null) {
            return;
        }
        // Keys are compared ignoring case, and unknown keys are ignored. When a key repeats, the
        // later config wins. Numeric entries pass SUtil.parseInt the same fallback as the field
        // default, for example -1 for textsize.
        for (int i=0; i < paraList.size(); i++) {
            ThemeConfig tc = paraList.get(i);

            if ("textsize".equalsIgnoreCase(tc.getKey())) {
                parameter.textSize = SUtil.parseInt(tc.getText(), -1);
            } else if ("textdisplay".equalsIgnoreCase(tc.getKey())) {
                parameter.textDisplay = SUtil.parseInt(tc.getText(), 1);
            } else if ("textcolor".equalsIgnoreCase(tc.getKey())) {
                parameter.textColor = tc.getText();
            } else if ("textbackcolor".equalsIgnoreCase(tc.getKey())) {
                parameter.textBackColor = tc.getText();
            } else if ("textfont".equalsIgnoreCase(tc.getKey())) {
                parameter.textFont = tc.getText();
            } else if ("drawertextsize".equalsIgnoreCase(tc.getKey())) {
                parameter.drawerTextSize = SUtil.parseInt(tc.getText(), -1);
            } else if ("drawertextdisplay".equalsIgnoreCase(tc.getKey())) {
                parameter.drawerTextDisplay = SUtil.parseInt(tc.getText(), 1);
            } else if ("drawertextcolor".equalsIgnoreCase(tc.getKey())) {
                parameter.drawerTextColor = tc.getText();
            } else if ("drawertextfont".equalsIgnoreCase(tc.getKey())) {
                parameter.drawerTextFont = tc.getText();
            } else if ("draweralpha".equalsIgnoreCase(tc.getKey())) {
                parameter.drawerAlpha = SUtil.parseInt(tc.getText(), 235);
            }
        }
    }

    /**
     * Uses the lowercased language code of the default locale. For a zh_CN locale it reads the
     * extend entry "zh_name", and falls back to the theme row's name when that entry is absent.
     */
    public String getName() {
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage().toLowerCase();
        String name = getExtendText(lan + "_name");
        if (name == null) {
            name = theme.getName();
        }
        
        return name;
    }
    
    /**
     * Unlike getName(), a non-null language has no fallback, so this returns null when no
     * "<lan>_name" entry exists. A null language returns the theme row's name.
     */
    public String getName(String lan) {        
        String name;
        
        if (lan == null) {
            name = theme.getName();
        } else {
            name = getExtendText(lan + "_name");
        }
        
        return name;
    }
    
    public int getVerCode() {
        return theme.getVerCode();
    }
    
    public String getType() {
        return theme.getType();
    }

    /**
     * These accessors rely on afterLoadTheme having created the holder, which both constructors do
     * before returning.
     */
    public int getTextSize() {
        return parameter.textSize;
    }

    public void setTextSize(int textSize) {
        parameter.textSize = textSize;
    }

    public int getTextDisplay() {
        return parameter.textDisplay;
    }

    public void setTextDisplay(int textDisplay) {
        parameter.textDisplay = textDisplay;
    }

    public String getTextColor() {
        return parameter.textColor;
    }

    public void setTextColor(String textColor) {
        parameter.textColor = textColor;
    }

    public String getTextBackColor() {
        return parameter.textBackColor;
    }

    public void setTextBackColor(String textBackColor) {
        parameter.textBackColor = textBackColor;
    }

    public String getTextFont() {
        return parameter.textFont;
    }

    public void setTextFont(String textFont) {
        parameter.textFont = textFont;
    }

    public int getDrawerTextSize() {
        return parameter.drawerTextSize;
    }

    public void setDrawerTextSize(int drawerTextSize) {
        parameter.drawerTextSize = drawerTextSize;
    }

    public int getDrawerTextDisplay() {
        return parameter.drawerTextDisplay;
    }

    public void setDrawerTextDisplay(int drawerTextDisplay) {
        parameter.drawerTextDisplay = drawerTextDisplay;
    }

    public String getDrawerTextColor() {
        return parameter.drawerTextColor;
    }

    public void setDrawerTextColor(String drawerTextColor) {
        parameter.drawerTextColor = drawerTextColor;
    }

    public String getDrawerTextFont() {
        return parameter.drawerTextFont;
    }

    public void setDrawerTextFont(String drawerTextFont) {
        parameter.drawerTextFont = drawerTextFont;
    }

    public int getDrawerAlpha() {
        return parameter.drawerAlpha;
    }

    public void setDrawerAlpha(int drawerAlpha) {
        parameter.drawerAlpha = drawerAlpha;
    }

    /**
     * Defaults used when a key is absent; drawerAlpha 235 as elsewhere for the drawer.
     */
    private class Parameter {
        /**
         * textSize and drawerTextSize default to -1 and the display values to 1, which are the
         * same values initParameter passes as parse fallbacks. The string fields default to empty,
         * not null.
         */
        public int textSize = -1;
        public int textDisplay = 1;
        public String textColor = "";
        public String textBackColor = "";
        public String textFont = "";

        public int drawerTextSize = -1;
        public int drawerTextDisplay = 1;
        public String drawerTextColor = "";
        public String drawerTextFont = "";

        public int drawerAlpha = 235;
    }
}
