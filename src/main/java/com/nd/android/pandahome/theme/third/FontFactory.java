/*
 * Collects TrueType fonts shipped as assets by other installed apps, and loads a Typeface from a
 * stored tag. getCustomFonts queries two intent actions on two threads that share one synchronized
 * list. It joins both threads before returning, so the list is complete unless the wait is
 * interrupted. getFont turns a "package@path" tag back into a Typeface by opening that package's
 * assets.
 */
package com.nd.android.pandahome.theme.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontFactory {
	
	
    public static List<FontModel> getCustomFonts(final Context ctx){		
		// filled from two threads at once
		final List<FontModel> list = Collections.synchronizedList(new ArrayList<FontModel>());
		final PackageManager manager = ctx.getPackageManager();
		
		final Context localCtx = ctx;
		Thread t1 = new Thread(){
			@Override
			public void run() {
				Intent queryIntent1 = new Intent("mobi.bbase.ahome.FONT_PROVIDER");
				List<ResolveInfo> apps1 = manager.queryIntentActivities(queryIntent1, 0);
				
				if (apps1==null || apps1.size() <= 0) {
					return;
				}
				
				for (ResolveInfo app : apps1) {
					String packName = app.activityInfo.packageName;
					// Any failure while reading a package skips that package's remaining fonts but
					// not the other packages, since the catch sits inside the per-package loop.
					try {
						Context packCtx = localCtx.createPackageContext(packName, 0);
						String[] fonts = packCtx.getAssets().list("fonts");
						for(String font: fonts){
							// Only names ending in ".ttf" (in any case) are taken from the "fonts"
							// asset folder, and each entry records its asset path so getFont can
							// reload it later.
							if(font.toLowerCase().endsWith(".ttf")){
								FontModel fm = new FontModel();
								fm.fontName = font;
								fm.packName = packName;
								fm.path = "fonts/"+font;
								fm.from = "aHome";
								
			            		fm.typeface = Typeface.createFromAsset(packCtx.getAssets(), fm.path);
				            	list.add(fm);
				            	
							}
			            }
					} catch (Exception e){
			        	e.printStackTrace();
					}
				}
			}
		};
		
		Thread t2 = new Thread(){
			@Override
			public void run() {
				Intent queryIntent2 = new Intent("com.betterandroid.fonts.ACTION_REQUEST_FOR_FONTS");
				List<ResolveInfo> apps2 = manager.queryIntentActivities(queryIntent2, 0);

				if (apps2==null || apps2.size() <= 0) {
					return;
				}
				
				for (ResolveInfo app : apps2) {
					String packName = app.activityInfo.packageName;
					try {
						Context packCtx = localCtx.createPackageContext(packName, 0);
						String[] fonts = packCtx.getAssets().list("fonts");
						for(String font: fonts){
							if(font.toLowerCase().endsWith(".ttf")){
								FontModel fm = new FontModel();
								fm.fontName = font;
								fm.packName = packName;
								fm.path = "fonts/"+font;
								fm.from = "OpenHome";
								
			            		fm.typeface = Typeface.createFromAsset(packCtx.getAssets(), fm.path);
				            	list.add(fm);
				            	
							}
			            }
					} catch (Exception e){
			        	e.printStackTrace();
					}
				}
			}
		};

		t1.start();
		t2.start();
		
		// If the wait is interrupted, the exception is printed and the list is returned with
		// whatever the threads had added so far.
		try {
			t1.join();
			t2.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * A tag without '@' is treated as a family name for Typeface.create. A tag such as
	 * "com.x@fonts/a.ttf" loads fonts/a.ttf from com.x's assets. Tags with two or more '@', and
	 * any exception, give null.
	 */
	public static Typeface getFont(Context ctx,String tagName){	
		try{
			String []s=tagName.split("@");
			if (s.length==1){
				return Typeface.create(tagName, Typeface.NORMAL);
			}
			if (s.length==2){
				String packName = s[0];
				Context packCtx = ctx.createPackageContext(packName, 0);
				
				String path=s[1];
				return Typeface.createFromAsset(packCtx.getAssets(), path);
			}
		}catch (Exception e){
		}
		return null;
	}
}
