/*
 * Background thread that sends collected phone information and function usage counts in one
 * request. The constructor takes both maps from their singletons; run turns each into key@value
 * pairs joined by '|', joins the two results with '|', URL-encodes the text as UTF-8, appends it
 * to the base URL and fetches it with SUtil.
 */
package com.nd.android.pandahome.home;

import com.nd.android.pandahome.util.SUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class StatisticsThread extends Thread{
	public static final String URL = "http://stats.example/";
	private Map<String , String> map = null;
	private Map<String, Integer> functionMap = null;
	
	public StatisticsThread(){
		map = PhoneInformation.getInstance().getInformationMap();
		functionMap = HomeStatistics.getInstance().getFunctionStatisticsMap();
	}
	
	@Override
	public void run() {
		try {
			// UTF-8 is always supported, so the caught exception cannot occur here.
			SUtil.getURLContent(URL + URLEncoder.encode(getDataString(map) + "|" + getDataString(functionMap), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}
	
	public String getDataString(Map dataMap){
		// For example, {a=1, b=2} in that order gives "a@1|b@2", and an empty map gives "".
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry> iter = dataMap.entrySet().iterator();
		
		// entries are written as key@value, separated by '|'
		while(iter.hasNext()){
			Map.Entry entry = iter.next();
			sb.append(entry.getKey() + "@" + entry.getValue());
			if (iter.hasNext()) {
				sb.append("|");
			}
		}
		
		return sb.toString();
	}
}
