/*
 * Reads a whole file into a string decoded as UTF-8, 4 KB at a time; a path that is missing or is
 * a directory gives null rather than an exception.
 */
package com.garlatia.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	/** The file's text (UTF-8), or null when it does not exist. */
	public static String readFile(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
