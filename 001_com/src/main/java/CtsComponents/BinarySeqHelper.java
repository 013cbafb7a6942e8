/*
 * Marshals an array of byte arrays as a counted sequence of octet sequences, passing each element
 * to BinaryHelper. The TypeCode nests BinaryHelper's TypeCode inside another unbounded sequence.
 * For {{1}, {}} the stream holds count 2, then count 1 and octet 1, then count 0.
 */
package CtsComponents;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the BinarySeq type, an unbounded sequence of BCD::Binary.
 */
public abstract class BinarySeqHelper {
    public static TypeCode _type;

    public static byte[][] read (org.omg.CORBA.portable.InputStream input) {
        byte[][] result;
        // As in BinaryHelper, a count above 2147483647 becomes negative in an int and the array
        // allocation throws.
        int seqlen = input.read_ulong ();
        result = new byte[seqlen][];
        for (int i = 0; i < seqlen; i++) {
            result[i] = BCD.BinaryHelper.read (input);
        }
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, byte[][] value) {
        // The outer array must be non-null; a null inner element is written as an empty sequence.
        int seqlen = value.length;
        output.write_ulong (seqlen);
        for (int i = 0; i < seqlen; i++) {
            BCD.BinaryHelper.write (output, value[i]);
        }
    }

    public static TypeCode type () {
        if (_type == null) {
            _type = ORB.init ().create_sequence_tc (0, BCD.BinaryHelper.type ());
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, byte[][] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        BinarySeqHelper.write (out, value);
        any.read_value (out.create_input_stream(), BinarySeqHelper.type());
    }

    public static byte[][] extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(BinarySeqHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return BinarySeqHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:CtsComponents/BinarySeq:1.0";
    }
};
