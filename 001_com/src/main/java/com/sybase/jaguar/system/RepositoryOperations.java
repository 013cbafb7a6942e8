/*
 * Operations that the Repository interface takes on for entities named by kind and name: define,
 * exists, lookup, remove, listing, copy, install and uninstall, file get and put by name and
 * offset, and version save, list and restore. lookup, items, files and get throw LookupError.
 * define, remove, put, copy, install and uninstall throw UpdateError, and restoreVersion throws
 * JaguarException. files and sync return extra string lists through a ListHolder.
 */
package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Repository object.
 *
 * @interface Jaguar::Repository
 *
 */
public interface RepositoryOperations {
    public void define(String kind, String name, Property[] props) throws UpdateError;
    public boolean exists(String kind, String name);
    public Property[] lookup(String kind, String name) throws LookupError;
    public void remove(String kind, String name) throws UpdateError;
    public String[][] items(String type, String prefix) throws LookupError;
    public String[] files(String kind, String name, String[] args, ListHolder warnings) throws LookupError;
    public byte[] get(String name, int offset, int bytes) throws LookupError;
    public void put(String name, int offset, byte[] data, boolean more) throws UpdateError;
    public void copy(String kind, String fromName, String toName) throws UpdateError;
    public void sync(String kind, String name, String[] options, ListHolder msgs);
    public boolean install(String sourceKind, String sourceName, String targetKind, String targetName) throws UpdateError;
    public boolean uninstall(String sourceKind, String sourceName, String targetKind, String targetName, boolean removeAll) throws UpdateError;
    public String[][] listVersions(String kind, String name);
    public String saveMajorVersion(String kind, String name, String comment);
    public String saveMinorVersion(String kind, String name, String comment);
    public boolean restoreVersion(String kind, String name, int major, int minor) throws JaguarException;
}
