/*
 * Runs a landscape-resource export on a background thread behind a full-screen, title-less window,
 * then closes itself. The fromActivity extra picks the job. With 1, it adds landscape images for
 * some theme types and the closing XML to the export held in ExportThemeUtil, then ends that
 * export. With 2, it copies one group of landscape skin images from a selected theme into a folder
 * of the current theme and records their paths. Any other value starts no work and leaves the
 * window open.
 */
package com.nd.android.pandahome.theme.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.home.FastBitmapDrawable;
import com.nd.android.pandahome.theme.ExportThemeUtil;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.controller.SkinsAssembleController;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TranslucentActivity extends FrameActivity {
    /**
     * Any message handled here closes the activity with result code 1000 and the launching intent,
     * the same result the skin job returns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            TranslucentActivity.this.setResult(1000, TranslucentActivity.this.getIntent());
            TranslucentActivity.this.finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing extra gives 0, which matches no case.
        int fromActivity = getIntent().getIntExtra("fromActivity", 0);
        switch (fromActivity) {
            case 1:
                final String exportName = this.getIntent().getStringExtra("exportName");
                final String fileId = this.getIntent().getStringExtra("fileId");
                // The export runs off the UI thread. The worker calls finish() only after
                // endExport has returned, and sets no result.
                new Thread() {
                    @Override
                    public void run() {
                        TranslucentActivity.this.exportLandResource();
                        ExportThemeUtil.endExport(fileId, exportName);
                        TranslucentActivity.this.finish();
                    }
                }.start();
                break;
            case 2:
                // A missing type becomes -1, which makes exportSkinsLandResource finish without
                // copying anything; result 1000 is still set afterwards.
                final int type = this.getIntent().getExtras().getInt("type", -1);
                final String currentThemeId = this.getIntent().getExtras().getString("currentThemeId");
                final String selectedThemeId = this.getIntent().getExtras().getString("selectedThemeId");
                new Thread() {
                    @Override
                    public void run() {
                        TranslucentActivity.this.exportSkinsLandResource(currentThemeId, selectedThemeId, type);
                        TranslucentActivity.this.setResult(1000, TranslucentActivity.this.getIntent());
                        TranslucentActivity.this.finish();
                    }
                }.start();
                break;
        }
    }
    
    /**
     * Takes images from the selected theme's resource wrapper and registers them as icons on the
     * current theme under the same landscape names.
     */
    private void exportSkinsLandResource(String currentThemeId, String selectedThemeId, int type) {
        PandaTheme currentTheme = new PandaTheme(this, currentThemeId);
        PandaTheme selectedTheme = new PandaTheme(this,selectedThemeId);
        ThemeResourceWrapper wrapper = selectedTheme.getWrapper();
        String[] filenames = null;
        // SKIN_TYPE_SEARCH copies the four search-bar images; SKIN_TYPE_BOX copies the eight tray
        // and delete images.
        if(type == SkinsAssembleController.SKIN_TYPE_SEARCH) {
            filenames= new String[]{
                   "search_floater_land", "textfield_searchwidget_default_land",
                    "textfield_searchwidget_selected_land", "textfield_searchwidget_pressed_land"};
        }
        if(type == SkinsAssembleController.SKIN_TYPE_BOX) {
            filenames= new String[]{
                   "delete_recycle_land", "delete_handle_normal_land",
                    "delete_handle_land", "tray_handle_normal_land",
                    "tray_handle_pressed_land", "tray_handle_selected_land","ic_tray_expand_land","ic_tray_collapse_land"};
        }
        if(type == -1) {
            this.finish();
            return;
        }
        String toPath = "/sdcard/PandaHome/Skins/" + currentThemeId;
        File tempDir = new File(toPath);
        // mkdirs also creates any missing parent folders, such as Skins.
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        int arrayLength = filenames.length;
        for (int i = 0; i < arrayLength; i++) {
            // Files are saved with an ".a" suffix. For example "search_floater_land" becomes
            // /sdcard/PandaHome/Skins/<currentThemeId>/search_floater_land.a.
            String filename = filenames[i] + ".a";
            String newFilePath = toPath + "/" + filename;
            Drawable drawable = wrapper.getKeyDrawable(filenames[i]);
            Bitmap bmp = null;
            if (drawable != null) {
                // Bitmap-backed drawables hand over their bitmap directly. A nine-patch drawable
                // has no getBitmap, so its raw stream is decoded again into a plain bitmap.
                if (drawable instanceof BitmapDrawable) {
                    bmp = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof FastBitmapDrawable) {
                    bmp = ((FastBitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof NinePatchDrawable) {
                    InputStream is = wrapper.getKeyInputStream(filenames[i]);
                    try {
                        bmp = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The icon falls back to the "&default&" marker when no bitmap was found or the file
            // could not be written, so every name in the list still gets an icon entry.
            if(bmp == null) {
                currentTheme.setIcon(filenames[i],"&default&",true);
            }else if (SkinsAssembleController.exportResourceFile(newFilePath, bmp)) {
                currentTheme.setIcon(filenames[i],newFilePath,true);
            }else {
                currentTheme.setIcon(filenames[i],"&default&",true);
            }
        }
    }
    /**
     * Completes the XML buffer and zip stream that ExportThemeUtil holds for the running export.
     * This has to run before endExport, which is the order the worker thread uses.
     */
    private void exportLandResource() {
        StringBuffer sb = ExportThemeUtil.getPandaThemeXml();
        PandaTheme theme = ExportThemeUtil.getPandaTheme();
        int type = theme.getWrapper().getType();
        ZipOutputStream out = ExportThemeUtil.getZipOutputStream();
        String[] filenames = new String[]{"delete_recycle",
                "delete_handle_normal", "tray_handle_normal", "tray_handle_pressed",
                "tray_handle_selected","ic_tray_expand","ic_tray_collapse","box_app_pressed",
                "box_app_selected", "workspace_app_focused",
                "box_app_focused",  "delete_handle", "search_bg",
                "search_floater", "textfield_searchwidget_default",
                "textfield_searchwidget_selected","textfield_searchwidget_pressed"};
        // Only wrapper types 1 and 2 add the 17 landscape images. For example, "search_bg" is
        // copied to the zip entry res/other-land/search_bg.png and listed with the intent
        // search_bg_land.
        if (type == 1 || type == 2) {
            for (String filename : filenames) {
                ExportThemeUtil.fillOutStreamByte(out, filename, "res/other-land/" + filename + ".png");
                sb.append("    <app>\n");
                sb.append("      <intent>" + filename + "_land</intent>\n");
                sb.append("      <icon>res/other-land/" + filename + ".png</icon>\n");
                sb.append("    </app>\n");
            }
        }
        // The closing tags are appended whatever the type.
        sb.append("  </keyconfig>\n");
        sb.append("</theme-config>\n");
        // The finished XML is written as the panda_theme.xml entry after the images; getBytes uses
        // the platform default charset.
        ZipEntry entry = new ZipEntry("panda_theme.xml");
        try {
            out.putNextEntry(entry);
            out.write(sb.toString().getBytes());
            out.closeEntry();
        } catch (IOException e) {
            // A write failure is reported through the shared isExportSuc flag rather than thrown,
            // so the worker still goes on to call endExport.
            ExportThemeUtil.isExportSuc = false;
            e.printStackTrace();
        }
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the screen open until the worker thread calls finish().
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
