/*
 * Marshals PropertyValue unions between streams, Any values and a union type code. read takes the
 * label first and dispatches to the setter for that branch, reading the payload with the primitive
 * stream call or with the helper of its nested type. write mirrors this by asking the value for
 * its discriminator and calling the matching getter. type() builds, on first use, a union type
 * code with a long discriminator and eighteen members labelled 0 to 17. insert and extract reuse
 * write, read and that type code.
 */
package CtsComponents;

/**
 * Helper for the union CtsComponents::PropertyValue: the discriminator is written as a long,
 * then the value of the selected branch.
 */
abstract public class PropertyValueHelper
{
    /**
     * Cached union type code; it stays null until type() first runs.
     */
    public static org.omg.CORBA.TypeCode _type;

    public static PropertyValue read(org.omg.CORBA.portable.InputStream istream)
    {
        PropertyValue _value = new PropertyValue();
        // The label is read before anything else because it decides which bytes follow.
        int _d = istream.read_long();
        switch (_d)
        {
        case 0:
            // Label 0 carries a boolean payload exactly like label 1; only the label tells them
            // apart.
            _value.nullValue(istream.read_boolean());
            break;
        case 1:
            _value.booleanValue(istream.read_boolean());
            break;
        case 2:
            _value.charValue(istream.read_char());
            break;
        case 3:
            _value.octetValue(istream.read_octet());
            break;
        case 4:
            _value.shortValue(istream.read_short());
            break;
        case 5:
            // read_ushort returns a signed short, so wire values above 32767 land as negative
            // numbers in the union.
            _value.ushortValue(istream.read_ushort());
            break;
        case 6:
            _value.longValue(istream.read_long());
            break;
        case 7:
            _value.ulongValue(istream.read_ulong());
            break;
        case 8:
            _value.floatValue(istream.read_float());
            break;
        case 9:
            _value.doubleValue(istream.read_double());
            break;
        case 10:
            _value.stringValue(istream.read_string());
            break;
        case 11:
            // The binary, decimal, money, date, time and timestamp branches delegate to the
            // helpers of their nested types, which also supply the member type codes below.
            _value.binaryValue(BCD.BinaryHelper.read(istream));
            break;
        case 12:
            _value.decimalValue(BCD.DecimalHelper.read(istream));
            break;
        case 13:
            _value.moneyValue(BCD.MoneyHelper.read(istream));
            break;
        case 14:
            _value.dateValue(MJD.DateHelper.read(istream));
            break;
        case 15:
            _value.timeValue(MJD.TimeHelper.read(istream));
            break;
        case 16:
            _value.timestampValue(MJD.TimestampHelper.read(istream));
            break;
        case 17:
            // Label 17 travels as a binary sequence. ObjectVal.readObject turns those bytes back
            // into a Java object, so both ends must agree on that conversion.
            _value.javaObjectValue(com.sybase.CORBA.ObjectVal.readObject(BCD.BinaryHelper.read(istream)));
            break;
        default:
            // Any label outside 0 to 17 stops decoding with MARSHAL naming the bad value; for
            // example, a label of 18 gives "PropertyValue discriminator 18".
            throw new org.omg.CORBA.MARSHAL("PropertyValue discriminator " + _d);
        }
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, PropertyValue _value)
    {
        // The discriminator goes out first so that read can choose the branch before the payload.
        ostream.write_long(_value.discriminator());
        // No default case is needed: every setter sets a label from 0 to 17 and a new instance
        // starts at 0, so each value hits exactly one branch.
        switch (_value.discriminator())
        {
        case 0:
            ostream.write_boolean(_value.nullValue());
            break;
        case 1:
            ostream.write_boolean(_value.booleanValue());
            break;
        case 2:
            ostream.write_char(_value.charValue());
            break;
        case 3:
            ostream.write_octet(_value.octetValue());
            break;
        case 4:
            ostream.write_short(_value.shortValue());
            break;
        case 5:
            ostream.write_ushort(_value.ushortValue());
            break;
        case 6:
            ostream.write_long(_value.longValue());
            break;
        case 7:
            ostream.write_ulong(_value.ulongValue());
            break;
        case 8:
            ostream.write_float(_value.floatValue());
            break;
        case 9:
            ostream.write_double(_value.doubleValue());
            break;
        case 10:
            ostream.write_string(_value.stringValue());
            break;
        case 11:
            BCD.BinaryHelper.write(ostream, _value.binaryValue());
            break;
        case 12:
            BCD.DecimalHelper.write(ostream, _value.decimalValue());
            break;
        case 13:
            BCD.MoneyHelper.write(ostream, _value.moneyValue());
            break;
        case 14:
            MJD.DateHelper.write(ostream, _value.dateValue());
            break;
        case 15:
            MJD.TimeHelper.write(ostream, _value.timeValue());
            break;
        case 16:
            MJD.TimestampHelper.write(ostream, _value.timestampValue());
            break;
        case 17:
            // The object is converted to bytes by ObjectVal.writeObject and sent with the binary
            // helper, which matches the binary type code given to member 17.
            BCD.BinaryHelper.write(ostream, com.sybase.CORBA.ObjectVal.writeObject(_value.javaObjectValue()));
            break;
        }
    }

    /**
     * Builds the Any that holds one member's case label; its long type matches the discriminator
     * type passed to create_union_tc.
     */
    private static org.omg.CORBA.Any label(org.omg.CORBA.ORB orb, int d)
    {
        org.omg.CORBA.Any any = orb.create_any();
        any.insert_long(d);
        return any;
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            // For every member, the array position and the label are the same number, which keeps
            // the type code aligned with the cases in read and write.
            org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[18];
            members[0] = new org.omg.CORBA.UnionMember("nullValue", label(orb, 0), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
            members[1] = new org.omg.CORBA.UnionMember("booleanValue", label(orb, 1), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
            members[2] = new org.omg.CORBA.UnionMember("charValue", label(orb, 2), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_char), null);
            members[3] = new org.omg.CORBA.UnionMember("octetValue", label(orb, 3), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_octet), null);
            members[4] = new org.omg.CORBA.UnionMember("shortValue", label(orb, 4), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_short), null);
            members[5] = new org.omg.CORBA.UnionMember("ushortValue", label(orb, 5), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort), null);
            members[6] = new org.omg.CORBA.UnionMember("longValue", label(orb, 6), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
            members[7] = new org.omg.CORBA.UnionMember("ulongValue", label(orb, 7), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong), null);
            members[8] = new org.omg.CORBA.UnionMember("floatValue", label(orb, 8), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_float), null);
            members[9] = new org.omg.CORBA.UnionMember("doubleValue", label(orb, 9), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
            members[10] = new org.omg.CORBA.UnionMember("stringValue", label(orb, 10), orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            members[11] = new org.omg.CORBA.UnionMember("binaryValue", label(orb, 11), BCD.BinaryHelper.type(), null);
            members[12] = new org.omg.CORBA.UnionMember("decimalValue", label(orb, 12), BCD.DecimalHelper.type(), null);
            members[13] = new org.omg.CORBA.UnionMember("moneyValue", label(orb, 13), BCD.MoneyHelper.type(), null);
            members[14] = new org.omg.CORBA.UnionMember("dateValue", label(orb, 14), MJD.DateHelper.type(), null);
            members[15] = new org.omg.CORBA.UnionMember("timeValue", label(orb, 15), MJD.TimeHelper.type(), null);
            members[16] = new org.omg.CORBA.UnionMember("timestampValue", label(orb, 16), MJD.TimestampHelper.type(), null);
            members[17] = new org.omg.CORBA.UnionMember("javaObjectValue", label(orb, 17), BCD.BinaryHelper.type(), null);
            // The discriminator type is long and no member is marked as default, so only the
            // eighteen listed labels are valid.
            _type = orb.create_union_tc(id(), "PropertyValue",
                orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long), members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, PropertyValue _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static PropertyValue extract(org.omg.CORBA.Any any)
    {
        // Values of any other type are rejected with BAD_OPERATION before the stream is read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/PropertyValue:1.0";
    }
}
