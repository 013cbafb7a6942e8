/*
 * Tagged union holding one typed array, with an int tag recording which kind of array is stored.
 * Each one-argument setter writes a fixed tag along with the array. The matching getter casts the
 * stored object back only when the tag is one it accepts, and otherwise throws BAD_OPERATION.
 * Double, string, binary and decimal arrays each answer to several tags, so their two-argument
 * setters let the caller pick the tag.
 */
package RenteFen;

import BCD.Decimal;

import MJD.Date;
import MJD.Time;
import MJD.Timestamp;

final public class Data
{
    /**
     * Starts at 0, a tag no getter accepts, so every getter throws until a setter or
     * __default(int) changes it.
     */
    private int _switch = (int) 0;
    /**
     * Untyped storage for the current array, possibly null; only the tag decides which cast a
     * getter may apply.
     */
    private java.lang.Object _object;

    public Data()  { }

    /**
     * Lets a caller pick the right getter in advance instead of catching BAD_OPERATION.
     */
    public int discriminator()
    {
                return _switch;
    }
    public boolean[] booleanValues()
    {
        if (_switch == (int) -7)
        {
            return (boolean[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void booleanValues(boolean[] data)
    {
      _switch = -7;
      _object = data;
    }
    public byte[] octetValues()
    {
        if (_switch == (int) -6)
        {
            return (byte[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void octetValues(byte[] data)
    {
      _switch = -6;
      _object = data;
    }
    public short[] shortValues()
    {
        if (_switch == (int) 5)
        {
            return (short[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void shortValues(short[] data)
    {
      _switch = 5;
      _object = data;
    }
    public int[] longValues()
    {
        if (_switch == (int) 4)
        {
            return (int[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void longValues(int[] data)
    {
      _switch = 4;
      _object = data;
    }
    public float[] floatValues()
    {
        if (_switch == (int) 7)
        {
            return (float[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void floatValues(float[] data)
    {
      _switch = 7;
      _object = data;
    }
    public double[] doubleValues()
    {
        // Accepts tag 8 from the one-argument setter, or 6; for example, doubleValues(6, arr)
        // makes this return arr while discriminator() reports 6.
        if (_switch == (int) 8 || ( _switch == (int)6 ) )
        {
            return (double[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void doubleValues(double[] data)
    {
      _switch = 8;
      _object = data;
    }
    /**
     * The tag is stored without checking; unless it is 8 or 6, doubleValues() will throw for this
     * array.
     */
    public void doubleValues(int d_switch, double[] data)
    {
      _switch = d_switch;
      _object = data;
    }
    public String[] stringValues()
    {
        // Readable under tags 1, -1 and 12; the one-argument setter always writes 1.
        if (_switch == (int) 1 || ( _switch == (int)-1 ) || ( _switch == (int)12 ) )
        {
            return (String[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void stringValues(String[] data)
    {
      _switch = 1;
      _object = data;
    }
    public void stringValues(int d_switch, String[] data)
    {
      _switch = d_switch;
      _object = data;
    }

    public byte[][] binaryValues()
    {
        // Readable under tags -2, -4 and -3; the one-argument setter always writes -2.
        if (_switch == (int) -2 || ( _switch == (int)-4 ) || ( _switch == (int)-3 ) )
        {
            return (byte[][]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void binaryValues(byte[][] data)
    {
      _switch = -2;
      _object = data;
    }
    public void binaryValues(int d_switch, byte[][] data)
    {
      _switch = d_switch;
      _object = data;
    }

    public Decimal[] decimalValues()
    {
     if (_switch == (int) -5 || ( _switch == (int)3 ) || ( _switch == (int)2 ) )
     {
      return (Decimal[]) _object;
     } else {
       throw new org.omg.CORBA.BAD_OPERATION();
     }
    }

    public void decimalValues(Decimal[] data)
    {
      _switch = -5;
      _object = data;
    }
    /**
     * The tag is stored unchecked, so the array can be read back only if -5, 3 or 2 is passed.
     */
    public void decimalValues(int d_switch, Decimal[] data)
    {
      _switch = d_switch;
      _object = data;
    }
 
    public Date[] dateValues()
    {
        if (_switch == (int) 91)
        {
            return (Date[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void dateValues(Date[] data)
    {
      _switch = 91;
      _object = data;
    }
    public Time[] timeValues()
    {
        if (_switch == (int) 92)
        {
            return (Time[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void timeValues(Time[] data)
    {
      _switch = 92;
      _object = data;
    }
    public Timestamp[] timestampValues()
    {
        if (_switch == (int) 93)
        {
            return (Timestamp[]) _object;
        } else {
              throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public void timestampValues(Timestamp[] data)
    {
      _switch = 93;
      _object = data;
      }

    /**
     * Resets to tag 0 with no array, after which every getter throws again.
     */
    public void __default()
    {
      _switch = 0;
      _object = null;
    }
    /**
     * Keeps the given tag but drops the array, so a getter accepting that tag returns null; for
     * example, __default(91) makes dateValues() return null.
     */
    public void __default(int d_switch)
    {
      _switch = d_switch;
      _object = null;
    }
}
