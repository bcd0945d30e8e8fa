/*
 * Plain holder for a third-party theme's id, label, type and version code, plus a free-form
 * key-value map, with static lookups between type numbers and the names in VER_NAMES.
 */
package com.nd.android.pandahome.theme.third;

import java.util.HashMap;

/*
 * 保存了第三方主题的基本信息（名称、描述等）。
 */
public class ThirdThemeModel
{

	public static final int DEFAULT_TYPE = 0; //默认主题
	public static final String PRIVATE_FLAG = "{0}";
	/**
	 * Shares the value 0 with DEFAULT_TYPE, so a freshly made model counts as a PandaHome theme.
	 */
	public static final int PANDAHOME_TYPE = 0;
	public static final int AHOME_TYPE = 1;
	public static final int OPENHOME_TYPE = 2;
	/**
	 * Indexed by the type constants, so type 1 reads "aHome".
	 */
	public static final String[] VER_NAMES = { "PandaHome", "aHome", "OpenHome" };

	public String id;
	public String name;
	public String desc;
	public int type = DEFAULT_TYPE;
	public int versionCode = 0;
	private HashMap<String, Object> infoMap = new HashMap<String, Object>();

	public ThirdThemeModel()
	{
	}

	public void setValue(String key, Object obj)
	{
		infoMap.put(key, obj);
	}

	public Object getValue(String key)
	{
		return infoMap.get(key);
	}

	public void remove(String key)
	{
		infoMap.remove(key);
	}
	
	public void removeAll()
	{
		infoMap.clear();
	}

	public HashMap<String, Object> getInfoMap()
	{
		return infoMap;
	}

	public static String getThirdName(int type)
	{
		// An out-of-range type, such as 3 or -1, gives null.
		if (type >= VER_NAMES.length || type < 0)
			return null;
		else
			return VER_NAMES[type];
	}

	public static int getThirdType(String name)
	{
		if (name != null)
		{
			for (int i = 0; i < VER_NAMES.length; i++)
			{
				// The match is exact and case-sensitive: "OpenHome" gives 2, while "openhome"
				// gives -1.
				if (name.equals(VER_NAMES[i]))
				{
					return i;
				}
			}
		}
		return -1;

	}
}
