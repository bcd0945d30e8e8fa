package com.nd.android.pandahome.fileselector;

/**
 * The file controller the browser views read; IconFileController is the one in use.
 */
public abstract class FileController {
	public static FileController getInstance() {
		return IconFileController.getInstance();
	}

	public abstract String getCurrentDirPath();
}
