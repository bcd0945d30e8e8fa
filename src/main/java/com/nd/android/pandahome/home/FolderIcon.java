package com.nd.android.pandahome.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nd.android.pandahome.R;

/**
 * The desktop icon of a user folder. A tap opens the folder through the Launcher.
 */
public class FolderIcon extends BubbleTextView {
	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, UserFolderInfo info) {
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
		icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher_folder, 0, 0);
		icon.setText(info.title);
		icon.setTag(info);
		icon.setOnClickListener(launcher);
		return icon;
	}
}
