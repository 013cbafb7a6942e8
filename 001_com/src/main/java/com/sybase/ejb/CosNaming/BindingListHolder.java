/*
 * _read replaces value with a newly read array and _write sends the current one, both through
 * BindingListHelper. _type gives the helper's sequence type code.
 */
package com.sybase.ejb.CosNaming;

/**
 * Carries a BindingList as an out argument (NamingContext.list, BindingIterator.next_n).
 */
public final class BindingListHolder implements org.omg.CORBA.portable.Streamable {
    public Binding[] value;

    public BindingListHolder() {
    }

    public BindingListHolder(Binding[] initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return BindingListHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        this.value = BindingListHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        BindingListHelper.write(output, this.value);
    }
}
