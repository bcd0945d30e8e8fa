/*
 * Shows a preview of a theme or wallpaper and lets the user pan it sideways by dragging. initView
 * reads the "type" extra to pick the image source. Type 0 loads an installed theme's wallpaper and
 * four sample icons, and its first button applies the theme. Types 1 and 2 show a downloaded file
 * or a bundled image, and their first button broadcasts a download request carrying the list
 * position. Every path centers the bitmap through an image matrix shifted by pWidth. onTouchEvent
 * uses that pWidth and keeps its own drag state in x, cx and position to scroll between three snap
 * stops.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ScreenSetting;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.io.File;
import java.util.List;

public class ThemePreviewController extends BaseController {

	/**
	 * Receives both the initial matrix offset and every later scroll; it stays null until initView
	 * runs.
	 */
	private ImageView wallpaper;
	private int width;
	/**
	 * x holds the last touch X during a drag, position is the current snap stop (-1, 0 or 1), and
	 * cx sums horizontal movement until the next ACTION_UP.
	 */
	int x = 0;
	int position = 0;
	int cx = 0;
	/**
	 * Half the amount by which the bitmap is wider than the screen; for example, a 960 px image on
	 * a 480 px screen gives 240, the scroll distance from the center to either edge stop.
	 */
	private int pWidth;
	/**
	 * Computed once, when the class loads.
	 */
	private static int sWidth = ScreenSetting.getInstance().getMetrics().widthPixels;

	public ThemePreviewController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		Intent intent = act.getIntent();
		// 0 means an installed theme, 1 a downloaded wallpaper file and 2 a placeholder; any other
		// value leaves bitmap null, so the default image is used.
		final int type = intent.getExtras().getInt("type");
		wallpaper = (ImageView) act
				.findViewById(R.id.theme_preview_wallpaper);
		Button oneButton = (Button) act
				.findViewById(R.id.theme_preview_one);
		Button twoButton = (Button) act
				.findViewById(R.id.theme_preview_two);
		TextView default_descriptor = (TextView) act
				.findViewById(R.id.default_descriptor);
		// The four sample icon slots, matched by index to the appName keys below.
		final TextView[] icon = new TextView[4];
		  icon[0] = (TextView) act.findViewById(R.id.icon1);
		  icon[1] = (TextView) act.findViewById(R.id.icon2);
		  icon[2] = (TextView) act.findViewById(R.id.icon3);
		  icon[3] = (TextView) act.findViewById(R.id.icon4);
		Bitmap bitmap = null;
		if (type == 0) {
			act.getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			oneButton
					.setText(R.string.theme_preview_one_native);
			final String themeID = intent.getExtras().getString("themeID");
			System.out.println(themeID);
			PandaTheme theme = null;
			if (themeID != null){
			    theme = PandaTheme.getTheme(act, themeID);
			}
			// A missing ID and an unknown ID both end here; the return keeps the rest of setup
			// from running on a finishing activity.
			if (theme == null){
			    Toast.makeText(act, "theme not exist", Toast.LENGTH_LONG).show();
			    act.finish();
			    return;
			}
            bitmap = theme.getWrapper().getWallpaperBitmap();

			
		  // Keys have the form package|activity and are compared case-insensitively with
		  // SUtil.getAppKey for each launcher activity.
		  final String[] appName=new String[4];
		  appName[0]="com.android.contacts|com.android.contacts.DialtactsActivity";
		  appName[1]="com.android.mms|com.android.mms.ui.ConversationList";
		  appName[2]="com.android.browser|com.android.browser.BrowserActivity";
		  appName[3]="com.android.music|com.android.music.MusicBrowserActivity";
		  for(int i=0 ;i<appName.length;i++){
			  Drawable drawable = theme.getWrapper().getIconDrawable(appName[i]);
    			// home default icon
    			if ( null == drawable ) {
    				// Fallback: when the theme has no icon, scan the launcher activities for the
    				// matching key and use that app's own icon, shrunk by createIconThumbnail.
    				PackageManager pm = ctx.getPackageManager();
    				// get list of main intents
    				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    				List<ResolveInfo> homeActivities = pm.queryIntentActivities(mainIntent, 0);
    				
    				// find the default home icon
    				for ( ResolveInfo info : homeActivities ) {
    					String an = SUtil.getAppKey(info);
    					if ( an.equalsIgnoreCase(appName[i]) ) {	
    						drawable  = info.loadIcon(pm);
    						drawable = Utilities.createIconThumbnail(drawable, ctx);
    						break;
    					} 
    				}
    			}
    			// If neither the theme nor the system supplies an icon, the slot keeps its layout
    			// default.
    			if(drawable!= null){    			
    				icon[i].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
     			    icon[i].setCompoundDrawablePadding(5);
    			}
		  }

			// Sets the current theme, broadcasts nd.panda.theme.apply with the ID and
			// TYPE_NEW_THEME, then starts Launcher.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					ThemeManager.setCurrentTheme(themeID);
					Intent intent = new Intent("nd.panda.theme.apply");
					intent.putExtra("themeId", themeID);
					intent.putExtra("type", Globel.TYPE_NEW_THEME);
					act.sendBroadcast(intent);
					Intent lan = new Intent(ctx,Launcher.class);
					act.startActivity(lan);
				}
			};
			oneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast t = Toast.makeText(ctx,
							R.string.theme_preview_toast, Toast.LENGTH_LONG);
					t.show();
					// The message is queued, so the finish() below runs before the handler applies
					// the theme and starts the launcher.
					handler.sendEmptyMessage(0);
					act.finish();
				}
			});
		}
		if (type == 1) {
			String wallpaperPath = intent.getExtras().getString("path");
			final int position = intent.getExtras().getInt("position");
			oneButton.setText(R.string.theme_preview_one_net);
			// A missing file leaves bitmap null, so the default_preview fallback below takes over.
			if (new File(wallpaperPath).exists()) {
				bitmap = BitmapFactory.decodeFile(wallpaperPath);
			}
			// Only asks a receiver to download the item at this list position; nothing is applied
			// here.
			oneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in = new Intent();
					in.setAction("com.nd.pandahome.PREVIEW_DOWNLOAD");
					in.putExtra("position", position);
					act.sendBroadcast(in);
					act.finish();
				}
			});
		}

		if (type == 2) {		
		       final int position = intent.getExtras().getInt("position");
		        bitmap = BitmapFactory.decodeResource(act.getResources(),
                        R.drawable.default_preview);
		        oneButton.setText(R.string.theme_preview_one_net);
                oneButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent in = new Intent();
                        in.setAction("com.nd.pandahome.PREVIEW_DOWNLOAD");
                        in.putExtra("position", position);
                        act.sendBroadcast(in);
                        act.finish();
                    }
                });
                // Only the placeholder case shows the descriptor text.
                default_descriptor.setVisibility(View.VISIBLE);
		}
		twoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) act.getResources().getDrawable(
					R.drawable.default_preview)).getBitmap();
		}
		if(bitmap == null){
			act.finish();
		}
		// Unit scale plus a left shift of pWidth centers the image; with 960 px on a 480 px
		// screen, the shift of -240 shows columns 240 to 719.
		if(bitmap != null){
			width = bitmap.getWidth();		
			pWidth = (width - sWidth)/2;
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setScale(1F, 1F);
			matrix.postTranslate(-pWidth, 0);
			wallpaper.setImageMatrix(matrix);
	
			wallpaper.setImageBitmap(bitmap);
		}
	}

	/**
	 * Movement is scaled by dx = pWidth/sWidth, so a full-screen drag moves the image by pWidth.
	 * With sWidth 480 at stop 0, a release after more than 240 px to the right snaps to -pWidth
	 * (stop -1), more than 240 px to the left snaps to +pWidth (stop 1), and anything less snaps
	 * back to 0. From ±1, only a drag of over half the screen toward the center returns to 0.
	 * Returns true so the event counts as consumed.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		//实现壁纸可以滑动的效果
				float dx = (float)pWidth /sWidth;
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) e.getX();
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (wallpaper != null) {
						 // x is briefly the delta since the last event; it is reset to the
						 // absolute X below.
						 x = (int) e.getX() - x;
						 cx  = cx +x;
						 
						// Scrolling is allowed only toward a stop that exists: a right drag needs
						// position > -1, a left drag needs position < 1.
						if(x>0 && position > -1){						
							 wallpaper.scrollBy(-(int) ( x  * dx), 0);
						}
						if(x <0  && position < 1){
							 wallpaper.scrollBy(-(int) ( x  * dx), 0);
						}
						x = (int) e.getX();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (position == 0) {						
						if (cx > sWidth / 2){
							wallpaper.scrollTo(-pWidth, 0);
							position--;
						} else if (cx < -sWidth / 2){
							wallpaper.scrollTo(pWidth, 0);
							position++;
						} else{
							wallpaper.scrollTo(0, 0);
						}
						// Reset so the next gesture counts from zero.
						cx = 0;

					}
					else if(position == 1){						
						if (cx > sWidth / 2){
							wallpaper.scrollTo(0, 0);
							position--;
						}
						else{
							wallpaper.scrollTo(pWidth, 0);
						}
						cx = 0;
					}else if(position ==-1){
						if (cx < - sWidth / 2) {
							wallpaper.scrollTo(0, 0);

							position++;

						}
						else{
							wallpaper.scrollTo(-pWidth, 0);
						}
						
						cx = 0;
					}
					
					break;
				}
				return true;
	}

}
