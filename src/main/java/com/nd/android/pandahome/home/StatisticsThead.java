package com.nd.android.pandahome.home;

import com.nd.android.pandahome.util.SUtil;

import java.util.Iterator;
import java.util.Map;

public class StatisticsThead extends Thread{
	public static final String URL = "http://stats.example/";
	private Map<String , String> map = null;
	private Map<String, Integer> functionMap = null;
	
	/**
	 * Both maps are read at construction, so a later run sends that snapshot.
	 */
	public StatisticsThead(){
		map = PhoneInformation.getInstance().getInformationMap();
		functionMap = HomeStatistics.getInstance().getFunctionStatisticsMap();
	}
	
	@Override
	public void run() {
		StringBuilder sb = new StringBuilder(URL);
		sb.append(getDataString(map));
		sb.append(getDataString(functionMap));
		SUtil.getURLContent(sb.toString());
	}
	
	public String getDataString(Map dataMap){
		// Returns URL followed by the entries. For example, {a=1, b=2} in that order gives URL +
		// "a@1|b@2", and an empty map gives URL alone.
		StringBuilder sb = new StringBuilder(URL);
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
