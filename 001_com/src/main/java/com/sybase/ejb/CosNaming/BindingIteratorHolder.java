/*
 * _read and _write move the reference through a stream with BindingIteratorHelper, and _type
 * reports that helper's type code. _read replaces whatever value was held before.
 */
package com.sybase.ejb.CosNaming;

/**
 * Carries a BindingIterator reference as an out argument (NamingContext.list).
 */
public final class BindingIteratorHolder implements org.omg.CORBA.portable.Streamable {
    public BindingIterator value;

    public BindingIteratorHolder() {
    }

    public BindingIteratorHolder(BindingIterator initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return BindingIteratorHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        this.value = BindingIteratorHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        BindingIteratorHelper.write(output, this.value);
    }
}
