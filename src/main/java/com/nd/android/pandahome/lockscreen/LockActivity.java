/*
 * Test screen for lock-screen apps: onCreate lists every broadcast receiver for the LOCK_RECEIVER
 * action as a radio button, and four buttons send LockUtil intents to the checked one. Open and
 * close also record the choice through LockUtil.setLock. The wallpaper button sends the bundled
 * test.jpg asset as the new background, and setMenu alternates menu unlocking on and off.
 */
package com.nd.android.pandahome.lockscreen;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LockActivity extends FrameActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup lockGroupBtn;
	private Button openBtn;
	private Button closeBtn;
	private Button changeWallpaperBtn;
	private Button setMenu;
	private List<String> lockList = new ArrayList<String>();
	private boolean testMenu = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_main);
		lockGroupBtn = (RadioGroup) findViewById(R.id.LockGroup);
		lockGroupBtn.setOnCheckedChangeListener(this);
		
		// Each resolved receiver becomes one choice, and lockList keeps its package name at the
		// position equal to the button's id.
		List<ResolveInfo> list = getPackageManager().queryBroadcastReceivers(new Intent(LockConst.LOCK_RECEIVER), 0);
		int i = 0;
		for (ResolveInfo resinfo : list) {
			ResolveInfo info = list.get(i);
			RadioButton newRadioButton = new RadioButton(this); 
			String label = info.loadLabel(getPackageManager()).toString();
			newRadioButton.setText(label);
			lockList.add(info.activityInfo.packageName);
			// The id equals the lockList index, so onClick can turn getCheckedRadioButtonId
			// straight into a package name.
			newRadioButton.setId(i);
			LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,  
					RadioGroup.LayoutParams.WRAP_CONTENT); 
			// Inserting at position 0 shows the receivers in reverse discovery order, ahead of any
			// children already in the group; the ids still map correctly.
			lockGroupBtn.addView(newRadioButton, 0, layoutParams);
			i++;
		}
		
		openBtn = (Button) findViewById(R.id.OpenLock);
		openBtn.setOnClickListener(this);
		closeBtn = (Button) findViewById(R.id.CloseLock);
		closeBtn.setOnClickListener(this);
		changeWallpaperBtn = (Button) findViewById(R.id.ChangeWallpaper);
		changeWallpaperBtn.setOnClickListener(this);
		setMenu = (Button) findViewById(R.id.setMenu);
		setMenu.setOnClickListener(this);
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1. Returns null on a
	 * read failure or a null stream, and leaves closing the input to the caller.
	 */
	private byte[] streamToBytes(InputStream is) {
		byte[] temp = null;
		if (is != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = is.read(buffer)) >= 0) {  
					os.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			temp = os.toByteArray();  
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return temp;
	} 

	@Override
	public void onClick(View view) {
		// -1 when nothing is checked; every action except close needs a selection.
		int index = lockGroupBtn.getCheckedRadioButtonId();
		
		if (view == openBtn && index != -1) {
			String packName = lockList.get(index);
			Intent it = LockUtil.openLockIntent(packName);
			sendBroadcast(it);
			LockUtil.setLock(this, packName);
		} else if (view == closeBtn) {
			Intent it = LockUtil.closeLockIntent();
			sendBroadcast(it);
			// Storing null clears the saved lock package.
			LockUtil.setLock(this, null);
		} else if (view == changeWallpaperBtn && index != -1) {
			
			byte[] imgByte = null;
			try {
				InputStream inputStream = getAssets().open("test.jpg");
				imgByte = streamToBytes(inputStream); 
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (imgByte != null) {
				String packName = lockList.get(index);
				Intent it = LockUtil.changeLockBackground(packName, imgByte);
				sendBroadcast(it);
			}
		} else if (view == setMenu && index != -1) {
			String s = lockList.get(index);
			// Flipped before sending, so the first press asks for menu unlocking and the next
			// turns it off; the state belongs to this activity instance, not to the package.
			testMenu = !testMenu;
			sendBroadcast(LockUtil.setMenuUnlock(this, s, testMenu));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
}
