/*
 * Copies one app database file in either direction between the app's databases folder and a folder
 * on external storage, and records the outcome as a status code. copyToSD and copyToMemory set the
 * write type, reset the status and build both paths; copy checks writability and existence, then
 * moves the bytes through file channels. Callers read getStatus afterwards, and each new copy
 * overwrites it.
 */
package com.zenvelix.boand.files;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopyDB {
	/**
	 * __________T_Y_P_E_S_______W_R_I_T_E_R_Y___________
	 * 
	 */
	public static final int WRITE_MEMORY = 1;
	public static final int WRITE_SD = 2;

	/**
	 * ______E_R_R_O_R_S_______C_O_D_E_S___________
	 * 
	 */
	public static final int ERR_OK = 0;
	public static final int ERR_EXCEPTION = 1;
	public static final int ERR_WRITE_SD = 2;
	public static final int ERR_WRITE_MEMORY = 3;
	public static final int ERR_NOT_FILE = 4;

	private String srcPackage, srcFile, dstPath, dstFile;
	private Integer statusCode;
	private int typeWrite;

	/**
	 * _______C_O_N_S_T_R_U_C_T_O_R_____dstFile == srcFile___________
	 *
	 * @param srcPackage
	 * @param srcFile
	 * @param dstPath
	 */
	public FileCopyDB(String srcPackage, String srcFile, String dstPath) {
		this.srcPackage = srcPackage;
		this.srcFile = srcFile;
		this.dstPath = dstPath;
		dstFile = srcFile;
		setStatus(ERR_OK);
	}

	public FileCopyDB(String srcPackage, String srcFile, String dstPath,
					  String dstFile) {
		this.srcPackage = srcPackage;
		this.srcFile = srcFile;
		this.dstPath = dstPath;
		this.dstFile = dstFile;
		setStatus(ERR_OK);
	}

	/**
	 * Maps ERR_WRITE_SD by the current write type: it stays ERR_WRITE_SD for WRITE_SD and becomes
	 * ERR_WRITE_MEMORY otherwise. Other codes are stored as given.
	 */
	private void setStatus(Integer code) {
		statusCode = code;
		if (code == ERR_WRITE_SD) {
			if (typeWrite == WRITE_SD)
				statusCode = ERR_WRITE_SD;
			else
				statusCode = ERR_WRITE_MEMORY;
		}
	}

	public Integer getStatus() {
		return statusCode;
	}

	public void copyToSD() {
		typeWrite = WRITE_SD;
		setStatus(ERR_OK);
		// With srcPackage com.a, srcFile x.db and dstPath bk, this reads <data
		// dir>/data/com.a/databases/x.db and writes <external dir>/bk/x.db.
		String srcDBPath = "/data/" + srcPackage + "/databases/" + srcFile;
		String dstDBPath = "/" + dstPath + "/" + dstFile;
		File srcDBEnv = Environment.getDataDirectory();
		File dstDBEnv = Environment.getExternalStorageDirectory();

		// Create folder if not exists
		try {
			File path = new File(dstDBEnv + "/" + dstPath);
			// The result of mkdirs is ignored; if the folder is still missing, opening the output
			// in copy throws an IOException and the status becomes ERR_EXCEPTION.
			path.mkdirs();
			copy(srcDBPath, srcDBEnv, dstDBPath, dstDBEnv);

		} catch (IOException e) {
			e.printStackTrace();
			setStatus(ERR_EXCEPTION);
		}
	}

	public void copyToMemory() {
		typeWrite = WRITE_MEMORY;
		setStatus(ERR_OK);
		// Paths are the reverse of copyToSD, and no folder is created on the destination side.
		String srcDBPath = "/" + dstPath + "/" + dstFile;
		String dstDBPath = "/data/" + srcPackage + "/databases/" + srcFile;
		File srcDBEnv = Environment.getExternalStorageDirectory();
		File dstDBEnv = Environment.getDataDirectory();

		try {
			copy(srcDBPath, srcDBEnv, dstDBPath, dstDBEnv);

		} catch (IOException e) {
			e.printStackTrace();
			setStatus(ERR_EXCEPTION);
		}
	}

	private void copy(String srcDBPath, File srcDBEnv, String dstDBPath,
			File dstDBEnv) throws IOException {
		boolean canwrite = true;
		// Only SD writes check the destination root first.
		if (typeWrite == WRITE_SD) {
			if (!dstDBEnv.canWrite()) {
				canwrite = false;
			}
		}
		if (canwrite) {
			File currentDB = new File(srcDBEnv, srcDBPath);
			File backupDB = new File(dstDBEnv, dstDBPath);

			if (currentDB.exists()) {
				// Both channels are closed even when opening the destination or the transfer throws.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
					 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
			} else {
				setStatus(ERR_NOT_FILE);
			}

		} else {
			setStatus(ERR_WRITE_SD);
		}
	}
}
