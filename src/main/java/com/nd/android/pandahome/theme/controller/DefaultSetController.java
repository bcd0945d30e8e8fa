/*
 * Edits one app's name and icon within a theme, for the app and theme named in the starting
 * intent. initView fills the name box with the theme text or the system label, and shows the theme
 * icon or the system icon handed over through DefaultListController.saved_default_icon. Tapping
 * the current icon opens an IconBrowserDialog whose choice comes back through onClickFile; tapping
 * the default icon resets the choice to the default marker. Confirm saves name and icon path to
 * the theme, broadcasts an apply intent and returns RESULT_OK with the appId; cancel returns
 * RESULT_CANCELED.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.fileselector.FileClickCallback;
import com.nd.android.pandahome.fileselector.IconBrowserDialog;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.third.IconFactory;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 *       首次换肤---设置控制
 * 
 */
public class DefaultSetController extends BaseController implements
		FileClickCallback {

	private ImageView currIconView, defaultIconView;
	private String appId;

	private PandaTheme theme;
	private ThemeResourceWrapper wrapper;
	private String path;

	public DefaultSetController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		// The extras must be present; themeId, sName and appId all come from them.
		String themeId = act.getIntent().getExtras().getString(
				"themeId");
		String sName = act.getIntent().getExtras().getString(
				"sName");
		appId = act.getIntent().getExtras().getString(
				"appId");

		theme = new PandaTheme(ctx, themeId);
		wrapper = theme.getWrapper();
		// path is the icon value saved on confirm. Case 1 replaces it with "&default&", and
		// onClickFile with the chosen file.
		path = wrapper.getIconValue(appId);

		// 应用名称
		TextView gv = (TextView) act
				.findViewById(R.id.defaultSet_displayText_appName);
		gv.setText(sName);

		EditText et = (EditText) act
				.findViewById(R.id.defaultSet_editText_appName);

		// A null theme text falls back to sName, the system label; an empty string is shown as it
		// is.
		String text = theme.getText(appId);
		if (text != null) {
			et.setText(text);
		} else {
			et.setText(sName);
		}

		currIconView = (ImageView) act
				.findViewById(R.id.defaultSet_imageView_appIcon);
		defaultIconView = (ImageView) act
				.findViewById(R.id.defaultSet_imageView_defaultIcon);

		currIconView.setOnClickListener(new IconViewOnClickListener(0));
		defaultIconView.setOnClickListener(new IconViewOnClickListener(1));

		defaultIconView.setImageDrawable(DefaultListController.saved_default_icon);
		// The theme icon wins when present; otherwise the system icon saved by the list screen
		// shows in both views.
		Drawable d = wrapper.getIconDrawable(appId);
		if (d != null) {
			currIconView.setImageDrawable(wrapper.getIconDrawable(appId));
		} else {
			currIconView
					.setImageDrawable(DefaultListController.saved_default_icon);
		}
		currIconView.setBackgroundResource(android.R.drawable.btn_default);
		defaultIconView.setBackgroundResource(android.R.drawable.btn_default);

		act.findViewById(R.id.defaultSet_button_confirm).setOnClickListener(
				confirmListener);
		act.findViewById(R.id.defaultSet_button_cancel).setOnClickListener(
				cancelListener);

	}

	// 确认：保存文字和图标并应用
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View view) {
			EditText et = (EditText) act
					.findViewById(R.id.defaultSet_editText_appName);
			String text = et.getText().toString();

			// path is whatever initView, case 1 or onClickFile last left, so confirming without
			// touching an icon writes back the value read at start.
			theme.setIconText(appId, path, text, true);

			// The apply broadcast names the theme and Globel.TYPE_ICON_SETTING; the result intent
			// returns appId to the list screen that started this one for result.
			Intent intent = new Intent("nd.panda.theme.apply");
			intent.putExtra("themeId", theme.getThemeID());

			intent.putExtra("type",
					Globel.TYPE_ICON_SETTING);
			act.sendBroadcast(intent);

			Intent intent3 = new Intent();
			intent3.putExtra("appId", appId);

			act.setResult(Activity.RESULT_OK, intent3);
			act.finish();

		}
	};
	// 取消
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View view) {
			act.setResult(Activity.RESULT_CANCELED);
			act.finish();

		}
	};

	class IconViewOnClickListener implements View.OnClickListener {
		private int type = 0;

		public IconViewOnClickListener(int type) {
			this.type = type;
		}

		public void onClick(View v) {
			try {
				String selectPic = res
						.getString(R.string.default_set_controller_select_pic);
				switch (type) {
				case 0:

					// The browse folder is kept apart from path, so a closed browser leaves the icon as it was.
					String dir = wrapper.getIconValue(appId);

					// Strips the file name, so /sdcard/icons/a.png browses /sdcard/icons; a value
					// without a slash is used whole, and null or an empty result such as from
					// /a.png falls back to /sdcard.
					if (dir != null && dir.lastIndexOf('/') != -1)
						dir = dir.substring(0, dir.lastIndexOf('/'));

					if (dir == null || "".equals(dir)) {
						dir = "/sdcard";
					}
					IconBrowserDialog dialog = new IconBrowserDialog(act,
							selectPic, dir, fileFilter);
					dialog.setClickCallbak(DefaultSetController.this);
					dialog.show();
					break;
				case 1:
					// Shows the system icon at once but saves nothing to the theme until confirm.
					currIconView.setImageDrawable(defaultIconView
							.getDrawable());
					path = "&default&";
					break;
				}
			} catch (Throwable e) {
				// Any failure, an Error included, is logged and swallowed.
				Log.w(TAG, "onClick bad exception.", e);
			}
		}
	}

	public Object onClickFile(View v, Object obj) {
		String sPath = (String) obj;
		// A path IconFactory can't turn into a drawable changes nothing; otherwise the view, path
		// and the theme's stored icon are all updated at once, before confirm.
		Drawable d = IconFactory.getIconDrawable(ctx, sPath);

		if (d != null) {
			d = Utilities.createIconThumbnail(d, ctx);
			currIconView.setImageDrawable(d);
			path = sPath;
			theme.setIcon(appId, path);
		}
		return null;
	}

	private final void initAppNameAndIcon(String themeId, String appId,
			EditText et, ImageView iv) {
		PandaTheme theme = new PandaTheme(ctx, themeId);

		PackageManager pm = ctx.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> rInfos = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo rInfo : rInfos) {
			// Compares the activity class name with appId and does not stop at a match, so with
			// several matches the last one fills the views.
			if (rInfo.activityInfo.name.equals(appId)) {
				// 取用户自定义图标
				ThemeResourceWrapper wrapper = theme.getWrapper();
				Drawable appIcon = wrapper.getIconDrawable(appId);
				if (appIcon == null) {
					try {
						appIcon = rInfo.loadIcon(pm);
					} catch (OutOfMemoryError e) {
						Log.w(TAG,
								"OutOfMemoryError:" + rInfo.activityInfo.name);
					}
				}
				appIcon = Utilities.createIconThumbnail(appIcon, ctx);
				String appName = theme.getText(rInfo.activityInfo.name);
				// A null or blank theme name falls back to the system label.
				if (appName == null || "".equalsIgnoreCase(appName.trim())) {
					appName = rInfo.loadLabel(pm).toString();
				}

				et.setText(appName);
				iv.setImageDrawable(appIcon);
			}
		}
	}

	FileFilter fileFilter = new FileFilter() {
		public boolean accept(File file) {
			if (file != null) {
				// Directories are always accepted so the browser can descend into them; files pass
				// only with one of the four suffixes, in any letter case.
				if (file.isDirectory()) {
					return true;
				}

				String fileName = file.getName();
				if (fileName != null) {
					String suffix = SUtil.getFielSuffix(fileName);
					if ("jpg".equalsIgnoreCase(suffix)
							|| "png".equalsIgnoreCase(suffix)
							|| "a".equalsIgnoreCase(suffix)
							|| "b".equalsIgnoreCase(suffix)) {
						return true;
					}
				}
			}
			return false;
		}
	};
}
