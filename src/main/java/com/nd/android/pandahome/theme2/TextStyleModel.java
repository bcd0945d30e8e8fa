/*
 * Holds two parallel sets of text style values: unprefixed ones and "p"-prefixed ones, each with a
 * color, size, display value and Typeface. There is also one background color and a font-name
 * string per set. The KEY_ constants name each style property with the same spelling as its field.
 * The default constructor applies reset(), and the copy constructor copies every field, sharing
 * the same Typeface and String objects.
 */
package com.nd.android.pandahome.theme2;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyleModel {
	
	public int textColor;
	public int backColor;
	public int textSize;
	public int textDisplay;
	public Typeface textFont;
	public int pTextColor;
	public int pTextSize;
	public int pTextDisplay;
	public Typeface pTextFont;
	
	public String textFontStr;
	public String pTextFontStr;
	
	public static final String KEY_TEXTCOLOR = "textColor";
	public static final String KEY_BACKCOLOR = "backColor";
	public static final String KEY_TEXTSIZE = "textSize";
	public static final String KEY_TEXTDISPLAY = "textDisplay";
	public static final String KEY_TEXTFONT = "textFont";
	public static final String KEY_PTEXTCOLOR = "pTextColor";
	public static final String KEY_PTEXTSIZE = "pTextSize";
	public static final String KEY_PTEXTDISPLAY = "pTextDisplay";
	public static final String KEY_PTEXTFONT = "pTextFont";
	
	public TextStyleModel() {
		this.reset();
	}
	
	public TextStyleModel(TextStyleModel model) {
		this.textColor = model.textColor;
		this.backColor = model.backColor;
		this.textSize = model.textSize;
		this.textDisplay = model.textDisplay;
		this.textFont = model.textFont;
		this.pTextColor = model.pTextColor;
		this.pTextSize = model.pTextSize;
		this.pTextDisplay = model.pTextDisplay;
		this.pTextFont = model.pTextFont;
		this.textFontStr = model.textFontStr;
		this.pTextFontStr = model.pTextFontStr;
	}
	
	/**
	 * Restores colors, sizes and display values and clears both Typefaces, but leaves textFontStr
	 * and pTextFontStr unchanged.
	 */
	public void reset() {
		this.textColor = Color.WHITE;
		this.backColor = Color.parseColor("#B2191919"); 
		this.textSize = 13;
		this.textDisplay = 1;
		this.textFont = null;
		this.pTextColor = Color.WHITE;
		this.pTextSize = 13;
		this.pTextDisplay = 1;
		this.pTextFont = null;
	}
}
