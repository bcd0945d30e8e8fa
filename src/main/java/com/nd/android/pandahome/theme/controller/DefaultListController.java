/*
 * Shows a grid of every launcher activity with the icon and name the given theme assigns it,
 * falling back to the system icon and label, sorted by displayed name. The constructor reads
 * themeId and finds the grid; initView hands SplashWindow a listener that builds the list into
 * items and posts to handler, which installs the adapter. Tapping a cell stores that app's system
 * icon in the static saved_default_icon and opens DefaultSetActivity for result, and
 * DefaultSetController reads the icon back from there.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.view.DefaultSetActivity;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.SplashWindow;
import com.nd.android.pandahome.util.Utilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 第一次设置面板
 */
public class DefaultListController extends BaseController implements
		AdapterView.OnItemClickListener {

	private String themeId;
	private GridView gv;
	private List<AppInfo> items = null;

	/**
	 * Static handoff slot: set in onItemClick just before the edit screen starts and read by
	 * DefaultSetController, so it holds only the last tapped app's system icon.
	 */
	public static Drawable saved_default_icon = null;

	/**
	 * Created with the controller, so handleMessage runs on that thread's looper; items is
	 * assigned before the message is sent, and the null check skips the update when no list was
	 * built.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (items != null) {
				gv.setAdapter(new GridViewAdapter(items));
				gv.setEnabled(true);
			}
		}

	};

	/**
	 * Builds a button view for each application.
	 */
	private class GridViewAdapter extends ArrayAdapter<AppInfo> {
		/**
		 * Resource id 0 is passed because getView builds every cell itself.
		 */
		public GridViewAdapter(List<AppInfo> apps) {
			super(ctx, 0, apps);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AppInfo info = getItem(position);
			return buildDefaultSetButtion(info.appId, info.name, info.icon);
		}

	}

	private class AppInfo {
		public String appId;
		public String name;
		/**
		 * sName always keeps the system label, while name may be the theme's text; only sName is
		 * passed on to the edit screen.
		 */
		public String sName;
		public Drawable icon;
		public Drawable defaultIcon;
	}

	public DefaultListController(BaseActivity act) {
		super(act);
		themeId = act.getIntent().getExtras().getString(
				"themeId");

		gv = (GridView) act.findViewById(R.id.defaultList_gridView_main);

	}

	public void initView() {
		Log.e(TAG, "initView...");

		gv.setOnItemClickListener(this);

		String title = ctx.getString(R.string.loading_icon);
		new SplashWindow(act, title, new View.OnClickListener() {
			public void onClick(View v) {
				items = buildDefaultViewList(themeId);
				handler.sendEmptyMessage(0);// 更新列表
			}
		});

	}

	/**
	 * 创建首次换肤图标项
	 * 
	 * @return
	 */
	private List<AppInfo> buildDefaultViewList(String themeId) {
		// 用于存放面板图标项
		List<AppInfo> appsList = new ArrayList<AppInfo>();

		// 加载主题
		PandaTheme theme = new PandaTheme(ctx, themeId);
		// 查询系统主菜单相关应用
		PackageManager pm = ctx.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 所有当前应用
		List<ResolveInfo> rInfos = pm.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo rInfo : rInfos) {
			AppInfo info = new AppInfo();

			Drawable appIcon;

			// 默认图标，为配置时的默认图标
			try {
				// If loading the system icon runs out of memory, defaultIcon stays null and is
				// still used as the fallback below.
				info.defaultIcon = rInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.w(TAG, "buildDefaultViewList OutOfMemoryError:"
						+ rInfo.activityInfo.name);
			}

			// 主题图标
			try {
				// Any exception or a null result from the theme lookup falls back to the system
				// icon.
				appIcon = theme.getWrapper().getIconDrawable(
						SUtil.getAppKey(rInfo));

				if (appIcon == null) {
					appIcon = info.defaultIcon;
				}
			} catch (Exception e) {
				appIcon = info.defaultIcon;
			}

			appIcon = Utilities.createIconThumbnail(appIcon, ctx);
			// A theme text that SUtil.isEmpty rejects falls back to the system label.
			String appName = theme.getText(SUtil.getAppKey(rInfo));
			if (SUtil.isEmpty(appName)) {
				appName = rInfo.loadLabel(pm).toString();
			}

			info.appId = SUtil.getAppKey(rInfo);
			info.icon = appIcon;
			info.name = appName;
			info.sName = rInfo.loadLabel(pm).toString();
			appsList.add(info);
		}

		sort(appsList);

		return appsList;
	}

	private final Collator sCollator = Collator.getInstance();

	private void sort(List<AppInfo> list) {
		Comparator<AppInfo> cp = new Comparator<AppInfo>() {
			public int compare(AppInfo info1, AppInfo info2) {
				// Collator orders names by the default locale's rules rather than by raw char
				// values.
				return sCollator.compare(info1.name, info2.name);
			}
		};

		Collections.sort(list, cp);
	}

	/**
	 * 创建单个应用的图标项
	 * 
	 * @param appId
	 *            应用Key
	 * @param appName
	 * @param appIcon
	 * @return
	 */
	private View buildDefaultSetButtion(final String appId,
			final String appName, final Drawable appIcon) {
		TextView iconButton = new TextView(ctx);

		// The tag carries the app key so onItemClick can read it from the tapped view; setWidth
		// below sets 70 pixels.
		iconButton.setTag(appId);
		iconButton.setBackgroundDrawable(res
				.getDrawable(R.drawable.common_bg_button));
		iconButton.setCompoundDrawablesWithIntrinsicBounds(null, appIcon, null,
				null);
		iconButton.setText(appName);
		iconButton.setSingleLine();
		iconButton.setGravity(Gravity.CENTER);

		iconButton.setTextColor(res.getColor(R.color.common_charColor));

		iconButton.setWidth(70);

		return iconButton;
	}

	/**
	 * 用户修改应用图标后，刷新更改图标
	 * 
	 * @param appId
	 */
	public final void refreshApp(String appId) {
		Log.d(TAG, "refreshApp...");
		// Rebuilds the whole list rather than one cell, by rerunning initView with a new
		// SplashWindow.
		this.initView();
	}

	/**
	 * 在该列表中选择改变某个应用的图标（名称）， 进入“更改应用图标（名称）”界面
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (v != null) {
			Intent intent = new Intent(ctx, DefaultSetActivity.class);

			String appId = (String) v.getTag();
			intent.putExtra("appId", appId);
			intent.putExtra("themeId", themeId);

			// The AppInfo comes from the adapter at the same position, supplying the system label
			// and icon that the view itself doesn't carry.
			AppInfo info = (AppInfo) parent.getItemAtPosition(position);
			intent.putExtra("sName", info.sName);
			DefaultListController.saved_default_icon = info.defaultIcon;

			act.startActivityForResult(intent, 0);
		}
	}

}
