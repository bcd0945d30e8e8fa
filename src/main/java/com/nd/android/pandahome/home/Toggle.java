/*
 * Home-screen toggle strip of five image buttons that flip click effects, auto-rotation, shake
 * sensing and the shortcut menu, or advance to the next theme. onFinishInflate binds the buttons,
 * registers for changes in the "config" preferences and paints each icon from ThemeManager state.
 * onClick flips that state through ThemeManager and updates the icon and shows a toast. The theme
 * switch runs on a ChangeThemeThread, guarded by the shared isRunning flag and the lastTime
 * timestamp. Long presses on any button go to the listener set on the Toggle itself.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.SensorConfig;

import java.util.ArrayList;

public class Toggle extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Static, so each constructor overwrites it and every instance uses the context of the most
	 * recently constructed Toggle.
	 */
	private static Context ctx = null;
	private ImageView clickEffect = null;
	private ImageView rotate = null;
	private ImageView shake = null;
	private ImageView shortcut_menu = null;
	private ImageView next_theme = null;
	public static boolean isShortcutMenuOpen = true;
	private OnLongClickListener LongClickListener;//为了让父控件能够监听到此类的长按事件
	private long lastTime = 0; //上次更换主题时间戳
	private Toast loadToast = null; //加载提示,在点击切换主题时显示
	private volatile boolean isRunning = false; //线程状态, 防止多次执行换主题操作
	public Toggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}
	public Toggle(Context context){
		super(context);
		ctx = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Registering here makes setToggleStates run again whenever one of the watched keys
		// changes, even when the change comes from outside this view.
		SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(this);
		clickEffect = (ImageView) findViewById(R.id.click);
		rotate = (ImageView) findViewById(R.id.rotate);
		shake = (ImageView) findViewById(R.id.shake);
		shortcut_menu = (ImageView) findViewById(R.id.shortcut_menu);
		next_theme = (ImageView) findViewById(R.id.next_theme);
		
		clickEffect.setOnClickListener(this);
		rotate.setOnClickListener(this);
		shake.setOnClickListener(this);
		shortcut_menu.setOnClickListener(this);
		next_theme.setOnClickListener(this);
		
		clickEffect.setOnLongClickListener(this);
		rotate.setOnLongClickListener(this);
		shake.setOnLongClickListener(this);
		shortcut_menu.setOnLongClickListener(this);
		next_theme.setOnLongClickListener(this);
		
		//设置Toggle的初始状态
		setToggleStates(); 
	}
	/**
	 * Reads each setting from ThemeManager and picks the on or off drawable; a click-effect id of
	 * 0 counts as off. next_theme has no state and is left untouched.
	 */
	private void setToggleStates(){
		//设置Toggle初始状态
		int clickEffectId = ThemeManager.getClickEffectId(ctx);
		if(clickEffectId == 0){
			clickEffect.setImageResource(R.drawable.click_off);
		}else{
			clickEffect.setImageResource(R.drawable.click_on);
		}
		if(!ThemeManager.isAutoOrientation(ctx)){
			rotate.setImageResource(R.drawable.rotate_off);
		}else{
			rotate.setImageResource(R.drawable.rotate_on);
		}
		SensorConfig sc = ThemeManager.getSensorConfig(ctx);
		if(!sc.on_off){
			shake.setImageResource(R.drawable.shake_off);
		}else{
			shake.setImageResource(R.drawable.shake_on);
		}
		isShortcutMenuOpen = ThemeManager.isShortcutMenuOpen(ctx);
		if(isShortcutMenuOpen){
			shortcut_menu.setImageResource(R.drawable.shortcut_manager_on);
		}else{
			shortcut_menu.setImageResource(R.drawable.shortcut_manager_off);
		}
	}
	@Override
	public void onClick(View v) {
		HomeStatistics.getInstance().add(HomeStatistics.HOME_TOGGLE);
		if(v == clickEffect){
			int clickEffectId = ThemeManager.getClickEffectId(ctx);
			// With effects off, a tap opens ClickEffectDialog to choose one rather than toggling
			// directly; FLAG_ACTIVITY_NEW_TASK is needed because ctx need not be an Activity.
			if(clickEffectId == 0){
				Intent intent = new Intent(ctx, ClickEffectDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}else{
				//关闭点击特效
				clickEffect.setImageResource(R.drawable.click_off);
				ThemeManager.setClickEffectId(ctx, 0);
				// Broadcast so the receiver of "nd.panda.theme.apply" re-applies the click effect,
				// now with id 0.
				Intent intent = new Intent("nd.panda.theme.apply");
				intent.putExtra("type", Globel.TYPE_CLICK_EFFECT);
				ctx.sendBroadcast(intent);
				Toast.makeText(ctx, R.string.click_effect_close, Toast.LENGTH_SHORT).show();
			}
		}else if(v == rotate){
			if(ThemeManager.isAutoOrientation(ctx)){
				rotate.setImageResource(R.drawable.rotate_off);
				ThemeManager.setAutoOrientation(ctx, false);
				Toast.makeText(ctx, R.string.rotate_close, Toast.LENGTH_SHORT).show();
			}else{
				rotate.setImageResource(R.drawable.rotate_on);
				ThemeManager.setAutoOrientation(ctx, true);
				Toast.makeText(ctx, R.string.rotate_open, Toast.LENGTH_SHORT).show();
			}
			//启动一个马上finish()掉的Activity
			Intent intent = new Intent(ctx, TranslucentBlur.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}else if(v == shake){
			SensorConfig sc = ThemeManager.getSensorConfig(ctx);
			if(sc.on_off){
				shake.setImageResource(R.drawable.shake_off);
				sc.on_off = false;
				Toast.makeText(ctx, R.string.shake_close, Toast.LENGTH_SHORT).show();
			}else{
				shake.setImageResource(R.drawable.shake_on);
				sc.on_off = true;
				Toast.makeText(ctx, R.string.shake_open, Toast.LENGTH_SHORT).show();
			}
			ThemeManager.saveSensorConfig(ctx);
			Intent intent = new Intent(ctx, TranslucentBlur.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}else if(v == shortcut_menu){
			if(ThemeManager.isShortcutMenuOpen(ctx)){
				shortcut_menu.setImageResource(R.drawable.shortcut_manager_off);
				ThemeManager.setShortcutMenuState(ctx, false);
				Toast.makeText(ctx, R.string.shortcut_menu_close, Toast.LENGTH_SHORT).show();
			}else{
				shortcut_menu.setImageResource(R.drawable.shortcut_manager_on);
				ThemeManager.setShortcutMenuState(ctx, true);
				Toast.makeText(ctx, R.string.shortcut_menu_open, Toast.LENGTH_SHORT).show();
			}
		}else if(v == next_theme && !isRunning && System.currentTimeMillis() - lastTime > 3000){
			//watch out:切换在单线程
			//添加变量isRunning，表明当前是否有一个线程在执行,如果存在这样的线程,下一步就跳过，不再起一个线程
			//另外一个防止多次切换的变量为lastTime，3秒内的多次操作忽略。
			if(loadToast == null){
				loadToast = Toast.makeText(ctx, R.string.theme_loading, Toast.LENGTH_SHORT);
			}else{
				loadToast.cancel();
			}
			loadToast.show();
			// Set on the UI thread before start, so a second tap cannot pass the check before the
			// thread sets the flag itself.
			isRunning = true;
			new ChangeThemeThread().start();
		}
	}
	/**
	 * 新起一个线程，执行更换主题的操作
	 */
	private class ChangeThemeThread extends Thread{
		@Override
		public void run() {
			isRunning = true; //设置线程执行状态
			try{
				ArrayList<String> themeIds = ThemeManager.getAllThemeId(ctx);
				String themeId = ThemeManager.getCurrentTheme().getThemeID();
				// Advances to the next id and wraps: with 3 themes and the current one at index 2,
				// (2+1)%3 gives 0. An id missing from the list gives indexOf -1, so index 0 is
				// chosen.
				int themeIndex = (themeIds.indexOf(themeId)+1)%themeIds.size();
				String newId = themeIds.get(themeIndex);
				// With only one theme, newId equals themeId and setCurrentTheme is skipped, but
				// the apply broadcast still goes out.
				if(!themeId.equals(newId)){
					ThemeManager.setCurrentTheme(newId);
				}
				Intent intentD = new Intent("nd.panda.theme.apply");
				intentD.putExtra("themeId", newId);
				intentD.putExtra("type", Globel.TYPE_NEW_THEME);
				ctx.sendBroadcast(intentD);
				lastTime = System.currentTimeMillis();
			}finally{
				// Cleared in finally so an exception does not block later taps; lastTime stays
				// unchanged in that case.
				isRunning = false;
			}
		}
		
	}
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
		this.LongClickListener = l;
	}
	@Override
	public boolean onLongClick(View v) {
		// Reports the Toggle, not the child, as the pressed view; returns false, leaving the press
		// unconsumed, when no listener is set.
		return LongClickListener!=null ? LongClickListener.onLongClick(this):false;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only these four keys repaint the icons; other changes to "config" are ignored.
		if ("sensor_on_off".equals(key) || "Orientation".equals(key)
				|| "ClickEffect".equals(key) || "ShortcutMenu".equals(key)) {
			setToggleStates();
		}
	}
}
