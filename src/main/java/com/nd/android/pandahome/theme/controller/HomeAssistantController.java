/*
 * Builds the home assistant screen as a grid of shortcuts. Labels come from a string array, icons
 * are frames of an AnimationDrawable, and actions sit in listenerList at the same index. initView
 * loads text and ad and fills listenerList through addListener, and only then sets the adapter,
 * since getView and getCount read those fields. addListener adds one activity launcher per class
 * name, followed by fixed entries for skin colors, quick search, screen lock, share and feedback,
 * update info and help. createUpdateInfoDialog shows a locale-chosen HTML page from the assets in
 * a WebView.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.sys.FreeTask;
import com.nd.android.pandahome.sys.StatController;
import com.nd.android.pandahome.theme.view.WorkspaceSkinColorFilter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class HomeAssistantController extends BaseController {
	/**
	 * Grid labels: their count sets getCount, and each index also picks the icon frame and the
	 * listener.
	 */
	private String[] text;
	/**
	 * Frames of this drawable serve as the grid icons, with frame i for cell i.
	 */
	private AnimationDrawable ad;
	/**
	 * Index i holds the action for grid cell i, in the order addListener appends them.
	 */
	private ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
	public class AssistantAdapter extends ArrayAdapter {

		public AssistantAdapter() {
			// No backing list is given; getItem and getCount read text instead.
			super(act, 0);
		}

		public Object getItem(int position) {
			return text[position];
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item;
			if (convertView == null) {
				// Cells are plain TextViews built in code, so a recycled view can be cast back to
				// TextView.
				item = new TextView(act);
			} else {
				item = (TextView) convertView;
			}
			// The icon drawn above the label is the animation frame at the same position.
			item.setCompoundDrawablesWithIntrinsicBounds(null, ad
					.getFrame(position), null, null);
			item.setText(text[position]);
			item.setSingleLine(true);
			// MARQUEE ellipsizing keeps long names on one line.
			item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			item.setPadding(6, 2, 2, 6);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.parseColor("#4B6FA1"));
			return item;
		}

		public int getCount() {
			return text.length;
		}
	}

	public HomeAssistantController(BaseActivity act) {
		super(act);
		// FreeTask is started with argument 1 when the controller is built.
		new FreeTask().execute(1);
	}

	public void initView() {
		text = act.getResources().getStringArray(R.array.home_assistant_app_name);
		ad = (AnimationDrawable) act.getResources().getDrawable(
				R.drawable.home_assistatant_icons);
		// These seven launchers take grid positions 0 to 6, and the fixed entries added after them
		// take positions 7 to 12, so the label array has to follow the same order.
		addListener(new String[] { "com.nd.android.pandahome.theme.view.MainActivity",
				"com.nd.android.pandahome.theme.view.SystemSetupActivity",
				"com.nd.android.pandahome.theme.view.DownloadThemeActivity",
				"com.nd.android.pandahome.docbar.DocBarManagerActivity",
				"com.nd.android.pandahome.theme.view.IconHideActivity",
				"com.nd.android.pandahome.theme.view.SkinsAssembleActivity",
                "com.nd.android.pandahome.theme.view.ScreenSettingActivity"});
		GridView hagv = (GridView) act.findViewById(R.id.home_assistant_gv);
		hagv.setAdapter(new AssistantAdapter());
		hagv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are forwarded to the listener at the cell's position, with the clicked
				// view passed on.
				listenerList.get(position).onClick(view);
			}
		});

		ImageView deleteIcon = (ImageView) act.findViewById(R.id.delete_icon);
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The close icon just finishes the activity.
				act.finish();
			}
		});
	}

	public void addListener(String[] className) {
		int size = className.length;
		for (int i = 0; i < size; i++) {
			final String name = className[i];
			listenerList.add(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClassName(act, name);
					// NEW_TASK is set on each launcher intent; unlike the skin entry, these leave
					// the current activity running.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
				}
			});
		}
		// skin assembly
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				// The skin colors entry opens WorkspaceSkinColorFilter and then finishes this
				// screen.
				Intent intent = new Intent(act, WorkspaceSkinColorFilter.class);
				act.startActivity(intent);
				act.finish();
			}
		});

		// quick search
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(act, "com.nd.android.pandahome.theme.view.QuickSearchActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						act.startActivity(intent);			
			}
		});
		
		//screenlock 
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(act, "com.nd.android.pandahome.theme.view.ScreenLockActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(intent);		
			}
		});
		
		// share and feedback
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				String[] s = { act.getString(R.string.home_apps_share),
						act.getString(R.string.home_apps_feedback) };
				new AlertDialog.Builder(act).setTitle(R.string.home_apps_sf_title)
						.setItems(s, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0: {
									// Each choice bumps its own StatController counter, f_1 for
									// share and f_2 for feedback, before starting its intent.
									StatController.getInstance().addCount("f_1");
									Intent intent = new Intent(
											Intent.ACTION_SEND);
									intent.setType("text/plain");
									// The same text is put under both sms_body and EXTRA_TEXT for
									// whichever key the chosen app reads, and the chooser lets the
									// user pick that app.
									intent.putExtra("sms_body", act.getString(R.string.home_assistance_share_text));
									intent.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.home_assistance_share_text));
									intent
											.putExtra(
													Intent.EXTRA_SUBJECT,
													act
															.getString(R.string.home_apps_share_subject));
									act.startActivity(Intent.createChooser(
											intent, act.getString(R.string.home_apps_share_title)));
									break;
								}
								case 1: {
									StatController.getInstance().addCount("f_2");
									Uri uri = Uri
											.parse("mailto:feedback@mail.example");
									// ACTION_SENDTO with a mailto URI opens a mail composer
									// addressed from the URI, with the subject preset.
									Intent in = new Intent(
											Intent.ACTION_SENDTO, uri);
									in
											.putExtra(
													Intent.EXTRA_SUBJECT,
													act
															.getString(R.string.home_apps_feedback_subject));
									act.startActivity(in);
									break;
								}
								}
							}
						}).create().show();
			}
		});
		
		// update info
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				createUpdateInfoDialog().show();
			}
		});
		
		// help
		listenerList.add(new View.OnClickListener() {
			public void onClick(View v) {
				Locale locale = act.getResources().getConfiguration().locale;
				Log.i("locale", locale.getCountry());
				Intent it = null;
				String version = null;
				try {
					// If the package lookup fails, version stays null and the URL gets ver=null.
					version = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Only the China country code opens the Chinese help page; any other country, such
				// as that of Locale.US, gets the English page.
				if (locale != null
						&& locale.getCountry().equals(Locale.CHINA.getCountry())) {
					Uri uri = Uri
							.parse("http://downloads.example/pandadesk/help/?ver=" + version);
					it = new Intent(Intent.ACTION_VIEW, uri);
				} else {
					Uri uri = Uri
							.parse("http://downloads.example/pandadesk/help/pandahome_en.html?ver=" + version);
					it = new Intent(Intent.ACTION_VIEW, uri);
				}
				act.startActivity(it);
			}
		});
	}
	private Dialog createUpdateInfoDialog(){
		LayoutInflater factory = LayoutInflater.from(act);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_update_info, null);
		WebView web = (WebView) textEntryView.findViewById(R.id.update_info_web_view);
		WebSettings setting = web.getSettings();
		// JavaScript is enabled for the bundled readme; form data is saved but passwords are not.
		setting.setJavaScriptEnabled(true);
		setting.setSaveFormData(true);
		setting.setSavePassword(false);
			Locale locale = act.getResources().getConfiguration().locale;
			// The same country rule as the help page applies: China reads update/readme.htm,
			// anything else reads update_en/readme.htm.
			String path = "update_en/readme.htm";
			if (locale != null
					&& locale.getCountry().equals(Locale.CHINA.getCountry())) {
				path = "update/readme.htm";
			}
			InputStream is = null;
			try {
				is = ctx.getAssets().open(path);
				StringBuffer sb = new StringBuffer();
				int len;
				// The buffer is sized by available() and reused for each read, and each chunk is
				// decoded with the platform default charset.
				byte[] bytes = new byte[is.available()];
				while ((len = is.read(bytes))!=-1) {
					sb.append(new String(bytes, 0, len));
				}
				// The base URL points at the assets' update folder, so relative links in either
				// readme, including the update_en one, resolve there.
				web.loadDataWithBaseURL("file:///android_asset/update/", sb.toString(), null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed whether or not loading succeeded; a close error is only
				// printed.
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		AlertDialog.Builder b = new AlertDialog.Builder(act);
		b.setIcon(R.drawable.ic_tray_collapse);
		b.setTitle(R.string.alert_dialog_update_title);
		b.setView(textEntryView);
		// The only button just dismisses the dialog.
		b.setPositiveButton(R.string.alert_dialog_closed,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		return b.create();
	}
}
