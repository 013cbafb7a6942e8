/*
 * Persists component state in a database table through a named JCM connection cache. init parses
 * comma-separated options and probes the server. When the probe succeeds and a table is named,
 * init creates the table and the optional timestamp procedures unless sysobjects already lists
 * them. create, find, load, store and remove each take a connection, run one statement keyed by
 * ps_key, and release the connection in finally. Any failure becomes PERSIST_STORE. Data up to
 * 1020 bytes goes into four varbinary(255) columns, and larger data goes into ps_data, with
 * ps_size recording the length for load.
 */
package com.sybase.CORBA.cts;

import CtsComponents.ObjectData;
import CtsComponents.StorageKey;

import com.sybase.CORBA.utf.BinaryToString;
import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jcm.JCMCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.StringTokenizer;

/**
 * JDBC-based persistent storage mechanism for CTS component state
 */

public class JdbcStorageImpl {
    private static final byte[]   NO_TIMESTAMP = new byte[0];
    /**
     * Passed to setBin for large data so that all four chunk columns are set to null.
     */
    private static byte[]         EMPTY_BYTES  = new byte[0];

    private JCMCache      _cache;
    private String        _psTable;
    private String        _psReload;
    private String        _psStored;
    private String        _key;
    /**
     * True for char and varchar key types; setKey then binds part of the key as a string instead
     * of raw bytes.
     */
    private boolean       _stringKey;
    private boolean       _transient;
    private String        _ts;
    /**
     * Passed to every getConnection call after init; "force" sets 3, "nowait" 1, "wait" 2, and the
     * default is 2.
     */
    private int           _flags;
    private boolean       _sybaseDB;
    private String        _holdlock;

    public void init(String args) {
        try {
            String component = "?";
            String cacheName = null;

            _cache      = null;
            _psTable    = null;
            _key        = "varbinary(255)";
            _stringKey  = false;
            _transient  = false;
            _psReload   = null;
            _psStored   = null;
            _ts         = null;
            _flags      = 2;
            _holdlock   = "";
            _sybaseDB   = false;

            StringTokenizer tok = new StringTokenizer(args, ",");
            while (tok.hasMoreTokens()) {
                String t = tok.nextToken().trim();
                // Tested outside the else-if chain, so a comp= token is logged but never matched
                // as another option.
                if (t.startsWith("comp=")) component = t.substring(5);

                if (t.startsWith("cache=")) {
                    cacheName = t.substring(6);
                } else if (t.startsWith("table=")) {
                    _psTable = t.substring(6);
                } else if (t.startsWith("key=")) {
                    _key = t.substring(4);
                } else if (t.startsWith("ts=")) {
                    _ts = t.substring(3);
                } else if (t.equals("transient")) {
                    _transient = true;
                } else if (t.startsWith("force")) {
                    _flags = 3;
                } else if (t.startsWith("nowait")) {
                    _flags = 1;
                } else if (t.startsWith("wait")) {
                    _flags = 2;
                }
            }

            if (cacheName == null) cacheName = "JavaCache";

            // "key=string" is shorthand for varchar(255); for example, key=char(20) also turns on
            // string keys.
            if (_key.equals("string")) _key = "varchar(255)";
            if (_key.startsWith("char") || _key.startsWith("varchar")) {
                _stringKey  = true;
            }

            System.out.println("JdbcStorage.init: " + component +
                             " (cache=" + cacheName + ","
                           + "table=" + _psTable + ","
                           + "key=" + _key + ")");

            _cache = JCM.getCacheByName(cacheName);

            Connection connection = null;

            try {
                // init uses flag 3 for its setup connection, not the configured _flags.
                connection = _cache.getConnection(3);

                boolean autoCommit = connection.getAutoCommit();
                // Pending work is committed before autocommit is turned on, so the DDL runs in its
                // own statements; the original mode is restored in the inner finally.
                connection.commit();
                connection.setAutoCommit(true);

                try {
                // Check DBMS type to determine action

                Statement st = null;
                try {
                    st = connection.createStatement();
                    // If this query succeeds, _sybaseDB is set; any SQLException leaves it false
                    // and skips all table and procedure setup.
                    st.executeQuery("select @@version").close();
                    _sybaseDB = true;
                } catch (SQLException se) {
                } finally {
                    close(st);
                }

                // The holdlock suffix is appended only to load's select.
                if (_sybaseDB) _holdlock = " holdlock";

                if (_psTable != null && _sybaseDB) {
                    String n = _psTable;
                    // For example, table=ps_account and table=account both yield ps_reload_account
                    // and ps_stored_account.
                    if (n.startsWith("ps_")) n = n.substring(3);
                    _psReload = "ps_reload_" + n;
                    _psStored = "ps_stored_" + n;

                    // Created only if sysobjects has no user table of that name; the timestamp
                    // column is added only when ts= was given.
                    init(connection,
                         _psTable,
                         "U",
                         "\n"
                       + "create table " + _psTable + "\n"
                       + "(\n"
                       + ((_ts == null) ? ""
                            : "  " + _ts + " binary(16) null,\n")
                       + "  ps_key " + _key + " not null,\n"
                       + "  ps_size integer not null,\n"
                       + "  ps_bin1 varbinary(255) null,\n"
                       + "  ps_bin2 varbinary(255) null,\n"
                       + "  ps_bin3 varbinary(255) null,\n"
                       + "  ps_bin4 varbinary(255) null,\n"
                       + "  ps_data image null,\n"
                       + "  primary key (ps_key)\n"
                       + ")\n");

                    // Procedures for reading and updating the timestamp column

                    if (_ts != null) {
                        // Both procedures are created only when a timestamp column name was
                        // configured.
                        init(connection,
                             _psReload,
                             "P",
                             "\n"
                           + "create procedure " + _psReload + "\n"
                           + "  (@ps_key " + _key + ")"
                           + "\nas\n"
                           + "  select " + _ts
                           + " from " + _psTable
                           + " where ps_key = @ps_key\n");

                        init(connection,
                             _psStored,
                             "P",
                             "\n"
                           + "create procedure " + _psStored + "\n"
                           + "  (@ps_key " + _key + ", @" + _ts + " binary(16))"
                           + "\nas\n"
                           + "  update " + _psTable
                           + " set " + _ts + " = @" + _ts
                           + " where ps_key = @ps_key\n");
                    }
                }

                } finally {
                    connection.setAutoCommit(autoCommit);
                }
            } catch (Throwable t) {
                // Setup failures are wrapped here, then wrapped again by the outer catch, which
                // adds the args string to the message.
                t.printStackTrace();
                throw new org.omg.CORBA.PERSIST_STORE(t.toString());
            } finally {
                release(connection);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(
                "JdbcStorage.init(\"" + args + "\") - " + t.toString());
        }
    }

    /**
     * Checks sysobjects for the name and type; if absent, runs the DDL, and for procedures ("P")
     * also runs sp_procxmode with anymode.
     */
    private void init(Connection connection,
                      String object,
                      String type,
                      String sql) throws Exception {
        boolean exists = false;
        PreparedStatement prep = connection.prepareStatement(
                "select 1 from sysobjects" +
                " where name = ? and type = ?");

        prep.setString(1, object);
        prep.setString(2, type);

        ResultSet rs = prep.executeQuery();
        while (rs.next()) exists = true;
        rs.close();
        prep.close();

        if (!exists) {
            System.out.println("JdbcStorage.init: SQL: " + sql);
            prep = connection.prepareStatement(sql);
            prep.executeUpdate();
            prep.close();

            if (type.equals("P")) {
                prep = connection.prepareStatement(
                    "execute sp_procxmode " + object + ", anymode\n");
                prep.executeUpdate();
                prep.close();
            }
        }
    }

    /**
     * Accepts null; a failure to release becomes PERSIST_STORE, which, when thrown from a finally
     * block, replaces any exception already propagating.
     */
    private void release(Connection connection) {
        try {
            if (connection == null) return;

            _cache.releaseConnection(connection);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        }
    }

    /**
     * Quietly ignores close failures, so the finally cleanup after an explicit close adds no new
     * error.
     */
    private void close(Statement st) {
        try {
            if (st != null) st.close();
        } catch (SQLException se) {
        }
    }

    /**
     * String keys drop the first four bytes and the last byte; a 12-byte key binds bytes 4 to 10.
     * Keys shorter than five bytes make the array size negative and throw.
     */
    private void setKey(PreparedStatement prep, int sx, StorageKey key)
            throws SQLException {
        if (_stringKey) {
            byte[] nk = new byte[key.value.length - 5];
            System.arraycopy(key.value, 4, nk, 0, nk.length);
            prep.setString(sx, BinaryToString.convert(nk));
        } else {
            prep.setBytes(sx, key.value);
        }
    }

    /**
     * Splits data into up to four 255-byte slices. For example, 600 bytes fill slots of 255, 255
     * and 90 bytes, and the fourth slot is null; empty data nulls all four.
     */
    private void setBin(PreparedStatement prep, int sx, byte[] bytes)
            throws SQLException {
        for (int i = 0; i < 4; i += 1) {
            int length = Math.max(0, Math.min(255, bytes.length - 255 * i));
            if (length == 0) {
                prep.setNull(sx + i, Types.VARBINARY);
            } else {
                byte[] buffer = new byte[length];
                System.arraycopy(bytes, 255 * i, buffer, 0, length);

                prep.setBytes(sx + i, buffer);
            }
        }
    }

    public void create(StorageKey key, ObjectData objectData) {
        byte[] buffer = objectData.binaryData;
        Connection connection = null;
        PreparedStatement prep = null;

        try {
            connection = _cache.getConnection(_flags);

            prep = connection.prepareStatement(
                "insert into " + _psTable
              + " (ps_key,ps_size,ps_bin1,ps_bin2,ps_bin3,ps_bin4,ps_data)"
              + " values (?,?,?,?,?,?,?)");
            setKey(prep, 1, key);
            prep.setInt(2, buffer.length);

            // 1020 bytes is the limit of the four chunk columns; above it, the whole buffer goes
            // to ps_data.
            if (buffer.length <= 255 * 4) {
                setBin(prep, 3, buffer);
                prep.setNull(7, Types.VARBINARY);
            } else {
                setBin(prep, 3, EMPTY_BYTES);
                prep.setBytes(7, buffer);
            }

            prep.executeUpdate();
            prep.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        } finally {
            close(prep);
            release(connection);
        }
    }

    public boolean find(StorageKey key) {
        boolean result = false;
        Connection connection = null;
        PreparedStatement prep = null;

        try {
            connection = _cache.getConnection(_flags);

            prep = connection.prepareStatement(
                    "select ps_key from " + _psTable +
                    " where ps_key=?");
            setKey(prep, 1, key);
            ResultSet rs = prep.executeQuery();

            while (rs.next()) result = true;

            rs.close();
            prep.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        } finally {
            close(prep);
            release(connection);
        }

        return result;
    }

    public ObjectData load(StorageKey key) {
        byte[] result = null;
        Connection connection = null;
        PreparedStatement prep = null;

        try {
            connection = _cache.getConnection(_flags);

            prep = connection.prepareStatement(
                  "select ps_size,ps_bin1,ps_bin2,ps_bin3,ps_bin4,ps_data"
                + " from " + _psTable + _holdlock
                + " where ps_key=?");
            setKey(prep, 1, key);
            ResultSet rs = prep.executeQuery();

            // ps_key is the primary key, so at most one row is expected; if several came back, the
            // last one would win.
            while (rs.next()) {
                int size = rs.getInt(1);
                result = new byte[size];
                // For ps_size 600, chunks are copied at offsets 0, 255 and 510 with lengths 255,
                // 255 and 90; the fourth column was stored as null.
                if (size <= 255 * 4) {
                    for (int i = 0; i < 4; i += 1) {
                        byte[] buffer = rs.getBytes(2 + i);
                        if (buffer != null) {
                            System.arraycopy(buffer, 0, result, 255 * i,
                                             Math.min(Math.min(255, buffer.length),
                                                      size - 255 * i));
                        }
                    }
                } else {
                    // Large data is read from ps_data and truncated to ps_size if the column holds
                    // more.
                    byte[] buffer = rs.getBytes(6);
                    if (buffer != null) {
                        System.arraycopy(buffer, 0, result, 0,
                                         Math.min(size, buffer.length));
                    }
                }
            }

            rs.close();
            prep.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        } finally {
            close(prep);
            release(connection);
        }

        // Thrown after finally, so a missing row is reported as OBJECT_NOT_EXIST and not wrapped
        // in PERSIST_STORE.
        if (result == null) {
            throw new org.omg.CORBA.OBJECT_NOT_EXIST();
        } else {
            ObjectData objectData = new ObjectData(0, NO_TIMESTAMP, result);

            // Transient rows are deleted right after a successful load, on a separate connection.
            if (_transient) remove(key);

            return objectData;
        }
    }

    public void store(StorageKey key, ObjectData objectData) {
        byte[] buffer = objectData.binaryData;
        int rows = -1;
        Connection connection = null;
        PreparedStatement prep = null;

        try {
            connection = _cache.getConnection(_flags);

            prep = connection.prepareStatement(
                    "update " + _psTable +
                    " set ps_size=?,ps_bin1=?,ps_bin2=?,ps_bin3=?,ps_bin4=?,"
                    + "ps_data=?"
                    + " where ps_key=?");
            prep.setInt(1, buffer.length);

            if (buffer.length <= 255 * 4) {
                setBin(prep, 2, buffer);
                prep.setNull(6, Types.VARBINARY);
            } else {
                setBin(prep, 2, EMPTY_BYTES);
                prep.setBytes(6, buffer);
            }

            setKey(prep, 7, key);

            // The updated row count decides below whether a transient store falls back to insert.
            rows = prep.executeUpdate();

            prep.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        } finally {
            close(prep);
            release(connection);
        }

        // Only transient storage inserts when no row matched; otherwise, an update of a missing
        // key changes nothing and reports no error.
        if (rows == 0 && _transient) {
            create(key, objectData);
        }
    }

    public void remove(StorageKey key) {
        Connection connection = null;
        PreparedStatement prep = null;

        try {
            connection = _cache.getConnection(_flags);

            prep = connection.prepareStatement(
                    "delete from " + _psTable + " where ps_key = ?");
            // The key is bound the same way as in the other methods, so string and binary keys
            // match the rows they were written under.
            setKey(prep, 1, key);

            prep.executeUpdate();
            prep.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(t.toString());
        } finally {
            close(prep);
            release(connection);
        }
    }

}
