/*
 * Keeps the dock bar's data in one shared instance: slider rows from a content provider, the items
 * on each slider, and the folders built while those items load. Worker threads read the slider
 * table and each slider's items, turn cursor rows into application, shortcut, user-folder or
 * live-folder objects, and pass them in batches to that slider's adapter on the UI thread. Slider
 * layouts reach the view through a Handler message. sliderMap and mFolders are shared by these
 * threads and by UI-side callers. The item writes change both the provider rows and the matching
 * adapter, and they rely on mLauncher, which only loadSliderItems sets.
 */
package com.nd.android.pandahome.docbar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.ApplicationInfo;
import com.nd.android.pandahome.home.FastBitmapDrawable;
import com.nd.android.pandahome.home.FolderInfo;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.home.LauncherSettings;
import com.nd.android.pandahome.home.LiveFolderInfo;
import com.nd.android.pandahome.home.UserFolderInfo;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores all DocBar related data.
 */
public class DocBarDataService {
    /**
     * When true, loadSliderItems logs each time it stops a slider loader that is still running.
     */
    static final boolean DEBUG_LOADERS = true;
    /**
     * Slider id 0 makes SliderAppsLoader query the whole slider-apps URI with no selection,
     * instead of filtering by slider_id. getSliderIdByHandleResId also returns 0 for a handle id
     * it does not know.
     */
    public static final int QUERY_ALL_APPS = 0;
    /**
     * Collator for the default locale at class load, so ApplicationInfoComparator orders titles by
     * locale rules rather than by raw char codes.
     */
    private static final Collator COLLATOR = Collator.getInstance();
    /**
     * Built eagerly during class initialization, and getInstance returns this object, so the whole
     * process shares one set of maps, flags and loader threads.
     */
    private static final DocBarDataService SERVICE = new DocBarDataService();
    /**
     * Maps folder id to folder. Each SliderAppsLoader run replaces it with an empty map, so it
     * holds only the folders found by the most recent run. It stays null until the first run.
     * findFolderById, addFolder, makeFolderApplication, makeToItemInfo and removeAppsFromAdapter
     * read or write it.
     */
    private HashMap<Long, FolderInfo> mFolders;
    
    /**
     * The most recent slider-table loader and its thread. loadSliderItems asks this loader to stop
     * and joins the thread before another table read can start.
     */
    private SliderLoader mSliderLoader;
    private Thread mSliderLoaderThread;
    
    /**
     * Maps slider id to model, but only for sliders whose display flag was true when the table was
     * read. Each new SliderLoader replaces it and fills it on the loader thread. getSliderMap,
     * updateSlider, clearSliderMap and addSliderMap use whichever map is current.
     */
    private Map<Integer,SliderDataModel> sliderMap;// 注意多线程中的问题
    /**
     * Set only by loadSliderItems. getSliderMap, insertSliderAppsToDatabase,
     * updateSliderAppsToDatabase and removeApp take the launcher and its content resolver from
     * here.
     */
    private Launcher mLauncher;
    
    /**
     * Becomes true once SliderLoader has read the slider table, and getSliderMap then replays the
     * cached sliderMap instead of reading again. updateSlider(SliderDataModel) clears it when a
     * row changed, so the next getSliderMap reads the table afresh.
     */
    private boolean mSliderHasLoaded;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance. That is
     * the thread that first touches this class, because SERVICE is created at class
     * initialization. Messages posted from loader threads are therefore handled on that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // REFRESH_VIEW carries a SliderDataModel in msg.obj and hands it to the static
                // dock bar view to lay out. Any other message code is ignored.
                case REFRESH_VIEW:
                    SliderDataModel model = (SliderDataModel)msg.obj;
                    Launcher.docBarLauncherView.showDocBar(model);
                    break;
                default:
                    break;
            }
        }
        
    };

    /**
     * Private, so SERVICE stays the only instance.
     */
    private DocBarDataService() {
        
    }
    
    public static DocBarDataService getInstance()
    {
    	return SERVICE;
    }
    
    /**
     * Starts a new thread per call and does not check whether another loader for the same slider
     * is still running. It is called both from the UI side and from the SliderLoader thread. The
     * loaders fill the shared folder map one at a time.
     */
    public void loadSliderApps(Launcher launcher, int sliderId) {
        // The adapter is fetched on the calling thread before the loader thread starts. The loader
        // then fills this same adapter through ChangeNotifier.
        DocBarItemInfoAdapter mApplicationsAdapter = Launcher.docBarLauncherView.getSliderAppsAdapter(sliderId);
        SliderAppsLoader sliderAppsLoader = new SliderAppsLoader(launcher, sliderId ,mApplicationsAdapter);
        // A fresh thread per call. Because SliderAppsLoader.run synchronizes on this service,
        // loaders started back to back run their bodies one after another rather than in parallel.
        Thread mSliderAppsLoaderThread = new Thread(sliderAppsLoader,"Slider Apps Loader");
        mSliderAppsLoaderThread.start();
    }
    
    /**
     * Loads the applications and shortcuts stored in the given container
     * and adds them to their user folders.
     */
    public void makeFolderApplication(Launcher launcher, long id) {
        // Loads the items stored inside folder id, meaning favorites rows whose container column
        // equals id, and files each one into the matching UserFolderInfo in mFolders.
        // SliderAppsLoader calls it right after replacing mFolders, so on that path the map
        // exists.
        final ContentResolver resolver = launcher.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites.CONTAINER, id);

        // The container is passed as a selection argument rather than concatenated, and the
        // provider binds it as text. With id 12, the query is container=? with argument "12".
        final String where = LauncherSettings.Favorites.CONTAINER + "=?";
        final String[] args = { String.valueOf(id) };
        final Cursor cursor = resolver.query(
                LauncherSettings.Favorites.CONTENT_URI, null, where, args, null);
        final PackageManager manager = launcher
                .getPackageManager();
        try {
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
                // The outer catch prints it and the finally still closes the cursor, so a missing
                // column, slider_id included, yields no folder items at all.
                int idIdx = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
                int intentIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT);
                int titleIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);

                int iconTypeIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_TYPE);
                int iconIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.ICON);
                int iconPackageIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_PACKAGE);
                int iconResourceIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_RESOURCE);
                int containerIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER);
                int itemTypeIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE);
                int appWidgetIdIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_ID);
                int screenIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN);
                int cellXIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
                int cellYIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);
                int spanXIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX);
                int spanYIdx = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY);
                int uriIndex = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.URI);
                int displayModeIndex = cursor
                        .getColumnIndexOrThrow(LauncherSettings.Favorites.DISPLAY_MODE);
                int sliderIdIndex = cursor
                        .getColumnIndexOrThrow("slider_id");

                // Declared outside the loop and reassigned for each application or shortcut row.
                // It is not reset between rows, so every row replaces it fully before use.
                ApplicationInfo info = null;

                while (cursor.moveToNext()) {
                    // Per-row try: an exception on one row is printed and the loop moves on to the
                    // next row, so one bad row does not drop the rest of the folder.
                    try {
                        int itemType = cursor.getInt(itemTypeIdx);
                        // Only application and shortcut rows are built here. Rows of any other
                        // item type leave the switch without adding anything.
                        switch (itemType) {
                            case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
                            case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
                                String intentDescription = cursor.getString(intentIdx);
                                Intent intent;
                                try {
                                    // Intent.getIntent parses the stored intent URI string. A row
                                    // whose string cannot be parsed is skipped with continue and
                                    // never reaches the folder.
                                    intent = Intent.getIntent(intentDescription);
                                } catch (java.net.URISyntaxException e) {
                                    continue;
                                }

                                // Applications are resolved through the PackageManager. Shortcuts
                                // are rebuilt from the stored icon columns (type, package,
                                // resource name and blob) through getApplicationInfoShortcut.
                                if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
                                    info = getApplicationInfo(manager, intent);
                                } else {
                                    SliderAppsDataModel appsDataModel = new SliderAppsDataModel();
                                    appsDataModel.setIcontype(cursor.getInt(iconTypeIdx));
                                    appsDataModel.setIconpackage(cursor.getString(iconPackageIdx));
                                    appsDataModel.setIconresource(cursor.getString(iconResourceIdx));
                                    appsDataModel.setIconByte(cursor.getBlob(iconIdx));
                                    
                                    info = getApplicationInfoShortcut(appsDataModel, launcher);
                                }

                                // A null result means the intent resolved to no activity. A bare
                                // entry with the default activity icon takes its place, so the row
                                // still appears in the folder.
                                if (info == null) {
                                    info = new ApplicationInfo();
                                    info.icon = manager.getDefaultActivityIcon();
                                }

                                if (info != null) {
                                    // The stored title overrides any label resolved from the
                                    // package. The row's id, container and grid position are
                                    // copied onto the item.
                                    info.title = cursor.getString(titleIdx);
                                    info.intent = intent;
                                    info.id = cursor.getLong(idIdx);
                                    int container = cursor.getInt(containerIdx);
                                    info.container = container;
                                    info.screen = cursor.getInt(screenIdx);
                                    info.cellX = cursor.getInt(cellXIdx);
                                    info.cellY = cursor.getInt(cellYIdx);

                                    // Desktop rows are not put in a folder. Any other container
                                    // value files the item under that key, creating the folder if
                                    // needed. Querying id 12 returns rows with container 12, which
                                    // all land in mFolders entry 12.
                                    switch (container) {
                                        case LauncherSettings.Favorites.CONTAINER_DESKTOP:
                                            break;
                                        default:
                                            final UserFolderInfo folderInfo = findOrMakeUserFolder(mFolders,
                                                    container);
                                            folderInfo.add(info);
                                    }

                                }
                                // The theme is applied last, after the stored title and the folder
                                // placement have been set.
                                info.applyTheme(ThemeManager.getCurrentTheme());
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Resolves an intent to an activity and builds its entry, or returns null when nothing
     * resolves; callers then build a placeholder. The icon is loaded and replaced by
     * Utilities.createIconThumbnail. The title comes from the ResolveInfo constructor, then the
     * activity label, then the activity class name. The icon and title are recorded as defaults
     * before the current theme is applied.
     */
    public static ApplicationInfo getApplicationInfo(PackageManager manager, Intent intent) {
        // Flags 0 mean the intent is resolved without the MATCH_DEFAULT_ONLY filter.
        final ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);

        if (resolveInfo == null) {
            return null;
        }

        final ApplicationInfo application = new ApplicationInfo(resolveInfo);

        final ActivityInfo info = resolveInfo.activityInfo;
        application.icon = info.loadIcon(manager);
        application.icon = Utilities.createIconThumbnail(application.icon, Globel
                .getContext());
        // The activity label is loaded only when the title the ApplicationInfo(ResolveInfo)
        // constructor produced is empty by SUtil.isEmpty.
        if (SUtil.isEmpty(application.title)) {
            application.title = info.loadLabel(manager);
        }
        // If loadLabel produced nothing, the fully qualified activity class name from
        // ActivityInfo.name serves as the title.
        if(application.title == null) 
        {
        	application.title = info.name;
        }
        // defaultIcon and defaultTitle hold the icon and title as they stood before applyTheme
        // runs on the next lines.
        application.defaultIcon = application.icon;
        application.defaultTitle = application.title;
        application.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        PandaTheme currentPandaTheme = ThemeManager.getCurrentTheme();
		application.applyTheme(currentPandaTheme);
        return application;
    }
    
    /**
     * Builds a shortcut's icon from its stored icon type. A resource icon keeps its package and
     * name in iconResource even when loading fails, so insertSliderAppsToDatabase can write them
     * back. A bitmap icon is marked customIcon so it is written back as a blob; a bitmap type with
     * no blob gets the default icon.
     */
    private ApplicationInfo getApplicationInfoShortcut(SliderAppsDataModel appsDataModel, Launcher launcher) {
        final ApplicationInfo info = new ApplicationInfo();
        info.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;

        int iconType = appsDataModel.getIcontype();
        
        switch (iconType) 
        {
            case LauncherSettings.Favorites.ICON_TYPE_RESOURCE:
            {
                final String packageName = appsDataModel.getIconpackage();
                String resourceName = appsDataModel.getIconresource();

                final PackageManager packageManager = launcher.getPackageManager();
                try {
                    // With null type and package arguments, getIdentifier expects a fully
                    // qualified name such as package:drawable/name and returns 0 when none
                    // matches. getDrawable(0) then throws Resources.NotFoundException, which lands
                    // in the catch. A missing package throws NameNotFoundException, which also
                    // lands there.
                    final Resources resources = packageManager.getResourcesForApplication(packageName);
                    final int id = resources.getIdentifier(resourceName, null, null);
                    info.icon = resources.getDrawable(id);
                } catch (Exception e) {
                    info.icon = packageManager.getDefaultActivityIcon();
                }
                info.iconResource = new Intent.ShortcutIconResource();
                info.iconResource.packageName = packageName;
                info.iconResource.resourceName = resourceName;
                info.customIcon = false;
                break;
            }
            case LauncherSettings.Favorites.ICON_TYPE_BITMAP:
            {
                byte[] picuter = appsDataModel.getIconByte();
                if (picuter == null) {
                    info.icon = launcher.getPackageManager().getDefaultActivityIcon();
                    info.customIcon = false;
                    break;
                }
                // The stored blob is decoded, passed through Utilities.createBitmapThumbnail and
                // wrapped in a FastBitmapDrawable. filtered is set to true only on this path.
                Bitmap icons = BitmapFactory.decodeByteArray(picuter, 0, picuter.length);
                info.icon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(icons, launcher));
                info.filtered = true;
                info.customIcon = true;
                break;
            }
            // An unknown icon type gets the default icon and customIcon false. On write-back,
            // insertSliderAppsToDatabase therefore stores it as a resource type, with no package
            // or name unless iconResource was set.
            default:
                info.icon = launcher.getPackageManager().getDefaultActivityIcon();
                info.customIcon = false;
                break;
        }
        // The theme is applied here with the shortcut's own icon. Callers set the stored title and
        // apply the theme again afterwards.
        info.applyTheme(ThemeManager.getCurrentTheme());
		return info;
    }
    
    /**
     * Converts a stored row model into an ApplicationInfo without touching mFolders or slider_id,
     * unlike makeToItemInfo. Any item type other than application is built as a shortcut here,
     * folder types included.
     */
    public ApplicationInfo changeToApplicationInfo(Launcher launcher, SliderAppsDataModel sliderAppsDataModel) {
    	ApplicationInfo applicationInfo = new ApplicationInfo();
        PackageManager manager = launcher.getPackageManager();
        ApplicationInfo info;
        int itemType = sliderAppsDataModel.getItemtype();
        String intentDescription = sliderAppsDataModel.getIntent();
                Intent intent = null;
				try {
					// When the stored string does not parse, the stack trace is printed and intent
					// stays null. The item is still built and carries that null intent.
					intent = Intent.getIntent(intentDescription);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

        if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) 
        {
            info = getApplicationInfo(manager, intent);
        } else 
        {
            info = getApplicationInfoShortcut(sliderAppsDataModel, launcher);
        }

        // A failed resolution falls back to an entry with the default activity icon, the same
        // fallback that makeFolderApplication and makeToItemInfo use.
        if (info == null) 
        {
            info = new ApplicationInfo();
            info.icon = manager.getDefaultActivityIcon();
        }

        if (info != null) 
        {
            // Only title, intent, id and container are copied. Screen and cell fields keep the
            // values the new or resolved ApplicationInfo had.
            info.title = sliderAppsDataModel.getTitle();
            info.intent = intent;
            info.id = sliderAppsDataModel.getId();
            info.container = sliderAppsDataModel.getContainer();
        }
        info.applyTheme(ThemeManager.getCurrentTheme());
        return info;
	}
    
    /**
     * Turns one stored row into the item shown on a slider. Applications and shortcuts get their
     * slider_id and, unless their container is desktop or -2, are filed into a user folder. A
     * user-folder row returns the folder already registered under its own id, or a new one. A
     * live-folder row also gets its base intent, URI, display mode and icon. Unknown item types
     * return null.
     */
    public ItemInfo makeToItemInfo(Launcher launcher, SliderAppsDataModel sliderAppsDataModel) {
        Intent intent = null;
        FolderInfo folderInfo = null;
        ApplicationInfo info = null;
        PackageManager manager = launcher.getPackageManager();
        // The map reference is read once. If a newer SliderAppsLoader replaces mFolders during
        // this call, this call keeps writing into the map it captured.
        HashMap<Long, FolderInfo> folders = mFolders;
        int itemType = sliderAppsDataModel.getItemtype();
        String intentDescription;
        switch (itemType) {
            case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
            case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
                intentDescription = sliderAppsDataModel.getIntent();
                
				try {
					intent = Intent.getIntent(intentDescription);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

                if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) 
                {
                    info = getApplicationInfo(manager, intent);
                } else 
                {
                    info = getApplicationInfoShortcut(sliderAppsDataModel, launcher);
                }

                if (info == null) 
                {
                    info = new ApplicationInfo();
                    info.icon = manager.getDefaultActivityIcon();
                }

                if (info != null) 
                {
                    info.title = sliderAppsDataModel.getTitle();
                    info.intent = intent;
                    info.id = sliderAppsDataModel.getId();
                    info.container = sliderAppsDataModel.getContainer();
                    // slider_id is set only by this method, never by changeToApplicationInfo.
                    // removeAppsFromAdapter later uses it to find the item's adapter.
                    info.slider_id = sliderAppsDataModel.getSliderId();

                    // The long container is narrowed to int for the switch. Desktop and -2 are
                    // left out of folders; -2 is the container insertSliderAppsToDatabase writes
                    // for items added straight to a slider. Any other value files the item into
                    // the user folder with that id.
                    switch ((int) info.container) 
                    {
                        case LauncherSettings.Favorites.CONTAINER_DESKTOP:
                        case -2:
                            break;
                        default:
                            final UserFolderInfo f = findOrMakeUserFolder(folders,
                                    info.container);
                            f.add(info);
                    }
                }
                info.applyTheme(ThemeManager.getCurrentTheme());
                return info;
            // SliderAppsLoader runs makeFolderApplication for this row first, so
            // findOrMakeUserFolder usually returns the folder already filled with its children.
            // For a row with id 15, the children whose container is 15 are already in mFolders
            // entry 15, and this call only sets its title, id, container and slider.
            case LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER:
                long id = sliderAppsDataModel.getId();
                folderInfo = findOrMakeUserFolder(folders, id);

                folderInfo.title = sliderAppsDataModel.getTitle();
                folderInfo.id = id;
                folderInfo.container = sliderAppsDataModel.getContainer();
                folderInfo.slider_id = sliderAppsDataModel.getSliderId();
                return folderInfo;
            // A live folder's base intent is optional. A null or unparseable intent string leaves
            // baseIntent null, and the folder is still returned.
            case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER:
                final long id2 = sliderAppsDataModel.getId();
                final LiveFolderInfo liveFolderInfo = findOrMakeLiveFolder(folders, id2);
                intentDescription = sliderAppsDataModel.getIntent();
                intent = null;
                if (intentDescription != null) 
                {
                    try {
                        intent = Intent.getIntent(intentDescription);
                    } catch (java.net.URISyntaxException e) {
                        // Ignore, a live folder might not have a base intent
                    }
                }

                liveFolderInfo.title = sliderAppsDataModel.getTitle();
                liveFolderInfo.id = id2;
                liveFolderInfo.container = sliderAppsDataModel.getContainer();
                liveFolderInfo.uri = Uri.parse(sliderAppsDataModel.getUri());
                liveFolderInfo.baseIntent = intent;
                liveFolderInfo.displayMode = sliderAppsDataModel.getDisplaymode();
                liveFolderInfo.slider_id = sliderAppsDataModel.getSliderId();
                // The icon is set last, from the stored icon columns, through loadLiveFolderIcon.
                loadLiveFolderIcon(launcher,sliderAppsDataModel, liveFolderInfo);

                return liveFolderInfo;
        }
        // Reached only for an item type that none of the cases match; info is still null here.
        return info;
    }
    
    /**
     * Only the resource icon type is honoured: the named drawable is loaded from its package. A
     * lookup that fails, and every other icon type, fall back to the launcher's folder icon. The
     * package and resource name are recorded in iconResource even when the lookup failed.
     */
    private static void loadLiveFolderIcon(Launcher launcher, SliderAppsDataModel sliderAppsDataModel, LiveFolderInfo liveFolderInfo) {
        int iconType = sliderAppsDataModel.getIcontype();
        switch (iconType) 
        {
            case LauncherSettings.Favorites.ICON_TYPE_RESOURCE:
            {
                final String packageName = sliderAppsDataModel.getIconpackage();
                String resourceName = sliderAppsDataModel.getIconresource();

                final PackageManager packageManager = launcher.getPackageManager();
                try {
                    final Resources resources = packageManager.getResourcesForApplication(packageName);
                    final int id = resources.getIdentifier(resourceName, null, null);
                    liveFolderInfo.icon = resources.getDrawable(id);
                } catch (Exception e) {
                    liveFolderInfo.icon = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
                }
                liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
                liveFolderInfo.iconResource.packageName = packageName;
                liveFolderInfo.iconResource.resourceName = resourceName;
                break;
            }
            default:
                liveFolderInfo.icon = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
        }
    }
    
    /**
     * Looks up the folder registered under id by the latest SliderAppsLoader run, or by addFolder
     * since then. Returns null when there is none.
     */
    FolderInfo findFolderById(long id) {
        return mFolders.get(id);
    }
    
    /**
     * Keyed by info.id, so adding a folder whose id is already present replaces the earlier entry.
     */
    void addFolder(FolderInfo info) {
        mFolders.put(info.id, info);
    }

    /**
     * Returns the user folder registered under id, creating and registering an empty one when the
     * slot is empty. If the slot holds another kind of folder, such as a LiveFolderInfo, that
     * entry is replaced by the new user folder. A new folder has only default fields; callers set
     * its title and id.
     */
    private UserFolderInfo findOrMakeUserFolder(HashMap<Long, FolderInfo> folders, long id) 
    {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) 
        {
            // No placeholder -- create a new instance
            folderInfo = new UserFolderInfo();
            folders.put(id, folderInfo);
        }
        return (UserFolderInfo) folderInfo;
    }
    
    /**
     * The live-folder twin of findOrMakeUserFolder. A UserFolderInfo already stored under the same
     * id is replaced by a new LiveFolderInfo.
     */
    private LiveFolderInfo findOrMakeLiveFolder(HashMap<Long, FolderInfo> folders, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) 
        {
            // No placeholder -- create a new instance
            folderInfo = new LiveFolderInfo();
            folders.put(id, folderInfo);
        }
        return (LiveFolderInfo) folderInfo;
    }
    
    // Background work
    private static final int UI_NOTIFICATION_RATE = 4;// 刷新频率
    
    /**
     * Message code checked by mHandler. Its obj must be a SliderDataModel.
     */
    private static final int REFRESH_VIEW = 1;
    
    /**
     * Stores the launcher that the other methods use, then stops and waits for a slider loader
     * that is still running. Finally it calls getSliderMap, which either starts a fresh table read
     * or replays the cached sliders. stop only sets a flag that run checks before it starts
     * reading, so a loader already reading finishes anyway; the join caps how long this call waits
     * for it.
     */
    public void loadSliderItems(Launcher launcher) {
        mLauncher = launcher;
        
        if(mSliderLoader!= null && mSliderLoader.isRunning())
        {
            if (DEBUG_LOADERS) 
        	{
                Log.d("  --> stopping slider loader");
            }
            // Stop any existing loaders first, so they don't run at the same time as us.
            mSliderLoader.stop();

            try {
                // Waits at most SLIDER_NOT_RESPONDING_TIMEOUT (5000 ms). An interrupt or a timeout
                // does not stop this method, and it goes on to getSliderMap.
                mSliderLoaderThread.join(SLIDER_NOT_RESPONDING_TIMEOUT);
            } catch (InterruptedException e) {
                
            }
        }
        
        getSliderMap();
    }
    /**
     * Orders items by title through the shared locale Collator. For "apple" and "Banana",
     * String.compareTo puts "Banana" first because 'B' is 66 and 'a' is 97, whereas the collator
     * puts "apple" first because the letters differ before case is considered.
     */
    private static class ApplicationInfoComparator implements Comparator<ItemInfo> 
    {
        public final int compare(ItemInfo a, ItemInfo b) {
            return COLLATOR.compare(a.title.toString(), b.title.toString());
        }
    }
    /**
     * Runnable posted repeatedly, as the same object, from a SliderAppsLoader to the UI thread.
     * The loader thread fills mBuffer through add, and run drains the buffer into the adapter,
     * then re-sorts and notifies it. The buffer is locked in both places because they run on
     * different threads.
     */
    private static class ChangeNotifier implements Runnable {
        private final ArrayList<ItemInfo> mBuffer;
        private final DocBarItemInfoAdapter mDocBarItemInfoAdapter;
        /**
         * Makes only the first run clear the adapter, so a reload replaces the slider's earlier
         * items instead of appending to them. It is only read and written inside run, on the UI
         * thread.
         */
        private boolean mFirst = true;

        ChangeNotifier(DocBarItemInfoAdapter docBarItemInfoAdapter, boolean first) {
            mDocBarItemInfoAdapter = docBarItemInfoAdapter;
            mFirst = first;
            // UI_NOTIFICATION_RATE (4) is both the initial capacity and the fill level at which
            // add reports that a flush is due.
            mBuffer = new ArrayList<ItemInfo>(UI_NOTIFICATION_RATE);
        }

        public void run() {
            final DocBarItemInfoAdapter itemInfoAdapter = mDocBarItemInfoAdapter;
            // With no adapter for this slider, run returns at once and the buffered items stay in
            // mBuffer.
            if (itemInfoAdapter == null) return;

            if (mFirst) {
                // Change notification is switched off before clearing and adding. The single
                // notifyDataSetChanged at the end reports the whole batch.
                itemInfoAdapter.setNotifyOnChange(false);
                itemInfoAdapter.clear();//每次访问时清空原来的图标
                mFirst = false;
            }

            final ArrayList<ItemInfo> buffer = mBuffer;
            // The loader thread may call add while this loop drains. Holding the same lock keeps
            // count and the clear consistent with each other.
            synchronized (buffer) {
            final int count = buffer.size();
            for (int i = 0; i < count; i++) {
                itemInfoAdapter.setNotifyOnChange(false);
                itemInfoAdapter.add(buffer.get(i));
            }
            buffer.clear();
            }

            // Everything is on the UI thread so it's OK to call
            // setNotifyOnChange() and
            // notifyDataSetChanged()
            itemInfoAdapter.sort(new ApplicationInfoComparator());// 排序
            // The adapter is re-sorted by title and notified on every run, even one whose buffer
            // was empty.
            itemInfoAdapter.notifyDataSetChanged();
        }

        /**
         * Called on the loader thread. It returns true once the buffer holds at least 4 items: the
         * fourth add on an empty buffer returns true, and the first three return false.
         */
        boolean add(ItemInfo item) {
            final ArrayList<ItemInfo> buffer = mBuffer;
            synchronized (buffer) {
            buffer.add(item);
            return buffer.size() >= UI_NOTIFICATION_RATE;
            }
        }
    }
    /**
     * Runs on its own thread and calls loadSliderApps for every slider in the map it was given, so
     * each cached slider gets its own SliderAppsLoader thread. It iterates the live map, not a
     * copy. Its mLauncher field shadows the outer one and holds the launcher passed in.
     */
    private class LoadSliderAppsThread implements Runnable 
    {
    	Map<Integer,SliderDataModel> mSliderMap;
    	Launcher mLauncher;
    	public LoadSliderAppsThread(Launcher launcher, Map<Integer,SliderDataModel> sliderMap)
    	{
    		mLauncher = launcher;
    		mSliderMap = sliderMap;
    	}
        public void run() {
        	if(mSliderMap != null)
        	{
        		Set<Map.Entry<Integer,SliderDataModel>> set = mSliderMap.entrySet();
			    Iterator<Map.Entry<Integer,SliderDataModel>> iterator = set.iterator();
			    while(iterator.hasNext())
			    {
			    	Map.Entry<Integer,SliderDataModel> e = iterator.next();
			    	loadSliderApps(mLauncher, e.getValue().getId());
			    }
        	}
        }
    }
    /**
     * Upper bound, in milliseconds, on how long loadSliderItems waits for the previous slider
     * loader's thread.
     */
    private static final long SLIDER_NOT_RESPONDING_TIMEOUT = 5000;
    
    
    /**
     * Reads the slider table once. Each slider whose display flag is true gets its apps loaded
     * and an entry in sliderMap; every row is laid out (shown or hidden) on the UI thread. Creating a loader replaces sliderMap with a new
     * empty map, so a map returned earlier by getSliderMap stops receiving updates.
     */
    private class SliderLoader  implements Runnable
    {
        /**
         * Held weakly so the loader thread does not keep the launcher alive. If the launcher is
         * gone, run reads nothing and mSliderHasLoaded stays false, so a later getSliderMap starts
         * another read.
         */
        private final WeakReference<Launcher> mLauncher;
        
        /**
         * mStopped is set by stop and checked once, before any reading starts. mRunning is true
         * from the start of the read until the table has been processed.
         */
        private boolean mStopped;
        private boolean mRunning;
        
        public boolean isRunning() {
            return mRunning;
        }
         
        void stop() {
            mStopped = true;
        }
        
        SliderLoader(Launcher launcher) {
            mLauncher = new WeakReference<Launcher>(launcher);
            sliderMap = new HashMap<Integer, SliderDataModel>();
        }

        public void run() {
            // A loader stopped before it started, or one that starts after the table was already
            // read, does nothing.
            if (mStopped) return;
            if (mSliderHasLoaded) return;// 只读一遍数据库
            
            sliderMap.clear();
            mRunning = true;
            
           
            // Load the Slider
            Launcher launcher = mLauncher.get();
            if(launcher!= null)
            {
                final ContentResolver contentResolver = launcher.getContentResolver();
                // Reads every slider row, unfiltered and unsorted, with the SLIDER_QUERY_COLUMNS
                // projection.
                Cursor docbarCursor = contentResolver.query(
                        DocBarTableColumn.CONTENT_SLIDER_URI, DocBarTableColumn.SliderTableColumn.SLIDER_QUERY_COLUMNS,
                        null, null, null);
                
                try {
                    if (docbarCursor != null) {
                        final int idColumn = docbarCursor.getColumnIndexOrThrow("_id");
                        final int portColumn = docbarCursor.getColumnIndexOrThrow("port");
                        final int sliderDisplayColumn = docbarCursor.getColumnIndexOrThrow("slider_display");
                        final int sliderNameColumn = docbarCursor.getColumnIndexOrThrow("slider_name");
                        final int sliderHeightColumn = docbarCursor.getColumnIndexOrThrow("height");
                        final int sliderWidthColumn = docbarCursor.getColumnIndexOrThrow("width");
                        final int sliderPositionX = docbarCursor.getColumnIndexOrThrow("slider_position_x");
                        final int sliderPositionY = docbarCursor.getColumnIndexOrThrow("slider_position_y");
                        final int sliderOrientation = docbarCursor.getColumnIndexOrThrow("slider_orientation");
                        final int high = docbarCursor.getColumnIndexOrThrow("height");
                        final int width = docbarCursor.getColumnIndexOrThrow("width");
                        Log.e("docbarCursor:"+docbarCursor.getCount());
                        while (docbarCursor.moveToNext()) {
                            SliderDataModel sliderDataModel = new SliderDataModel();
                            // A read that fails partway through a row is printed. The partly
                            // filled model is still checked for display and still posted to the
                            // view.
                            try {
                                sliderDataModel.setId(docbarCursor.getInt(idColumn));
                                String strPort = docbarCursor.getString(portColumn);
                                // Flags are stored as text. Boolean.parseBoolean gives true only
                                // for "true", ignoring case, so "TRUE" becomes true while "1",
                                // "yes" or null become false. updateSlider writes exactly "true"
                                // or "false".
                                boolean port = Boolean.parseBoolean(strPort);
                                sliderDataModel.setPort(port);
                                String strSliderDisplay = docbarCursor.getString(sliderDisplayColumn);
                                boolean sliderDisplay = Boolean.parseBoolean(strSliderDisplay);
                                sliderDataModel.setSliderDisplay(sliderDisplay);
                                sliderDataModel.setSliderName(docbarCursor.getString(sliderNameColumn));
                                sliderDataModel.setHeight(docbarCursor.getInt(sliderHeightColumn));
                                sliderDataModel.setWidth(docbarCursor.getInt(sliderWidthColumn));
                                sliderDataModel.setSliderPositionX(docbarCursor.getInt(sliderPositionX));
                                sliderDataModel.setSliderPositionY(docbarCursor.getInt(sliderPositionY));
                                sliderDataModel.setSliderOrientation(docbarCursor.getString(sliderOrientation));
                                sliderDataModel.setWidth(docbarCursor.getInt(width));
                                sliderDataModel.setHeight(docbarCursor.getInt(high));
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Apps for each displayed slider load on threads started here, and
                            // those threads are serialized by the service lock. Only displayed
                            // sliders enter sliderMap.
                            if(sliderDataModel.isSliderDisplay())
                            {
  
                                loadSliderApps(launcher,sliderDataModel.getId());
                                sliderMap.put(sliderDataModel.getId(), sliderDataModel);
                            }
                            // Laid out on the UI thread; a hidden row is laid out too, so it hides.
                            mHandler.sendMessage(mHandler.obtainMessage(REFRESH_VIEW, sliderDataModel));
                        }
                    }
                }    catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (docbarCursor != null) {
                        docbarCursor.close();
                    }
                }
                // Set after the cursor is closed, even when the query returned null or threw. A
                // failed read therefore still counts as loaded, and getSliderMap replays the
                // cached map until updateSlider clears the flag.
                mSliderHasLoaded = true;
                mRunning = false;
            }
            
        }
        
    }    
    /**
     * On the first call, or after updateSlider cleared the flag, it starts a SliderLoader. The
     * loader's constructor, which runs on this thread, replaces sliderMap, so the map returned is
     * new and empty and fills in the background. Otherwise it starts a thread that reloads every
     * cached slider's items, posts one REFRESH_VIEW per cached slider, and returns the cached map.
     */
    public Map<Integer,SliderDataModel> getSliderMap()
    {
    	if(!mSliderHasLoaded)
    	{
    		 mSliderLoader = new SliderLoader(mLauncher);
             mSliderLoaderThread = new Thread(mSliderLoader,"Slider Items Loader");
             mSliderLoaderThread.start();
    	}else
    	{
    		// Uses the launcher stored by loadSliderItems, so a cached replay needs that method to
    		// have run first.
    		LoadSliderAppsThread sliderAppsLoaderThread = new LoadSliderAppsThread(mLauncher,sliderMap);
    		Thread mLoadSliderAppsThread = new Thread(sliderAppsLoaderThread,"Slider Apps Loader Thread");
            mLoadSliderAppsThread.start();
            Collection<SliderDataModel> values = sliderMap.values();
            Iterator<SliderDataModel> iterator = values.iterator();
            while(iterator.hasNext())
            {
                SliderDataModel model = iterator.next();
                android.os.Message msg = new android.os.Message();
                msg.what = REFRESH_VIEW;
                msg.obj = model;
                mHandler.sendMessage(msg);
            }
    	}
        return sliderMap;
    }
    
    /**
     * Writes the display flag as "true"/"false", plus width and height, to the one slider row with
     * this model's id. Any row changed clears mSliderHasLoaded, so the next getSliderMap re-reads
     * the table. The models already in sliderMap and the view are left unchanged.
     */
    public void updateSlider(SliderDataModel sliderDataModel)
    {
    	if(sliderDataModel != null)
    	{
    		ContentResolver contentResolver = Globel.getContext().getContentResolver();
        	
            // 1. update slider's sql
            ContentValues values = new ContentValues();
            String strSliderDisplay = "false";
            if(sliderDataModel.isSliderDisplay())
            {
                strSliderDisplay = "true";
            }    
            values.put("slider_display", strSliderDisplay);
            values.put("width", sliderDataModel.getWidth());
            values.put("height", sliderDataModel.getHeight());
        	int count = contentResolver.update(DocBarTableColumn.CONTENT_SLIDER_URI, values, "_id" + "=?", new String[] { String.valueOf(sliderDataModel.getId()) });
        	if(count>0){
        		mSliderHasLoaded = false;
        	}
        	Log.v("update slider count is:"+count);
    	}
    }
    
    /**
     * Writes the same display flag, width and height to every slider whose id is in the list, and
     * copies those values onto the matching models in sliderMap. Unlike the single-model overload,
     * it leaves mSliderHasLoaded unchanged.
     */
    public void updateSlider(SliderDataModel sliderDataModel, List<String> arrayList)
    {
    	if(sliderDataModel != null)
    	{
    	    ContentResolver contentResolver = Globel.getContext().getContentResolver();
            
            // 1. update slider's sql
            ContentValues values = new ContentValues();
            String strSliderDisplay = "false";
            if(sliderDataModel.isSliderDisplay())
            {
                strSliderDisplay = "true";
            }
            values.put("slider_display", strSliderDisplay);
            values.put("width", sliderDataModel.getWidth());
            values.put("height", sliderDataModel.getHeight());
            // Ids arrive as strings. They serve directly as selection arguments and are parsed
            // with Integer.valueOf to find their models in sliderMap.
            String[] sliderId = new String[arrayList.size()];
            arrayList.toArray(sliderId);
            
            String where = "_id" + "=? ";
            if(sliderId.length>1){
                for(int j =0; j<sliderId.length; j++){
                    where += " or " + "_id" + "=? ";
                    SliderDataModel model = sliderMap.get(Integer.valueOf(sliderId[j]));
                    model.setWidth(sliderDataModel.getWidth());
                    model.setHeight(sliderDataModel.getHeight());
                    model.setSliderDisplay(sliderDataModel.isSliderDisplay());
                }
            } else if(sliderId.length == 1) {
                // With exactly one id, the selection is a single _id=? and only that slider's
                // cached model takes the new values.
                SliderDataModel model = sliderMap.get(Integer.valueOf(sliderId[0]));
                model.setWidth(sliderDataModel.getWidth());
                model.setHeight(sliderDataModel.getHeight());
                model.setSliderDisplay(sliderDataModel.isSliderDisplay());
            }
            int count = contentResolver.update(DocBarTableColumn.CONTENT_SLIDER_URI, values, where , sliderId);
            
            Log.v("update slider count is"+count);
    	}
    }
    
    /**
     * Encodes the bitmap as PNG into the ICON column, or puts nothing when the bitmap is null. The
     * buffer starts at the raw ARGB size, width × height × 4, which is 9216 bytes for a 48×48
     * icon, and grows if the encoding needs more. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private static void writeBitmap(ContentValues values, Bitmap bitmap) 
    {
        if (bitmap != null) 
        {
            int bytesNeeded = bitmap.getWidth() * bitmap.getHeight() * 4;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytesNeeded);
            try 
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                values.put(LauncherSettings.Favorites.ICON, outputStream.toByteArray());
            } catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds an item dropped on a slider handle: it inserts a slider-apps row, stores the new row id
     * on the item, then appends the item to that slider's adapter. It does nothing until
     * loadSliderItems has set mLauncher. The handle id is mapped to a slider, so
     * handle_vertical_sliding_to_left_center gives slider 5.
     */
    public void insertSliderAppsToDatabase(int handleId, ApplicationInfo applicationInfo) 
    {
        if (mLauncher != null) 
        {
            final ContentResolver contentResolver = Globel.getContext().getContentResolver();
            final ContentValues values = new ContentValues();

            // A custom icon is stored as a bitmap blob when the drawable is a BitmapDrawable or a
            // FastBitmapDrawable. For any other drawable, only the icon type is written. Otherwise
            // the resource package and name are written when known, which matches what
            // getApplicationInfoShortcut reads back.
            if (applicationInfo.customIcon) {
                values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_BITMAP);
                if (applicationInfo.icon instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) applicationInfo.icon).getBitmap();
                    writeBitmap(values, bitmap);
                } else if(applicationInfo.icon instanceof FastBitmapDrawable){
                    Bitmap bitmap = ((FastBitmapDrawable)applicationInfo.icon).getBitmap();
                    writeBitmap(values, bitmap);
                }
            } else {
                values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_RESOURCE);
                if (applicationInfo.iconResource != null) 
                {
                    values.put(LauncherSettings.Favorites.ICON_PACKAGE, applicationInfo.iconResource.packageName);
                    values.put(LauncherSettings.Favorites.ICON_RESOURCE, applicationInfo.iconResource.resourceName);
                }
            }
            // Container -2 is the value makeToItemInfo skips when filing items into folders. The
            // intent and title are turned into strings here, so both must be set.
            values.put(LauncherSettings.Favorites.APPWIDGET_ID, -1);
            values.put(LauncherSettings.Favorites.CONTAINER, -2);
            values.put("slider_id", getSliderIdByHandleResId(handleId));
            values.put(LauncherSettings.Favorites.ITEM_TYPE, applicationInfo.itemType);
            values.put(LauncherSettings.Favorites.INTENT, applicationInfo.intent.toURI());
            values.put(LauncherSettings.Favorites.TITLE, applicationInfo.title.toString());
            Uri result = contentResolver.insert(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, values);
            // ContentUris.parseId takes the trailing number of the inserted row's URI. That id is
            // what updateSliderAppsToDatabase and removeApp later match on.
            applicationInfo.id = ContentUris.parseId(result);
            applicationInfo.slider_id = getSliderIdByHandleResId(handleId);

            DocBarItemInfoAdapter docBarItemInfoAdapter = Launcher.docBarLauncherView.getSliderAppsAdapter(getSliderIdByHandleResId(handleId));
            docBarItemInfoAdapter.add(applicationInfo);
            docBarItemInfoAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Moves an item to the slider of handleId. An application row is updated by _id in the
     * slider-apps table, and a user folder through its favorites URI. Then the item is taken out
     * of its old adapter and added to the new one. The removal must come first, because it finds
     * the old adapter through the item's current slider_id, which insertToAdapter overwrites.
     */
    public void updateSliderAppsToDatabase(int handleId, ItemInfo itemInfo) {
        ContentResolver contentResolver = mLauncher.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("slider_id", getSliderIdByHandleResId(handleId));
        if(itemInfo instanceof ApplicationInfo){
            String where = LauncherSettings.Favorites._ID + "=?";
            String[] selectArg =new String[]{String.valueOf(itemInfo.id)};
            contentResolver.update(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, values, where, selectArg);
        }else if( itemInfo instanceof UserFolderInfo)
        {
            contentResolver.update(LauncherSettings.Favorites.getContentUri(itemInfo.id, false), values, null, null);
        }
        removeAppsFromAdapter(itemInfo);
        insertToAdapter(handleId, itemInfo);
    }
    
    /**
     * Sets the item's slider_id and appends it without sorting. Its position stays at the end
     * until a ChangeNotifier run re-sorts the adapter.
     */
    public void insertToAdapter(int handleId, ItemInfo itemInfo) {
        DocBarItemInfoAdapter docBarItemInfoAdapter = Launcher.docBarLauncherView.getSliderAppsAdapter(getSliderIdByHandleResId(handleId));
        itemInfo.slider_id = getSliderIdByHandleResId(handleId);
        docBarItemInfoAdapter.add(itemInfo);
        docBarItemInfoAdapter.notifyDataSetChanged();
    }
    /**
     * Removes the item from its adapter first, using its slider_id, and then deletes its row by
     * _id. Live folders and other non-user-folder items are deleted from the database along with
     * apps.
     */
    public void removeApp(ItemInfo itemInfo) {
        removeAppsFromAdapter(itemInfo);
        ContentResolver contentResolver = mLauncher.getContentResolver();
        String[] selectionArg = new String[] { String.valueOf(itemInfo.id)};
        // Folders are not removed from the database here
        if(!(itemInfo instanceof UserFolderInfo)){
            contentResolver.delete(DocBarTableColumn.CONTENT_SLIDER_APPS_BY_SLIDER_ID_URI, LauncherSettings.Favorites._ID + "=?", selectionArg );
        }
        
        
    }
    
    /**
     * Finds the adapter from the item's slider_id. With no adapter, nothing changes, mFolders
     * included. The match is by id, not by object, so any listed item with the same id is removed.
     * A user folder is also dropped from mFolders.
     */
    public void removeAppsFromAdapter(ItemInfo itemInfo) {
        DocBarItemInfoAdapter docBarItemInfoAdapter = Launcher.docBarLauncherView.getSliderAppsAdapter((int)itemInfo.slider_id);
        if(docBarItemInfoAdapter != null){
            List<ItemInfo> applicationInfoList = docBarItemInfoAdapter.getApplicationInfoList();
            // The long id is narrowed to int and compared with each item's long id. Only ids that
            // fit in an int can match.
            ItemInfo info = getInfoByAppsId(applicationInfoList, (int)itemInfo.id);
            if(itemInfo instanceof UserFolderInfo){
                mFolders.remove(itemInfo.id);
            }
            if(info!= null){
                // Removal works on the list that getApplicationInfoList returns, and
                // notifyDataSetChanged then refreshes the adapter whether or not anything was
                // removed.
                applicationInfoList.remove(info);
            }
            
            docBarItemInfoAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Linear scan that returns the first item with this id, or null when none matches.
     */
    private ItemInfo getInfoByAppsId(List<ItemInfo> applicationInfoList, int itemId) {
        Iterator<ItemInfo> iterator = applicationInfoList.iterator();
        while(iterator.hasNext()){
            ItemInfo info = iterator.next();
            if(info.id == itemId)
            {
                return info;
            }
        }
        return null;
    }
    public void removeUserFolderItem(UserFolderInfo userFolderInfo, ItemInfo itemInfo) {
        // Only the in-memory folder contents change. The item's database row and any adapter keep
        // it.
        userFolderInfo.contents.remove(itemInfo);
    }
    /**
     * 获取SLIDER的ID
     */
    public int getSliderIdByHandleResId(int resId) {
        // Twelve handle ids map to six sliders, two handles each: left_up or bottom_at_up gives 3,
        // left_center or bottom_at_center gives 5, left_down or bottom_at_down gives 7, right_up
        // or top_at_up gives 2, right_center or top_at_center gives 4, right_down or top_at_down
        // gives 6. Any other id gives 0, the same value as QUERY_ALL_APPS.
        int result = 0;
        switch (resId) 
        {

            case R.id.handle_vertical_sliding_to_left_up:
            case R.id.handle_vertical_sliding_to_bottom_at_up:
                result = 3;
                break;

            case R.id.handle_vertical_sliding_to_left_center:
            case R.id.handle_vertical_sliding_to_bottom_at_center:
                result = 5;
                break;

            case R.id.handle_vertical_sliding_to_left_down:
            case R.id.handle_vertical_sliding_to_bottom_at_down:
                result = 7;
                break;
            case R.id.handle_vertical_sliding_to_right_up:
            case R.id.handle_vertical_sliding_to_top_at_up:
                result = 2;
                break;
            case R.id.handle_vertical_sliding_to_right_center:
            case R.id.handle_vertical_sliding_to_top_at_center:
                result = 4;
                break;
            case R.id.handle_vertical_sliding_to_right_down:
            case R.id.handle_vertical_sliding_to_top_at_down:
                result = 6;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }
    
    public void clearSliderMap()
    {
        // Acts on whichever map sliderMap currently references, which is the one the latest
        // SliderLoader created. Maps returned earlier by getSliderMap are not cleared.
        sliderMap.clear();
    }
    
    public void addSliderMap(Integer key, SliderDataModel value)
    {
        sliderMap.put(key, value);
    }
    
    /**
     * Loads one slider's contents into its adapter in two passes. The first pass covers favorites
     * rows with this slider_id, meaning folders and items placed there, with each row's folder
     * children built first. The second covers the slider's own rows from the slider-apps table, or
     * all of them when the id is 0. Each built item is buffered in one ChangeNotifier and posted
     * to the UI thread.
     */
    private class SliderAppsLoader implements Runnable {

        private final WeakReference<Launcher> mLauncher;

        private DocBarItemInfoAdapter mItemInfoAdapter;
        
        /**
         * mStopped is checked once, before the service lock is taken. mRunning is true while the
         * queries run.
         */
        private boolean mStopped;
        private boolean mRunning;
        private int mSliderId;

        /**
         * @return Whether it is currently running.
         */
        public boolean isRunning() {
            return mRunning;
        }

        /**
         * Stops the loader.
         */
        void stop() {
            mStopped = true;
        }
        
        public SliderAppsLoader(Launcher launcher, int sliderId, DocBarItemInfoAdapter applicationsAdapter) {
            mLauncher = new WeakReference<Launcher>(launcher);
            mItemInfoAdapter = applicationsAdapter;
            mSliderId = sliderId;
        }

        /**
         * Chosen at the start of each run from mSliderId and used only by the second query.
         */
        private Uri queryUri;
        private String selection;
        private String[] selectionArgs;
        
        public void run() {
            if (mStopped) return;

            // Holds the service's monitor for the whole run, so loaders for different sliders
            // never build items or touch mFolders at the same time.
            synchronized (DocBarDataService.this) {
            // Each run starts with an empty folder map. Folders loaded for an earlier slider are
            // dropped, and findFolderById afterwards sees only this slider's folders.
            mFolders = new HashMap<Long, FolderInfo>();
            
            // first is true so that the UI's first drain clears whatever the adapter showed before
            // this run.
            final ChangeNotifier action = new ChangeNotifier(mItemInfoAdapter, true);
            
            mRunning = true;

            // Load the applications
            Launcher launcher = mLauncher.get();
            if (launcher != null) 
            {
                final ContentResolver contentResolver = launcher.getContentResolver();

                // For slider 0, every slider-apps row is loaded. Otherwise only rows whose
                // slider_id matches are loaded.
                if (mSliderId == QUERY_ALL_APPS) 
                {
                    queryUri = DocBarTableColumn.CONTENT_SLIDER_APPS_URI;
                    selection = null;
                    selectionArgs = null;
                } else 
                {// 按照id取handle上的具体程序的东西
                    queryUri = DocBarTableColumn.CONTENT_SLIDER_APPS_BY_SLIDER_ID_URI;
                    selection = "slider_id" + "=?";  
                    selectionArgs = new String[] { String.valueOf(mSliderId) };// 传入对应id的number
                }

                // Favorites (folders and their items) placed on this slider
                String folderSelection = "slider_id" + "=?";  
                // The favorites pass always filters by slider_id, even for QUERY_ALL_APPS. With id
                // 0, it asks for favorites whose slider_id is 0.
                String[] folderSelectionArgs = new String[] {String.valueOf(mSliderId) };// 传入对应id的number
                final Cursor favorite = contentResolver.query(
                        LauncherSettings.Favorites.CONTENT_URI, 
                        null, folderSelection, folderSelectionArgs, null);
                
                try {
                    if (favorite != null) 
                    {
                        final int idIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
                        final int intentIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT);
                        final int TitleIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
                        final int iconTypeIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_TYPE);
                        final int iconIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON);
                        final int iconPackageIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_PACKAGE);
                        final int iconResourceIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_RESOURCE);
                        final int containerIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER);
                        final int itemTypeIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE);
                        final int appWidgetIdIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_ID);
                        final int uriIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.URI);
                        final int displayModeIndex = favorite.getColumnIndexOrThrow(LauncherSettings.Favorites.DISPLAY_MODE);
                        final int sliderIdIndex = favorite.getColumnIndexOrThrow("slider_id");
                        
                        while (favorite.moveToNext()) 
                        {
                            SliderAppsDataModel itemDataModel = new SliderAppsDataModel();
                            itemDataModel.setId(favorite.getInt(idIndex));
                            itemDataModel.setSliderId(favorite.getInt(sliderIdIndex));
                            itemDataModel.setTitle(favorite.getString(TitleIndex));
                            itemDataModel.setIntent(favorite.getString(intentIndex));
                            itemDataModel.setAppwidgetid(favorite.getInt(appWidgetIdIndex));
                            itemDataModel.setContainer(favorite.getInt(containerIndex));
                            itemDataModel.setDisplaymode(favorite.getInt(displayModeIndex));
                            itemDataModel.setIconByte(favorite.getBlob(iconIndex));
                            itemDataModel.setIconpackage(favorite.getString(iconPackageIndex));
                            itemDataModel.setIconresource(favorite.getString(iconResourceIndex));
                            itemDataModel.setIcontype(favorite.getInt(iconTypeIndex));
                            itemDataModel.setItemtype(favorite.getInt(itemTypeIndex));
                            itemDataModel.setUri(favorite.getString(uriIndex));
                            
                            // Runs for every favorites row before makeToItemInfo. When the row is
                            // a user folder, its children (rows whose container equals this id)
                            // are therefore already in mFolders by the time makeToItemInfo returns
                            // that folder.
                            makeFolderApplication(launcher, itemDataModel.getId());
                            ItemInfo itemInfo = makeToItemInfo(launcher, itemDataModel);

                            // A post happens when the buffer reaches 4 items and again after every
                            // row. When add returns true on the fourth item, two posts are queued:
                            // the first drains all four, and the second only re-sorts.
                            if (action.add(itemInfo)) {
                                launcher.runOnUiThread(action);
                            }
                            launcher.runOnUiThread(action);// 取得一个App图标就更新一次
                        }
                    } else 
                    {
                        // A null cursor still posts once, so the adapter is cleared for this
                        // slider even though nothing is added.
                        launcher.runOnUiThread(action);
                    }
                } catch (Exception e) {
                    // An exception on any row ends this pass. Items already buffered stay buffered
                    // for a later drain, the finally closes the cursor, and the slider-apps pass
                    // still runs.
                    e.printStackTrace();
                } finally {
                    if (favorite != null) {
                        favorite.close();
                    }
                }

                // Second pass, over the slider-apps table, with the URI and selection chosen
                // above.
                final Cursor docbarCursor = contentResolver.query(
                        queryUri, 
                        DocBarTableColumn.SliderAppsTableColumn.SLIDER_APPS_QUERY_COLUMNS, selection, selectionArgs, null);
                
                // Load the apps
                try {
                    if (docbarCursor != null) 
                    {
                        final int idColumn = docbarCursor.getColumnIndexOrThrow("_id");
                        final int sliderIdColumn = docbarCursor.getColumnIndexOrThrow("slider_id");
                        final int titleColumn = docbarCursor.getColumnIndexOrThrow("title");
                        final int intentColumn = docbarCursor.getColumnIndexOrThrow("intent");
                        final int appWidgetIdColumn = docbarCursor.getColumnIndexOrThrow("appWidgetId");
                        final int containerColumn = docbarCursor.getColumnIndexOrThrow("container");
                        final int displayModeColumn =docbarCursor.getColumnIndexOrThrow("displayMode");
                        final int iconColumn = docbarCursor.getColumnIndexOrThrow("icon");
                        final int iconPackageColumn =docbarCursor.getColumnIndexOrThrow("iconPackage");
                        final int iconResourceColumn = docbarCursor.getColumnIndexOrThrow("iconResource");
                        final int iconTypeColumn = docbarCursor.getColumnIndexOrThrow("iconType");
                        final int isShortcutColumn = docbarCursor.getColumnIndexOrThrow("isShortcut");
                        final int itemTypeColumn = docbarCursor.getColumnIndexOrThrow("itemType");
                        final int uriColumn = docbarCursor.getColumnIndexOrThrow("uri");
                        
                        while (docbarCursor.moveToNext()) 
                        {
                            SliderAppsDataModel appsDataModel = new SliderAppsDataModel();
                            appsDataModel.setId(docbarCursor.getInt(idColumn));
                            appsDataModel.setSliderId(docbarCursor.getInt(sliderIdColumn));
                            appsDataModel.setTitle(docbarCursor.getString(titleColumn));
                            appsDataModel.setIntent(docbarCursor.getString(intentColumn));
                            appsDataModel.setAppwidgetid(docbarCursor.getInt(appWidgetIdColumn));
                            appsDataModel.setContainer(docbarCursor.getInt(containerColumn));
                            appsDataModel.setDisplaymode(docbarCursor.getInt(displayModeColumn));
                            appsDataModel.setIconByte(docbarCursor.getBlob(iconColumn));
                            appsDataModel.setIconpackage(docbarCursor.getString(iconPackageColumn));
                            appsDataModel.setIconresource(docbarCursor.getString(iconResourceColumn));
                            appsDataModel.setIcontype(docbarCursor.getInt(iconTypeColumn));
                            appsDataModel.setIsshortcut(docbarCursor.getInt(isShortcutColumn));
                            appsDataModel.setItemtype(docbarCursor.getInt(itemTypeColumn));
                            appsDataModel.setUri(docbarCursor.getString(uriColumn));
                            
                            // Slider-apps rows skip makeFolderApplication. A user-folder row here
                            // reuses the folder built in the first pass under the same id, or gets
                            // a new empty one.
                            ItemInfo itemInfo = makeToItemInfo(launcher, appsDataModel);

                            if (action.add(itemInfo)) {
                                launcher.runOnUiThread(action);
                            }
                            launcher.runOnUiThread(action);// 取得一个App图标就更新一次
                        }
                    } else 
                    {
                        launcher.runOnUiThread(action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (docbarCursor != null) {
                        docbarCursor.close();
                    }
                }
                // Reset only when the launcher was still reachable. The adapter's final state is
                // whatever the last queued ChangeNotifier run leaves.
                mRunning = false;
            }
            }

        }
    }
}
