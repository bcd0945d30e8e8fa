package com.nd.android.pandahome.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers; failures are logged, not thrown.
 */
public class FileUtil {

	public static void createDir(String dir) {
		new File(dir).mkdirs();
	}

	/** Writes content (null writes nothing, so the file is just created or kept). */
	public static void writeFile(String path, String content, boolean append) {
		try {
			FileWriter w = new FileWriter(path, append);
			try {
				if (content != null)
					w.write(content);
			} finally {
				w.close();
			}
		} catch (IOException e) {
			U.dout(e);
		}
	}

	/** Deletes a folder with everything in it (or a single file). */
	public static void delFolder(String path) {
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children)
				delFolder(c.getPath());
		}
		f.delete();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}
}
