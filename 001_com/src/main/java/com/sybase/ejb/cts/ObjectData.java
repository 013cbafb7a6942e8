package com.sybase.ejb.cts;

/** Define the CtsComponents::ObjectData struct.
 *
 * The EJB stubs' view of CtsComponents::ObjectData; it travels in the same CDR form.
 *
 * @struct CtsComponents::ObjectData
 *
 */
public final class ObjectData implements java.io.Serializable {
    public int flags;
    public byte[] timestamp;
    public byte[] binaryData;

    public ObjectData() {
    }

    public ObjectData(int flags, byte[] timestamp, byte[] binaryData) {
        this.flags = flags;
        this.timestamp = timestamp;
        this.binaryData = binaryData;
    }
}
