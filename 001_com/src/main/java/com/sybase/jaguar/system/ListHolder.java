/*
 * Wraps a String[] so a List can serve as an out or inout argument, with ListHelper doing all
 * type, read and write work; _read replaces value with the array it decodes rather than filling
 * the old one.
 */
package com.sybase.jaguar.system;

/**
 * Carries a List (sequence of strings) as an out or inout argument.
 */
public final class ListHolder implements org.omg.CORBA.portable.Streamable {
    public String [] value;

    public ListHolder () {
    }

    public ListHolder (String[] initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type () {
        return com.sybase.jaguar.system.ListHelper.type ();
    }

    public void _read (org.omg.CORBA.portable.InputStream input) {
        this.value = com.sybase.jaguar.system.ListHelper.read (input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        com.sybase.jaguar.system.ListHelper.write (output, this.value);
    }
}
