/*
 * Holds one record of the XML resource list. Each field is the text of a same-named child element,
 * copied once from the parsed item element in the constructor.
 */
package com.nd.android.pandahome.protocol;

import com.nd.android.xml.xmlparser.Element;

public class Item1001 extends AbstractItem {
	
	public String id;
	public String name;
	public String resolution;
	public String downloadurl;
	public String descript;
	public String preview;
	public String screentype;

	
	/**
	 * Reads seven child elements of one data item in a fixed order. All of them are stored as raw
	 * strings, with no conversion.
	 */
	public Item1001(Element e_item){
		id=e_item.getFirstChild("id").getValue();
		name=e_item.getFirstChild("name").getValue();
		resolution=e_item.getFirstChild("resolution").getValue();
		descript=e_item.getFirstChild("descript").getValue();
		preview=e_item.getFirstChild("preview").getValue();
		downloadurl=e_item.getFirstChild("downloadurl").getValue();
		screentype=e_item.getFirstChild("screentype").getValue();
	}
	

}
