/*
 * Writes text lines to a file under external storage. The constructor creates the folders and the
 * file and opens a writer, replacing any earlier content; open wraps the writer in a buffer,
 * putLine adds lines, and close flushes and closes them, in that order.
 */
package com.zenvelix.boand.files;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileSave {
    private FileWriter fileWriter;
    private BufferedWriter bufWriter;

    public FileSave(String pathName, String fileName) {
        File root, fDir, fFile;

        try {
            root = Environment.getExternalStorageDirectory();
            // If storage is not writable or an IOException occurs, fileWriter stays null; open
            // then catches the failure and leaves bufWriter null.
            if (root.canWrite()) {
                // mkdirs creates any missing parent folders too. Both names are trimmed.
                fDir = new File(root + "/" + pathName.trim());
                fDir.mkdirs();
                fFile = new File(fDir, fileName.trim());
                fFile.createNewFile();
                fileWriter = new FileWriter(fFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void open() {
        try {
            bufWriter = new BufferedWriter(fileWriter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLine(String str) {
        try {
            bufWriter.write(str);
            // newLine writes the platform line separator.
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            bufWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
