package com.sybase.ejb.CosNaming;

/**
 *    Helper class for : BindingIterator
 *
 */ 
abstract public class BindingIteratorHelper
{

/**
 *    Read  BindingIterator from a marshalled stream
 *    @param istream the input stream from which the BindingIterator is read
 *    @return the BindingIterator read from the stream
 */
	public static BindingIterator read(org.omg.CORBA.portable.InputStream istream)
	{
		// A reference that is not a BindingIterator is returned as null, not rejected with an
		// exception.
		return narrow(istream.read_Object());
	}

/**
 *    Write  BindingIterator to a marshalled stream
 *    @param ostream the output stream to write the BindingIterator to
 *    @param value BindingIterator which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,BindingIterator value)
	{
		// The cast needs value to be a CORBA object. Other implementations fail with
		// ClassCastException.
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to BindingIterator
 *    @param obj the CORBA Object
 *    @return the BindingIterator stub, or null if obj is not a BindingIterator
 */

	public static BindingIterator narrow(org.omg.CORBA.Object obj)
	{
		if(obj == null)
			return null;
		if(obj._is_a("IDL:omg.org/CosNaming/BindingIterator:1.0"))
		{
			BindingIterator result;
			// Only this ORB's ObjectRef can be wrapped. Other references fail the cast.
			result = new com.sybase.ejb.CosNaming._st_BindingIterator((com.sybase.CORBA.ObjectRef) obj);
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
			// The singleton ORB from the no-argument init is enough for the TypeCode, so no
			// application ORB is needed.
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			_type = orb.create_interface_tc(id(),"BindingIterator");
		}
		return _type;
	}

/**
 *    insert BindingIterator into an any
 *    @param a an any
 *    @param value BindingIterator which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , BindingIterator value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract BindingIterator from an any
 *    @param a the Any from which data is extracted
 */
	public static BindingIterator extract(org.omg.CORBA.Any a)
	{
		// Extraction is refused with BAD_OPERATION unless the any's TypeCode equals this one.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for BindingIterator
 */
	public static String id()
	{
		return "IDL:omg.org/CosNaming/BindingIterator:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
