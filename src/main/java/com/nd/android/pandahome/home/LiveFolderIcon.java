/*
 * Inflates a live folder's desktop icon from a layout and binds it to its LiveFolderInfo, showing
 * the info's icon, or the default folder drawable, above its title.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nd.android.pandahome.R;

/**
 * The desktop icon of a live folder. A tap opens the folder through the Launcher.
 */
public class LiveFolderIcon extends BubbleTextView {
	public LiveFolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LiveFolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, LiveFolderInfo info) {
		// The layout's root must be a LiveFolderIcon or the cast throws; attachToRoot false leaves
		// adding it to the caller.
		LiveFolderIcon icon = (LiveFolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
		if (info.icon != null) {
			icon.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
		} else {
			icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher_folder, 0, 0);
		}
		icon.setText(info.title);
		// The tag lets the Launcher's click handler find the folder's info.
		icon.setTag(info);
		icon.setOnClickListener(launcher);
		return icon;
	}
}
