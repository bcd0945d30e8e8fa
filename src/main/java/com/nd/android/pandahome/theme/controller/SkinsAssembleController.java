/*
 * Lets the user take one part of another installed theme (app icons, search widget, clock, box
 * handles or menu icons) and copy it into the active theme. initView loads the active theme and
 * the theme list, shows previews of that part for the active and the chosen theme, and wires the
 * list, the drawer and the two buttons. On confirm, each resource of the part is read from the
 * chosen theme, written as a PNG into a folder named after the active theme's id, and recorded in
 * the active theme through setIcon. A reload broadcast is then sent and the activity finishes.
 * setType must be called before initView, because the previews and the title depend on type.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.nd.android.pandahome.G;
import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.home.FastBitmapDrawable;
import com.nd.android.pandahome.home.HandleView;
import com.nd.android.pandahome.home.MyAnalogClock;
import com.nd.android.pandahome.home.Search;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.theme.view.TranslucentActivity;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.SplashWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 皮肤库控制层，处理数据，组装业务
 */
public class SkinsAssembleController extends BaseController{		
	/**
	 * Selects which part is previewed and copied, using the SKIN_TYPE_* values; initView reads
	 * ss[type-1], so it must hold 1 to 5 before initView runs.
	 */
	public int type = -1; //1 icon , 2 search, 3 clock, 4 box, 5 menu
	/**
	 * Active theme, loaded in initView; it receives the exported paths, and its id is compared
	 * with the chosen theme's id.
	 */
	private PandaTheme currentTheme;
	private TextView currentThemeName;
	private TextView selectedThemeName;
	private ListView themeListView;
	/**
	 * Row icons loaded once in the constructor and shared by every list row; the adapter resets
	 * their bounds on each use.
	 */
	private Drawable thirdIcon = null;
	private Drawable defaultIcon = null;
	
	private List<HashMap<String, String>> listMap;
	/**
	 * Index in simpleThemeList of the active theme's row; it is shifted by one from listMap
	 * because entry 0 is the built-in default theme.
	 */
	private int selectedPosition = 0;
	/**
	 * List rows: the default theme first, then one entry per map returned by
	 * ThemeManager.getAllThemesList.
	 */
	private ArrayList<SimpleTheme> simpleThemeList = new ArrayList<SimpleTheme>();
	/**
	 * Single default entry, refilled by createDefaultTheme each time initView runs.
	 */
	private SimpleTheme defaultTheme = new SimpleTheme();
	
	/**
	 * Replaced at confirm time by the chosen theme's icon map when type is SKIN_TYPE_ICON; its key
	 * set decides which icons are exported.
	 */
	private HashMap<String, String> iconsMap = new HashMap<String, String>();
	private HashMap<String, String> defaultMap = new HashMap<String, String>();
	/**
	 * Id of the theme chosen in the list; starts as the active row's id and changes on each item
	 * click.
	 */
	private String seletectThemeId = null;
	
	float x = 0.0F;
	float cx = 0.0F;
	
	/**
	 * These values also serve as partNum in getContentView and as the selector in getTypeMap.
	 */
	public static final int SKIN_TYPE_ICON = 1;
	public static final int SKIN_TYPE_SEARCH = 2;
	public static final int SKIN_TYPE_CLOCK = 3;
	public static final int SKIN_TYPE_BOX = 4;
	public static final int SKIN_TYPE_MENU = 5;
		
	public SkinsAssembleController(BaseActivity act) {
		super(act);
		thirdIcon = act.getResources().getDrawable(R.drawable.third_theme);
		defaultIcon = act.getResources().getDrawable(R.drawable.theme_apt);
	}

	/**
	 * Finds the views, fills the list, adds the two previews and the handlers, then sets the title
	 * from the skins_assembling_parts array.
	 */
	public void initView() {		
		LinearLayout background = (LinearLayout)act.findViewById(R.id.skins_background);
		
		currentThemeName = (TextView)act.findViewById(R.id.skins_current_textview);
		selectedThemeName = (TextView)act.findViewById(R.id.skins_selected_textview);
		themeListView = (ListView)act.findViewById(R.id.skins_theme_list);
		
		// Must come before the list is built, because createRowDataObj compares each row id with
		// this theme's id.
		currentTheme = ThemeManager.getCurrentTheme();
		Bitmap backgroundBitmap = currentTheme.getWrapper().getCurrentWallpaperBitmap();
		// A recycled bitmap cannot be drawn, so the wallpaper is used as the background only while
		// it is still live.
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			background.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}
		
		listMap = ThemeManager.getAllThemesList();
		simpleThemeList.clear();
		simpleThemeList.add(createDefaultTheme());
		// Example: if the map at i = 2 has the active theme's id, selectedPosition becomes 3,
		// since row 0 is the default theme; if no row matches, it keeps its earlier value, which
		// is 0 on the first call.
		for(int i = 0, j = listMap.size(); i < j; i++) {
			SimpleTheme st = createRowDataObj(listMap.get(i));
			if(st.isSelected())
				selectedPosition = i+1;
			simpleThemeList.add(st);
		}
		
		String theme_name = simpleThemeList.get(selectedPosition).getName();
		seletectThemeId = simpleThemeList.get(selectedPosition).getId();
		
		// Shows only the text after the first "/": "abc/Blue" displays "Blue", and a name with no
		// slash gives indexOf -1, so the whole name is shown.
		currentThemeName.setText(theme_name.substring(theme_name.indexOf("/")+1));
		selectedThemeName.setText(theme_name.substring(theme_name.indexOf("/")+1));
		
		final LinearLayout currentLayout =(LinearLayout)act.findViewById(R.id.skins_current_image_layout);
		currentLayout.setGravity(Gravity.CENTER);
        currentLayout.setEnabled(false);
        // Both previews start with the active theme's part; only the selected preview is rebuilt
        // when a row is clicked.
        currentLayout.addView(getContentView(currentTheme.getThemeID(), type));
        
        final LinearLayout selectedLayout =(LinearLayout)act.findViewById(R.id.skins_seleted_image_layout);
        selectedLayout.setGravity(Gravity.CENTER);
        selectedLayout.setEnabled(false);
        selectedLayout.addView(getContentView(currentTheme.getThemeID(), type));
        
		SkinsAdapter skinsAdapter = new SkinsAdapter(ctx, simpleThemeList);
		themeListView.setAdapter(skinsAdapter);
		// Scrolls so the active theme's row is visible when the screen opens.
		themeListView.setSelection(selectedPosition);
		// A cache hint of 0 keeps the list see-through while scrolling, so the half-transparent
		// background and the wallpaper behind it stay visible.
		themeListView.setCacheColorHint(0);
		themeListView.setBackgroundColor(Color.parseColor("#80F0FFF0"));
		final SlidingDrawer sliderDrawer = (SlidingDrawer)act.findViewById(R.id.skins_theme_slider);
		// The handle image flips between the in and out images to match the drawer's state.
		sliderDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				((ImageView)sliderDrawer.getHandle()).setImageResource(R.drawable.skins_handler_in);
			}
		});
		sliderDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				((ImageView)sliderDrawer.getHandle()).setImageResource(R.drawable.skins_handler_out);
			}
		});
		// Keyboard or trackball selection is forwarded as a click, so the selected preview follows
		// focus the same way it follows touch.
		themeListView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				arg0.performItemClick(arg1, arg2, arg3);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		themeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    // arg2 indexes simpleThemeList directly because the adapter is backed by that same
			    // list, default row included.
			    String name = simpleThemeList.get(arg2).getName();
			    seletectThemeId = simpleThemeList.get(arg2).getId();
                selectedThemeName.setText(name.substring(name.indexOf("/")+1));
                selectedLayout.removeAllViews();
                // Each click builds a new PandaTheme for the chosen id inside getContentView.
                selectedLayout.addView(getContentView(seletectThemeId, type));
                arg0.setSelection(arg2);               
            }
		});
		
		Button oneButton = (Button) act.findViewById(R.id.skins_one);
		Button twoButton = (Button) act.findViewById(R.id.skins_two);
		
		// The copy runs inside the SplashWindow callback, which is given the theme-loading text.
		oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SplashWindow(act, act.getString(R.string.theme_loading), new OnClickListener() {
                    @Override
                    public void onClick(View v) {                        
                        // Choosing the active theme leaves nothing to copy, so the panels are
                        // closed and the activity finishes without sending the reload broadcast.
                        if (currentTheme.getThemeID() != null && currentTheme.getThemeID().equals(seletectThemeId)) {    
                            act.getWindow().closeAllPanels();
                            act.finish();
                            return;
                        }
                        String[] keys = null;
                        PandaTheme sTheme = new PandaTheme(act, seletectThemeId);
                        ThemeResourceWrapper selectedWrapper = sTheme.getWrapper();                        
                        String themeID = currentTheme.getThemeID();                        
                        // Exported files go into a folder named after the active theme's id,
                        // created with its parents if absent.
                        String filePath = "/sdcard/PandaHome/Skins/" + themeID;
                        File fileThemeID = new File(filePath);
                        if(!fileThemeID.exists()) {
                            fileThemeID.mkdirs();
                        }
                       
                        // Only the icon part needs the chosen theme's icon map; the other parts
                        // take their keys from fixed lists or G.getKeySet groups.
                        if(type == SKIN_TYPE_ICON) {  
                            iconsMap = new PandaTheme(act, seletectThemeId).getWrapper().getAllIconsMap();
                        }
                        
                        // Search and box use fixed resource names, while clock and menu use the
                        // "widget-clock" and "menu" key groups.
                        switch(type) {
                            case SKIN_TYPE_ICON: keys = iconsMap.keySet().toArray(new String[iconsMap.keySet().size()]); break; // icon
                            case SKIN_TYPE_SEARCH: keys = new String[]{"widget_search", "search_btn_search", "search_btn_speak", "search_floater", "textfield_searchwidget_default", 
                                    "textfield_searchwidget_selected", "textfield_searchwidget_pressed", "placeholder_google"}; break; // search
                            case SKIN_TYPE_CLOCK: keys = G.getKeySet("widget-clock"); break; // clock                            
                            case SKIN_TYPE_BOX: keys = new String[]{"delete_recycle", "delete_handle_normal", "delete_handle", "tray_handle_normal", "tray_handle_pressed", "tray_handle_selected", "ic_tray_expand", "ic_tray_collapse"}; break; // box
                            case SKIN_TYPE_MENU: keys = G.getKeySet("menu"); break; // menu
                        }
                        
                        // When the chosen theme has no icons, every launcher activity of the
                        // current theme is reset to the "&default&" value under a lowercased
                        // "package|activity" key, then the screen finishes through the handler.
                        // Example: package com.android.music with activity
                        // com.android.music.MusicBrowserActivity gives
                        // "com.android.music|com.android.music.musicbrowseractivity".
                        if((keys == null || keys.length < 1) && type == SKIN_TYPE_ICON) {
                            Log.d("TAG", "keys empty...");
                            PackageManager pm = ctx.getPackageManager();
                            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            List<ResolveInfo> rInfos = pm.queryIntentActivities(mainIntent, 0);
                            int length = rInfos.size();
                            String ss[] = new String[length];
                            for (int i = 0; i < length; i++) {
                                String s = (rInfos.get(i).activityInfo.packageName + "|" + rInfos.get(i).activityInfo.name).toLowerCase();
                                currentTheme.setIcon(s, "&default&", true);
                            }
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        
                        // For each icon key, the bitmap is taken from the chosen theme and saved
                        // under the text after the first "|". Example:
                        // "com.android.email|com.android.email.activity.Welcome" is saved as
                        // <folder>/com.android.email.activity.Welcome.a.
                        if(type == SKIN_TYPE_ICON) {
                            Log.d("TAG", "keys size:" + keys.length);
                            int length = keys.length;                           
                            for(int i = 0; i < length; i++) {       
                                String s = keys[i];
                                Bitmap bitmap = null;
                                String newFilePath = filePath + "/" + s.substring(s.indexOf("|") + 1) + ".a";                                
                                Drawable bd = selectedWrapper.getIconDrawable(s);
                                if(bd != null) {
                                    // Only BitmapDrawable and FastBitmapDrawable yield a bitmap
                                    // here; any other drawable type leaves bitmap null and the key
                                    // is set to "&default&".
                                    if (bd instanceof BitmapDrawable) {
                                        bitmap = ((BitmapDrawable) bd).getBitmap();
                                    }
                                    if (bd instanceof FastBitmapDrawable) {
                                        bitmap = ((FastBitmapDrawable) bd).getBitmap();
                                    }
                                }
                                // The theme records the file path only when the write succeeds; a
                                // missing bitmap or a failed write both record "&default&".
                                if (bitmap == null) {
                                    currentTheme.setIcon(s, "&default&", true);
                                } else if (exportResourceFile(newFilePath, bitmap)) {
                                    currentTheme.setIcon(s, newFilePath, true);
                                } else {
                                    currentTheme.setIcon(s, "&default&", true);
                                }                                
                            }
                            
                            
                            // The folder open and close icons are exported in addition to the
                            // map's keys, with the same fallback rules.
                            Bitmap bitmap = null;
                            Drawable bd = selectedWrapper.getIconDrawable("icon_folder_open");
                            if(bd != null) {
                                if (bd instanceof BitmapDrawable) {
                                    bitmap = ((BitmapDrawable) bd).getBitmap();
                                }
                                if (bd instanceof FastBitmapDrawable) {
                                    bitmap = ((FastBitmapDrawable) bd).getBitmap();
                                }
                            }
                            if(bitmap != null) {
                                String newFilePath = filePath + "/" + "icon_folder_open" + ".a";
                                if (exportResourceFile(newFilePath, bitmap))
                                    currentTheme.setIcon("icon_folder_open", newFilePath, true);
                                else
                                    currentTheme.setIcon("icon_folder_open", "&default&", true);
                            } else {
                                currentTheme.setIcon("icon_folder_open", "&default&", true);
                            }
                            
                            bitmap = null;
                            String newFilePath = filePath + "/" + "icon_folder_close" + ".a";
                            bd = selectedWrapper.getIconDrawable("icon_folder_close");
                            if(bd != null) {
                                if (bd instanceof BitmapDrawable) {
                                    bitmap = ((BitmapDrawable) bd).getBitmap();
                                }
                                if (bd instanceof FastBitmapDrawable) {
                                    bitmap = ((FastBitmapDrawable) bd).getBitmap();
                                }
                            }
                            if(bitmap != null) {
                                newFilePath = filePath + "/" + "icon_folder_close" + ".a";
                                if (exportResourceFile(newFilePath, bitmap))
                                    currentTheme.setIcon("icon_folder_close", newFilePath, true);
                                else
                                    currentTheme.setIcon("icon_folder_close", "&default&", true);
                            } else {
                                currentTheme.setIcon("icon_folder_close", "&default&", true);
                            }
                        } else {
                            // For non-icon parts the file is named by the key itself, e.g.
                            // "delete_handle" becomes <folder>/delete_handle.a.
                            int length = keys.length;
                            for (int i = 0; i < length; i++) {       
                                String s = keys[i];
                                Bitmap bitmap = null;
                                String newFilePath = filePath + "/" + s + ".a";
                                Drawable drawable = selectedWrapper.getKeyDrawable(s);
                                if(drawable != null) {
                                    if (drawable instanceof BitmapDrawable) {
                                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    }
                                    if (drawable instanceof FastBitmapDrawable) {
                                        bitmap = ((FastBitmapDrawable) drawable).getBitmap();
                                    }
                                    // A NinePatchDrawable has no getBitmap here, so the raw
                                    // resource stream of the key is decoded into a bitmap and then
                                    // closed.
                                    if (drawable instanceof NinePatchDrawable) {
                                        InputStream keyStream = selectedWrapper.getKeyInputStream(s);
                                        bitmap = BitmapFactory.decodeStream(keyStream);
                                        if (keyStream != null) {
                                            try {
                                                keyStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }                                
                                
                                if (bitmap == null) {
                                    currentTheme.setIcon(s, "&default&", true);
                                } else if (exportResourceFile(newFilePath, bitmap)) {
                                    currentTheme.setIcon(s, newFilePath, true);
                                } else {
                                    currentTheme.setIcon(s, "&default&", true);
                                }                                
                            }
                        }
                        
                        // Search and box finish through TranslucentActivity, started for result
                        // with request code 1000 and given both theme ids and the type; every
                        // other part finishes directly through the handler.
                        if((type == SKIN_TYPE_SEARCH) || (type == SKIN_TYPE_BOX)) {
                            Intent i = new Intent(ctx, TranslucentActivity.class);
                            i.putExtra("fromActivity", 2);
                            i.putExtra("currentThemeId", currentTheme.getThemeID());
                            i.putExtra("selectedThemeId", seletectThemeId);
                            i.putExtra("type", type);
                            act.startActivityForResult(i, 1000);
                        } else {
                            handler.sendEmptyMessage(0);
                        }                       
                    }
                });
            }
		});
		
		twoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});

		String[] ss = act.getResources().getStringArray(R.array.skins_assembling_parts);
		act.setTitle( act.getString(R.string.skins_assembling_title, ss[type-1]));
	}

	/**
	 * Any message ends the flow: endExport runs from the message queue after the current click
	 * callback has returned.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		    endExport();			
		}
	};
	
	/**
	 * Broadcasts the active theme's id with the reload type so the theme is applied again, then
	 * closes the screen.
	 */
	public void endExport() {
	    Intent intentD = new Intent("nd.panda.theme.apply");
        intentD.putExtra("themeId", currentTheme.getThemeID());
        intentD.putExtra("type", Globel.TYPE_RELOAD_THEME);
        act.sendBroadcast(intentD);
	    act.finish();
	}
	
	/**
	 * Returns true only when the PNG bytes are fully written; a null bitmap, a null or empty path,
	 * or an I/O failure returns false. The bitmap is encoded into memory first and then written in
	 * one call. PNG is lossless, so the quality value of 100 has no effect.
	 */
	public static boolean exportResourceFile(String newFilePath, Bitmap bitmap) {
	    if(bitmap != null && newFilePath != null && !newFilePath.equals("")) {
            File newFile = new File(newFilePath);
            if(!newFile.exists()){
                try {
                    // A failure here is only logged; opening the FileOutputStream below can still
                    // create the file or throw, and that throw is caught.
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(newFile);
                fos.write(bos.toByteArray());
                fos.close();
                bos.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
	    }
	    
        return false;	    
	}
		
	/**
	 * Shows each SimpleTheme as a one-line scrolling TextView with a 25x25 icon on the left:
	 * thirdIcon for AHOME and OPENHOME theme versions, defaultIcon for all others.
	 */
	public class SkinsAdapter extends ArrayAdapter<SimpleTheme> {
		private Context mContext;
		private List<SimpleTheme> skinsList;

		public SkinsAdapter(Context context, List<SimpleTheme> themeList) {
            super(ctx, 0, themeList);
            this.skinsList = themeList;
            this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			SimpleTheme item = skinsList.get(position);
			final String name = item.getName();
			
			// Colour, padding and gravity are set only on new views; a reused view already carries
			// them, while text and size are set on every call.
			if (convertView == null) {
				tv = new TextView(mContext);
				tv.setCompoundDrawablePadding(3);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				tv = (TextView) convertView;
			}
			tv.setSingleLine(true);
			tv.setMarqueeRepeatLimit(100);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setTextSize(15);
			// Same after-the-first-slash display rule as the headers above the list.
			tv.setText(name.substring(name.indexOf("/")+1, name.length()));
			
			Drawable drawable = null;
			// This local type is the third-party theme kind, found from the row's version; it is
			// not the part type of the enclosing controller.
			int type = ThirdThemeModel.getThirdType(item.getVersion());
			switch(type) {
			case ThirdThemeModel.AHOME_TYPE:
				drawable = thirdIcon;
				// The drawable is shared across rows, so bounds are set on every call before
				// setCompoundDrawables, which needs bounds already set.
				drawable.setBounds(0, 0, 25, 25);
				tv.setCompoundDrawables(drawable, null, null, null);
				break;
			case ThirdThemeModel.OPENHOME_TYPE:
				drawable = thirdIcon;
				drawable.setBounds(0, 0, 25, 25);
				tv.setCompoundDrawables(drawable, null, null, null);
				break;
			default:
				drawable = defaultIcon;
				drawable.setBounds(0, 0, 25, 25);
				tv.setCompoundDrawables(drawable, null, null, null);
				break;	
			}
			
			return tv;
		}
	}

	/**
	 * Must be called before initView; the value is read by the previews, the confirm handler and
	 * the title lookup.
	 */
	public void setType(int type) {
		this.type = type;		
	}
	
	private SimpleTheme createDefaultTheme(){
		// SimpleTheme entry for the built-in default theme
		defaultTheme.setId("0");
		// Name comes from the default_theme string resource, so it follows the device language.
		defaultTheme.setName(act.getText(R.string.default_theme).toString());
		return defaultTheme;
	}
	
	/**
	 * Maps one theme row to a SimpleTheme. With a Chinese locale "name" is used; otherwise a
	 * non-empty "en_name" wins, then a non-empty "name", and if both are empty the name is left
	 * unset. The "pandaconfig" value is parsed with -1 passed as the fallback.
	 */
	private SimpleTheme createRowDataObj(Map<String, String> rowMap){
		SimpleTheme simpleTheme = new SimpleTheme();
		Locale l = Locale.getDefault();
		if(l.getLanguage().equalsIgnoreCase("zh"))
			simpleTheme.setName(rowMap.get("name"));
		else
		{
			String en_name = rowMap.get("en_name");
			String name = rowMap.get("name");
			if(en_name != null && !"".equalsIgnoreCase(en_name))
				simpleTheme.setName(en_name);
			else if(name != null && !"".equalsIgnoreCase(name))
				simpleTheme.setName(name);
		}
		simpleTheme.setId(rowMap.get("id"));
		// The row is marked selected when its id matches the active theme's id, ignoring case;
		// initView uses this flag to find selectedPosition.
		if(currentTheme.getThemeID().equalsIgnoreCase(simpleTheme.getId()))
			simpleTheme.setSelected(true);
		simpleTheme.setVersion(rowMap.get("version"));
		int pandaFlag = SUtil.parseInt(rowMap.get("pandaconfig"), -1);
		simpleTheme.setSavedPandaFlag(pandaFlag);
		return simpleTheme;
	}

	/**
	 * Builds a preview of one part from a new PandaTheme for themeID; a partNum outside 1 to 5
	 * returns null.
	 */
	private View getContentView(String themeID, int partNum) {
		PandaTheme thisTheme = new PandaTheme(ctx, themeID);
	    final ThemeResourceWrapper wrapper = thisTheme.getWrapper();
	    
	    View view = null;

        switch(partNum) {
        case SKIN_TYPE_ICON:
            LinearLayout ll = (LinearLayout) View.inflate(act, R.layout.skins_assemble_icon, null);
            ImageView i1 = (ImageView) ll.findViewById(R.id.skins_assemble_icon_1);
            ImageView i2 = (ImageView) ll.findViewById(R.id.skins_assemble_icon_2);
            ImageView i3 = (ImageView) ll.findViewById(R.id.skins_assemble_icon_3);
            ImageView i4 = (ImageView) ll.findViewById(R.id.skins_assemble_icon_4);
            ImageView[] icons = {i1, i2, i3, i4};
            // Keys use the "package|activity" form that the theme wrapper uses to look up icons.
            String[] appName = {"com.android.contacts|com.android.contacts.DialtactsActivity", 
                    "com.android.email|com.android.email.activity.Welcome", 
                    "com.android.browser|com.android.browser.BrowserActivity", 
                    "com.android.music|com.android.music.MusicBrowserActivity"};
            for(int i = 0; i < 4; i++) {                    
                Drawable drawable = wrapper.getIconDrawable(appName[i]);
                if(drawable == null) {
                    // Theme has no icon for this app: fall back to the installed app's own icon
                    PackageManager pm = ctx.getPackageManager();
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
                    for(ResolveInfo app : apps) {
                        // The key is lowercased and compared ignoring case; if no launcher
                        // activity matches, drawable stays null and the image view is left empty.
                        String an = (app.activityInfo.packageName + "|" + app.activityInfo.name).toLowerCase();
                        if(an.equalsIgnoreCase(appName[i])) {
                            drawable = app.loadIcon(pm);
                            break;
                        }
                    }
                }
                icons[i].setImageDrawable(drawable);
            }        
            view = ll;
            break;
        case SKIN_TYPE_SEARCH:
            Search search = (Search)act.getLayoutInflater().inflate(R.layout.widget_search, null);
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            search.setLayoutParams(lp);
            search.applyTheme(thisTheme);
            // Disabled so the preview cannot be used as a live search box.
            search.setIsEnable(false);
            view = search;
            break;
        case SKIN_TYPE_CLOCK:
            MyAnalogClock mac = (MyAnalogClock) act.getLayoutInflater().inflate(R.layout.widget_clock, null);
            mac.applyTheme(thisTheme);
            view = mac;
            break;
        case SKIN_TYPE_BOX:
            HandleView box = new HandleView(act);
            box.applyTheme(thisTheme);
            box.setImageDrawable(null);
            view = box;
            break;
        case SKIN_TYPE_MENU:
            // Theme icons are looked up by the "menu" keys; when one is missing, the built-in icon
            // at the same grid position is used, so positions map by index onto these six
            // fallbacks.
            final String[] keys = G.getKeySet("menu");
            final Drawable[] menuIcons = {
                    act.getResources().getDrawable(android.R.drawable.ic_menu_add),// add
                    act.getResources().getDrawable(android.R.drawable.ic_menu_gallery),// wallpaper
                    act.getResources().getDrawable(android.R.drawable.ic_search_category_default),
                    act.getResources().getDrawable(R.drawable.menu_notification),
                    act.getResources().getDrawable(android.R.drawable.ic_menu_preferences),// system settings
                    act.getResources().getDrawable(R.drawable.theme_setting)};
            GridView mgv = (GridView) View.inflate(act, R.layout.skins_assemble_menu, null);
            mgv.setVerticalScrollBarEnabled(false);
            mgv.setEnabled(false);
            // The adapter holds no items; getCount returns the key count instead, and getView
            // builds a fresh, non-focusable ImageView for each position.
            mgv.setAdapter(new ArrayAdapter<String[]>(ctx, 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView menuItem = new ImageView(act);
                    menuItem.setEnabled(false);
                    menuItem.setFocusable(false);
                    Drawable d = wrapper.getIconDrawable(keys[position]);
                    if (d == null) {
                        d = menuIcons[position];
                    }
                    menuItem.setImageDrawable(d);
                    return menuItem;
                }
                public int getCount() {
                    return keys.length;
                }
            });
            view = mgv;
            break;
        }
        
        return view;
	}
	
	/**
	 * Collects the key/value pairs of one part from a theme: icons come from the wrapper's icon
	 * map, and every other part is read key by key through getKeysValue. An unknown i returns an
	 * empty map.
	 */
	public static HashMap<String, String> getTypeMap(int i, ThemeResourceWrapper wrapper) {
	    HashMap<String, String> map = new HashMap<String, String>();
	    switch(i) {
        case SKIN_TYPE_ICON:
            map = wrapper.getAllDBIconsMap();
            break;
        case SKIN_TYPE_SEARCH:
            String[] keys = G.getKeySet("widget-search");
            getKeysValue(keys, map, wrapper);
            break;
        case SKIN_TYPE_CLOCK:
            keys = G.getKeySet("widget-clock");
            getKeysValue(keys, map, wrapper);
            break;
        case SKIN_TYPE_BOX:
            keys = G.getKeySet("handle");
            getKeysValue(keys, map, wrapper);
            break;
        case SKIN_TYPE_MENU:
            keys = G.getKeySet("menu");
            getKeysValue(keys, map, wrapper);
            break;
        }
	    return map;
	}
	
	public static Map<String, String> getKeysValue(String[] keys, Map<String, String> values, ThemeResourceWrapper wrapper) {
        for (int i=0; i<keys.length; i++) {
            String string = wrapper.getKeyValue(keys[i]);
            if (string != null) {
                if (string.indexOf('@') == 0) {
                    // Resource references are qualified with the theme id
                    string = wrapper.getThemeId() + string;
                }
                values.put(keys[i], string);
            }
        }
        return values;
	}
}
