/*
 * Organises a server's monitor counters as a tree of groups. The public constructor fetches string
 * rows from the repository's monitoring interface, and the private one wraps rows that are already
 * split. A row of exactly two columns is a counter (name, value). A row of three or more columns
 * belongs to the subgroup named in its first column, and that column is removed. For example, rows
 * {"Net","Conns","5"} and {"Up","10"} give counter Up=10 and subgroup Net, whose own counter is
 * Conns=5. Rows of one column are ignored.
 */
package com.sybase.jaguar.management;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A group of a server's runtime monitor counters, with its subgroups, as the server's
 * Jaguar/Monitoring component reports them (see MonitoringOperations.getCounters).
 */
public class JagRuntimeGroup
{
    private String _name;
    private String[][] _rows;

    public JagRuntimeGroup(String group, String type, String name, JServer server, boolean recursive)
    {
        this(group, server.getRepository().monitoring().getCounters(group, type, name, recursive));
    }

    private JagRuntimeGroup(String name, String[][] rows)
    {
        _name = name;
        _rows = rows;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * The subgroups, in the order the rows first name them.
     */
    public Enumeration getGroups()
    {
        Vector names = new Vector();
        Hashtable rows = new Hashtable();
        for (int i = 0; i < _rows.length; i++) {
            // Only rows of three or more columns go to subgroups; two-column rows are left for
            // getCounters.
            if (_rows[i].length < 3) continue;
            String n = _rows[i][0];
            // The names vector keeps first-seen order, while the Hashtable only maps each name to
            // its rows.
            if (!names.contains(n)) {
                names.addElement(n);
                rows.put(n, new Vector());
            }
            // The row minus its first column, so a subgroup sees its rows one level shallower.
            String[] rest = new String[_rows[i].length - 1];
            System.arraycopy(_rows[i], 1, rest, 0, rest.length);
            ((Vector)rows.get(n)).addElement(rest);
        }
        Vector groups = new Vector();
        for (int i = 0; i < names.size(); i++) {
            Vector v = (Vector)rows.get(names.elementAt(i));
            String[][] sub = new String[v.size()][];
            v.copyInto(sub);
            groups.addElement(new JagRuntimeGroup((String)names.elementAt(i), sub));
        }
        return groups.elements();
    }

    public Enumeration getCounters()
    {
        Vector v = new Vector();
        for (int i = 0; i < _rows.length; i++)
            if (_rows[i].length == 2) v.addElement(new JagRuntimeCounter(_rows[i][0], _rows[i][1]));
        return v.elements();
    }
}
