/*
 * First step of importing an exported archive named by the "fileName" extra. initView scans its
 * zip entries for panda_theme.xml and panda_data.xml, hides and unchecks the option for whichever
 * is absent, and shows an error block when both are absent. initBtn wires Cancel and Next; Next
 * requires at least one checked option, then starts ImportWaitGuideActivity for a result, passing
 * the file name and both choices. onActivityResult turns that result into IMPORT_THEME_SUC or
 * IMPORT_THEME_FAIL for this activity's caller and finishes.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 导入主题
 * 
 */
public class ImportThemeGuideActivity extends BaseActivity {

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView( R.layout.import_theme_guide_activity);
		TextView themeNameView = (TextView) findViewById(R.id.current_import_theme_name_edit);
		String fileName = getIntent().getStringExtra("fileName");
		String themeName = getIntent().getStringExtra("myThemeName");
        themeNameView.setText(themeName);
        // The click handlers read the checkboxes only when clicked, so initView unchecking them
        // afterwards still takes effect.
        initBtn(fileName);
        initView(fileName);
	}
	
	/**
	 * 初始化view内容
	 * @param fileName 主题压缩包文件名
	 */
	private void initView(String fileName) {
		// For example, fileName "a.zip" gives "/sdcard/PandaHome/ExportTheme/a.zip";
		// ImportWaitGuideActivity builds the same path.
		String zipPath = new StringBuilder("/sdcard/PandaHome/ExportTheme/").append(fileName).toString();
		//是否是主题配置文件存在
		boolean hasThemeConf = false;
		//数据配置压缩文件存在
		boolean hasDataConf = false;
		ZipInputStream finzip = null;
		try {
			File f = new File(zipPath);
			// A missing file leaves both flags false, which leads to the error block below.
			if (f.exists()) {
				FileInputStream fin = new FileInputStream(f);
				finzip = new ZipInputStream(fin);
				ZipEntry entry = null;
				while (null != (entry = finzip.getNextEntry())) {
					// Names are compared whole, so an entry such as "dir/panda_theme.xml" does not
					// count.
					if ("panda_theme.xml".equals(entry.getName())) {
						hasThemeConf = true;
					}
					if ("panda_data.xml".equals(entry.getName())) {
						hasDataConf = true;
					}
					finzip.closeEntry();
				}
				finzip.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on the exception path as well.
			if (finzip != null) {
				try {
					finzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Unchecking the hidden option keeps Next from asking for content the archive lacks.
		if (!hasThemeConf) {
			LinearLayout themeLayout = (LinearLayout) findViewById(R.id.theme_layout);
			View themeView = findViewById(R.id.theme_xian_view);
			themeLayout.setVisibility(View.GONE);
			themeView.setVisibility(View.GONE);
			CheckBox importTheme = (CheckBox) findViewById(R.id.is_import_theme_checkbox);
			importTheme.setChecked(false);
		}
		if (!hasDataConf) {
			LinearLayout dataLayout = (LinearLayout) findViewById(R.id.data_layout);
			View dataView = findViewById(R.id.data_xian_view);
			dataLayout.setVisibility(View.GONE);
			dataView.setVisibility(View.GONE);
			CheckBox importData = (CheckBox) findViewById(R.id.is_import_data_checkbox);
			importData.setChecked(false);
		}
		// With both options unchecked, Next can only show the warning dialog.
		if (!hasThemeConf && !hasDataConf) {
			LinearLayout errorLayour = (LinearLayout) findViewById(R.id.import_error_layout);
			View errorView = findViewById(R.id.import_error_view);
			errorLayour.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化btn
	 * @param fileName 主题压缩包文件名
	 */
	private void initBtn(final String fileName) {
		final CheckBox importThemeCheckBox = (CheckBox) findViewById(R.id.is_import_theme_checkbox);
		final CheckBox importDataCheckBox = (CheckBox) findViewById(R.id.is_import_data_checkbox);
		Button themeCancelBtn = (Button) findViewById(R.id.import_theme_cancle);
		themeCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImportThemeGuideActivity.this.finish();
			}
		});
		Button themeNextBtn = (Button) findViewById(R.id.import_theme_guide_btn);
		themeNextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isImportTheme = importThemeCheckBox.isChecked();
				boolean isImportData = importDataCheckBox.isChecked();
				// The warning's OK button does nothing, leaving the user on this screen to pick an
				// option.
				if (!isImportTheme && !isImportData) {
					new AlertDialog.Builder(ImportThemeGuideActivity.this).setIcon(R.drawable.warning).setTitle(
							R.string.import_check_error_title).setMessage(R.string.import_check_error).setPositiveButton(
							R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					new Thread() {
						public void run() {
							Intent intent = new Intent(ctx, ImportWaitGuideActivity.class);
							intent.putExtra("fileName", fileName);
							// The checkbox states are read again here, on the worker thread.
							intent.putExtra("isImportTheme", importThemeCheckBox.isChecked());
							intent.putExtra("isImportData", importDataCheckBox.isChecked());
							// Request code 0; the outcome comes back through onActivityResult.
							startActivityForResult(intent, 0);
						}
					}.start();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Any result code other than IMPORT_THEME_SUC is passed on as IMPORT_THEME_FAIL.
		if (resultCode == MyThemeActivity.IMPORT_THEME_SUC) {
			setResult(MyThemeActivity.IMPORT_THEME_SUC);
		} else {
			setResult(MyThemeActivity.IMPORT_THEME_FAIL);
		}
		finish();
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		
	}
}
