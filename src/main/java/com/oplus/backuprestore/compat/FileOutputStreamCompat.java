package com.oplus.backuprestore.compat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Output stream of a backup file written by a plugin. The file is created (with its parent
 * folders) if it does not exist yet, and replaced otherwise.
 */
public class FileOutputStreamCompat extends FileOutputStream {

    public FileOutputStreamCompat(File file) throws FileNotFoundException {
        // prepare is static because it has to run before the super constructor opens the file.
        super(prepare(file));
    }

    public FileOutputStreamCompat(String path) throws FileNotFoundException {
        this(new File(path));
    }

    private static File prepare(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folders cannot be made, opening the file
            // throws FileNotFoundException.
            parent.mkdirs();
        }
        return file;
    }
}
