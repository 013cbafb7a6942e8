package CtsComponents;

abstract public class ObjectContextHelper {

    public static org.omg.CORBA.TypeCode _type;
    public ObjectContextHelper() {}
      /** Helper function 
       * Reads in the data of a given type from the input stream 
       * @param istream input stream from which data has to be read
       */ 
    public static ObjectContext read(org.omg.CORBA.portable.InputStream istream) 
    {
        return narrow(istream.read_Object());
    }

      /** Helper function 
       * Writes in the data passed
       * @param ostream output stream into which data has to be written
       * @param _value object reference to be written
       */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, ObjectContext _value) 
    {
        ostream.write_Object(_value);
    }

      /** Helper function
       *  Narrows an object reference to this interface, or returns null if it is not one.
       */
    public static ObjectContext narrow(org.omg.CORBA.Object _object) 
    {
        if (_object != null && _object._is_a(id()))
            return new _st_ObjectContext((com.sybase.CORBA.ObjectRef)_object);
        return null;
    }

      /** Helper function
       *  Returns the type code of this Helper's type.
       */
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
          _type = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "ObjectContext");
        return _type;
    }

      /** Helper function
       *  Inserts a value of this Helper's type  into an any.
       */
    public static void insert(org.omg.CORBA.Any any, ObjectContext _value)
    {

            org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
            write(out, _value);
            any.read_value(out.create_input_stream(), type());

    }

      /** Helper function
       *  Extracts a value of this Helper's type from an any.
       */
    public static ObjectContext extract(org.omg.CORBA.Any any)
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
        return "IDL:CtsComponents/ObjectContext:1.0";
    }

}
