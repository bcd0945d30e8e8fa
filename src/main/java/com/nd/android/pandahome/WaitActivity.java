/*
 * Shows a blurred waiting screen that ignores keys while startup or theme work runs, then returns
 * to the caller. onCreate reads the "code" extra, picks the title and starts a background thread
 * that polls every 500 ms: while the third-party or APK theme scan runs it writes their done/total
 * counts into the text view, and otherwise it waits until LauncherService.getState(code) reports 0
 * or -1. It then messages the UI-thread handler, which clears the shared static run flag, sets the
 * result to code with the launching intent, and finishes.
 */
package com.nd.android.pandahome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.external.CheckApkThemes;
import com.nd.android.pandahome.external.CheckThirdThemes;

public class WaitActivity extends FrameActivity {
    
    /**
     * Static, so every WaitActivity instance shares one flag: onCreate sets it true and the
     * handler sets it false.
     */
    private static boolean run = true;
    /**
     * Defaults to -1 when the intent has no "code" extra; it picks the title, is the key passed to
     * LauncherService.getState and is the result code handed back.
     */
    private int code = -1;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.wait);
        setProgressBarVisibility(true);
        
        run = true;
        code = this.getIntent().getIntExtra("code", -1);
        
        String title = "Loading...";
        
        final TextView tv = (TextView) findViewById(R.id.txt);
        // Codes other than first startup and theme update keep the plain "Loading..." title.
        switch (code) {
            case LauncherService.TYPE_FIRST_STARTUP:
                title = this.getString(R.string.default_loading);
                Toast.makeText(WaitActivity.this, R.string.first_load_msg, Toast.LENGTH_LONG).show();
                break;
            case LauncherService.TYPE_THEME_UPDATE:
                title = this.getString(R.string.upgrade_theme_waiting);
                break;                
        }
        tv.setText(title);
        
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The first check comes after 800 ms plus one 500 ms poll, so at least 1.3
                    // seconds pass before the screen can close.
                    sleep(800);
                    while (run) {
                        sleep(500);
                        if (CheckThirdThemes.isRunning()) {
                            String s = WaitActivity.this.getString(R.string.default_loading_thirdthemes);
                            final String str = String.format(s, CheckThirdThemes.getDoneTask(), CheckThirdThemes.getTotalTask());
                            // The poll runs off the UI thread, so the text update is posted to the
                            // view rather than set directly.
                            tv.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setText(str);
                                }
                            });
                            continue;
                        } else if (CheckApkThemes.isRunning()) {
                            String s = WaitActivity.this.getString(R.string.default_loading_apkthemes);
                            final String str = String.format(s, CheckApkThemes.getDoneTask(), CheckApkThemes.getTotalTask());
                            tv.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setText(str);
                                }
                            });
                            continue;
                        } else if (LauncherService.getState(code) != 0 && LauncherService.getState(code) != -1) {
                            continue;
                        }
                        // The thread stops once the message is sent; the handler clears run on the UI thread.
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // Reached only if run turns false while this loop still polls, for example
                    // through another instance's handler since the flag is static; the normal path
                    // returns above instead.
                    finish();
                } catch (InterruptedException e) {
                    
                }
            }
        };
        t.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Consumes every key press, including back, so the user cannot leave before the work ends.
    	return true;
    }
    
    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            run = false;
            if (code == LauncherService.TYPE_FIRST_STARTUP) {
                Toast.makeText(WaitActivity.this, R.string.first_load_msg, Toast.LENGTH_LONG).show();
            }
            // The original intent is passed back as the result data, with code as the result code,
            // so the caller can tell which wait ended.
            WaitActivity.this.setResult(code, WaitActivity.this.getIntent());
            finish();
        }
    };

}
