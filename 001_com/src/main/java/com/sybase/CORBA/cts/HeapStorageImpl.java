/*
 * Keeps component state as byte arrays in memory, in named tables shared by every instance in the
 * process. init picks or creates the table and must run first, because the other methods lock
 * _table and synchronizing on null throws NullPointerException. create and store both overwrite,
 * find and load look entries up, and remove deletes them; each converts the byte key to a String
 * first.
 */
package com.sybase.CORBA.cts;

import CtsComponents.ObjectData;
import CtsComponents.StorageKey;

import com.sybase.CORBA.hex.BinaryToString;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * In-memory storage mechanism for CTS component state
 */
public class HeapStorageImpl {
    /**
     * Every load returns this empty array as its timestamp.
     */
    private static final byte[]    NO_TIMESTAMP = new byte[0];

    // Multiple instances of this implementation share the same table based
    // on the "table" argument, overriding the default value of "<default>".
    private static Hashtable _tables = new Hashtable();

    private Hashtable _table;

    public void init(String args) {
        String table = "<default>";

        StringTokenizer tok = new StringTokenizer(args, ",");
        while (tok.hasMoreTokens()) {
            String t = tok.nextToken().trim();

            if (t.startsWith("table=")) {
                // The last table= token wins; for "table=a,table=b" the table is b.
                table = t.substring(6);
            }
        }

        // Locking _tables lets concurrent inits with the same name end up with one shared table.
        synchronized (_tables) {
            _table = (Hashtable)_tables.get(table);
            if (_table == null) {
                _table = new Hashtable();
                _tables.put(table, _table);
            }
        }

        System.out.println("HeapStorage.init: table=" + table);
    }

    private String getStringKey(StorageKey key) {
        // A String key is used because byte arrays as Hashtable keys compare by identity, not by
        // content.
        return BinaryToString.convert(key.value, 0, key.value.length);
    }

    public void create(StorageKey key, ObjectData objectData) {
        byte[] buffer = objectData.binaryData;
        synchronized (_table) {
            // The caller's array is stored by reference, so later changes to it show up in loads.
            _table.put(getStringKey(key), buffer);
        }
    }

    public boolean find(StorageKey key) {
        boolean result;
        synchronized (_table) {
            byte[] buffer = (byte[])_table.get(getStringKey(key));
            result = (buffer != null);
        }
        return result;
    }

    public ObjectData load(StorageKey key) {
        byte[] buffer;
        synchronized (_table) {
            buffer = (byte[])_table.get(getStringKey(key));
        }
        // A missing key raises OBJECT_NOT_EXIST instead of returning null.
        if (buffer == null)
            throw new org.omg.CORBA.OBJECT_NOT_EXIST();
        else
            return new ObjectData(0, NO_TIMESTAMP, buffer);
    }

    public void store(StorageKey key, ObjectData objectData) {
        byte[] buffer = objectData.binaryData;
        synchronized (_table) {
            _table.put(getStringKey(key), buffer);
        }
    }

    public void remove(StorageKey key) {
        synchronized (_table) {
            _table.remove(getStringKey(key));
        }
    }
}
