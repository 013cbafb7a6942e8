package com.sybase.jaguar.importer;

import com.sybase.jaguar.packager.jarutils.io.JRead;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies files of an archive into the repository's files (Repository.put).
 */
public class JImporter
{
    /**
     * The separator of repository file names.
     */
    public static final String _FILE_SEPARATOR = "/";

    /**
     * Writes data as the repository file repoDir + name, e.g. "java/classes/" and "shop.jar".
     */
    public static void transferFile(Repository repository, byte[] data, String repoDir, String name)
        throws JException
    {
        try {
            repository.put(repoDir + name, 0, data, false);
        } catch (UpdateError ue) {
            throw new JException(ue.reason);
        }
    }

    /**
     * Writes the local file under its own name into repoDir.
     */
    public static void transferFile(Repository repository, String localFile, String repoDir) throws JException
    {
        File file = new File(localFile);
        byte[] data;
        try {
            InputStream in = new FileInputStream(file);
            try {
                data = JRead.read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new JException(e.toString());
        }
        transferFile(repository, data, repoDir, file.getName());
    }
}
