package com.nd.android.pandahome.fileselector;

import android.graphics.drawable.Drawable;

import com.nd.android.pandahome.theme.third.IconModel;

import java.io.File;

/**
 * One entry of the file browser: a file on disk (type 0), or an icon entry listed by
 * IconFileController (9 the icon packs, 8 one pack, 7 one icon of a pack, tag "pack|icon").
 */
public class SDCardFile {
	public int type = 0;
	/** Set once FileAdapter has made the icon's thumbnail. */
	public boolean filtered = false;
	private File file;
	private CharSequence title;
	private Drawable icon;
	private Object tag;

	public SDCardFile(File file) {
		this.file = file;
	}

	public SDCardFile(int type) {
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isNULLFile() {
		return file == null;
	}

	public CharSequence getTitle() {
		if (title != null)
			return title;
		if (tag instanceof IconModel.IconPack)
			return ((IconModel.IconPack) tag).name;
		if (tag != null)
			return tag.toString().substring(tag.toString().indexOf('|') + 1);
		return type == 9 ? "icons" : file == null ? "" : file.getName();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
