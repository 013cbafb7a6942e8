/*
 * Marshals a Message array as a count followed by each message in MessageHelper's layout. It also
 * builds an unbounded sequence TypeCode over MessageHelper's struct TypeCode. An empty array
 * writes only count 0.
 */
package CtsComponents;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the MessageSeq type, an unbounded sequence of Message.
 */
public abstract class MessageSeqHelper {
    public static TypeCode _type;

    public static Message[] read (org.omg.CORBA.portable.InputStream input) {
        Message[] result;
        // A count above 2147483647 becomes negative in an int, and the allocation throws
        // NegativeArraySizeException.
        int seqlen = input.read_ulong ();
        result = new Message[seqlen];
        for (int i = 0; i < seqlen; i++) {
            result[i] = MessageHelper.read (input);
        }
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, Message[] value) {
        // The array must be non-null; a null element throws NullPointerException in
        // MessageHelper.write when it reads the key.
        int seqlen = value.length;
        output.write_ulong (seqlen);
        for (int i = 0; i < seqlen; i++) {
            MessageHelper.write (output, value[i]);
        }
    }

    public static TypeCode type () {
        if (_type == null) {
            _type = ORB.init ().create_sequence_tc (0, MessageHelper.type ());
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, Message[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        MessageSeqHelper.write (out, value);
        any.read_value (out.create_input_stream(), MessageSeqHelper.type());
    }

    public static Message[] extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(MessageSeqHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return MessageSeqHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:CtsComponents/MessageSeq:1.0";
    }
};
