/*
 * Holds one CORBA union value as a numeric label plus a boxed payload. Each setter stores its
 * label in _switch and its argument in _object together, so the cast in the matching getter always
 * fits what was stored. PropertyValueHelper reads the label to choose which getter to call when
 * writing and which setter to call when reading, using the labels 0 through 17 set here.
 */
package CtsComponents;

/**
 * The union CtsComponents::PropertyValue, discriminated by a long. Each getter returns its
 * branch only when the discriminator is that branch's label; otherwise it throws BAD_OPERATION.
 * Each setter selects its branch.
 */
final public class PropertyValue
{
    /**
     * Current label. It starts at 0, so a new instance reports the nullValue branch before any
     * setter runs, while _object is still null.
     */
    private int _switch = (int) 0;
    /**
     * Payload of the active branch, boxed for primitive branches; setting another branch replaces
     * it.
     */
    private java.lang.Object _object;

    public PropertyValue()  { }

    /**
     * Used by PropertyValueHelper.write to choose the branch to marshal.
     */
    public int discriminator()
    {
                return _switch;
    }
    public boolean nullValue()
    {
        // Labels 0 and 1 both hold a Boolean, so a value set through booleanValue still fails
        // here: only the label is compared.
        if (_switch == (int) 0)
        {
            return ((Boolean) _object).booleanValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void nullValue(boolean data)
    {
      _switch = 0;
      // Boxing lets one Object field carry every branch; the getter unboxes it again.
      _object = Boolean.valueOf(data);
    }
    public boolean booleanValue()
    {
        if (_switch == (int) 1)
        {
            return ((Boolean) _object).booleanValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void booleanValue(boolean data)
    {
      _switch = 1;
      _object = Boolean.valueOf(data);
    }
    public char charValue()
    {
        if (_switch == (int) 2)
        {
            return ((Character) _object).charValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void charValue(char data)
    {
      _switch = 2;
      _object = Character.valueOf(data);
    }
    /**
     * The octet is held as a signed Java byte, so a wire value of 0xFF reads back as -1.
     */
    public byte octetValue()
    {
        if (_switch == (int) 3)
        {
            return ((Byte) _object).byteValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void octetValue(byte data)
    {
      _switch = 3;
      _object = Byte.valueOf(data);
    }
    public short shortValue()
    {
        if (_switch == (int) 4)
        {
            return ((Short) _object).shortValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void shortValue(short data)
    {
      _switch = 4;
      _object = Short.valueOf(data);
    }
    /**
     * Same storage as shortValue but under label 5; an unsigned value above 32767 is held as a
     * negative short, for example 65535 as -1.
     */
    public short ushortValue()
    {
        if (_switch == (int) 5)
        {
            return ((Short) _object).shortValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void ushortValue(short data)
    {
      _switch = 5;
      _object = Short.valueOf(data);
    }
    public int longValue()
    {
        if (_switch == (int) 6)
        {
            return ((Integer) _object).intValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void longValue(int data)
    {
      _switch = 6;
      _object = Integer.valueOf(data);
    }
    /**
     * Under label 7 the unsigned long lives in a signed int, so 4294967295 reads back as -1;
     * callers must widen it themselves, for example with Integer.toUnsignedLong.
     */
    public int ulongValue()
    {
        if (_switch == (int) 7)
        {
            return ((Integer) _object).intValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void ulongValue(int data)
    {
      _switch = 7;
      _object = Integer.valueOf(data);
    }
    public float floatValue()
    {
        if (_switch == (int) 8)
        {
            return ((Float) _object).floatValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void floatValue(float data)
    {
      _switch = 8;
      _object = Float.valueOf(data);
    }
    public double doubleValue()
    {
        if (_switch == (int) 9)
        {
            return ((Double) _object).doubleValue();
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void doubleValue(double data)
    {
      _switch = 9;
      _object = Double.valueOf(data);
    }
    public String stringValue()
    {
        if (_switch == (int) 10)
        {
            return (String) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void stringValue(String data)
    {
      _switch = 10;
      _object = data;
    }
    public byte[] binaryValue()
    {
        if (_switch == (int) 11)
        {
            return (byte[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void binaryValue(byte[] data)
    {
      // The array is kept by reference, so later changes made by the caller show through the
      // getter.
      _switch = 11;
      _object = data;
    }
    /**
     * The Decimal, Money, Date, Time and Timestamp branches (labels 12 to 16) store the object as
     * given and return it by a plain cast.
     */
    public BCD.Decimal decimalValue()
    {
        if (_switch == (int) 12)
        {
            return (BCD.Decimal) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void decimalValue(BCD.Decimal data)
    {
      _switch = 12;
      _object = data;
    }
    public BCD.Money moneyValue()
    {
        if (_switch == (int) 13)
        {
            return (BCD.Money) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void moneyValue(BCD.Money data)
    {
      _switch = 13;
      _object = data;
    }
    public MJD.Date dateValue()
    {
        if (_switch == (int) 14)
        {
            return (MJD.Date) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void dateValue(MJD.Date data)
    {
      _switch = 14;
      _object = data;
    }
    public MJD.Time timeValue()
    {
        if (_switch == (int) 15)
        {
            return (MJD.Time) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void timeValue(MJD.Time data)
    {
      _switch = 15;
      _object = data;
    }
    public MJD.Timestamp timestampValue()
    {
        if (_switch == (int) 16)
        {
            return (MJD.Timestamp) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void timestampValue(MJD.Timestamp data)
    {
      _switch = 16;
      _object = data;
    }
    /**
     * Label 17 returns the stored object uncast; PropertyValueHelper sends it as a binary sequence
     * rather than as a native CORBA type.
     */
    public java.lang.Object javaObjectValue()
    {
        if (_switch == (int) 17)
        {
            return _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void javaObjectValue(java.lang.Object data)
    {
      _switch = 17;
      _object = data;
    }
}
