/*
 * Shows a floating quick-action panel for an application shortcut on the desktop, added as its own
 * window through the WindowManager. init must be called with the shortcut's view and item before
 * show, and show does nothing for items that are not desktop applications. show inflates the panel
 * once, gives it a background animation drawable shared by all instances, hides its buttons and
 * starts the background animation through a Handler, revealing the buttons 470 ms later. Each
 * button runs its action and then remove; tapping the app icon launches the application and closes
 * the panel.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.NewDialog;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.DefaultListController;
import com.nd.android.pandahome.theme.model.FirstHintConfig;
import com.nd.android.pandahome.theme.view.DefaultSetActivity;

import java.lang.ref.SoftReference;

public class ShortcutMenu {
	private View v = null;
	private ItemInfo info = null;
	private Context ctx = null;
	private DragLayer dragLayer = null;
	private FrameLayout shortcutMenu = null;
	private WindowManager wm = null;
	/**
	 * Static and soft, so the animation drawable is shared across instances and may be reclaimed
	 * by the garbage collector; getBackDrawable reloads it when that happens.
	 */
	private static SoftReference<AnimationDrawable> mBackDrawable;
	/**
	 * Set by show and cleared by remove, so the window is removed at most once per show.
	 */
	private boolean isShow = false;
	private Handler mRevealHandler = null;

	/**
	 * Touch handling for the app icon, using a 40 px slop around the down point.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		private float x;
		private float y;

		public boolean onTouch(View v, MotionEvent event) {
			boolean returnValue = false;
			switch (event.getAction()) {
			// The pressed image is shown on down; returning true keeps the following move and up
			// events coming here.
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				shortcutMenu
						.setBackgroundResource(R.drawable.menu_app_icon_click);
				returnValue = true;
				break;
			case MotionEvent.ACTION_UP:
				shortcutMenu.setBackgroundResource(R.drawable.menu_anim_8);
				// A release less than 40 px away on both axes launches the app and closes the
				// panel; a release farther away only restores the normal image.
				if (Math.abs(event.getX() - x) < 40.0f
						&& Math.abs(event.getY() - y) < 40.0f) {
					setupApp();
					remove();
				}
				returnValue = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging more than 40 px on either axis cancels the pressed look while the
				// finger is still down.
				if (Math.abs(event.getX() - x) > 40.0f
						|| Math.abs(event.getY() - y) > 40.0f) {
					shortcutMenu.setBackgroundResource(R.drawable.menu_anim_8);
				}
				returnValue = true;
				break;
			}
			return returnValue;
		}
	};

	public ShortcutMenu(DragLayer layout) {
		this.dragLayer = layout;
		this.ctx = dragLayer.getContext();
		wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Both values are read by show and every action, so this must precede show.
	 */
	public void init(View view, ItemInfo itemInfo) {
		this.v = view;
		this.info = itemInfo;
	}

	private void loadResource() {
		mBackDrawable = new SoftReference<AnimationDrawable>((AnimationDrawable) ctx
				.getResources().getDrawable(R.drawable.menu_anim));
	}

	public AnimationDrawable getBackDrawable() {
		// Reloads when nothing was loaded yet or the soft reference was cleared.
		if (mBackDrawable == null || mBackDrawable.get() == null) {
			Log.d("TAG", "loadResource");
			loadResource();
		}
		return mBackDrawable.get();
	}

	public void show() {
		// Only application shortcuts on the desktop get the panel; the ApplicationInfo casts below
		// rely on this check.
		if (info.container == LauncherSettings.Favorites.CONTAINER_DESKTOP && info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
			isShow = true;
			// The panel wraps its content, does not take focus, and has a translucent pixel
			// format.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Inflated on the first show and reused afterwards.
			if (null == shortcutMenu) {
				shortcutMenu = (FrameLayout) LayoutInflater.from(ctx).inflate(
						R.layout.shortcut_menu, null);
			}
			Drawable d = getBackDrawable();
			// Any run left over from a previous showing is stopped before the drawable is attached
			// again.
			if (d instanceof AnimationDrawable)
				((AnimationDrawable) d).stop();
			shortcutMenu.setBackgroundDrawable(d);
			wm.addView(shortcutMenu, params);
			// Every button closes the panel after its action; close does nothing else.
			final OnClickListener mOnClickListener = new OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.delete:
						deleteItem();
						break;
					case R.id.uninstall:
						uninstall();
						break;
					case R.id.change_icon_and_name:
						changeIconAndName();
						break;
					case R.id.close:
						// do nothing
						break;
					case R.id.details:
						showDetails();
						break;
					}
					remove();
				}
			};

			final ImageButton delete =  (ImageButton)shortcutMenu
					.findViewById(R.id.delete);
			delete.setOnClickListener(mOnClickListener);
			final ImageButton uninstall = (ImageButton)shortcutMenu
					.findViewById(R.id.uninstall);
			uninstall.setOnClickListener(mOnClickListener);
			ImageView appIcon = (ImageView)shortcutMenu.findViewById(R.id.app_icon);
			appIcon.setImageDrawable(((ApplicationInfo) info).icon);
			appIcon.setOnTouchListener(onTouchListener);
			final ImageButton changeIconAndName = (ImageButton)shortcutMenu
					.findViewById(R.id.change_icon_and_name);
			changeIconAndName.setOnClickListener(mOnClickListener);
			final ImageButton details = (ImageButton)shortcutMenu.findViewById(R.id.details);
			details.setOnClickListener(mOnClickListener);
			final ImageButton close = (ImageButton)shortcutMenu.findViewById(R.id.close);
			close.setOnClickListener(mOnClickListener);
			// All five buttons start hidden and appear only when the reveal runs.
			delete.setVisibility(View.INVISIBLE);
			uninstall.setVisibility(View.INVISIBLE);
			changeIconAndName.setVisibility(View.INVISIBLE);
			details.setVisibility(View.INVISIBLE);
			close.setVisibility(View.INVISIBLE);

			// Reveals the buttons and, while FirstHintConfig still reports the hint as needed,
			// shows a dialog with the new-function text and an icon.
			final Runnable showAll = new Runnable() {
				public void run() {
					delete.setVisibility(View.VISIBLE);
					uninstall.setVisibility(View.VISIBLE);
					changeIconAndName.setVisibility(View.VISIBLE);
					details.setVisibility(View.VISIBLE);
					close.setVisibility(View.VISIBLE);

					if (FirstHintConfig.getInstance().needHint(
							"newnew_function_quickmenu")) {
						NewDialog newDialog = new NewDialog(ctx,
								"newnew_function_quickmenu");
						newDialog.addView(ctx.getResources().getString(
								R.string.shortcut_menu_new_function), null,
								ctx.getResources()
										.getDrawable(R.drawable.kaiguan));
						newDialog.show();
					}
				}
			};

			// Message 0 reveals the buttons at once, the same way showAll does; message 1 starts
			// the background animation and schedules showAll 470 ms later, and only when the
			// background is an AnimationDrawable.
			mRevealHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						delete.setVisibility(View.VISIBLE);
						uninstall.setVisibility(View.VISIBLE);
						changeIconAndName.setVisibility(View.VISIBLE);
						details.setVisibility(View.VISIBLE);
						close.setVisibility(View.VISIBLE);

						if (FirstHintConfig.getInstance().needHint(
								"newnew_function_quickmenu")) {
							NewDialog newDialog = new NewDialog(ctx,
									"newnew_function_quickmenu");
							newDialog.addView(ctx.getResources().getString(
									R.string.shortcut_menu_new_function), null,
									ctx.getResources().getDrawable(
											R.drawable.kaiguan));
							newDialog.show();
						}

						break;
					case 1:
						Drawable d = shortcutMenu.getBackground();
						if (d instanceof AnimationDrawable) {
							((AnimationDrawable) d).start();
							// reveal the buttons once the opening animation is nearly done
							this.postDelayed(showAll, 470);
						}
						break;
					}
				}

			};
			// Only message 1 is sent here, so the buttons appear after the animated delay.
			mRevealHandler.sendEmptyMessage(1);

		}
	}

	public void remove() {
		// Pending reveal work is dropped first, so showAll does not touch the buttons after the
		// window is gone; the background is then cleared, releasing the shared drawable from this
		// panel.
		if (isShow) {
			if (mRevealHandler != null) {
				mRevealHandler.removeCallbacksAndMessages(null);
			}
			wm.removeView(shortcutMenu);
			shortcutMenu.setBackgroundDrawable(null);
			isShow = false;
		}
	}

	private void setupApp() {
		// Starts the shortcut's own launch intent.
		ctx.startActivity(((ApplicationInfo) info).intent);
	}

	private void deleteItem() {
		// The workspace is the drag layer's first child, and info.screen picks the cell layout
		// that holds the shortcut view. The item is removed from the view, the in-memory model and
		// the database, with extra cleanup for folders and widgets.
		LauncherModel model = Launcher.getModel();
		Workspace workspace = (Workspace) dragLayer.getChildAt(0);
		CellLayout originalCellLayout = (CellLayout) workspace
				.getChildAt(info.screen);
		originalCellLayout.removeView(v);

		if (info instanceof LauncherAppWidgetInfo) {
			model.removeDesktopAppWidget((LauncherAppWidgetInfo) info);
		} else {
			model.removeDesktopItem(info);
		}

		if (info instanceof UserFolderInfo) {
			UserFolderInfo userFolderInfo = (UserFolderInfo) info;
			LauncherModel.deleteUserFolderContentsFromDatabase(ctx,
					userFolderInfo);
			model.removeUserFolder(userFolderInfo);
		} else if (info instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) info;
			final LauncherAppWidgetHost appWidgetHost = ((Launcher) ctx)
					.getAppWidgetHost();
			// The widget id is released only when the launcher has a widget host.
			if (appWidgetHost != null) {
				appWidgetHost.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
			}
		}
		LauncherModel.deleteItemFromDatabase(ctx, info);
	}

	/**
	 * Launches the system uninstall screen for the package of the shortcut's component, passed as
	 * a package: URI.
	 */
	private void uninstall() {
		String packageName = ((ApplicationInfo) info).intent
				.getComponent().getPackageName();
		Uri uri = Uri.fromParts("package", packageName, null);
		Intent it = new Intent(Intent.ACTION_DELETE, uri);
		ctx.startActivity(it);
	}

	/**
	 * Opens the system application-details screen for the same package.
	 */
	private void showDetails() {
		String packageName = ((ApplicationInfo) info).intent
				.getComponent().getPackageName();
		ctx.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null)));
	}

	public void changeIconAndName() {

		// The default icon is passed through a static field of DefaultListController, set before
		// the activity starts; the app key, current theme ID and the item's toString text go as
		// extras.
		DefaultListController.saved_default_icon = ((ApplicationInfo) info).defaultIcon;

		Intent intent = new Intent(ctx, DefaultSetActivity.class);
		intent.putExtra("appId", ((ApplicationInfo) info).appKey);
		intent.putExtra("themeId", ThemeManager.getCurrentTheme().getThemeID());
		intent.putExtra("sName", ((ApplicationInfo) info).toString());
		ctx.startActivity(intent);

	}
}
