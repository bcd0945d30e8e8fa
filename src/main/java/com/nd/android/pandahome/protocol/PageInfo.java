/*
 * Holds the paging figures from a list response, either parsed from a pageinfo element or filled
 * in directly by the caller.
 */
package com.nd.android.pandahome.protocol;

import com.nd.android.xml.xmlparser.Element;

public class PageInfo extends AbstractItem {

	public int recordnum=0;
	public int pagesize=0;
	public int pageindex=0;
	public int pagenum=0;
	
	/**
	 * Leaves every count at 0. This suits a holder that a fetch method fills in later.
	 */
	public PageInfo(){
		
	}
	public PageInfo(Element e_item) {
	
		// Integer.parseInt throws NumberFormatException on non-numeric text, so a malformed
		// pageinfo element aborts construction.
		recordnum=Integer.parseInt(e_item.getFirstChild("recordnum").getValue());
		pagesize=Integer.parseInt(e_item.getFirstChild("pagesize").getValue());
		pageindex=Integer.parseInt(e_item.getFirstChild("pageindex").getValue());
		pagenum=Integer.parseInt(e_item.getFirstChild("pagenum").getValue());		
	}
}
