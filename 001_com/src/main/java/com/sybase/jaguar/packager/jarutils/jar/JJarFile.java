/*
 * Adds file-based loading and saving to the in-memory jar held by JJarHolder. The path constructor
 * reads the jar from disk, and saveAs writes it back through jar(). putFile adds a file from disk
 * under an entry path that uses forward slashes, and records a hash of its content in the manifest
 * for every entry except the manifest itself.
 */
package com.sybase.jaguar.packager.jarutils.jar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public class JJarFile extends JJarHolder {

    /**
     * Set by the path constructor or by saveAs; save() writes back to this path.
     */
    private String fileName;

    public JJarFile() {
        super();
    }

    public JJarFile(String fileName) throws IOException, ZipException {
        super(new FileInputStream(fileName));
        this.fileName = fileName;
    }

    public void saveAs(String fileName) throws IOException, ZipException {
        // The name is recorded before writing starts, so a later save() targets this path even if
        // this write fails.
        this.fileName = fileName;
        FileOutputStream out = new FileOutputStream(fileName);
        // The finally block closes the output stream even when jar() or flush() throws.
        try {
            jar(out);
            out.flush();
        } finally {
            out.close();
        }
    }

    public void save() throws IOException, ZipException {
        saveAs(fileName);
    }

    public void putFile(String actualFilePath) throws IOException {
        putFile(actualFilePath, actualFilePath);
    }

    public void putFile(String actualFilePath, String targetFilePath) throws IOException {
        File f = new File(actualFilePath);
        long modificationTime = f.lastModified();
        InputStream in = new FileInputStream(f);
        try {
            // Backslashes become forward slashes, so "lib\\a.jar" is stored as "lib/a.jar", and
            // the manifest check below compares against this converted form.
            targetFilePath = targetFilePath.replace('\\','/');
            put(targetFilePath, f, modificationTime);
            // The manifest is kept out of its own hash entries; the stream opened above is read
            // only here for the hash, while put() receives the File itself.
            if (!targetFilePath.equals("META-INF/MANIFEST.MF"))
              manifest.force(targetFilePath).addHash(in);
        } finally {
            in.close();
        }
    }
}
