/*
 * Holds the theme server's address as constants: the full query URL and the root it extends.
 */
package com.nd.android.pandahome.util;

public class F {
	
	public static final String THEME_SERVER = "http://theme-server.example:8080/PandaHomeWeb/themeSpace?s=5&p=1&t=0";
	public static final String THEME_SERVER_ROOT = "http://theme-server.example:8080/";
	

}
