/*
 * Reads a text file under external storage line by line. The path is fixed at construction; open
 * must come before getLine or getAll, and close comes last.
 */
package com.zenvelix.boand.files;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileRead {
	private String file;
	private BufferedReader br;
	private FileReader fileReader;

	public FileRead(String pathName, String fileName) {
		File root = Environment.getExternalStorageDirectory();
		file = root + "/" + pathName + "/" + fileName;
	}

	/**
	 * Open errors are swallowed. br then stays null, getLine gives null and close does nothing.
	 */
	public void open() {
		try {
			fileReader = new FileReader(file);
			br = new BufferedReader(fileReader);
		} catch (Exception e) {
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

	/**
	 * Lines are joined with no separator, so a file holding a and b on two lines gives ab. An
	 * unopened reader gives an empty string.
	 */
	public String getAll() {
		boolean iter = true;
		String s = "";
		while (iter) {
			String str = getLine();
			if (str == null)
				iter = false;					
			else
				s += str;
		}
		return s;
	}
	
	public void close() {
		try {
			if (br != null) br.close();
		} catch (IOException e) {
		}
	}
}
