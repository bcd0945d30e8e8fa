package com.nd.android.pandahome.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.model.PandaTheme;

/**
 * A desktop icon: the item's icon above its label. Its tag is the ItemInfo.
 */
public class BubbleTextView extends TextView implements ThemeController {
	public BubbleTextView(Context context) {
		super(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Themed icon and title of the item, and the theme's desktop label style. */
	public void applyTheme(PandaTheme theme) {
		if (theme == null || !(getTag() instanceof ItemInfo)) {
			return;
		}
		ItemInfo info = (ItemInfo) getTag();
		info.applyTheme(theme);
		Drawable icon = info.getIcon();
		if (icon != null) {
			setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
		setText(theme.getTextDisplay() == 0 ? null : info.title);
		try {
			setTextColor(Color.parseColor(theme.getTextColor()));
		} catch (Exception e) {
			setTextColor(Color.WHITE);
		}
		if (theme.getTextSize() != -1) {
			setTextSize(theme.getTextSize());
		}
		Typeface tf = theme.getWrapper().getWorkspaceFont();
		if (tf != null) {
			setTypeface(tf);
		}
	}
}
