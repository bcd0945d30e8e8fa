/*
 * Runs the theme manager's main screen: it builds the layout, hands the theme list to
 * MainController, and offers menu entries to add a theme from an .apt file, download themes,
 * change settings and the dock bar, or open a "more" dialog. On creation a background thread scans
 * the SD card theme folder for theme folders that are not yet registered and groups them by the
 * MD5 of their panda_theme.xml. Through mDialogHandler it then asks the user whether to import
 * them. Importing saves the new themes, deletes the duplicate folders and broadcasts
 * "nd.panda.theme.list", which mThemeListReceiver answers by rebuilding the list. The scan thread
 * fills importThemeList and delThemeList, and the confirm click later reads them.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.android.pandahome.LauncherService;
import com.nd.android.pandahome.PandaDesktopException;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.NewDialog;
import com.nd.android.pandahome.docbar.DocBarManagerActivity;
import com.nd.android.pandahome.fileselector.FileBrowserDialog;
import com.nd.android.pandahome.fileselector.FileClickCallback;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.controller.MainController;
import com.nd.android.pandahome.theme.model.FirstHintConfig;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme2.Tab2Activity;
import com.nd.android.pandahome.theme2.Tab2ForPandaSpace;
import com.nd.android.pandahome.update.ServerRequestService;
import com.nd.android.pandahome.util.FileUtil;
import com.nd.android.pandahome.util.HashFileUtil;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.SplashWindow;
import com.nd.android.util.U;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements FileClickCallback so that the file browser opened by the add menu can report the
 * chosen .apt file through onClickFile.
 */
public class MainActivity extends BaseActivity implements FileClickCallback {

    /**
     * Message what-code that mHandler turns into an error toast.
     */
    private static final int MESSAGE_CODE = 1;

    /**
     * Dialog ids go to showDialog and onCreateDialog, and menu ids go to Menu.add and
     * onOptionsItemSelected, so MENU_MY_THEME and MORE_DIALOG can both be 13 without clashing.
     */
    private static final int LOAD_THEME = 6;

    private static final int MENU_ABOUT = 5;

    private static final int ABOUT_DIALOG = 8;

    private static final int MENU_ADD = 1;

    private static final int MENU_DOWN = 2;

    private static final int MENU_RESTORE_DIALOG = 3;

    private static final int MENU_VERSION_UPDATE = 4;

    private static final int OPERATE_DIALOG = 7;

    private static final int MENU_HELP = 9;

    private static final int MENU_SYSTEM_SETUP = 10;
 
    private static final int MENU_MORE = 11;
    
    private static final int MENU_DOCKBAR = 12;
    
    private static final int MENU_MY_THEME = 13;
    
    private static final int MORE_DIALOG = 13;

    private MainController controller;

    private LayoutInflater li;

    private LinearLayout prompt;

    private PandaTheme pandaTheme;

    /**
     * Set in onPause and reset in onBeforCreate; the scan thread reads it to decide whether it may
     * prompt the user now.
     */
    private boolean onPauseFlag = false;

    /**
     * Sets the layout and title, shows the ad view only outside the China country code, and
     * prepares the about prompt and its confirm button.
     */
    protected void onBeforCreate(Bundle savedInstanceState) {
        onPauseFlag = false;
        setContentView(R.layout.main_theme_manager);
        setTitle(R.string.theme_manager_all_theme);
        Locale locale = null;
        locale = getResources().getConfiguration().locale;
        // Only the country part of the locale is compared, so zh_TW (country "TW") counts as
        // outside China and shows the ad.
        if (locale != null
                && (locale.getCountry().equals(Locale.CHINA.getCountry()))) {
            findViewById(R.id.ad).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ad).setVisibility(View.VISIBLE);
        }
        li = getLayoutInflater();
        // The prompt has to exist before ABOUT_DIALOG is built, because onCreateDialog passes it
        // to setView.
        prompt = (LinearLayout) li.inflate(R.layout.en_display, null);
        this.onCreateDialog(ABOUT_DIALOG);
        Button qd = (Button) prompt.findViewById(R.id.queding);
        qd.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // dismissDialog throws IllegalArgumentException when the dialog was never shown
                // through showDialog, and the empty catch makes such a click do nothing.
                try {
                    MainActivity.this.dismissDialog(ABOUT_DIALOG);
                } catch (IllegalArgumentException e) {
                }
            }
        });
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
        // Any sender of this action, including the import code below, makes the list rebuild
        // through controller.initView.
        registerReceiver(mThemeListReceiver, new IntentFilter(
                "nd.panda.theme.list"));

        controller = new MainController(this);
        controller.initView();
        // 注册恢复主题的接收器
        registerReceiver(mRestorThemeReceiver, new IntentFilter("restore"));

        // 导入SD卡上已存在的主题
        importExistTheme();
        
        //新功能提示框
        boolean new_checked=FirstHintConfig.getInstance().needHint("new_function_main");
        // needHint and NewDialog use the same "new_function_main" key, so the hint dialog appears
        // only while the config says that hint is still due.
        if(new_checked){
        	NewDialog newDialog=new NewDialog(this, "new_function_main");
        	
        		newDialog.addView(getResources().getString(R.string.new_function_preview),getResources().getDrawable(R.drawable.theme_apt));
       		 newDialog.show();
        }
        
        
    }

    /**
     * Theme folders chosen for import by the scan thread; it is set to null after a successful
     * import.
     */
    private List<File> importThemeList;

    /**
     * Full paths of folders whose config has the same hash as a theme that is installed or already
     * chosen; they are deleted during import.
     */
    private List<String> delThemeList;

    private Thread dialogThread;

    /**
     * Created while the activity is constructed on the UI thread, so sendEmptyMessage shows the
     * completion toast on that thread whatever thread finishes the import.
     */
    private Handler mToastHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(MainActivity.this.ctx,
                    R.string.import_exist_theme_completed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The scan thread cannot show dialogs, so it sends an empty message here and the confirmation
     * dialog is built on the UI thread; OK starts the import inside a SplashWindow.
     */
    private Handler mDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.impor_exist_theme_dialog_title)
                    .setMessage(R.string.import_exist_theme_dialog)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    String importTheme = MainActivity.this
                                            .getText(
                                                    R.string.import_exist_theme_dialog_ing)
                                            .toString();
                                    new SplashWindow(MainActivity.this,
                                            importTheme,
                                            new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    try {
                                                        // Each duplicate folder is deleted on its own
                                                        // thread, in parallel with the imports below; the
                                                        // threads are kept so they can be joined.
                                                        List<Thread> threadList = new ArrayList<Thread>();
                                                        if (MainActivity.this.delThemeList != null
                                                                && MainActivity.this.delThemeList
                                                                        .size() != 0) {
                                                            for (final String tempPath : MainActivity.this.delThemeList) {
                                                                Thread thread = new Thread() {
                                                                    public void run() {
                                                                        FileUtil
                                                                                .delFolder(tempPath);
                                                                    }
                                                                };
                                                                thread.start();
                                                                threadList
                                                                        .add(thread);
                                                            }
                                                        }

                                                        // Each folder is loaded by its name alone through
                                                        // ThemeLoader and then saved; if one folder throws,
                                                        // it is logged and the rest still import.
                                                        for (File tempFile : MainActivity.this.importThemeList) {
                                                            try {
                                                                PandaTheme pandaTheme = ThemeLoader
                                                                        .getInstance()
                                                                        .loaderThemeFolder(
                                                                                tempFile
                                                                                        .getName());
                                                                pandaTheme
                                                                        .save();
                                                            } catch (Exception e) {
                                                                e
                                                                        .printStackTrace();
                                                            }
                                                        }
                                                        Log.v(TAG,
                                                                "theme import complete2...");
                                                        // Joining after the imports means the toast appears
                                                        // only once both the saving and every deletion have
                                                        // finished.
                                                        if (threadList != null
                                                                && threadList
                                                                        .size() != 0) {
                                                            for (Thread t : threadList) {
                                                                t.join();
                                                            }
                                                        }
                                                        Log.v(TAG,
                                                                "theme del complete...");
                                                        MainActivity.this.mToastHandler
                                                                .sendEmptyMessage(0);
                                                        MainActivity.this.importThemeList = null;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // The broadcast is in finally, so the theme list
                                                        // refreshes even when the import or a join fails.
                                                        Intent it = new Intent(
                                                                "nd.panda.theme.list");
                                                        MainActivity.this.ctx
                                                                .sendBroadcast(it);
                                                    }
                                                }
                                            });
                                }
                            }).setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };

    /**
     * Starts the one-time scan on a background thread. The "ExistThemeCheck" key in the "config"
     * preferences is the guard: while it is unset the scan runs on every create, and once it is
     * "true" the scan body is skipped.
     */
    private void importExistTheme() {
        dialogThread = new Thread() {
            @Override
            public void run() {
                // Lowers the thread priority so that walking and hashing the folder does not
                // compete with the UI.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                SharedPreferences sp = MainActivity.this.ctx
                        .getSharedPreferences("config", Context.MODE_PRIVATE);
                String existThemeCheck = sp.getString("ExistThemeCheck", null);
                if (existThemeCheck == null) {
                    List<File> existThemeList = new ArrayList<File>();
                    List<String> installThemeList = new ArrayList<String>();
                    MainActivity.this.importThemeList = new ArrayList<File>();
                    MainActivity.this.delThemeList = new ArrayList<String>();
                    // Only the direct subfolders of the themes folder are examined; plain files
                    // there are ignored.
                    File file = new File("/sdcard/PandaHome/Themes");
                    if (file.exists() && file.isDirectory()) {
                        for (File tempFile : file.listFiles()) {
                            if (tempFile.isDirectory()) {
                                // A folder whose name matches a known theme id is treated as
                                // installed. Its config hash goes into installThemeList, so
                                // unregistered copies with the same content count as duplicates.
                                if (!ThemeManager.isThemeIdLikeExist(
                                        MainActivity.this.ctx, tempFile
                                                .getName())) {
                                    existThemeList.add(tempFile);
                                } else {
                                    String themeConfigPath = "/sdcard/PandaHome/Themes/"
                                            + tempFile.getName()
                                            + "/panda_theme.xml";
                                    if (new File(themeConfigPath).exists()) {
                                        try {
                                            installThemeList.add(HashFileUtil
                                                    .getHash(themeConfigPath,
                                                            "MD5"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Second pass over the unregistered folders. The first folder with a given
                    // config hash is imported and its hash recorded, and any later folder with the
                    // same hash is marked for deletion. Example: unregistered A and B have
                    // identical xml and registered C differs, so A is imported and B deleted. A
                    // folder without panda_theme.xml, or whose hash fails, is neither imported nor
                    // deleted.
                    for (File tempFile : existThemeList) {
                        String themeConfigPath = "/sdcard/PandaHome/Themes/"
                                + tempFile.getName() + "/panda_theme.xml";
                        if (new File(themeConfigPath).exists()) {
                            try {
                                String md5Temp = HashFileUtil.getHash(
                                        themeConfigPath, "MD5");
                                if (!installThemeList.contains(md5Temp)) {
                                    MainActivity.this.importThemeList
                                            .add(tempFile);
                                    installThemeList.add(md5Temp);
                                } else {
                                    MainActivity.this.delThemeList.add("/sdcard/PandaHome/Themes/"
                                            + tempFile.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Three outcomes. If there are candidates and the activity is not paused, the
                    // check is marked done and the prompt is sent. If there are candidates but the
                    // activity is paused, nothing is stored, so the scan repeats on the next
                    // create. If there are no candidates, the check is marked done. Duplicates
                    // alone in delThemeList never trigger the prompt.
                    if ((MainActivity.this.importThemeList != null)
                            && (MainActivity.this.importThemeList.size() != 0)
                            && !onPauseFlag) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("ExistThemeCheck", "true");
                        // commit writes synchronously, which is acceptable on this background
                        // thread, and sets the flag before the prompt appears.
                        editor.commit();
                        MainActivity.this.mDialogHandler.sendEmptyMessage(0);
                    } else if ((MainActivity.this.importThemeList != null)
                            && (MainActivity.this.importThemeList.size() != 0)) {
                        // 已暂停：不记录检查结果，下次启动时再提示
                    } else {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("ExistThemeCheck", "true");
                        editor.commit();
                    }
                }
            }
        };
        dialogThread.start();
    }

    public void onPause() {
        // Set before super.onPause so that a scan finishing during the pause sees it and skips the
        // prompt.
        onPauseFlag = true;
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onBaseCreate are released here; unregisterReceiver throws
        // if a receiver was never registered.
        unregisterReceiver(mRestorThemeReceiver);
        unregisterReceiver(mThemeListReceiver);
    }

    /**
     * Called through showDialog, which creates each managed dialog once and reuses it. LOAD_THEME
     * browses from /sdcard with fileFilter, ABOUT_DIALOG wraps the inflated prompt, and
     * MORE_DIALOG is a single-choice list with no row preselected (-1) that calls moreListener.
     */
    public Dialog onCreateDialog(int id) {
        String title = getResources().getString(
                R.string.main_activity_select_theme);
        Dialog dialog = null;
        switch (id) {
        case LOAD_THEME:
            dialog = new FileBrowserDialog(this, title, "/sdcard", fileFilter);
            break;

        case OPERATE_DIALOG:
            dialog = new AlertDialog.Builder(this).create();
            break;
        case ABOUT_DIALOG:
            dialog = new AlertDialog.Builder(this).setView(prompt).create();
            break;
        case MORE_DIALOG:
            dialog = new AlertDialog.Builder(this).setSingleChoiceItems(
                    R.array.more_item, -1, moreListener ).create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    private FileFilter fileFilter = new FileFilter() {
        // Directories are accepted so the browser can open them, and files only with an "apt"
        // suffix in any case. For example "blue.APT" passes, while "blue.zip" and a null file
        // fail.
        public boolean accept(File file) {
            if (file != null) {
                if (file.isDirectory()) {
                    return true;
                }
                String fileName = file.getName();
                if (fileName != null) {
                    String suffix = SUtil.getFielSuffix(fileName);
                    if ("apt".equalsIgnoreCase(suffix)) {
                        return true;
                    }
                }

            }

            return false;
        }
    };

    /**
     * Shows the bundle's "msg" string as a long toast; onClickFile sends here when loading a zip
     * throws PandaDesktopException.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_CODE:
                Toast.makeText(MainActivity.this.ctx,
                        msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    public boolean onCreateOptionsMenu(Menu menu) {
        // Super is called first so that any items the base activity adds are kept, and the theme
        // items follow in insertion order.
        super.onCreateOptionsMenu(menu);
         
        menu.add(0, MENU_ADD, 0, R.string.menu_theme_add).setIcon(
                R.drawable.add_theme).setAlphabeticShortcut('A');
        menu.add(0, MENU_MY_THEME, 0, R.string.menu_my_theme).setIcon(R.drawable.menu_my_theme).setAlphabeticShortcut('M'); 
        
        menu.add(0, MENU_DOWN, 0, R.string.menu_theme_down).setIcon(
                R.drawable.down_theme).setAlphabeticShortcut('D');
        menu.add(0, MENU_SYSTEM_SETUP, 0, R.string.menu_system_setup).setIcon( 
                R.drawable.ic_menu_setting).setAlphabeticShortcut('S');
        menu.add(0, MENU_DOCKBAR, 0, R.string.menu_dockbar_setting).setIcon( 
                R.drawable.ic_menu_dockbar).setAlphabeticShortcut('K');
        menu.add(0,MENU_MORE,0,R.string.menu_more).setIcon(
                R.drawable.ic_menu_more).setAlphabeticShortcut('B');
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item handled here, except that the version-update case returns
        // whatever super reports.
        boolean flag = true;
        switch (item.getItemId()) {
        case MENU_ADD:
            showDialog(LOAD_THEME);
            break;
        case MENU_DOWN:
            Intent intent = null;
            // U.isZh relies on the context set by setCtxForGetResString, so that call must come
            // first; Chinese users get the Tab2ForPandaSpace screen and others Tab2Activity.
            U.setCtxForGetResString(this);
            if (U.isZh()) {
                intent = new Intent(this.getBaseContext(), Tab2ForPandaSpace.class);
            } else {
                intent = new Intent(this.getBaseContext(), Tab2Activity.class);
            }
            startActivity(intent);
            break;
        case MENU_VERSION_UPDATE:
            Intent srv = new Intent(MainActivity.this, ServerRequestService.class);
            srv.setAction(ServerRequestService.SOFT_UPDATE);
            this.startService(srv);
            flag = super.onOptionsItemSelected(item);
            break;
        case MENU_ABOUT:
            Locale locale = null;
            locale = getResources().getConfiguration().locale;
            // The about entry opens a full activity for the China country code and the inflated
            // ABOUT_DIALOG for everyone else, the same rule as the ad visibility.
            if (locale != null
                    && (locale.getCountry()
                            .equals(Locale.CHINA.getCountry()))) {

                Intent in = new Intent(this, AboutThemeActivity.class);
                startActivity(in);
            } else {
                showDialog(ABOUT_DIALOG);
            }
            break;
        case MENU_SYSTEM_SETUP:// 系统设置
            Intent sysIntent = new Intent(this, SystemSetupActivity.class);
            startActivity(sysIntent);
            break;
        case MENU_HELP:// 使用帮助
            Intent HELPintent = new Intent(this, HelpThemeActivity.class);
            startActivity(HELPintent);
            break;
        case MENU_DOCKBAR:// 底部栏设置
            Intent docbarManager = new Intent(this, DocBarManagerActivity.class);
            startActivity(docbarManager);
            break;
        case MENU_MORE:
        	showDialog(MORE_DIALOG);
        	break;
        case MENU_MY_THEME:
        	 Intent myThemeIntent=new Intent(this,MyThemeActivity.class);
        	 this.startActivity(myThemeIntent);
        	break;
        default:
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Rows follow the order of R.array.more_item. Every row, including unknown ones, ends by
     * dismissing MORE_DIALOG so the managed dialog can be shown again.
     */
    private android.content.DialogInterface.OnClickListener moreListener=new android.content.DialogInterface.OnClickListener() {
    	//row 0版本更新 1 关于 2 帮助
        public void onClick(DialogInterface dialog, int which) {
           switch (which){
            case 0:
            	Intent srv = new Intent(MainActivity.this, ServerRequestService.class);
                srv.setAction(ServerRequestService.SOFT_UPDATE);
                MainActivity.this.startService(srv);
            	break;
            case 1:
            	Locale locale = null;
                locale = getResources().getConfiguration().locale;
                if (locale != null
                        && (locale.getCountry()
                                .equals(Locale.CHINA.getCountry()))) {

                    Intent in = new Intent(MainActivity.this, AboutThemeActivity.class);
                    startActivity(in);
                } else {
                    showDialog(ABOUT_DIALOG);
                }
            
            
        	break;            
            case 2:
            	Locale locale2 = null;
            	locale2 = getResources().getConfiguration().locale;
				if (locale2 != null) {
					Log.i("locale",locale2.getCountry());
				}
				// If the package lookup fails, version stays null and the concatenation below
				// appends the text "null" as the ver parameter.
				String version=null;
				try {
					version = MainActivity.this.getPackageManager().
					    getPackageInfo(MainActivity.this.getPackageName(), 0x00000001).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Intent it=null;
				// The China country code gets the help index page and other locales get the
				// English page, both with the app version as a query parameter.
				if (locale2 != null
						&& (locale2.getCountry()
								.equals(Locale.CHINA.getCountry()))) {
					Uri uri = Uri.parse("http://soft.vendor.example/pandadesk/help/?ver="+version);// 首先创建出一个Uri对象，
					it = new Intent(Intent.ACTION_VIEW, uri);
				} else {
					Uri uri = Uri.parse("http://soft.vendor.example/pandadesk/help/pandahome_en.html?ver="+version);// 首先创建出一个Uri对象，
					it = new Intent(Intent.ACTION_VIEW, uri);
				}
				MainActivity.this.startActivity(it);
            	
            	
            	break;
            default:
            	break;
            }
           
            MainActivity.this.dismissDialog(MORE_DIALOG);        	
        }        
        
    };
    
    
    /**
     * FileBrowserDialog calls this with the chosen file, and theme.toString() is used as the zip
     * path. The zip is loaded and saved inside a SplashWindow, and the method always returns null.
     */
    public Object onClickFile(View view, final Object theme) {
        String dialogTitle = getText(R.string.unzip_theme).toString();
        String dialogMes = getText(R.string.unzip_theme_waitting).toString();
        new SplashWindow(view.getContext(), dialogTitle, dialogMes, new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The loaded theme is kept in the pandaTheme field so that the posted Runnable
                    // can read it after this click returns.
                    pandaTheme = ThemeLoader.getInstance().loaderThemeZip(
                            theme.toString());
                    pandaTheme.save();
                    // View.post runs addThemeChanged on the UI thread, which is needed because the
                    // list view belongs to that thread.
                    MainActivity.this.findViewById(
                            R.id.main_listView_themeList).post(new Runnable() {
                        public void run() {
                            controller.addThemeChanged(pandaTheme);
                        }
                    });
                } catch (PandaDesktopException e) {
                    // The error text travels in a Bundle under "msg" to mHandler, which shows it
                    // as a toast; only PandaDesktopException is caught here.
                    Message msg = new Message();
                    msg.what = MESSAGE_CODE;
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("msg", e.getErrorMesg());
                    msg.setData(dataBundle);
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });

        return null;
    }

    /**
     * 恢复主题的接收器
     */
    private BroadcastReceiver mRestorThemeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "themeId" extra is ignored. Otherwise the controller looks up
            // the theme by id and restores it, and a PandaDesktopException is only logged.
            String themeId = intent.getStringExtra("themeId");
            if (themeId != null) {
                // 调用恢复
                try {
                    controller.restoreTheme(controller
                            .getSimpleThemeById(themeId));
                } catch (PandaDesktopException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private BroadcastReceiver mThemeListReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the whole list view from the controller, whatever the broadcast carried.
            controller.initView();
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen. If ImportWaitGuideActivity.REQUEST_BACK is set, it is cleared
        // and the Launcher is started, so only the first back press after that guide jumps to the
        // launcher. The key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (ImportWaitGuideActivity.REQUEST_BACK) {
                ImportWaitGuideActivity.REQUEST_BACK = false;
                Intent lan = new Intent(MainActivity.this, Launcher.class);
                startActivity(lan);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume to let the controller react to third-party themes that have been
        // deleted.
        controller.checkDeleteThirdTheme();
        // DownloadService sets this static flag after installing a theme apk. Clearing it after
        // starting LauncherService with TYPE_MANAGE_START makes the service start once per
        // install, not on every resume.
        if (DownloadService.hasInstallThemeApk) {
            Intent launcherService = new Intent(this, LauncherService.class);
            launcherService.putExtra("type", LauncherService.TYPE_MANAGE_START);
            startService(launcherService);
            DownloadService.hasInstallThemeApk = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
