package com.sybase.jaguar.system;

abstract public class JCMPingHelper {

    /**
     * Cached type code, filled on first call to type(). It is public and unsynchronized, so
     * concurrent first calls may each create one.
     */
    public static org.omg.CORBA.TypeCode _type;
    public JCMPingHelper() {}
      /** Helper function 
       * Reads in the data of a given type from the input stream 
       * @param istream input stream from which data has to be read
       */ 
    public static JCMPing read(org.omg.CORBA.portable.InputStream istream) 
    {
        // narrow returns null for a null reference, so a nil reference from the stream is
        // turned into a null result.
        return narrow(istream.read_Object());
    }

      /** Helper function 
       * Writes in the data passed
       * @param ostream output stream into which data has to be written
       * @param _value object reference to be written
       */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, JCMPing _value) 
    {
        ostream.write_Object(_value);
    }

      /** Helper function
       *  Narrows an object reference to this interface, or returns null if it is not one.
       */
    public static JCMPing narrow(org.omg.CORBA.Object _object) 
    {
        // Any reference that passes _is_a must also be a com.sybase.CORBA.ObjectRef, or the cast
        // throws ClassCastException.
        if (_object == null)
            return null;
        if (_object._is_a(id()))
            return new _st_JCMPing((com.sybase.CORBA.ObjectRef)_object);
        return null;
    }

      /** Helper function
       *  Returns the type code of this Helper's type.
       */
    public static org.omg.CORBA.TypeCode type()
    {
        // ORB.init() with no arguments returns the singleton ORB, so this does not start an
        // application ORB.
        if (_type == null)
          _type = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "JCMPing");
        return _type;
    }

      /** Helper function
       *  Inserts a value of this Helper's type  into an any.
       */
    public static void insert(org.omg.CORBA.Any any, JCMPing _value)
    {

            org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
            write(out, _value);
            // The reference is written to a scratch stream and read back under type(), so the
            // any's type code matches the check in extract.
            any.read_value(out.create_input_stream(), type());

    }

      /** Helper function
       *  Extracts a value of this Helper's type from an any.
       */
    public static JCMPing extract(org.omg.CORBA.Any any)
    {                     
		  if (!any.type().equal(type()))
          throw new org.omg.CORBA.BAD_OPERATION();
      org.omg.CORBA.portable.InputStream in = any.create_input_stream();
      return read(in);
   
    }

      /** Helper function
       * Returns the interface id of this helper
       */
    public static String id() 
    {
        // Both narrow and type() use this repository id, so it must match the IDL declaration.
        return "IDL:Jaguar/JCMPing:1.0";
    }

}
