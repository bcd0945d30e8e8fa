package com.nd.android.pandahome.fileselector;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.nd.android.pandahome.theme.third.IconFactory;

import java.io.FileFilter;

/**
 * The file browser with the installed icon packs; a pick is a picture's path or "pack|icon".
 */
public class IconBrowserDialog extends FileBrowserDialog {

	public IconBrowserDialog(Activity activity, String title, String startDir, FileFilter filter) {
		super(activity, title, startDir, filter);
	}

	@Override
	protected boolean shows(SDCardFile f) {
		return true;
	}

	@Override
	protected Drawable iconOf(SDCardFile f) {
		if (f.type == 7)
			return IconFactory.getIconDrawable(getContext(), (String) f.getTag());
		if (f.type == 0 && f.getFile().isFile())
			return IconFactory.getIconDrawable(getContext(), f.getFile().getAbsolutePath());
		return null;
	}
}
