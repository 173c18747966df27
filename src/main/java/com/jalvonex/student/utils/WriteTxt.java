/*
 * Writes content as UTF-8 to fileName in the external files folder, replacing an existing file;
 * the writer closes even when writing fails.
 */
package com.jalvonex.student.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a text file into the app's external files folder.
 */
public class WriteTxt {

	private final Context context;

	public WriteTxt(Context context) {
		this.context = context;
	}

	public void WriteTxtFile(String content, String fileName) throws IOException {
		// With no external storage this directory may be null.
		File file = new File(context.getExternalFilesDir(null), fileName);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}
}
