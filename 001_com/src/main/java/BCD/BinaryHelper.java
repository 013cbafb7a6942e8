/*
 * Marshals a byte array as a CDR octet sequence: an unsigned 32-bit count, then the bytes. The
 * read and write methods fix that layout. The type method caches the unbounded sequence TypeCode
 * (bound 0), which insert and extract use to move a value through an Any.
 */
package BCD;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the BCD::Binary type, an unbounded sequence of octets.
 */
public abstract class BinaryHelper {
    public static TypeCode _type;

    public static byte[] read (org.omg.CORBA.portable.InputStream input) {
        byte[] result;
        // The unsigned count lands in a signed int, so a count above 2147483647 turns negative and
        // the allocation throws NegativeArraySizeException.
        int seqlen = input.read_ulong ();
        result = new byte[seqlen];
        input.read_octet_array (result, 0, seqlen);
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, byte[] value) {
        // A null value is sent as an empty sequence.
        if (null == value) {
            value = new byte[0];
        }
        int seqlen = value.length;
        // For {7, 8, 9} this writes the count 3 and then three octets; read never returns null, so
        // a null passed here arrives as an empty array.
        output.write_ulong (seqlen);
        output.write_octet_array (value, 0, seqlen);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            TypeCode tmp = local.get_primitive_tc (TCKind.tk_octet);
            _type = local.create_sequence_tc (0, tmp);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, byte[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        BinaryHelper.write (out, value);
        any.read_value (out.create_input_stream(), BinaryHelper.type());
    }

    public static byte[] extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(BinaryHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return BinaryHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:BCD/Binary:1.0";
    }
};
