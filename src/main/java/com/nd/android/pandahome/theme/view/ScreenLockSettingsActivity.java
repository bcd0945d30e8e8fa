/*
 * Settings for one lock screen, identified by the packageName extra. Each change is sent as a
 * broadcast intent built by LockUtil. The checkbox toggles menu unlock, one button picks a cropped
 * image for the background, and the other restores the default background. The picked image comes
 * back in onActivityResult and is passed on with changeLockBackground.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ScreenSetting;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.lockscreen.LockUtil;

public class ScreenLockSettingsActivity extends BaseActivity {

    /**
     * Set from the intent extra in onBeforCreate, and the activity finishes there when the extra
     * is missing, so each LockUtil call gets this value.
     */
    private String packageName = null;

    /**
     * 按钮点击监听
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.screen_lock_wallpaper_button:
                // Asks for an image picker with cropping to the screen size. On a 480x800 display
                // the output is 480x800 and the aspect is 480:800, saved as PNG.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra("crop", "");
                intent.putExtra("outputX", ScreenSetting.getInstance().getMetrics().widthPixels);
                intent.putExtra("outputY", ScreenSetting.getInstance().getMetrics().heightPixels);
                intent.putExtra("aspectX", ScreenSetting.getInstance().getMetrics().widthPixels);
                intent.putExtra("aspectY", ScreenSetting.getInstance().getMetrics().heightPixels);
                intent.putExtra("scale", true);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
                startActivityForResult(intent, 0);
                break;
            case R.id.screen_lock_restore_button:
                // The restore intent from LockUtil is broadcast, and the toast confirms it at
                // once.
                Intent restoreIntent = LockUtil.restoreLockBackground(packageName);
                sendBroadcast(restoreIntent);
                Toast.makeText(ScreenLockSettingsActivity.this, R.string.screen_lock_settings_toast,
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }

    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screen_lock_settings);
        packageName = getIntent().getStringExtra("packageName");
        if (packageName == null) {
            finish();
            return;
        }
        CheckBox cb = (CheckBox) findViewById(R.id.screen_lock_menu_checkbox);

        // The listener is attached before the initial setChecked, so a stored value of true fires
        // it once and broadcasts the same value again.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent it = LockUtil.setMenuUnlock(ctx, packageName, isChecked);
                sendBroadcast(it);
            }
        });

        cb.setChecked(LockUtil.getIsMenuUnlock(ctx, packageName));

        // 更换背景
        findViewById(R.id.screen_lock_wallpaper_button).setOnClickListener(buttonListener);
        // 恢复背景
        findViewById(R.id.screen_lock_restore_button).setOnClickListener(buttonListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The picked image is the result's data, or its action string for old crop pickers.
            // requestCode and resultCode are not checked, so any result that carries data changes
            // the background.
            Uri uri = data.getData() != null ? data.getData()
                    : data.getAction() != null ? Uri.parse(data.getAction()) : null;
            if (uri != null) {
                Intent it = LockUtil.changeLockBackground(packageName, uri);
                sendBroadcast(it);
            }
        }

    }
}
