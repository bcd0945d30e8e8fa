/*
 * Drives the theme list screen: it builds one SimpleTheme row per theme map from ThemeManager,
 * after a leading default entry, binds the rows to a ListView, and on a row click offers preview,
 * apply, edit, delete and export. listMap and simpleThemeList are kept in step: the add, restore
 * and delete handlers change both and then notify the adapter. Applying a theme, deleting the
 * selected one, or restoring the active one broadcasts "nd.panda.theme.apply" with the new theme
 * id. initView must run before the other instance methods, since it sets pandaTheme, listMap and
 * the adapter that they read. Deleting a third-party theme opens the system uninstaller, and
 * checkDeleteThirdTheme finishes the removal once the package is gone.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.LauncherService;
import com.nd.android.pandahome.PandaDesktopException;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.theme.model.ThemeListViewAdapter;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.theme.view.ExportThemeGuideActivity;
import com.nd.android.pandahome.theme.view.ThemePreviewActivity;
import com.nd.android.pandahome.theme.view.ThemeSetTabs;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.SplashWindow;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself in initView as the list's item-click listener, so each row tap goes to
 * onItemClick.
 */
public class MainController extends BaseController implements
		AdapterView.OnItemClickListener {
	/**
	 * Rows handed to the adapter. After initView, index 0 holds the default entry, which
	 * delThemeChanged relies on when it reselects position 0.
	 */
	private ArrayList<SimpleTheme> simpleThemeList = new ArrayList<SimpleTheme>();

	/**
	 * One instance reused by every initView call; it is selected only when no stored theme matches
	 * the current one.
	 */
	private SimpleTheme defaultTheme = new SimpleTheme();

	// 默认主题的ID，默认主题放在列表的第一位
	private static final String DEFAULT_THEME = "0";

	/**
	 * Raw theme maps with keys id, name, en_name, desc, version, pandaflag and versioncode. It
	 * holds no map for the default entry, so its positions are offset by one from simpleThemeList.
	 */
	private List<HashMap<String, String>> listMap;

	private ListView mainListView;

	/**
	 * Current theme read in initView; createRowDataObj compares each row id against it, so rows
	 * can only be built after initView.
	 */
	private PandaTheme pandaTheme;

	private ThemeListViewAdapter themeListViewAdapter;

	private ProgressDialog upgradeDialog;
	
	/**
	 * Third-party theme whose uninstall was requested; checkDeleteThirdTheme reads it and then
	 * clears it.
	 */
	private SimpleTheme del_third_theme=null;
	
	public ThemeListViewAdapter getThemeListViewAdapter() {
		return this.themeListViewAdapter;
	}

	/**
	 * Starts LauncherService in its manage mode as soon as the controller exists.
	 */
	public MainController(BaseActivity activity) {
		super(activity);
		Intent intent = new Intent(activity, LauncherService.class);
		intent.putExtra("type", LauncherService.TYPE_MANAGE_START);
		activity.startService(intent);
	}

	public void initView() {
		// Reset before rebuilding, because createRowDataObj sets it to true when any stored row
		// matches the current theme id.
		hasDefaultTheme = false;
		Globel.setMContext(this.ctx);
		pandaTheme = ThemeManager.getCurrentTheme();
		mainListView = (ListView) this.act
				.findViewById(R.id.main_listView_themeList);
		mainListView.setOnItemClickListener(this);

		listMap = ThemeManager.getAllThemesList();
		// Cleared so that calling initView again rebuilds the rows instead of appending
		// duplicates.
		simpleThemeList.clear();

		// 先添加默认主题
		simpleThemeList.add(createDefaultTheme());

		for (HashMap<String, String> obj : listMap) {
			simpleThemeList.add(createRowDataObj(obj));
		}

		// Example: the current id is "blue" and a stored row has id "BLUE". That row is marked
		// selected and hasDefaultTheme becomes true, so the default entry is deselected.
		if (!hasDefaultTheme) {
			this.defaultTheme.setSelected(true);
		} else {
			this.defaultTheme.setSelected(false);
		}

		themeListViewAdapter = new ThemeListViewAdapter(ctx, 0, simpleThemeList);

		this.mainListView.setAdapter(themeListViewAdapter);

		this.mainListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		this.mainListView.requestLayout();
	}

	/**
	 * Sets id "0" and the localized name on the shared defaultTheme and returns that same object
	 * on every call.
	 */
	public SimpleTheme createDefaultTheme() {
		this.defaultTheme.setId(DEFAULT_THEME);
		defaultTheme.setName(act.getText(R.string.default_theme).toString());
		return this.defaultTheme;
	}

	/**
	 * 添加主题改变
	 * 
	 * @param pandaTheme
	 */
	public void addThemeChanged(PandaTheme pandaTheme) {
		// Uses the same keys the ThemeManager maps carry, so createRowDataObj can read it. Numbers
		// are stored as strings and parsed back there, and the new row is appended at the end of
		// both lists.
		HashMap<String, String> newTheme = new HashMap<String, String>();
		newTheme.put("id", pandaTheme.getThemeID());
		newTheme.put("name", pandaTheme.getThemeName());
		newTheme.put("en_name", pandaTheme.getTheme_en_name());
		newTheme.put("desc", pandaTheme.getThemeDesc());
		newTheme.put("version", pandaTheme.getVersion());
		newTheme.put("pandaflag", "" + pandaTheme.getSavedPandaFlag());
		newTheme.put("versioncode", "" + pandaTheme.getVersionCode());
		listMap.add(newTheme);
		simpleThemeList.add(createRowDataObj(newTheme));
		themeListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 主题复原触发事件
	 * @param pandaTheme
	 */
	public void restoreThemeChange(PandaTheme pandaTheme) {
		// Updates the stored map in place, then swaps the row at its existing index for one
		// rebuilt from that map, so list order is kept. If the id is not in listMap, nothing
		// changes.
		HashMap<String, String> restoreTheme = getThemeMapByThemeId(pandaTheme
				.getThemeID());
		if (null != restoreTheme) {
			restoreTheme.put("name", pandaTheme.getThemeName());
			restoreTheme.put("en_name", pandaTheme.getTheme_en_name());
			restoreTheme.put("desc", pandaTheme.getThemeDesc());
			restoreTheme.put("version", pandaTheme.getVersion());
			SimpleTheme row = getThemeListByThemeId(pandaTheme.getThemeID());
			simpleThemeList.set(simpleThemeList.indexOf(row), createRowDataObj(restoreTheme));
			themeListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear, case-insensitive search that returns the first map whose "id" matches, or null.
	 */
	private HashMap<String, String> getThemeMapByThemeId(String themeId) {
		for (Iterator<HashMap<String, String>> ite = listMap.iterator(); ite
				.hasNext();) {
			HashMap<String, String> themeMap = ite.next();

			if (themeMap.get("id").equalsIgnoreCase(themeId)) {
				return themeMap;
			}

		}

		return null;
	}

	/**
	 * Uses the argument as the receiver, so rows whose id is null are simply skipped instead of
	 * compared.
	 */
	public SimpleTheme getThemeListByThemeId(String themeId) {
		if (null != this.simpleThemeList) {
			for (SimpleTheme simpleTheme : this.simpleThemeList) {
				if (themeId.equalsIgnoreCase(simpleTheme.getId())) {
					return simpleTheme;
				}
			}
		}
		return null;
	}

	/**
	 * 删除主题改变
	 * 
	 * @param simpleTheme
	 */
	public void delThemeChanged(SimpleTheme simpleTheme) {
		// Deleting the active theme falls back to the default: row 0 is selected, ThemeManager is
		// reset, and id "0" is broadcast so the launcher switches.
		if (simpleTheme.isSelected()) {

			simpleThemeList.get(0).setSelected(true);
			ThemeManager.setDefaultTheme();
			Intent intentD = new Intent();
			intentD.setAction("nd.panda.theme.apply");
			intentD.putExtra("themeId", "0");
			intentD.putExtra("type", Globel.TYPE_NEW_THEME);
			this.act.sendBroadcast(intentD);
		}
		this.simpleThemeList.remove(simpleTheme);

		for (HashMap<String, String> obj : listMap) {

			if (null != obj.get("id")
					&& obj.get("id").equalsIgnoreCase(simpleTheme.getId())) {
				// Breaking right after the removal stops the for-each iterator from advancing over
				// a list that was just changed.
				listMap.remove(obj);
				break;
			}
		}

		themeListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * A new operations dialog is built for every click on the row that was tapped.
	 */
	public void onItemClick(AdapterView<?> obj, View view, int position, long id) {
		SimpleTheme tempObj = (SimpleTheme) obj.getItemAtPosition(position);

		Dialog alertDialog = createOperateDialog(view, tempObj);
		if (null != alertDialog) {
			Log.d("dout", "alertDialog");
			alertDialog.show();
		}
	}

	/**
	 * 应用主题
	 * 
	 * @param themeId
	 */
	public void applyTheme(String themeId) {
		// Deselects the previous row, selects the new one, persists and broadcasts the choice,
		// then brings the Launcher to the front.
		PandaTheme lastTheme = ThemeManager.getCurrentTheme();

		String lastThemeId = lastTheme.getThemeID();

		appThemeChanged(lastThemeId, themeId);

		Intent lan = new Intent(ctx, Launcher.class);
		this.act.startActivity(lan);
	}

	private void appThemeChanged(String lastThemeId, String currentThemeId) {

		// Either id may have no row, so each lookup is null-checked before its selected flag is
		// changed. Matching ignores case.
		if (null != getSimpleThemeById(lastThemeId))
			getSimpleThemeById(lastThemeId).setSelected(false);
		if (null != getSimpleThemeById(currentThemeId))
			getSimpleThemeById(currentThemeId).setSelected(true);

		ThemeManager.setCurrentTheme(currentThemeId);

		Intent intentD = new Intent();
		intentD.setAction("nd.panda.theme.apply");
		intentD.putExtra("themeId", currentThemeId);
		intentD.putExtra("type", Globel.TYPE_NEW_THEME);
		this.act.sendBroadcast(intentD);
	}

	public SimpleTheme getSimpleThemeById(String themeId) {

		for (Iterator<SimpleTheme> it = this.simpleThemeList.iterator(); it
				.hasNext();) {
			SimpleTheme simpleTheme = it.next();
			if (simpleTheme.getId().equalsIgnoreCase(themeId)) {
				return simpleTheme;
			}
		}

		return null;
	}

	/**
	 * 把map的数据生成SimpleTheme对象
	 * 
	 * @param rowMap
	 * @return
	 */
	public SimpleTheme createRowDataObj(Map<String, String> rowMap) {

		// Turns a theme map into a row, choosing the display name, selection state and numeric
		// fields.
		SimpleTheme simpleTheme = new SimpleTheme();

		Locale locale = Locale.getDefault();

		// Chinese locales always use "name". Other locales prefer a non-empty en_name, then a
		// non-empty name, and otherwise leave the name unset. Example: en_name "" and name "Blue"
		// give "Blue".
		if (locale.getLanguage().equalsIgnoreCase("zh")) {
			simpleTheme.setName(rowMap.get("name"));
		} else {
			String en_name = rowMap.get("en_name");
			String name = rowMap.get("name");

			if (en_name != null && !"".equalsIgnoreCase(en_name)) {
				simpleTheme.setName(en_name);
			} else if (name != null && !"".equalsIgnoreCase(name)) {
				simpleTheme.setName(name);
			}
		}

		simpleTheme.setId(rowMap.get("id"));

		// The row for the active theme starts selected and records that the current theme was
		// found.
		if (pandaTheme.getThemeID().equalsIgnoreCase(simpleTheme.getId())) {
			simpleTheme.setSelected(true);
			hasDefaultTheme = true;
		}

		// The counts stored as strings in the maps are parsed back to ints through SUtil.parseInt,
		// with -1 as its second argument.
		simpleTheme.setSavedPandaFlag(SUtil.parseInt(rowMap.get("pandaflag"),
				-1));
		simpleTheme.setVersionCode(SUtil.parseInt(rowMap.get("versioncode"), -1));

		simpleTheme.setVersion(rowMap.get("version"));
		return simpleTheme;
	}

	/**
	 * Becomes true once any built row matches the current theme id; initView uses it to decide
	 * whether the default entry is selected.
	 */
	boolean hasDefaultTheme = false;

	ProgressDialog mProgressDialog;

	/**
	 * 创建选择对话框
	 * @param clickView
	 * @param simpleTheme
	 * @return
	 */
	public Dialog createOperateDialog(final View clickView, final SimpleTheme simpleTheme) {

		// Item positions 0 to 4 of R.array.select_dialog_operate_type map to preview, apply, edit,
		// delete and export, so reordering that array changes which action runs.
		return new AlertDialog.Builder(act)
				.setItems(R.array.select_dialog_operate_type,
						new DialogInterface.OnClickListener() {

							/**
							 * This method will be invoked when a button in the
							 * dialog is clicked.
							 * 
							 * @param dialog
							 *            The dialog that received the click.
							 * @param whichButton
							 *            The button that was clicked (e.g.
							 *            {@link android.content.DialogInterface#BUTTON1})
							 *            or the position of the item clicked.
							 */

							public void onClick(DialogInterface dialog,
									int whichButton) {
								switch (whichButton) {
								case 0:// preview
									Intent intent = new Intent();
									intent.setClass(ctx,
											ThemePreviewActivity.class);
									intent.putExtra("themeID",
											simpleTheme.getId());
									intent.putExtra("type", 0);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									act.startActivity(intent);
									break;
								case 1:// apply
									// Repeats the steps of applyTheme for the tapped row, ending
									// with a jump to the Launcher.
									PandaTheme lastTheme = ThemeManager
											.getCurrentTheme();

									String lastThemeId = lastTheme.getThemeID();

									appThemeChanged(lastThemeId,
											simpleTheme.getId());

									// 应用完主题后跳转到Launcher
		Intent lan = new Intent(ctx, Launcher.class);
		act.startActivity(lan);

									break;
								case 2:// edit
									// The default theme, id "0", cannot be edited; a toast is
									// shown instead.
									if (DEFAULT_THEME.equalsIgnoreCase(simpleTheme.getId())) {
										Toast
										.makeText(
												ctx,
												R.string.can_not_set_default_theme,
												Toast.LENGTH_LONG).show();
										break;
									}
									// SplashWindow shows the edit title and waiting text, with a
									// listener that opens ThemeSetTabs for this theme id.
									new SplashWindow(
											act,
											res
													.getString(R.string.main_controller_theme_edit),
											res
													.getString(R.string.main_controller_theme_edit_waitting),
											new View.OnClickListener() {

												public void onClick(View arg0) {
													Intent intent = new Intent(
															ctx,
															ThemeSetTabs.class);
													intent
															.putExtra(
																	"themeId",
																	simpleTheme
																			.getId());
													intent
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													act.startActivity(intent);
												}
											});

									break;
								case 3:// delete
									// Only non-default themes reach the confirmation dialog; the
									// default one gets a toast.
									if (!DEFAULT_THEME.equalsIgnoreCase(simpleTheme.getId())) {
										createConfimDialog(simpleTheme).show();
									} else {
										Toast
										.makeText(
												ctx,
												R.string.can_not_del_default_theme,
												Toast.LENGTH_LONG).show();
									}
									break;
								case 4:// export
									// The export guide receives both the id and the display name
									// of the row.
									Intent i = new Intent(ctx, ExportThemeGuideActivity.class);
									i.putExtra("themeId", simpleTheme.getId());
									i.putExtra("themeName", simpleTheme.getName());
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									act.startActivity(i);
									break;
								}
							}
						}).create();
	}

	/**
	 * Builds an indeterminate progress dialog that cannot be cancelled, but does not show it; the
	 * caller must call show().
	 */
	public Dialog showProgressDialog(SimpleTheme simpleTheme) {

		mProgressDialog = new ProgressDialog(act);
		mProgressDialog.setTitle(R.string.restore_theme_title);

		Resources res = act.getResources();
		String restoreStr = res.getString(R.string.restore_theme_waitting);

		mProgressDialog.setMessage(restoreStr);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		return mProgressDialog;
	}

	/**
	 * Set by restoreTheme on success. Nothing in this class resets it or isError.
	 */
	boolean isFinished = false;

	boolean isError = false;

	/**
	 * Reloads a theme from its panda_theme.xml and saves it again under its full id. Arguments
	 * that are not a SimpleTheme are ignored.
	 */
	public void restoreTheme(Object object) throws PandaDesktopException {

		if (object instanceof SimpleTheme) {
			final SimpleTheme simpleTheme = (SimpleTheme) object;
			String themeId = simpleTheme.getId();

			// The folder is the id up to its first "/". Example: id "blue/1" reads
			// /sdcard/PandaHome/Themes//blue/panda_theme.xml, while the stored id stays "blue/1".
			int indexOf = themeId.indexOf("/");

			String fileName = null;
			if (-1 != indexOf) {
				fileName = themeId.substring(0, indexOf);
			} else {
				fileName = themeId;
			}

			try {
				// Read before removeTheme and save, so the check below compares against the theme
				// that was active when the restore began.
				String currId = ThemeManager.getCurrentTheme().getThemeID();
				PandaTheme pandaTheme = ThemeLoader.getInstance()
						.loaderThemeXML(
								"/sdcard/PandaHome/Themes//" + fileName
										+ "/panda_theme.xml");
				pandaTheme.setThemeID(themeId);

				// The stored record is removed before the reloaded theme is saved under the same
				// id.
				ThemeManager.removeTheme(themeId);

				pandaTheme.save();

				restoreThemeChange(pandaTheme);

				// Only a restore of the active theme is re-applied and broadcast, so the launcher
				// reloads it.
				if (currId.equals(themeId)) {
					ThemeManager.setCurrentTheme(themeId);
					Intent intentD = new Intent();
					intentD.setAction("nd.panda.theme.apply");
					intentD.putExtra("themeId", themeId);
					intentD.putExtra("type", Globel.TYPE_NEW_THEME);
					this.act.sendBroadcast(intentD);
				}

				isFinished = true;

			} catch (PandaDesktopException e) {
				e.printStackTrace();

				// Records the failure, then rethrows so the caller also sees it.
				isError = true;

				throw e;
			}
		}
	}

	public Dialog createCanNotDelDialog() {
		return new AlertDialog.Builder(act).setIcon(R.drawable.app).setTitle(
				R.string.can_not_del_default_theme).create();
	}

	public Dialog createConfimDialog(final SimpleTheme simpleTheme) {
		return new AlertDialog.Builder(act).setIcon(R.drawable.warning)
				.setTitle(R.string.alert_dialog_confim_del).setPositiveButton(
						R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								// A type of 0 or more marks a third-party theme installed as a
								// package. Its id is used as the package name for the system
								// uninstall screen, and the list update waits for
								// checkDeleteThirdTheme.
								int type = ThirdThemeModel.getThirdType(simpleTheme.getVersion());
								if (type >= 0) {
									del_third_theme = simpleTheme;
									Uri packageURI = Uri.fromParts("package", del_third_theme.getId(), null);
									Intent it = new Intent("android.intent.action.DELETE", packageURI);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									act.startActivity(it);
									
									return;
								}
								
								// For other themes the rows change at once, while the stored
								// record and files are removed through the SplashWindow listener.
								delThemeChanged(simpleTheme);

								new SplashWindow(
										act,
										res
												.getString(R.string.main_controller_theme_delete),
										res
												.getString(R.string.main_controller_theme_delete_waitting),
										new View.OnClickListener() {

											public void onClick(View arg0) {

												ThemeManager.removeTheme(
														simpleTheme.getId());

												removeOneThemeAllFile(
														simpleTheme);
											}
										});
							}
						}).setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();

	}

	/**
	 * Deletes the theme's folder under Themes, then the pictures whose names start with that
	 * folder name.
	 */
	private void removeOneThemeAllFile(SimpleTheme simpleTheme) {
		String themeId = simpleTheme.getId();

		// Same folder derivation as restoreTheme: "blue/1" gives "blue".
		int indexOf = themeId.indexOf("/");
		String fileName = null;
		if (-1 != indexOf) {
			fileName = themeId.substring(0, indexOf);
		} else {
			fileName = themeId;
		}
		// An empty folder name would name the whole Themes folder.
		if (fileName.length() == 0)
			return;

		String path = "/sdcard/PandaHome/Themes//" + fileName;

		delFolder(path);

		File picFile = new File("/sdcard/PandaHome/Pictures");
		if (null != picFile && picFile.exists()) {

			final String namePrefix = fileName;
			// Listed after delFolder, so the deleted folder is normally gone from this list. Even
			// if it remains, its name is not longer than the prefix, so it cannot protect any
			// picture.
			final String[] keptFolders = new File("/sdcard/PandaHome/Themes").list();

			// Pictures start with their theme's folder name; one that starts with a longer kept
			// folder name ("abcd" when "abc" goes) belongs to that theme and stays.
			File[] picFiles = picFile.listFiles(new FileFilter() {

				public boolean accept(File file) {
					String fileNameTemp = file.getName();
					for (int i = 0; keptFolders != null && i < keptFolders.length; i++) {
						if (keptFolders[i].length() > namePrefix.length() && fileNameTemp.startsWith(keptFolders[i]))
							return false;
					}
					return fileNameTemp.startsWith(namePrefix) ? true : false;
				}
			});

			if (null != picFiles) {
				for (File pic : picFiles) {
					pic.delete();
				}
			}
		}
	}

	/**
	 * 删除整个文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		// Empties the folder first, because File.delete removes a directory only when it is empty.
		// Any exception is printed and swallowed.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		// Returns true only if at least one subdirectory was found. A missing path, a plain file,
		// or a folder with only files gives false.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Adds a separator unless the path already ends with one; the recursive calls below
			// always join with "/".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// delFolder walks this subfolder again before deleting it, so the second pass
				// finds it already empty.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Call after returning from the uninstaller. createPackageContext throws NameNotFoundException
	 * once the package is gone, and only then are the record and row removed.
	 */
	public void checkDeleteThirdTheme() {
		if (del_third_theme != null) {
			try {
				ctx.createPackageContext(del_third_theme.getId(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				ThemeManager.removeTheme(del_third_theme.getId());
				delThemeChanged(del_third_theme);
				Log.d(TAG, "removeTheme:" +del_third_theme.getId());
			}
			// Cleared whether or not the package was removed, so each uninstall request is checked
			// once.
			del_third_theme = null;
		}
	}
	
}
