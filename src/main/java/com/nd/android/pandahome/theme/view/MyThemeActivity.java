/*
 * Lists the user's exported themes and keeps them in step with the .apt files under
 * /sdcard/PandaHome/ExportTheme/. On creation it first shows the stored themes from
 * MyThemeManager. A background thread then compares that folder with the stored records, drops
 * records whose file is gone, and reads panda_config.xml inside each new .apt into a MyTheme. That
 * thread changes the shared myThemeList only through mHandler, so the adapter's data is changed on
 * the UI thread. Tapping a row offers to import the theme again through ImportThemeGuideActivity,
 * whose result code picks a toast, or to delete it after a confirmation.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.NewDialog;
import com.nd.android.pandahome.theme.MyThemeManager;
import com.nd.android.pandahome.theme.model.FirstHintConfig;
import com.nd.android.pandahome.theme.model.MyTheme;
import com.nd.android.pandahome.theme.model.MyThemeViewAdapter;
import com.nd.android.pandahome.util.FileUtil;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.SplashWindow;
import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyThemeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Result codes compared in onActivityResult to choose the import success or failure toast.
     */
    public static final int IMPORT_THEME_SUC = 1;
    public static final int IMPORT_THEME_FAIL = -1;
    /**
     * Backing list of the adapter, changed by mHandler and by the delete confirmation, both on the
     * UI thread.
     */
    List<MyTheme> myThemeList;

    private MyThemeViewAdapter myThemeListViewAdapter;

    private static final String CONFIG_IS_EXPORT_THEME = "isExportTheme";
    private static final String CONFIG_IS_EXPORT_DATA = "isExportData";

    /**
     * Child element names in panda_config.xml, compared ignoring case, that give the theme's
     * display name and its time.
     */
    private static final String CONFIG_EXPORT_NAME = "exportName";
    private static final String CONFIG_EXPORT_DATA = "exportDate";

    /**
     * Left empty, because all setup happens in onBeforCreate.
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_theme_list);
        setTitle(R.string.menu_my_theme);

        ListView myThemeListView = (ListView) findViewById(R.id.my_theme_list);
        myThemeListView.setOnItemClickListener(this);

        // The stored themes are shown straight away; the background scan later adds or removes
        // entries through mHandler.
        myThemeList = MyThemeManager.getInstance().getAllMyThemesObjList();

        myThemeListViewAdapter = new MyThemeViewAdapter(ctx, 0, myThemeList);
        myThemeListView.setAdapter(myThemeListViewAdapter);
        myThemeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        myThemeListView.requestLayout();

        // A caller that has just exported a theme passes isExport, and isExportSuc picks the
        // success or the failure toast.
        boolean isExport = this.getIntent().getBooleanExtra("isExport", false);
        boolean isExportSuc = this.getIntent().getBooleanExtra("isExportSuc", false);

        if (isExport) {
            if (isExportSuc) {
                Toast.makeText(ctx, R.string.export_theme_suc, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ctx, R.string.export_theme_fail, Toast.LENGTH_LONG).show();
            }
        }

        // The feature hint under the key new_function_mytheme is shown only when FirstHintConfig
        // reports that it is still needed.
        boolean new_checked = FirstHintConfig.getInstance().needHint("new_function_mytheme");

        if (new_checked) {
            NewDialog newDialog = new NewDialog(MyThemeActivity.this,
                    "new_function_mytheme");
            newDialog.addView(
                    this.getResources().getString(R.string.new_function_mytheme),
                    this.getResources().getDrawable(R.drawable.theme_apt));
            newDialog.show();
        }

        // Scanning and unzipping are kept off the UI thread. An unreadable export file is skipped;
        // any other exception ends the whole scan and is only printed, so the list is then not refreshed.
        new Thread() {
            @Override
            public void run() {
                try {
                    checkExportThemeFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there. The scan thread
     * posts here because the adapter's list may only change on the UI thread: what 1 adds a
     * MyTheme, what 2 removes the theme with the id in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                myThemeList.add((MyTheme) msg.obj);
            else if (msg.what == 2)
                removeMyThemeFormList((String) msg.obj);
            myThemeListViewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The row's MyTheme comes from the adapter by position, and it is captured by the dialog for
     * the chosen action.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MyTheme item = (MyTheme) parent.getItemAtPosition(position);

        Dialog alertDialog = createOperateDialog(view, item);

        if (null != alertDialog) {
            alertDialog.show();
        }
    }

    /**
     * Builds a list dialog from the my_theme_dialog_operate_type array, where item 0 imports the
     * theme again and item 1 asks before deleting it.
     */
    private Dialog createOperateDialog(View clickView, final MyTheme myTheme) {
        Dialog dialog = new AlertDialog.Builder(this).setItems(
                R.array.my_theme_dialog_operate_type,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case 0: {
                                // The theme name and .apt file name let the guide activity find
                                // the export, and its result code returns to onActivityResult.
                                Intent intent = new Intent(MyThemeActivity.this, ImportThemeGuideActivity.class);
                                intent.putExtra("myThemeName", myTheme.getThemeName());
                                intent.putExtra("fileName", myTheme.getFileName());
                                startActivityForResult(intent, 0);
                            }
                                break;
                            case 1:
                                createConfimDialog(myTheme).show();    
                        }
                    }
                }).create();
        return dialog;
    }

    /**
     * On OK the row leaves the screen list at once. The stored record and the file at
     * /sdcard/PandaHome/ExportTheme/<fileName> are removed by the callback handed to SplashWindow.
     */
    private Dialog createConfimDialog(final MyTheme myTheme) {
        Dialog alertDialog = new AlertDialog.Builder(this).setIcon(
                R.drawable.warning).setTitle(R.string.alert_dialog_confim_del)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                /* User clicked OK so do some stuff */
                                myThemeList.remove(myTheme);
                                myThemeListViewAdapter.notifyDataSetChanged();

                                SplashWindow wd = new SplashWindow(
                                        MyThemeActivity.this,
                                        res.getString(R.string.main_controller_theme_delete),
                                        res.getString(R.string.main_controller_theme_delete_waitting),
                                        new View.OnClickListener() {
                                            public void onClick(View v) {
                                                MyThemeManager.getInstance()
                                                        .delMyTheme(myTheme.getId());
                                                String filePath = "/sdcard/PandaHome/ExportTheme/"
                                                        + myTheme.getFileName();
                                                System.out.print("filePath:"
                                                        + filePath);
                                                FileUtil.delFile(filePath);
                                            }
                                        });
                                wd.show();
                            }
                        }
                    )
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return alertDialog;
    }

    /**
     * Result codes other than IMPORT_THEME_SUC and IMPORT_THEME_FAIL show nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == IMPORT_THEME_SUC) {
            Toast.makeText(ctx,
                    R.string.import_exist_theme_completed, Toast.LENGTH_LONG).show();
        } else if (resultCode == IMPORT_THEME_FAIL) {
            Toast.makeText(ctx, R.string.import_theme_fail,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the scan thread and handles only the .apt names that getValidateThemeList has not
     * matched to a stored theme.
     */
    private void checkExportThemeFile() throws Exception {
        List<String> themeList = getValidateThemeList();

        for (String tName : themeList) {
            String aptPath = "/sdcard/PandaHome/ExportTheme/" + tName;
            File f = new File(aptPath);
            FileInputStream fin = null;
            ZipInputStream finzip = null;
            ZipEntry entry = null;
            try {
            fin = new FileInputStream(f);
            finzip = new ZipInputStream(fin);
            // Every entry is walked, and only one named exactly panda_config.xml at the archive
            // root is parsed.
            while ((entry = finzip.getNextEntry()) != null) {
                if ("panda_config.xml".equals(entry.getName())) {
                    byte[] buffer = new byte[2048];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int size;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies just that entry's bytes.
                    while ((size = finzip.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    // Newlines are removed from the text before it is handed to XmlParser.
                    Element root = XmlParser.buildXmlRootByString(bos
                            .toString().replaceAll("\n", ""));
                    if (root != null) {
                        Map<String, String> attrMap = root.getAttributes();
                        String version = attrMap.get("version");
                        System.out
                                .println(new StringBuilder("version:")
                                        .append(version).toString());
                        // A theme is made only when the root has children; a missing name or time
                        // child leaves that field unset.
                        if (root.haveChildren()) {
                            MyTheme myTheme = new MyTheme();
                            myTheme.setFileName(tName);
                            for (Element rChild : root.getChildren()) {
                                if (CONFIG_EXPORT_NAME.equalsIgnoreCase(rChild
                                        .getName())) {
                                    myTheme.setThemeName(rChild.getValue());
                                } else if (CONFIG_EXPORT_DATA
                                        .equalsIgnoreCase(rChild.getName())) {
                                    myTheme.setTime(rChild.getValue());
                                }
                            }
                            // The theme is stored by the manager on this thread, while the screen
                            // list gets it via what 1 on the UI thread.
                            MyThemeManager.getInstance().addMyTheme(myTheme);
                            mHandler.obtainMessage(1, myTheme).sendToTarget();
                        }
                    }
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the ZipInputStream also closes the FileInputStream it wraps, so fin is
                // closed on its own only when the zip stream was never made.
                try {
                    if (finzip != null) {
                        finzip.close();
                    } else if (fin != null) {
                        fin.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // What 0 matches neither case in handleMessage, so it only makes the adapter refresh once
        // after the scan.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Collects the names in the export folder whose suffix is apt in any case, then matches them
     * with the stored themes. For example, with a.apt and b.apt on disk and stored themes for
     * a.apt and c.apt, the c.apt record is deleted and removed from the screen via what 2, and the
     * result is [b.apt].
     */
    private List<String> getValidateThemeList() {
        File file = new File("/sdcard/PandaHome/ExportTheme/");

        // File.list returns null when the folder is missing or unreadable; then no names are found
        // and every stored theme is deleted.
        String[] fileArray = file.list();

        List<String> aptList = new ArrayList<String>();

        if (fileArray != null) {
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i] != null) {
                    String suffix = SUtil.getFielSuffix(fileArray[i]);
                    if ("apt".equalsIgnoreCase(suffix)) {
                        aptList.add(fileArray[i]);
                    }
                }
            }
        }

        List<MyTheme> myThemeListTemp = MyThemeManager.getInstance()
                .getAllMyThemesObjList();

        for (MyTheme myTheme : myThemeListTemp) {
            if (aptList.contains(myTheme.getFileName())) {
                aptList.remove(myTheme.getFileName());
            } else {
                MyThemeManager.getInstance().delMyTheme(myTheme.getId());
                mHandler.obtainMessage(2, myTheme.getId()).sendToTarget();
            }
        }
        return aptList;
    }

    /**
     * Removes the first theme whose id equals themeId and returns at once, so iteration never goes
     * on over the changed list; a null id removes nothing.
     */
    private void removeMyThemeFormList(String themeId) {
        for (MyTheme m : myThemeList) {
            if (themeId != null && themeId.equals(m.getId())) {
                myThemeList.remove(m);
                return;
            }
        }
    }
}
