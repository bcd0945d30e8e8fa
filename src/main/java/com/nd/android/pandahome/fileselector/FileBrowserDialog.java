/*
 * A dialog that browses entries listed by the shared IconFileController singleton. The controller
 * delivers each listing to the notifier, whose run() refills the grid adapter with the entries
 * shows() accepts and gives each one still without an icon the result of iconOf(). These two
 * methods are the hooks a subclass changes. A click on a folder or group asks the controller to
 * open it. A click on a file or a pack icon dismisses the dialog and hands its path to the
 * callback.
 */
package com.nd.android.pandahome.fileselector;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.pandahome.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Browses the SD card through IconFileController. A picked file's path goes to the
 * FileClickCallback: the one set, else the activity when it is one.
 */
public class FileBrowserDialog extends Dialog implements AdapterView.OnItemClickListener {
	private static final String SDCARD = "/sdcard";
	private final Activity activity;
	private final String startDir;
	private final FileFilter filter;
	private final IconFileController controller = IconFileController.getInstance();
	private final FileAdapter adapter;
	private final FileGridView grid;
	private FileClickCallback callback;

	/**
	 * Icons are stored on the entry itself, so an entry object gets its icon computed once and
	 * keeps it across refills.
	 */
	private final FileChangeNotifier notifier = new FileChangeNotifier() {
		public void run() {
			adapter.clear();
			for (SDCardFile f : files) {
				if (shows(f)) {
					if (f.getIcon() == null)
						f.setIcon(iconOf(f));
					adapter.add(f);
				}
			}
		}
	};

	public FileBrowserDialog(Activity activity, String title, String startDir, FileFilter filter) {
		super(activity);
		this.activity = activity;
		this.startDir = startDir;
		this.filter = filter;
		// The activity is the default callback; setClickCallbak replaces it at any time before a
		// pick.
		if (activity instanceof FileClickCallback)
			callback = (FileClickCallback) activity;
		setTitle(title);
		setContentView(R.layout.file_browser);
		grid = (FileGridView) findViewById(R.id.file_grid);
		grid.setCurrentPathView((TextView) findViewById(R.id.file_path));
		adapter = new FileAdapter(getContext(), R.layout.file_item, new ArrayList<SDCardFile>());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.file_up).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A virtual icon-pack folder has no parent on disk: go back to the card.
				if (controller.getCurrentDirPath().indexOf("|icons|") != -1)
					open(new SDCardFile(new File(SDCARD)));
				else
					controller.returnParent(filter);
				// The path label is refreshed after either branch, because both change the
				// controller's current directory.
				grid.getCurrentPathView().setText(controller.getCurrentDirPath());
			}
		});
	}

	public void setClickCallbak(FileClickCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start, so each time the dialog is shown it relists from startDir.
		controller.setNoftifier(activity, notifier);
		File dir = new File(startDir);
		// A start path that is missing or is a plain file falls back to /sdcard.
		open(new SDCardFile(dir.isDirectory() ? dir : new File(SDCARD)));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SDCardFile f = (SDCardFile) parent.getItemAtPosition(position);
		// A pack icon (type 7) yields its tag and a disk file yields its absolute path. A
		// directory, or an entry of type 8 or 9, is opened instead.
		if (f.type == 7) {
			pick(view, f.getTag());
		} else if (f.type == 0 && !f.getFile().isDirectory()) {
			pick(view, f.getFile().getAbsolutePath());
		} else {
			open(f);
		}
	}

	private void open(SDCardFile f) {
		controller.clickFile(f, filter);
		grid.getCurrentPathView().setText(controller.getCurrentDirPath());
	}

	private void pick(View view, Object path) {
		// Dismissed before the callback runs. With no callback a pick just closes the dialog.
		dismiss();
		if (callback != null)
			callback.onClickFile(view, path);
	}

	/** Plain files and folders only; the icon packs are for IconBrowserDialog. */
	protected boolean shows(SDCardFile f) {
		return f.type == 0;
	}

	/** Null gives the folder icon. */
	protected Drawable iconOf(SDCardFile f) {
		// Only plain files get the drawable; directories get null.
		return f.getFile().isFile() ? getContext().getResources().getDrawable(R.drawable.theme_apt) : null;
	}
}
