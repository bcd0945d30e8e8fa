package com.nd.android.pandahome.fileselector;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives the entries that IconFileController lists; run() shows them on the UI thread.
 */
public abstract class FileChangeNotifier implements Runnable {
	protected List<SDCardFile> files;

	public void setSDCardFiles(List<SDCardFile> files) {
		this.files = files;
	}

	public void sort(Comparator<SDCardFile> comparator) {
		Collections.sort(files, comparator);
	}
}
