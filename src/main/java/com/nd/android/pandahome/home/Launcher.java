/*
 * Runs the home screen. onCreate builds the view tree, loads the desktop rows through the
 * process-wide LauncherModel into the Workspace, sets up the dock bar and applies the current
 * theme, then registers a receiver that reapplies the theme, dock-bar or drawer state when
 * broadcasts arrive. Every desktop view carries its ItemInfo as its tag, and onClick and
 * onLongClick read that tag back to open a folder, start an intent, or start a drag with the quick
 * menu. The drawer is a list or a grid filled by bindDrawer and shown or hidden by the handle. The
 * menu, widget picking and search go through onOptionsItemSelected, onActivityResult and
 * startSearch.
 */
package com.nd.android.pandahome.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.LiveFolders;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.G;
import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.LauncherService;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.WaitActivity;
import com.nd.android.pandahome.docbar.DocBarDataService;
import com.nd.android.pandahome.docbar.DocBarLauncherView;
import com.nd.android.pandahome.docbar.DocBarManagerActivity;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.external.UpgradeThemeThread;
import com.nd.android.pandahome.sys.SendStatTask1;
import com.nd.android.pandahome.sys.SystemService;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.AccelerometerListener;
import com.nd.android.pandahome.theme.controller.QuickSearchController;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;
import com.nd.android.pandahome.theme.model.ScreenConfig;
import com.nd.android.pandahome.theme.model.SensorConfig;
import com.nd.android.pandahome.theme.model.SkinColorConfig;

import java.util.ArrayList;
import java.util.Random;

/**
 * The home screen: the program's start (MAIN + HOME).
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/** -1 while no Launcher is running. */
	public static int isLauncherStart = -1;
	/** The dock-bar trays of the running Launcher. */
	public static DocBarLauncherView docBarLauncherView;

	/**
	 * One model for the whole process, shared by every Launcher instance and reached through
	 * getModel.
	 */
	private static final LauncherModel sModel = new LauncherModel();
	/**
	 * Host id given to the AppWidgetHost; widget ids allocated in this class belong to this host.
	 */
	private static final int APPWIDGET_HOST_ID = 1024;
	private static final int REQUEST_PICK_APPWIDGET = 1;
	/** How long the views that show while sliding stay after the desktop stops. */
	private static final int SLIDE_SHOW_TIME = 1000;
	/** Fallback icons of the menu keys G.getKeySet(G.TYPE_MENU), in the same order. */
	private static final int[] MENU_ICONS = { android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_gallery,
			android.R.drawable.ic_menu_search, android.R.drawable.ic_menu_info_details,
			android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_manage };
	/**
	 * Titles of the menu items, indexed like MENU_ICONS and the menu key set; a menu item's id is
	 * its index.
	 */
	private static final int[] MENU_TITLES = { R.string.menu_add, R.string.menu_wallpaper, R.string.menu_search,
			R.string.menu_notification, R.string.menu_setting, R.string.menu_panda_theme };

	private DragLayer mDragLayer;
	private Workspace mWorkspace;
	private View mDrawer;
	/** The layout's drawer background, kept for themes that give none. */
	private Drawable mDrawerBackground;
	private TextView mScreenIndicator;
	private AllAppsListView mAllAppsList;
	private GridView mAllAppsGrid;
	private HandleView mHandleView;
	private LauncherAppWidgetHost mAppWidgetHost;
	private UserFolder mOpenFolder;
	private Search mSearch;
	private AccelerometerListener mShake;
	private long mNextShake;
	private ShortcutMenu mShortcutMenu;
	/**
	 * Hides the sliding-only views when the timer started in onSlide runs out.
	 */
	private final Runnable mSlideEnd = new Runnable() {
		public void run() {
			showSlidingViews(false);
		}
	};

	/** A shake switches the theme, in order or at random as SensorConfig.type says, once per interval. */
	private final Handler mShakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SensorConfig config = ThemeManager.getSensorConfig(Launcher.this);
			// mNextShake moves forward only when a switch actually happens, so ignored shakes do
			// not extend the wait.
			if (SystemClock.uptimeMillis() < mNextShake) {
				return;
			}
			ArrayList<String> ids = ThemeManager.getAllThemeId(Launcher.this);
			// With fewer than two themes there is nothing to switch to.
			if (ids.size() < 2) {
				return;
			}
			mNextShake = SystemClock.uptimeMillis() + config.interval;
			int i = ids.indexOf(ThemeManager.getCurrentTheme().getThemeID());
			// In order mode the next index wraps around. In random mode the offset 1 + nextInt(n -
			// 1) never lands on the current theme. With 4 themes and the current one at index 2,
			// order mode gives 3 and random mode gives 3, 0 or 1. If the current id is not in the
			// list, i is -1 and order mode picks index 0.
			i = (i + 1 + (config.type == SensorConfig.TYPE_ORDER ? 0 : new Random().nextInt(ids.size() - 1))) % ids.size();
			ThemeManager.setCurrentTheme(ids.get(i));
			// The broadcast carries the new id, so the receiver here and any other listener
			// reapply it.
			sendBroadcast(new Intent(Globel.INTENT_THEME_APPLY).putExtra("type", Globel.TYPE_NEW_THEME).putExtra("themeId", ids.get(i)));
		}
	};

	/** Theme changes (apply types 1-4, 7, 8), hidden apps, drawer mode and workspace tint. */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Globel.INTENT_THEME_APPLY.equals(action)) {
				int type = intent.getIntExtra("type", 0);
				// A click-effect change also swaps the drag layer's effect before the full reapply
				// below.
				if (type == Globel.TYPE_CLICK_EFFECT) {
					mDragLayer.clickMonitor.applyClickEffect(ThemeManager.getClickEffectId(Launcher.this));
				}
				// Every type in this range, plus reload theme and reload wallpaper, reloads the
				// current theme, reapplies it and reloads the dock-bar items.
				if ((type >= Globel.TYPE_CLICK_EFFECT && type <= Globel.TYPE_NEW_THEME) || type == Globel.TYPE_RELOAD_THEME || type == Globel.TYPE_RELOAD_WALLPAPER) {
					applyTheme(ThemeManager.getCurrentTheme(true));
					DocBarDataService.getInstance().loadSliderItems(Launcher.this);
				}
			} else if ("docbar_manage".equals(action)) {
				int type = intent.getIntExtra("type", 0);
				// The dock-bar manager's codes reload the items, redraw the background or refresh
				// the text color; any other code does nothing.
				if (type == DocBarManagerActivity.REFRESH_MESSAGE_CODE) {
					DocBarDataService.getInstance().loadSliderItems(Launcher.this);
				} else if (type == DocBarManagerActivity.REFRESH_BACKGROUND_MESSAGE_CODE) {
					docBarLauncherView.showDocBar(null);
				} else if (type == DocBarManagerActivity.REFRESH_TEXT_SHOW_MESSAGE_CODE) {
					docBarLauncherView.notifyTextColorChanged();
				}
			} else if (Globel.INTENT_WORKSPACE_SKIN.equals(action)) {
				// The color extra takes precedence; without it the saved skin color is used.
				mWorkspace.setBackgroundColor(intent.getIntExtra("color", SkinColorConfig.getInstance().getSkinColorARGB()));
			} else {
				// The filter registers only two other actions, icon hide and drawer state change,
				// and both rebuild the drawer.
				bindDrawer();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globel.setContext(this);
		Globel.setMContext(getApplicationContext());
		isLauncherStart = 1;
		setContentView(R.layout.launcher);
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mDrawer = findViewById(R.id.all_apps);
		// Saved before any theme is applied, so applyTheme can fall back to the layout's own
		// background.
		mDrawerBackground = mDrawer.getBackground();
		mScreenIndicator = (TextView) findViewById(R.id.screen_indicator);
		mAllAppsList = (AllAppsListView) findViewById(R.id.all_apps_list);
		mAllAppsGrid = (GridView) findViewById(R.id.all_apps_grid);
		mHandleView = (HandleView) findViewById(R.id.all_apps_handle);
		mHandleView.setOnClickListener(this);
		mAllAppsList.setLauncher(this);
		mAllAppsList.setDragger(mDragLayer);
		mAllAppsGrid.setOnItemClickListener(mAllAppsList);
		mAllAppsGrid.setOnItemLongClickListener(mAllAppsList);

		mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
		ScreenConfig screens = ScreenConfig.getInstance();
		// The workspace is set up before any desktop view is added to its screens.
		mWorkspace.setup(this, mDragLayer, screens.getScreenCount(), screens.getDefaultScreen());
		mDragLayer.setDragScroller(mWorkspace);
		mWorkspace.setBackgroundColor(SkinColorConfig.getInstance().getSkinColorARGB());
		sModel.loadUserItems(this);
		// Views are built from the items just loaded; a null view is not placed.
		for (ItemInfo item : sModel.getDesktopItems()) {
			View view = createItemView(item);
			if (view != null) {
				mWorkspace.addInScreen(view, item);
			}
		}
		DeleteZone deleteZone = (DeleteZone) findViewById(R.id.delete_zone);
		deleteZone.setLauncher(this);
		deleteZone.setDragController(mDragLayer);
		deleteZone.setHandle(mHandleView);
		mDragLayer.setDragListener(deleteZone);
		SliderDataModel.initColor();
		// docBarLauncherView must exist before applyTheme, which calls into it.
		docBarLauncherView = new DocBarLauncherView(this);
		docBarLauncherView.setupDocBarViews(mDragLayer);
		// Applied after the desktop views are added, so they get the theme too.
		applyTheme(ThemeManager.getCurrentTheme());

		IntentFilter filter = new IntentFilter(Globel.INTENT_THEME_APPLY);
		filter.addAction(Globel.INTENT_ICON_HIDE);
		filter.addAction(Globel.INTENT_DRAWER_STATE_CHANGE);
		filter.addAction(Globel.INTENT_WORKSPACE_SKIN);
		filter.addAction("docbar_manage");
		// Registered once the views exist, because the receiver uses them; onDestroy unregisters
		// it.
		registerReceiver(mReceiver, filter);

		// first start: the theme scan with its progress screen; later starts: the theme file upgrade
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		// No FirstDate in the "config" prefs means a first start: the service does the first-start
		// work while WaitActivity shows.
		if (config.getString("FirstDate", null) == null) {
			startService(new Intent(this, LauncherService.class).putExtra("type", LauncherService.TYPE_FIRST_STARTUP));
			startActivity(new Intent(this, WaitActivity.class).putExtra("code", LauncherService.TYPE_FIRST_STARTUP));
		} else if (!Globel.THEME_VER.equals(config.getString("ThemeVersion", null))) {
			new UpgradeThemeThread(this, Globel.THEME_VER).start();
		}
		startService(new Intent(this, SystemService.class));
		new SendStatTask1(getApplicationContext()).execute(1);

		// Typing on the home screen starts a global search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_GLOBAL);
		mDragLayer.clickMonitor.applyClickEffect(ThemeManager.getClickEffectId(this));
		mShake = new AccelerometerListener(this, mShakeHandler);
		mShortcutMenu = new ShortcutMenu(mDragLayer);
		new StatisticsThread().start();
		showWelcome();
	}

	/** Auto-rotate, shake, the search bar and the screen indicator follow their prefs each time the home screen shows (TranslucentBlur forces this). */
	@Override
	protected void onResume() {
		super.onResume();
		// Starts from the not-sliding state, so the sliding-only views are hidden when the home
		// screen returns.
		showSlidingViews(false);
		setRequestedOrientation(ThemeManager.isAutoOrientation(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		if (ThemeManager.getSensorConfig(this).on_off) {
			// The listener runs only while the activity is resumed; onPause stops it.
			mShake.start();
		}
	}

	@Override
	protected void onPause() {
		mShake.stop();
		// Any open quick menu closes when the home screen leaves the foreground.
		closeShortcutMenu();
		super.onPause();
	}

	/** The desktop slides between screens: what shows while sliding shows until it has stopped a moment. */
	void onSlide() {
		showSlidingViews(true);
		// The pending end is removed first, which restarts the timer, so quick successive slides
		// keep the views up until 1000 ms after the last one.
		mDragLayer.removeCallbacks(mSlideEnd);
		mDragLayer.postDelayed(mSlideEnd, SLIDE_SHOW_TIME);
	}

	/** The search bar and the screen indicator as QuickSearchConfig and ScreenConfig say. */
	private void showSlidingViews(boolean sliding) {
		int search = QuickSearchConfig.getInstance().getState();
		// The search widget shows always, only while sliding, or not at all, as the search state
		// says; if no search widget was made this step is skipped.
		if (mSearch != null) {
			mSearch.setVisibility(search == QuickSearchController.QUICK_SEARCH_SHOW_ALWAYS
					|| (search == QuickSearchController.QUICK_SEARCH_SHOW_SLIDING && sliding) ? View.VISIBLE : View.GONE);
		}
		int prompt = ScreenConfig.getInstance().getScreenPromptState();
		// Screens count from 1, so the first of five screens reads "1/5".
		mScreenIndicator.setText((mWorkspace.getCurrentScreen() + 1) + "/" + mWorkspace.getChildCount());
		// Prompt state 1 shows the indicator always, 2 only while sliding, and any other value
		// hides it.
		mScreenIndicator.setVisibility(prompt == 1 || (prompt == 2 && sliding) ? View.VISIBLE : View.GONE);
	}

	/** Closes the quick menu of a desktop app, if one is open. */
	void closeShortcutMenu() {
		mShortcutMenu.remove();
	}

	/** On the first run: a theme (the theme manager), the home screen set-up (assistant hub), or just start. */
	private void showWelcome() {
		if (getSharedPreferences("config", MODE_PRIVATE).getBoolean("first_welcome", false)) {
			return;
		}
		// The flag is saved before the dialog shows, so the dialog appears only once, even if it
		// is dismissed without a choice.
		getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("first_welcome", true).commit();
		final WelcomeDialog dialog = new WelcomeDialog(this);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Position 0 opens the theme screen and 1 the assistant; any later position only
				// closes the dialog.
				if (position < 2) {
					startActivitySafely(new Intent().setClassName(Launcher.this, position == 0
							? "com.nd.android.pandahome.theme.view.MainActivity"
							: "com.nd.android.pandahome.theme.view.HomeAssistantActivity"));
				}
			}
		});
		dialog.show();
	}

	/** The home screen has no search of its own: it asks for the system's (global) search. */
	@Override
	public boolean onSearchRequested() {
		startSearch(null, false, null, true);
		return true;
	}

	/** A search goes to the search widget, which slides up and then calls showSearchDialog. */
	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
		// Only a search widget attached to a parent takes the search; otherwise the system search
		// dialog opens directly.
		if (mSearch != null && mSearch.getParent() != null) {
			mSearch.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
		} else {
			showSearchDialog(initialQuery, selectInitialQuery, appSearchData, globalSearch);
		}
	}

	void showSearchDialog(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
		((SearchManager) getSystemService(SEARCH_SERVICE)).setOnDismissListener(new SearchManager.OnDismissListener() {
			public void onDismiss() {
				if (mSearch != null) {
					mSearch.stopSearch(true);
				}
			}
		});
		// super is called here because this class's own startSearch would route back to the
		// widget.
		super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
	}

	@Override
	protected void onDestroy() {
		isLauncherStart = -1;
		unregisterReceiver(mReceiver);
		mAppWidgetHost.stopListening();
		super.onDestroy();
	}

	public static LauncherModel getModel() {
		return sModel;
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	public LauncherAppWidgetHost getAppWidgetHost() {
		return mAppWidgetHost;
	}

	public int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public boolean isDrawerDown() {
		// INVISIBLE and GONE both count as down.
		return mDrawer.getVisibility() != View.VISIBLE;
	}

	public View getApplicationsGrid() {
		// Whichever of the list or the grid bindDrawer made visible.
		return mAllAppsList.getVisibility() == View.VISIBLE ? mAllAppsList : mAllAppsGrid;
	}

	public void closeAllApplications() {
		mDrawer.setVisibility(View.GONE);
	}

	/** Fills the drawer, as a list or a grid as the "config" pref drawer_content says. */
	private void bindDrawer() {
		QuickSearchConfig config = QuickSearchConfig.getInstance();
		int way = config.getDrawerShowWay();
		// A list when the mode is list, or alternate with the stored state true; every other case
		// gets the grid.
		boolean list = way == QuickSearchController.DRAWER_CONTET_WAY_LIST
				|| (way == QuickSearchController.DRAWER_CONTET_WAY_ALTERNAT && config.getDrawerState());
		mAllAppsList.setVisibility(list ? View.VISIBLE : View.GONE);
		// Visibility is set before getApplicationsGrid is called below, because it picks the
		// visible view to receive the adapter.
		mAllAppsGrid.setVisibility(list ? View.GONE : View.VISIBLE);
		((AbsListView) getApplicationsGrid()).setAdapter(new ApplicationsAdapter(this, sModel.loadApplications(this)));
	}

	/** Re-applies the theme to every ThemeController view and the drawer; the window shows the system wallpaper. */
	private void applyTheme(PandaTheme theme) {
		// Walks the whole drag-layer tree, so every ThemeController view, desktop items included,
		// gets the theme.
		applyTheme(mDragLayer, theme);
		docBarLauncherView.applyTheme(theme);
		Drawable drawer = theme.getWrapper().getDrawerDrawable();
		// A theme with no drawer image gets the layout's original background back.
		mDrawer.setBackgroundDrawable(drawer != null ? drawer : mDrawerBackground);
		bindDrawer();
	}

	private static void applyTheme(View view, PandaTheme theme) {
		if (view instanceof ThemeController) {
			((ThemeController) view).applyTheme(theme);
		}
		// Lists and grids are not walked, because their children come from adapters and are
		// rebuilt by bindDrawer.
		if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applyTheme(((ViewGroup) view).getChildAt(i), theme);
			}
		}
	}

	/** The desktop view of an item; its tag is the item. */
	View createItemView(ItemInfo item) {
		View view;
		// The item's class picks its view; anything that is not a folder or a widget becomes a
		// white text icon that this activity starts on tap.
		if (item instanceof UserFolderInfo) {
			view = FolderIcon.fromXml(R.layout.folder_icon, this, null, (UserFolderInfo) item);
		} else if (item instanceof LiveFolderInfo) {
			view = LiveFolderIcon.fromXml(R.layout.live_folder_icon, this, null, (LiveFolderInfo) item);
		} else if (item instanceof Widget) {
			view = getLayoutInflater().inflate(((Widget) item).layoutResource, null);
			// A search widget is kept so that search requests and the sliding visibility can reach
			// it.
			if (view instanceof Search) {
				mSearch = (Search) view;
				mSearch.setLauncher(this);
			}
		} else if (item instanceof LauncherAppWidgetInfo) {
			int id = ((LauncherAppWidgetInfo) item).appWidgetId;
			AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
			view = mAppWidgetHost.createView(this, id, provider);
		} else {
			BubbleTextView icon = new BubbleTextView(this);
			icon.setGravity(Gravity.CENTER_HORIZONTAL);
			icon.setTextColor(Color.WHITE);
			icon.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			icon.setText(item.title);
			icon.setOnClickListener(this);
			view = icon;
		}
		// Every view carries its item as its tag, which onClick and onLongClick read back.
		view.setTag(item);
		view.setOnLongClickListener(this);
		return view;
	}

	public void onClick(View v) {
		if (v == mHandleView) {
			// Opening the drawer counts a statistic, and in alternate mode it swaps list and grid
			// before showing.
			if (isDrawerDown()) {
				HomeStatistics.getInstance().add(HomeStatistics.DRAWER);
				QuickSearchConfig config = QuickSearchConfig.getInstance();
				if (config.getDrawerShowWay() == QuickSearchController.DRAWER_CONTET_WAY_ALTERNAT) {
					config.setDrawerState(!config.getDrawerState());
					bindDrawer();
				}
			}
			// isDrawerDown is read again here, so a closed drawer opens and an open one closes.
			mDrawer.setVisibility(isDrawerDown() ? View.VISIBLE : View.GONE);
		} else if (v.getTag() instanceof FolderInfo) {
			openFolder((FolderInfo) v.getTag());
		} else if (v.getTag() instanceof ItemInfo) {
			startActivitySafely(((ItemInfo) v.getTag()).intent);
		}
	}

	public boolean onLongClick(View v) {
		// Only views placed directly in a desktop cell layout react; any other view returns false.
		if (v.getParent() instanceof CellLayout) {
			closeShortcutMenu();
			// The quick menu opens only when its pref is on, but the drag starts either way.
			if (ThemeManager.isShortcutMenuOpen(this)) {
				mShortcutMenu.init(v, (ItemInfo) v.getTag());
				mShortcutMenu.show();
			}
			mWorkspace.startDrag(v);
			return true;
		}
		return false;
	}

	public void startActivitySafely(Intent intent) {
		// Each launch goes into a new task, as a home screen's launches do.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/** A user folder opens over the desktop; a live folder lists its provider's rows. */
	void openFolder(FolderInfo info) {
		// At most one user folder is open, because any open one is closed first.
		closeFolder();
		if (info instanceof UserFolderInfo) {
			mOpenFolder = new UserFolder(this, mDragLayer, (UserFolderInfo) info);
			mDragLayer.addView(mOpenFolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		} else if (info instanceof LiveFolderInfo) {
			final LiveFolderInfo live = (LiveFolderInfo) info;
			final Cursor c = getContentResolver().query(live.uri, null, null, null, null);
			// A provider that returns no cursor leaves the folder unopened and not marked as
			// opened.
			if (c == null) {
				return;
			}
			AlertDialog folder = new AlertDialog.Builder(this).setTitle(live.title).setCursor(c, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					c.moveToPosition(which);
					int i = c.getColumnIndex(LiveFolders.INTENT);
					try {
						startActivitySafely(i >= 0 && c.getString(i) != null ? Intent.parseUri(c.getString(i), 0)
								: new Intent(live.baseIntent).setData(Uri.withAppendedPath(live.baseIntent.getData(),
										c.getString(c.getColumnIndex(LiveFolders._ID)))));
					} catch (Exception e) {
						// Any failure here, a malformed URI included, ends in the not-found toast.
						Toast.makeText(Launcher.this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
					}
				}
			}, LiveFolders.NAME).create();
			folder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// The cursor lives as long as the dialog and is closed when the dialog is
					// dismissed.
					c.close();
				}
			});
			folder.show();
		}
		info.opened = true;
	}

	void closeFolder() {
		if (mOpenFolder != null) {
			mOpenFolder.getInfo().opened = false;
			mDragLayer.removeView(mOpenFolder);
			mOpenFolder = null;
		}
	}

	/** Back closes a folder or the drawer; the home screen itself stays. */
	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the home activity.
		closeFolder();
		closeAllApplications();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] keys = G.getKeySet(G.TYPE_MENU);
		PandaTheme theme = ThemeManager.getCurrentTheme();
		// The key set must have no more than six keys, the length of MENU_TITLES and MENU_ICONS.
		for (int i = 0; i < keys.length; i++) {
			Drawable icon = theme.getWrapper().getIconDrawable(keys[i]);
			// Both the id and the order are the index i, which onOptionsItemSelected switches on.
			MenuItem item = menu.add(0, i, i, MENU_TITLES[i]);
			// A theme icon for the key takes precedence; without one, the system icon at the same
			// index is used.
			if (icon != null) {
				item.setIcon(icon);
			} else {
				item.setIcon(MENU_ICONS[i]);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			// The widget id is allocated before picking; onActivityResult then binds it or frees
			// it.
			pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetHost.allocateAppWidgetId());
			startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
			break;
		case 1:
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getText(R.string.menu_wallpaper)));
			break;
		case 2:
			onSearchRequested();
			break;
		case 3:
			try {
				// The status bar is reached by reflection; any failure is ignored, so on a device
				// without this call the item does nothing.
				Object bar = getSystemService("statusbar");
				bar.getClass().getMethod("expandNotificationsPanel").invoke(bar);
			} catch (Exception e) {
			}
			break;
		case 4:
			startActivitySafely(new Intent(Settings.ACTION_SETTINGS));
			break;
		case 5:
			HomeStatistics.getInstance().add(HomeStatistics.THEMES);
			startActivity(new Intent().setClassName(this, "com.nd.android.pandahome.theme.view.MainActivity"));
			break;
		}
		return true;
	}

	/** A picked system widget goes to the first free area of the current screen. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_APPWIDGET || data == null) {
			return;
		}
		int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The free area must be one row high and a full row wide on the current screen.
		int[] cell = mWorkspace.getCurrentCellLayout().findVacantCell(CellLayout.COUNT_X, 1);
		// On cancel, or when there is no room, the allocated id is given back to the host.
		if (resultCode != RESULT_OK || cell == null) {
			mAppWidgetHost.deleteAppWidgetId(id);
			return;
		}
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id);
		info.spanX = CellLayout.COUNT_X;
		// The row is stored with notify false, then the item is added to the model and placed on
		// the current screen at the found cell.
		LauncherModel.addItemToDatabase(this, info, LauncherSettings.Favorites.CONTAINER_DESKTOP,
				mWorkspace.getCurrentScreen(), cell[0], cell[1], false);
		sModel.addDesktopItem(info);
		mWorkspace.addInScreen(createItemView(info), info);
	}
}
