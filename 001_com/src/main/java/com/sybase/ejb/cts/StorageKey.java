package com.sybase.ejb.cts;

/** Define the CtsComponents::StorageKey struct.
 *
 * The EJB stubs' view of CtsComponents::StorageKey; it travels in the same CDR form.
 *
 * @struct CtsComponents::StorageKey
 *
 */
public final class StorageKey implements java.io.Serializable {
    public byte[] value;

    public StorageKey() {
    }

    public StorageKey(byte[] value) {
        this.value = value;
    }
}
