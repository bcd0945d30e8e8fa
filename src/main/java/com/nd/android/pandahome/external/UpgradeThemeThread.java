/*
 * Migrates theme files under /sdcard/PandaHome/Themes/. It recursively renames the .png and .jpg
 * files, then rewrites the matching paths in the keyconfig and Theme tables. ThemeVersion is set
 * to 1.1 in the "config" preferences only when every rename succeeded. Running the thread goes
 * through the static tryStart guard and reports "1"/"0" results to the callback in a Bundle.
 * doUpgrade instead runs the same work synchronously, without the guard or a callback.
 */
package com.nd.android.pandahome.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.SUtil;

import java.io.File;

public class UpgradeThemeThread extends Thread{
	
	private Context ctx;
	private String newVersion;
	
	private static final String TAG = "UpgradeThemeVersion";
	
	/**
	 * Shared by all instances. It is set only inside the class-locked tryStart, so only one thread
	 * at a time can get past the check.
	 */
	private static volatile boolean isRunning = false;

	private UpgradeBack callBack = null;

	private boolean renameFailed = false;

	/**
	 * Set when a run begins and never cleared here, so it can still refer to a task that has
	 * finished.
	 */
	private static UpgradeThemeThread currTask = null;
	
	public static final String RENAME_RESULT = "rename_result";
	public static final String SQL_RESULT = "sql_result";

	public UpgradeThemeThread(Context ctx, String ver){
		this.ctx = ctx;
		this.newVersion = ver;
	}
	
	public interface UpgradeBack{
		public void upgradeEnd(String srcVer, String newVer, Bundle result);
	}

	/**
	 * 设置callBack
	 * @param cb
	 */
	public void setCallBack(UpgradeBack cb){
		this.callBack = cb;
	}

	/**
	 * 是否有任务正在运行
	 * @return
	 */
	public boolean isRunning(){
		return isRunning;
	}
	
	public static UpgradeThemeThread getRunningTask(){
		return currTask;
	}

	private static synchronized boolean tryStart() {
		if (isRunning) {
			return false;
		}
		isRunning = true;
		return true;
	}

	@Override
	public void run() {
		
		if (tryStart()){
			currTask = this;
			
			Log.i(TAG, "UpgradeThemeVersion run...");
			// Lowers the thread priority so the file renaming and SQL run in the background.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			
			upgrade();
			
			// Also cleared in upgrade's finally block before the callback runs, when a callback is
			// set.
			isRunning = false;
			Log.i(TAG, "UpgradeThemeVersion end...");
		}
	}
	
	/**
	 * Runs on the caller's thread and skips tryStart. The new instance has no callback, so no
	 * result is reported and isRunning is left unchanged.
	 */
	public static void doUpgrade(Context ctx, String ver){
		UpgradeThemeThread ut = new UpgradeThemeThread(ctx,ver);
		
		ut.upgrade();

	}

	private void upgrade(){
		Bundle tag = new Bundle();
		try{
			String dir = "/sdcard/PandaHome/Themes/";
			File f = new File(dir);
			if (f.isDirectory()){
				//目录存在
				
				//遍历目录下面所有文件，将.png重命名为.a，将.jpg重命名为.b
				renameFailed = false;
				rename(dir);
				
				// A file that kept its old name leaves the version unchanged, so the next start
				// renames what is left; the paths of the renamed files are rewritten either way.
				tag.putString(RENAME_RESULT, renameFailed ? "0" : "1");
				
				//执行修改数据库的一些操作
				String sql1 = "update keyconfig set icon=replace(replace(icon, '.png', '.a'),'PandaDesktop','PandaHome') where icon like '/sdcard/PandaDesktop/Themes/%.png'";
				String sql2 = "update keyconfig set icon=replace(replace(icon, '.jpg', '.b'),'PandaDesktop','PandaHome') where icon like '/sdcard/PandaDesktop/Themes/%.jpg'";				
				// A row matches if either wallpaper column matches. Both columns are passed
				// through replace, so a column without these substrings keeps its value.
				String sql3 = "update Theme set Wallpaper=replace(replace(Wallpaper, '.jpg', '.b'),'PandaDesktop','PandaHome'), PWallpaper=replace(replace(PWallpaper, '.jpg', '.b'),'PandaDesktop','PandaHome') where Wallpaper like '/sdcard/PandaDesktop/Themes/%.jpg' or PWallpaper like '/sdcard/PandaDesktop/Themes/%.jpg'";
				DBUtil db = new DBUtil(ctx);
				boolean ret = db.execBatchSQL(new String[]{sql1, sql2, sql3}, false);
				
				if (ret){
					tag.putString(SQL_RESULT, "1");
				}else{
					tag.putString(SQL_RESULT, "0");
				}
				
				db.close();
				
				//重命名某些文件之后将主题版本号修改为1.1
				if (!renameFailed){
					SharedPreferences sp = ctx.getSharedPreferences("config",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ThemeVersion", "1.1");
					editor.commit();
				}

			}else{
				// When the directory is missing, the bundle holds only RENAME_RESULT "0"; no SQL
				// runs and the version is not changed.
				tag.putString(RENAME_RESULT, "0");
			}
		}finally{
			if (callBack != null){
				isRunning = false;
				// The source version is always reported as "0".
				callBack.upgradeEnd("0", newVersion, tag);
			}
		}
	}
	
	/**
	 * 遍历目录下所有文件，将.png重命名为.a，将.jpg重命名为.b
	 * @param dir
	 */
	private void rename(String dir){
		File d = new File(dir);
		File[] files = d.listFiles();
		if (files != null){
			for(int i=0;i<files.length;i++){
				File f = files[i];
				if (f.isFile()){
					String path = f.getAbsolutePath();
					
					//过滤掉路径为空和不是.png和.jpg结尾的文件
					if(path != null && (path.endsWith(".png") || path.endsWith(".jpg"))){
						// A failed rename only sets the flag and is logged; the loop continues
						// with the remaining files.
						if (!f.renameTo(new File(SUtil.renameRes(path)))){
							renameFailed = true;
							Log.w(TAG, "rename failed: " + path);
						}
					}
				}else if (f.isDirectory()){
					// Recurses into subdirectories so that files at every depth are renamed.
					rename(f.getAbsolutePath());
				}
			}
		}
	}
}
