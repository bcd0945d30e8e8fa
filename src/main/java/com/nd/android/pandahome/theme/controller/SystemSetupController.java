/*
 * Builds and wires the launcher's system settings screen, reading stored choices from the "config"
 * preferences, ThemeManager and SensorConfig, and writing every change straight back. initView
 * must run first: it looks up all views, fills imageList in a fixed order and creates the interval
 * dialog that the listener fields rely on. Timed switching is driven by two shared selectors,
 * mode_selector (indices 0 and 1 of imageList) and way_selector (indices 2 and 3); clicks change
 * them, saveSelector persists them and changeImageView reloads and redraws them. The time_state
 * checkbox gates every timing control and starts or cancels TimingAlarm.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.common.DayAndTimePicker;
import com.nd.android.pandahome.home.AppsDefaultSwitch;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.EffectParameter;
import com.nd.android.pandahome.theme.model.SensorConfig;
import com.nd.android.pandahome.theme.view.ParticularSetupActivity;
import com.nd.android.pandahome.theme.view.TimingThemeActivity;
import com.nd.android.pandahome.theme.view.WallpaperViewActivity;

import java.util.ArrayList;

public class SystemSetupController extends BaseController{
	private SensorConfig sc;	
	private CheckBox cb,cb2;
	/**
	 * Mirrors the time_state checkbox; the radio images and the four timing buttons ignore clicks
	 * while it is false.
	 */
	private boolean timingChecked=false;
	private SharedPreferences sp;
	private LinearLayout timingLayout;
	private ImageView	wallpaperImage,themeImage,particularImage,intervalImage;
	/**
	 * Static, so every instance shares the values; changeImageView overwrites both from
	 * preferences (defaults 0 and 2), so these initial values only last until initView runs.
	 */
	private static int mode_selector = 1;//0:壁纸，1：主题
	private static int way_selector = 2;//2：特定日期，3：间隔时间
	/**
	 * Order is wallpaper, theme, particular, interval, so an image's index is its selector value
	 * and is also stored as its tag.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private Button wallpaperButton,themeButton,particularButton,intervalButton; 
	private DayAndTimePicker intervalPicker; 
	/**
	 * Interval length in minutes, edited by the dialog and passed to TimingAlarm.
	 */
	private long it;
	private AlertDialog ad;
    private Spinner click_sp,sp2;
    private CheckBox orientationCB;
    private ImageView click_view;
    private AppsDefaultSwitch appsDefaultSwitch;
    
    private ArrayList<EffectParameter> items = new ArrayList<EffectParameter>();
	public SystemSetupController(BaseActivity act) {
		super(act);
	}
	public void initView(){
		sp = act.getSharedPreferences("config", Context.MODE_PRIVATE);
		//重力设置
		cb = (CheckBox) act.findViewById(R.id.grivity_change);
		// Keeps the SensorConfig object so the gravity listeners can change it in place before
		// asking ThemeManager to save it.
		sc=ThemeManager.getSensorConfig(act);
		cb.setChecked(sc.on_off);
		cb.setOnCheckedChangeListener(grivityChange_CheckBox_Listener);
        String[] s= res.getStringArray(R.array.grivity_model_select);
        sp2=(Spinner)act.findViewById(R.id.Spinner02);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item,s);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2.setAdapter(aa);
        sp2.setPrompt(res.getString(R.string.grivity_setup_description_l));  
        sp2.setSelection(sc.type);
        // The mode spinner is only usable while gravity sensing is on, the same rule the checkbox
        // listener applies on each change.
        sp2.setEnabled(cb.isChecked());
        sp2.setOnItemSelectedListener(grivitySelected_Spinner_Listener);
        //定时主题设置
        timingLayout = (LinearLayout) act.findViewById(R.id.wtpi);
        cb2 = (CheckBox) act.findViewById(R.id.time_change_checkbox);
		boolean state=sp.getBoolean("time_state", false);
		cb2.setChecked(state);
		timingChecked = cb2.isChecked();
		// Only the grey background is set here; the layout's own background stays when timing is
		// on.
		if(!timingChecked)
			timingLayout.setBackgroundColor(Color.argb(0xFF, 0x30, 0x30, 0x30));
    	timingLayout.setEnabled(cb2.isChecked());
    	
    	wallpaperImage = (ImageView) act.findViewById(R.id.wallpaper_image);
    	themeImage = (ImageView) act.findViewById(R.id.theme_image);
    	particularImage = (ImageView) act.findViewById(R.id.particular_image);
    	intervalImage = (ImageView) act.findViewById(R.id.interval_image);
    	imageList.add(wallpaperImage);
    	imageList.add(themeImage);
    	imageList.add(particularImage);
    	imageList.add(intervalImage);
    	
    	wallpaperButton = (Button) act.findViewById(R.id.wallpaper_setup_button);
    	wallpaperButton.setOnClickListener(wallpaperButtonListener);
    	themeButton = (Button) act.findViewById(R.id.theme_setup_button);
    	themeButton.setOnClickListener(themeButtonListener);
    	particularButton = (Button) act.findViewById(R.id.particular_setup_button);
    	particularButton.setOnClickListener(particularButtonListener);
    	intervalButton = (Button) act.findViewById(R.id.interval_setup_button);
    	intervalButton.setOnClickListener(intervalButtonListener);
    	wallpaperButton.setEnabled(timingChecked);
    	themeButton.setEnabled(timingChecked);
    	particularButton.setEnabled(timingChecked);
    	intervalButton.setEnabled(timingChecked);
    	
    	// Attached after the checkbox has been set from preferences, so the initial setChecked
    	// does not re-arm or cancel the alarm.
    	cb2.setOnCheckedChangeListener(timeChange_CheckBox_Listener);
    	
    	for(int i=0;i<imageList.size();i++){
    		ImageView iv = imageList.get(i);
    		iv.setTag(i);
    		iv.setOnClickListener(imageListener);
    	}
    	
    	changeImageView();
    	
    	// Defaults to 1440 minutes, one day.
    	long minute = sp.getLong("intervalTime",1440);
    	it = minute;
        intervalPicker = new DayAndTimePicker(ctx);
        intervalPicker.initial(minute);
        intervalPicker.setOnTimeChangedListener(new DayAndTimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(DayAndTimePicker view, int day,
					int hourOfDay, int minute) {
				// Folds the picker's fields into minutes, e.g. 1 day, 2 hours, 30 minutes gives
				// 1440 + 120 + 30 = 1590.
				it = day * 24 * 60 + hourOfDay * 60 + minute;
			}
		});
    	ad = new AlertDialog.Builder(act)
    	.setView(intervalPicker)
    	.setTitle(R.string.interval_dialog_title)
    	.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel throws away unsaved picker edits by reloading the stored interval into
				// both it and the picker, so the next open starts from the saved value.
				it = sp.getLong("intervalTime",1440);
				intervalPicker.initial(it);
				dialog.cancel();
			}
    		
    	})
    	.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Focus is cleared and onTimeChanged is run on the picker before it is stored, so
				// the saved and scheduled value is whatever it holds after those calls.
				intervalPicker.clearFocus();
				intervalPicker.onTimeChanged();
				sp.edit().putLong("intervalTime", it).commit();
				//设置定时提醒
				TimingAlarm.setTimingAlarm(act, it, 3);
				dialog.dismiss();
			}
    		
    	})
    	.create();
    	//点击效果选择
    	click_sp = (Spinner)act.findViewById(R.id.Spinner01);
	    click_view =(ImageView)act.findViewById(R.id.preview);
        
	    // A blank EffectParameter goes first, so position 0 means no click effect and stored ids
	    // line up with list positions.
	    EffectParameter emptyEffect =  new EffectParameter();
        items.add(emptyEffect);
        items.addAll(ThemeManager.getEffectList(ctx, "CLICK"));
        MySpinnerAdapter adapter = new MySpinnerAdapter(items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        click_sp.setAdapter(adapter);
        int clickId = ThemeManager.getClickEffectId(ctx);
        // A stored id outside 0..count-1 falls back to the first entry instead of failing in
        // setSelection.
        if(click_sp.getCount()>0){
        	if(clickId < click_sp.getCount() && clickId >= 0){
        		click_sp.setSelection(clickId);
        	}else{
        		click_sp.setSelection(0);
        	}
        }
		click_sp.setOnItemSelectedListener(new OnItemSelectedListener(){	
	    	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	    		// Only positions 0 to 3 have preview images; a higher position keeps the old
	    		// preview but is still saved and broadcast.
	    		if(position==0){
	    			click_view.setBackgroundResource(R.drawable.click0);
	    		}else if(position==1){
	    			click_view.setBackgroundResource(R.drawable.click1);
	    		}else if(position==2){
	    			click_view.setBackgroundResource(R.drawable.click2);
	    		}else if(position==3){
	    			click_view.setBackgroundResource(R.drawable.click3);
	    		}
	    		ThemeManager.setClickEffectId(ctx, position);
				// The apply broadcast with TYPE_CLICK_EFFECT lets receivers pick up the new click
				// effect without restarting.
				Intent intent = new Intent("nd.panda.theme.apply");
				intent.putExtra("type", Globel.TYPE_CLICK_EFFECT);
				act.sendBroadcast(intent);	    	
	    	}
	    	public void onNothingSelected(AdapterView<?> arg0) {
	    		
	    	}
		});
		// 自动翻转状态
		orientationCB = (CheckBox) act.findViewById(R.id.orientation_change);
		orientationCB.setChecked(ThemeManager.isAutoOrientation(ctx));
		orientationCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ThemeManager.setAutoOrientation(ctx, isChecked);
			}
		});
		// The HOME/DEFAULT main intent identifies which activity handles the home key, the role
		// AppsDefaultSwitch is asked to give to this launcher.
		Intent intent = new Intent(android.content.Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		appsDefaultSwitch = new AppsDefaultSwitch(act, intent);
		act.findViewById(R.id.setup_system_home_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast reports the boolean returned by setPandaHomeDefault.
				boolean s = appsDefaultSwitch.setPandaHomeDefault();
				if(s){
					Toast.makeText(act, R.string.setup_system_home_set_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(act, R.string.setup_system_home_set_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Loads the selectors from preferences into the static fields; with nothing stored, mode 0 and
	 * way 2 are used.
	 */
	public void getSelector(){
		SharedPreferences sp = ctx.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		mode_selector = sp.getInt("mode_selector", 0);
		way_selector = sp.getInt("way_selector", 2);
	}
	/**
	 * Writes both selectors in one commit; any exception is printed and otherwise ignored, so the
	 * in-memory values stay even if the write fails.
	 */
	public void saveSelector(){
	try {
			SharedPreferences sp = ctx.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			Editor et = sp.edit();
			et.putInt("mode_selector", mode_selector);
			et.putInt("way_selector", way_selector);
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Reloads the selectors before drawing, so the radio images always match what is stored: all
	 * four are cleared, then exactly one mode image and one way image are switched on.
	 */
	public void changeImageView(){
		getSelector();
		for(ImageView view : imageList){
			view.setImageResource(R.drawable.btn_radio_off);
		}
		imageList.get(mode_selector).setImageResource(R.drawable.btn_radio_on);
		imageList.get(way_selector).setImageResource(R.drawable.btn_radio_on);
	}
	
    private OnClickListener imageListener = new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		if(timingChecked){
    			int tag=Integer.valueOf(v.getTag().toString());
    			// Integer division splits the tags into groups: 0 and 1 give 0 (mode), 2 and 3
    			// give 1 (way).
    			int j = tag/2;
    			if(j>0){
    				way_selector = tag;	
    				// the running alarm follows the new way
    				TimingAlarm.setTimingAlarm(act, it, tag);
    			}else{
    				mode_selector = tag;
    			}
    			saveSelector();
    			changeImageView();
    		}	
    	}
    	
    };

    //重力设置
    CompoundButton.OnCheckedChangeListener grivityChange_CheckBox_Listener=new CompoundButton.OnCheckedChangeListener(){
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
			// Updates the shared SensorConfig, then saves it through ThemeManager so the new state
			// is stored.
			sc.on_off=isChecked;
			sp2.setEnabled(isChecked);
			ThemeManager.saveSensorConfig(act);
		}    	
    };
    
    CompoundButton.OnCheckedChangeListener timeChange_CheckBox_Listener=new CompoundButton.OnCheckedChangeListener(){
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        	
    		SharedPreferences sp = act.getSharedPreferences("config",
    				Context.MODE_PRIVATE);
    		// The new state is committed before the alarm is touched, so a later initView shows
    		// the same state.
    		sp.edit().putBoolean("time_state", isChecked).commit();
			if(!isChecked){
				timingLayout.setBackgroundColor(Color.argb(0xFF, 0x30, 0x30, 0x30));
				TimingAlarm.cancelTimingAlarm(act);
			}
			else{
				timingLayout.setBackgroundColor(Color.WHITE);
				// With way 2 the alarm is started with an interval of 0; only way 3 passes the
				// stored minutes in it.
				if(way_selector==2)
					TimingAlarm.setTimingAlarm(act, 0, 2);//启动每月循环提醒
				if(way_selector==3)
					TimingAlarm.setTimingAlarm(act, it, 3);//启动间隔时间提醒
			}
			// Updated before changeImageView and before any further clicks, so the image and
			// button listeners see the new state.
			timingChecked = isChecked;
			wallpaperButton.setEnabled(timingChecked);
	    	themeButton.setEnabled(timingChecked);
	    	particularButton.setEnabled(timingChecked);
	    	intervalButton.setEnabled(timingChecked);
			timingLayout.setEnabled(isChecked);
	    	changeImageView();
        }    	
    };
  
    AdapterView.OnItemSelectedListener grivitySelected_Spinner_Listener = new AdapterView.OnItemSelectedListener(){
        public void onItemSelected(AdapterView<?> arg0,View arg1,int arg2,long arg3){
        	// The spinner position is stored as the sensor type, matching the order of the
        	// grivity_model_select array used in initView.
        	sc.type=arg2;
        	ThemeManager.saveSensorConfig(ctx);
        }
        public void onNothingSelected(AdapterView<?> arg0){}    	
    };

    private OnClickListener wallpaperButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
	    	// Each timing button only acts when its own selector is chosen and timing is on;
	    	// otherwise the click does nothing.
	    	if(mode_selector==0&&timingChecked){ 
	    		Intent intent = new Intent(act,WallpaperViewActivity.class); 
	    		act.startActivity(intent);
	    	}	
		}
    	
    };

    private OnClickListener themeButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
	    	if(mode_selector==1&&timingChecked){  
	    		Intent themeIntent=new Intent(act, TimingThemeActivity.class);
	    		act.startActivity(themeIntent);
	    	}	
		}
    	
    };
    
    private OnClickListener particularButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
	    	if(way_selector==2&&timingChecked){    	
	    		Intent themeIntent=new Intent(act, ParticularSetupActivity.class);
	    		act.startActivity(themeIntent);
	    	}	
		}
    	
    };
    
    private  OnClickListener intervalButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
	    	if(way_selector==3&&timingChecked){
	    		// Opens the dialog built once in initView, so the picker keeps its last confirmed
	    		// or reloaded value between openings.
	    		ad.show();
	    	}	
		}
    	
    };
    
	/**
	 * Shows each EffectParameter by name, and the blank leading entry, whose id is null, by the
	 * empty-effect label.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<EffectParameter>{
		public MySpinnerAdapter(ArrayList<EffectParameter> items){
			// Resource 0 works because getView builds its own TextView; dropdown rows come from
			// the resource set with setDropDownViewResource.
			super(ctx, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are; only a missing view gets a new TextView,
			// which is why the cast below holds.
			if (convertView == null) {
				convertView = new TextView(ctx);
			}
			TextView tv = (TextView) convertView;
			EffectParameter ep = getItem(position);
			if(ep.id == null){
				tv.setText(R.string.click_effect_controller_empty);
        		// Drawing the entry with a null id also resets the shared preview image to click0,
        		// outside the selection listener.
        		click_view.setBackgroundResource(R.drawable.click0);
			}else{
				tv.setText(ep.name);
			}
			tv.setTextColor(Color.BLACK);
			tv.setTag(ep);
			return tv;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The base class inflates the dropdown layout given in setDropDownViewResource, a
			// TextView subclass, so the cast holds and only the text and tag are replaced.
			View dropDownView = super.getDropDownView(position, convertView, parent);
			if(dropDownView != null){
				TextView tv = (TextView)dropDownView;
				EffectParameter ep= getItem(position);
				if(ep.id == null){
					tv.setText(R.string.click_effect_controller_empty);
				}else{
					tv.setText(ep.name);
				}
				tv.setTag(ep);
			}
			return dropDownView;
		}
    }
}
