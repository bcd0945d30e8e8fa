/*
 * An image handle for a dock-bar slider that takes drops of items dragged from slider grids, the
 * desktop or user folders and stores them under this view's resource id through the shared
 * DocBarDataService singleton. The handle id is what ties a slider's stored items to this view,
 * and DocBarAppsView forwards its own drops here. Key events the handle does not consume go to the
 * launcher's applications grid when the drawer is not down and the key is not an arrow. fullOpen
 * and fullClose show or hide the slider through Launcher.docBarLauncherView and switch the
 * background by side. setLauncher must be called before focus search, key events or drops reach
 * it.
 */
package com.nd.android.pandahome.docbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.NewDialog;
import com.nd.android.pandahome.home.ApplicationInfo;
import com.nd.android.pandahome.home.DragController;
import com.nd.android.pandahome.home.DragSource;
import com.nd.android.pandahome.home.DropTarget;
import com.nd.android.pandahome.home.FolderInfo;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.home.LauncherAppWidgetHost;
import com.nd.android.pandahome.home.LauncherAppWidgetInfo;
import com.nd.android.pandahome.home.LauncherModel;
import com.nd.android.pandahome.home.LauncherSettings;
import com.nd.android.pandahome.home.LiveFolderInfo;
import com.nd.android.pandahome.home.UserFolder;
import com.nd.android.pandahome.home.UserFolderInfo;
import com.nd.android.pandahome.home.Workspace;
import com.nd.android.pandahome.theme.model.FirstHintConfig;

public class DocBarHandleView extends ImageView implements DropTarget,
															DragController.DragListener, View.OnLongClickListener , FullMoveHandle
{

    /**
     * Default orientation; mOrientation is compared only against this value.
     */
    private static final int ORIENTATION_HORIZONTAL = 1;
    private Launcher mLauncher;
	private Drawable mTransition;
	private static final int TRANSITION_DURATION = 250;
	
    private int mOrientation = ORIENTATION_HORIZONTAL;
    DocBarDataService service = DocBarDataService.getInstance();
	private boolean isLoader = false;
	public DocBarHandleView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyles, 0);
        
        // Attribute index 0 of HandleView sets the orientation and falls back to horizontal when
        // unset.
        mOrientation = a.getInt(0, ORIENTATION_HORIZONTAL);

        a.recycle();
    }
    
    public DocBarHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * This constructor reads no attributes, so the orientation stays horizontal.
     */
    public DocBarHandleView(Context context) {
        super(context);
    }
    
	@Override
    public View focusSearch(int direction) {
        View newFocus = super.focusSearch(direction);
        // Only when normal focus search finds nothing and the drawer is down, the workspace is
        // told about the unhandled move.
        if (newFocus == null && mLauncher.isDrawerDown()) {
            final Workspace workspace = mLauncher.getWorkspace();
            workspace.dispatchUnhandledMove(null, direction);
            // A horizontal handle keeps focus on a down move; every other case moves focus to the
            // workspace.
            newFocus = (mOrientation == ORIENTATION_HORIZONTAL && direction == View.FOCUS_DOWN) ? this : workspace;
        }
        return newFocus;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		// Arrow keys are kept for focus navigation, so only other unconsumed keys reach the
		// applications grid.
		if (!result && !mLauncher.isDrawerDown() && !isDirectionKey(keyCode)) {
			result = mLauncher.getApplicationsGrid().onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 boolean result = super.onKeyUp(keyCode, event);
	        // Mirrors onKeyDown so a key's down and up events go to the same place.
	        if (!result && !mLauncher.isDrawerDown() && !isDirectionKey(keyCode)) {
	            result = mLauncher.getApplicationsGrid().onKeyUp(keyCode, event);
	        }
	        return result;
	}

	
	/**
	 * Only the four D-pad arrows count; center and other keys return false.
	 */
	private static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP;
    }
	
	public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		// Every drop is accepted; onDrop filters by item type.
		return true;
	}

	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		if (mTransition instanceof TransitionDrawable) {
            ((TransitionDrawable) mTransition).reverseTransition(TRANSITION_DURATION);
        } else if (mTransition instanceof StateListDrawable) {
            final StateListDrawable state = (StateListDrawable) mTransition;
            state.getState();
        }
	}

	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
	}

	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
	}

	public void onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		
		// The handle's view id is the key the data service uses to find this slider's items.
		int handle_id = this.getId();
		DocBarDataService service = DocBarDataService.getInstance();
		LauncherModel model = Launcher.getModel();
		// dragInfo must be an ItemInfo, or this cast throws.
		ItemInfo item = (ItemInfo)dragInfo;
		// App widget items are skipped entirely, so dropping a widget changes nothing.
		if(!(item instanceof LauncherAppWidgetInfo)){
			// An item from a slider grid is only reassigned to this handle; no desktop or folder
			// removal happens.
			if(source instanceof DocBarAppsView){//全局程序里拖过来的数据
				service.updateSliderAppsToDatabase(handle_id, item);
			}else{//如果是Workspace里面的
				//1 removeDesktopItem(item)
				if(item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP){// 桌面
	                if (item instanceof LauncherAppWidgetInfo) {
	                	model.removeDesktopAppWidget((LauncherAppWidgetInfo)item);
	                	return;
	                } else {
	                	model.removeDesktopItem(item);
	                }
				}else if(source instanceof UserFolder){//如果是在开始文件夹里面的
					UserFolder folder = (UserFolder)source;
					UserFolderInfo folderInfo = (UserFolderInfo)folder.getInfo();//得到文件夹信息
					model.removeUserFolderItem(folderInfo, item);//删除开始文件夹里面的程序
				}
				// A folder keeps its database row: its slider id is pointed at this handle's
				// slider, then its contents are reloaded.
				if(item instanceof UserFolderInfo || item instanceof LiveFolderInfo){
					FolderInfo folderInfo = (FolderInfo)item;
					folderInfo.slider_id = service.getSliderIdByHandleResId(handle_id);
					model.updateUserFolderContentsFromDatabase(mLauncher, folderInfo);
				}else if(item instanceof LauncherAppWidgetInfo){
					LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo)item;
					LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
					if(appWidgetHost != null){
						appWidgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
					}
				}
				// Non-folder items lose their launcher row here and get a new slider record below.
				if(!(item instanceof UserFolderInfo || item instanceof LiveFolderInfo)){//桌面的非用户开始文件夹
					LauncherModel.deleteItemFromDatabase(mLauncher, item);
				}
				if(item instanceof ApplicationInfo){
					ApplicationInfo applicationInfo = (ApplicationInfo)item;
					// Container -2 marks the item as belonging to a slider before it is inserted.
					applicationInfo.container = -2L;// 滑动栏
					service.insertSliderAppsToDatabase(handle_id, applicationInfo);
				}else if(item instanceof UserFolderInfo){
					// Folders go only to the adapter because their row was kept and updated above.
					service.insertToAdapter(handle_id, item);
				}else if(item instanceof LiveFolderInfo){
					service.insertToAdapter(handle_id, item);
				}
			}
		
		}
	}

	public void onDragEnd() {
	}

	public void onDragStart(View v, DragSource source, Object info,
			int dragAction) {
		 int mid = getId();
	} 
	/**
	 * Returning true consumes any long click passed to this listener.
	 */
	public boolean onLongClick(View v) {
		return true;
	}
	
	@Override
	public void fullClose(View v) {
		// The slider is hidden first, then the background switches to the closed drawable for this
		// handle's side.
		Launcher.docBarLauncherView.processShow(v, false);
		if(isLeftOrBottom(this.getId()))
			this.setBackgroundResource(R.drawable.doc_bar_handle_right_top);
		else
			this.setBackgroundResource(R.drawable.doc_bar_handle_left_bottom);
	}

	/**
	 * True only for the six left- and bottom-sliding handle ids; any other id gives false.
	 */
	public boolean isLeftOrBottom(int id){
		boolean result = false;
		switch (id) {
		case R.id.handle_vertical_sliding_to_left_up:
		case R.id.handle_vertical_sliding_to_left_center:
		case R.id.handle_vertical_sliding_to_left_down:
		case R.id.handle_vertical_sliding_to_bottom_at_up:
		case R.id.handle_vertical_sliding_to_bottom_at_center:
		case R.id.handle_vertical_sliding_to_bottom_at_down:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public void fullOpen(View v) {
		Launcher.docBarLauncherView.processShow(v, true);
		// Left and bottom handles take the right-top expanded drawable; all others take the
		// left-bottom one.
		if(isLeftOrBottom(this.getId()))
			this.setBackgroundResource(R.drawable.doc_bar_handle_right_top_expand);
		else
			this.setBackgroundResource(R.drawable.doc_bar_handle_left_bottom_expand);
		
		//是否弹出新功能提示对话框
		boolean needHint = FirstHintConfig.getInstance().needHint("newnew_function_docbar");
		// The new-feature dialog appears only when FirstHintConfig reports that this key still
		// needs a hint.
		if(needHint)
		{
			NewDialog dlg = new NewDialog(getContext(), "newnew_function_docbar");
			dlg.addView(getResources().getString(R.string.new_function_docbar)
						, getContext().getResources().getDrawable(R.drawable.icon_ds));
			dlg.show();
		}
	}
	
}
