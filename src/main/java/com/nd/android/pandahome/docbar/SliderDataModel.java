/*
 * Holds one slider's layout settings in instance fields, plus colour and label settings that all
 * sliders share in static fields. The shared values start from built-in defaults and are loaded
 * from the slider content provider by initColor. Each shared setter except the only-background
 * flag also writes its value to the provider, so the getters just read the cached copy. Call
 * initColor before the getters when the stored values are wanted.
 */
package com.nd.android.pandahome.docbar;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;

import com.nd.android.pandahome.Globel;

public class SliderDataModel {

	private int id;
	/**
	 * Only set and read through its accessors; nothing in this class clears it.
	 */
	private boolean isChanged;
	private String sliderName;
	private String sliderOrientation;
	private int sliderPositionX;
	private int sliderPositionY;
	private boolean sliderDisplay;
	private boolean port;
	private int height;
	private int width;
	/**
	 * Shared defaults, used until initColor finds a stored row or a setter runs.
	 */
	private static int sliderBackgroundColor = Color.parseColor("#7f000000");;
	private static int sliderAppsTextColor = Color.WHITE;
	private static boolean sliderAppsTextShow = false;
	/**
	 * Kept only in memory; no setter writes it to the provider, so it starts as false again in
	 * each new process.
	 */
	private static boolean isOnlySliderBackgroundColor = false;
	
	
	public int getId() {
		return id;
	}
	public void setId(int pId) {
		id = pId;
	}

	public boolean isPort() {
		return port;
	}
	public void setPort(boolean port) {
		this.port = port;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @return the sliderName
	 */
	public String getSliderName() {
		return sliderName;
	}
	/**
	 * @param pSliderName the sliderName to set
	 */
	public void setSliderName(String pSliderName) {
		sliderName = pSliderName;
	}
	/**
	 * @return the sliderPositionX
	 */
	public int getSliderPositionX() {
		return sliderPositionX;
	}
	/**
	 * @param pSliderPositionX the sliderPositionX to set
	 */
	public void setSliderPositionX(int pSliderPositionX) {
		sliderPositionX = pSliderPositionX;
	}
	/**
	 * @return the sliderPositionY
	 */
	public int getSliderPositionY() {
		return sliderPositionY;
	}
	/**
	 * @param pSliderPositionY the sliderPositionY to set
	 */
	public void setSliderPositionY(int pSliderPositionY) {
		sliderPositionY = pSliderPositionY;
	}
	/**
	 * @return the sliderDisplay
	 */
	public boolean isSliderDisplay() {
		return sliderDisplay;
	}
	/**
	 * @param pSliderDisplay the sliderDisplay to set
	 */
	public void setSliderDisplay(boolean pSliderDisplay) {
		sliderDisplay = pSliderDisplay;
	}

	public String getSliderOrientation() {
		return sliderOrientation;
	}
	public void setSliderOrientation(String pSliderOrientation) {
		sliderOrientation = pSliderOrientation;
	}
	/**
	 * String conversion gives the slider name, which is null until setSliderName is called.
	 */
	@Override
	public String toString() {
		return sliderName;
	}
	public boolean isChanged() {
		return isChanged;
	}
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
	public static void initColor(){
		// Only the first row is read; with a null cursor or no rows the current values are kept.
		// The text-show column holds a string, so a null value or anything other than "true" (case
		// ignored) reads as false.
		Cursor cursor = Globel.getContext().getContentResolver().query(DocBarTableColumn.CONTENT_SLIDER_URI, 
				new String[]{"slider_background_color","slider_apps_text_color","slider_apps_text_show"}, 
				null, null, null);
		if(cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				sliderBackgroundColor = cursor.getInt(0);
				sliderAppsTextColor = cursor.getInt(1);
				sliderAppsTextShow = Boolean.parseBoolean(cursor.getString(2));
				System.out.println("tag:bg:"+sliderBackgroundColor+"text:"+sliderAppsTextColor);
			}
			cursor.close();
		}
	}

	public static void setSliderBackgroundColor(int pSliderBackgroundColor){
		ContentValues values = new ContentValues();
		values.put("slider_background_color", pSliderBackgroundColor );
		// No selection is given, so every row behind the slider URI gets the new colour; the
		// cached value is updated after the write.
		Globel.getContext().getContentResolver().update(DocBarTableColumn.CONTENT_SLIDER_URI,values,null, null);
		sliderBackgroundColor = pSliderBackgroundColor;
	}
	
	public static int getSliderBackgroundColor(){
		return sliderBackgroundColor;
	}
	
	public static void setSliderAppsTextColor(int pSliderAppsTextColor){
		ContentValues values = new ContentValues();
		values.put("slider_apps_text_color", pSliderAppsTextColor );
		Globel.getContext().getContentResolver().update(DocBarTableColumn.CONTENT_SLIDER_URI,values,null, null);
		sliderAppsTextColor = pSliderAppsTextColor;
	}
	
	/**
	 * Stores the flag as the string true or false, the form initColor parses back; here the cache
	 * is set before the write.
	 */
	public static void setSliderAppsTextShow(boolean pSliderAppsTextShow){
		sliderAppsTextShow = pSliderAppsTextShow;
		ContentValues values = new ContentValues();
		values.put("slider_apps_text_show", String.valueOf(sliderAppsTextShow) );
		Globel.getContext().getContentResolver().update(DocBarTableColumn.CONTENT_SLIDER_URI,values,null, null);
	}
	
	public static boolean getSliderAppsTextShow(){
		return sliderAppsTextShow;
	}
	
	public static int getSliderAppsTextColor(){
		return sliderAppsTextColor;
	}
	public static void setIsOnlySliderBackgroundColor(boolean pIsOnlySliderBackgroundColor){
		isOnlySliderBackgroundColor = pIsOnlySliderBackgroundColor;
	}
	public static boolean getIsOnlySliderBackgroundColor(){
		return isOnlySliderBackgroundColor;
	}
}
