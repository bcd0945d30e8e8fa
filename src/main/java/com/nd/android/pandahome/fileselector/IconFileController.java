/*
 * Singleton that moves through directories and icon packs and hands each listing to a
 * FileChangeNotifier. setNoftifier must be called first, because clickFile uses the notifier.
 * Clicking a directory lists its files and sorts them, then runs the notifier on the UI thread if
 * an Activity was given. Entries with a positive type skip the file system and are filled from
 * IconFactory. returnParent moves up a level by feeding the parent back into clickFile. State is
 * kept in the current directory and file paths.
 */
package com.nd.android.pandahome.fileselector;

import android.app.Activity;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.third.IconFactory;
import com.nd.android.pandahome.theme.third.IconModel;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 负责对文件的读取
 * 
 */
public class IconFileController extends FileController {
	/**
	 * Resets the navigation state to the file-system root "/".
	 */
	public void cleanController(){
		currentDirPath = "/";
		currentFilePath = "";
		currentSDCardFile = new SDCardFile(new File(currentDirPath));
		rootFiles = new File(currentDirPath);
	}
	
	private final Collator sCollator = Collator.getInstance();
	private static final IconFileController fileController = new IconFileController();
	private String currentDirPath = "/";
	private String currentFilePath = "";
	private SDCardFile currentSDCardFile = new SDCardFile(new File(currentDirPath));
	private FileChangeNotifier mNotifier;
	private Activity mActivity;
	private File rootFiles = new File(currentDirPath);
	private static final String sdcard = "/sdcard";

	public String getCurrentDirPath() {
		return currentDirPath;
	}

	public void setCurrentDirPath(String currentPath) {
		this.currentDirPath = currentPath;
	}

	private IconFileController() {
	}

	public static IconFileController getInstance() {
		return fileController;
	}
	/**
	 * 设置文件改变通知器
	 * @param notifier
	 */
	public void setNoftifier(Activity activity,FileChangeNotifier notifier) {
		mNotifier = notifier;
		this.mActivity = activity;
	}

	/**
	 * 扫描当前目录父目录
	 */
	public String returnParent(SDCardFile file,FileFilter filter) {
		// Changes the passed entry to point at its parent and lists that parent through clickFile.
		// After clickFile handles a directory, currentFilePath holds the parent's absolute path.
		if (file == null || file.isNULLFile()){
			return currentFilePath;
		}
		file.setFile(file.getFile().getParentFile());
		clickFile(file,filter);
		return currentFilePath;

	}

	public String returnParent(FileFilter filter) {
		// Going up stops at /sdcard: when currentDirPath matches it, ignoring case, the path is
		// returned unchanged and nothing is listed.
		if(sdcard.equalsIgnoreCase(currentDirPath)){
			return sdcard;
		}
		File f = new File(currentDirPath);
		// Reuses the shared currentSDCardFile, so its File is overwritten on each call.
		currentSDCardFile.setFile(f);
		return returnParent(currentSDCardFile,filter);
	}

	public Object clickFile(SDCardFile file,FileFilter filter) {
		// Typed entries are handled here without touching the file system. Type 9 gives one type-8
		// entry per icon pack, and type 8 gives one type-7 entry per icon in its pack. Any other
		// positive type sends the notifier an empty list.
		if(file.type>0){
			List<SDCardFile> mSDCardFiles = new ArrayList<SDCardFile>();
			switch (file.type) {
			case 9:
				List<IconModel.IconPack> packs = IconFactory.getIconPacks(Globel.getContext());
				for (IconModel.IconPack iconPack : packs) {
					SDCardFile sf = new SDCardFile(8);
					sf.setTag(iconPack);
					mSDCardFiles.add(sf);
				}
				currentDirPath = sdcard +"/"+"|icons|";
				break;
			case 8:
				List<String> icons = IconFactory.getPackIcons(Globel.getContext(), (IconModel.IconPack)file.getTag());
				for (String iconName : icons) {
					SDCardFile sf = new SDCardFile(7);
					// The tag is "packName|iconName", for example "abc|home" for icon home in pack
					// abc.
					sf.setTag(((IconModel.IconPack)file.getTag()).packName + "|" +iconName);
					mSDCardFiles.add(sf);
				}
				// For pack abc this gives "/sdcard/|icons|/abc".
				currentDirPath = sdcard +"/"+"|icons|" +"/"+((IconModel.IconPack)file.getTag()).packName;
				break;
			default:
				break;
			}
			
			
			mNotifier.setSDCardFiles(mSDCardFiles);
			// Without an Activity the list is stored in the notifier but the notifier is not run.
			if (mActivity != null) {
				mActivity.runOnUiThread(mNotifier);
			}
			return currentDirPath;			
		}		
		if (file == null || file.isNULLFile())
			return currentFilePath;
		if (file.getFile().isDirectory()) {
			currentDirPath = file.getFile().getAbsolutePath();
			List<SDCardFile> mSDCardFiles = new ArrayList<SDCardFile>();
			// At /sdcard, with or without a trailing slash, a type-9 entry is added so the icon
			// packs show up in the listing.
			if(sdcard.equalsIgnoreCase(currentDirPath)||(sdcard+"/").equalsIgnoreCase(currentDirPath)){
				SDCardFile sf = new SDCardFile(9);
				mSDCardFiles.add(sf);
			}
			mSDCardFiles.addAll(getFiles(currentDirPath,filter));
			mNotifier.setSDCardFiles(mSDCardFiles);
			mNotifier.sort(new Comparator<SDCardFile>(){

				@Override
				public final int compare(SDCardFile a, SDCardFile b) {
					if(a.type>b.type)
						return -1;
					if(a.type<b.type)
						return 1;
					if (a.getFile().isDirectory()&&b.getFile().isDirectory()) {
						return sCollator.compare(a.getTitle().toString(), b.getTitle().toString());
					}						
					if (a.getFile().isDirectory()) {
						return -1;
					}
					if (b.getFile().isDirectory()) {
						return 1;
					}
					
					
					return sCollator.compare(a.getTitle().toString(), b.getTitle().toString());
				}
				
			});
			if (mActivity != null) {
				mActivity.runOnUiThread(mNotifier);
			}
		}
		// Also set for directories, so it always ends up as the path of the last entry clicked.
		currentFilePath = file.getFile().getAbsolutePath();
		return currentFilePath;
	}

	public List<SDCardFile> getRootFiles() {
		// rootFiles is always "/". An unreadable root gives an empty list.
		File[] files = rootFiles.listFiles();
		List<SDCardFile> sdCardFiles = new ArrayList<SDCardFile>();
		if (files == null)
			return sdCardFiles;
		for (File f : files) {
			SDCardFile sdCardFile = new SDCardFile(f);
			sdCardFile.setTitle(f.getName());
			sdCardFiles.add(sdCardFile);
		}
		return sdCardFiles;
	}

	public List<SDCardFile> getFiles(String path,FileFilter filter) {
		File dir = new File(path);
		List<SDCardFile> sdCardFiles = new ArrayList<SDCardFile>();
		// A path that does not exist or isn't a directory gives an empty list. A null filter lists
		// every entry.
		if (dir == null || !dir.isDirectory())
			return sdCardFiles;
		File[] files = null;
		if(filter != null){
			files = dir.listFiles(filter);
		}
		else{
			files = dir.listFiles();
		}
		// listFiles returns null for unreadable directories
		if(files == null)
			return sdCardFiles;
		
		for (File f : files) {
			SDCardFile sdCardFile = new SDCardFile(f);
			// Titles are the bare file names, which the comparator and the adapter then use.
			sdCardFile.setTitle(f.getName());
			sdCardFiles.add(sdCardFile);
		}
		return sdCardFiles;
	}

}
