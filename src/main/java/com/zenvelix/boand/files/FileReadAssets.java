/*
 * Reads a text file from the app's assets, either line by line through getLine and getText or all
 * at once through getAll. Both read the same stream, so whichever runs first consumes what the
 * other would see.
 */
package com.zenvelix.boand.files;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileReadAssets {
	private Context context;
	private InputStream is;
	private InputStreamReader isr;
	private BufferedReader br;

	public FileReadAssets(Context context) {
		this.context = context;
	}

	/**
	 * Open errors are swallowed and the streams stay null: getLine gives null, getAll "", and
	 * close does nothing.
	 */
	public void open(String file) {
		try {
			is = context.getAssets().open(file);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
		} catch (IOException e) {
		}
	}

	public String getLine() {
		String line = null;
		try {
			if (br != null) line = br.readLine();
		} catch (IOException e) {
		}
		return line;
	}

	public String getAll() {
		String text = "";
		try {
			if (is == null) return text;
			// The value from available() is taken as the whole size, and a single read fills the
			// buffer; the bytes are decoded with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			text = new String(buffer);
		} catch (IOException e) {
		}
		return text;
	}
	
	public String getText() {
		boolean iter = true;
		String text = "";
		while (iter) {
			String str = getLine();
			if (str == null) {
				iter = false;					
			}
			else {
				// Each line, the last included, gets a trailing newline.
				text += str + "\n";
			}
		}
		return text;
		
	}
	
	public void close() {
		try {
			if (br == null) return;
			br.close();
			isr.close();
			is.close();
		} catch (IOException e) {
		}
	}
}
