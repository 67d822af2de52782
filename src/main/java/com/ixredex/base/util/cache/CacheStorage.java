/*
 * Maps each name to a file directly inside one folder, which is created on construction if it is
 * absent. The streams come straight from the file stream classes, so the caller must close them.
 * openOutput replaces the contents of an existing file.
 */
package com.ixredex.base.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named cache files in one folder.
 */
public class CacheStorage {

    private final File directory;

    public CacheStorage(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public boolean hasFile(String name) {
        return new File(directory, name).isFile();
    }

    public OutputStream openOutput(String name) throws IOException {
        return new FileOutputStream(new File(directory, name));
    }

    public InputStream openInput(String name) throws IOException {
        return new FileInputStream(new File(directory, name));
    }

    public void delete(String name) {
        new File(directory, name).delete();
    }

    void deleteAll() {
        // listFiles returns null if the folder can't be listed, and then nothing is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
