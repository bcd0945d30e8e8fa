package com.nd.android.pandahome.theme.third;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups two plain data holders: a single icon path tied to its pack, and a pack with its name,
 * source and icon list.
 */
public class IconModel {
	
	public static class Icon{
		public String path;
		public IconPack pack;
	}
	
	public static class IconPack{
		public String name = "";
		public String packName = "";
		public String from = "";
		
		public final List<String> iconList = new ArrayList<String>();
	}
}
