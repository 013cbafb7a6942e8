package com.sybase.ejb;

/**
 *    Helper class for : ObjectContext
 *
 */ 
abstract public class ObjectContextHelper
{

/**
 *    Read  ObjectContext from a marshalled stream
 *    @param istream the input stream from which the ObjectContext is read
 *    @return the ObjectContext read from the stream
 */
	public static com.sybase.ejb.ObjectContext read(org.omg.CORBA.portable.InputStream istream)
	{
		// The reference is narrowed on reading, so one of another interface comes back as null
		// rather than raising an exception.
		return narrow(istream.read_Object());
	}

/**
 *    Write  ObjectContext to a marshalled stream
 *    @param ostream the output stream to write the ObjectContext to
 *    @param value ObjectContext which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,com.sybase.ejb.ObjectContext value)
	{
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to ObjectContext
 *    @param obj the CORBA Object
 *    @return the ObjectContext stub, or null if obj is not an ObjectContext
 */

	public static com.sybase.ejb.ObjectContext narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may need a call to the remote object, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:JaguarEJB/ObjectContext:1.0"))
		{
			com.sybase.ejb.ObjectContext result;
			result = new com.sybase.ejb._st_ObjectContext((com.sybase.CORBA.ObjectRef) obj);
			return result;
		}
		return null;
	}

/**
 *    type method
 */

	public static org.omg.CORBA.TypeCode type()
	{
		if(_type == null)
		{
			// The no-argument ORB is the singleton one, which is enough for building a TypeCode.
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			_type = orb.create_interface_tc(id(),"ObjectContext");
		}
		return _type;
	}

/**
 *    insert ObjectContext into an any
 *    @param a an any
 *    @param value ObjectContext which is inserted into the any
 */
	public static void insert(org.omg.CORBA.Any a,com.sybase.ejb.ObjectContext value)
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		// Reading the marshalled reference back sets both the value and the TypeCode of the any.
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract ObjectContext from an any
 *    @param a the Any from which data is extracted
 */
	public static com.sybase.ejb.ObjectContext extract(org.omg.CORBA.Any a)
	{
		// Only an any whose TypeCode equals this interface's is read. Any other raises
		// BAD_OPERATION.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for ObjectContext
 */
	public static String id()
	{
		return "IDL:JaguarEJB/ObjectContext:1.0";
	}
	/**
	 * Built once by type() and then reused. Whatever is stored here is what type() returns.
	 */
	public static org.omg.CORBA.TypeCode _type = null;
}
