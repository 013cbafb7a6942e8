package com.sybase.ejb.cts;

/**
 *    Helper class for : KeyGeneratorHome
 *
 */ 
abstract public class KeyGeneratorHomeHelper
{

/**
 *    Read  KeyGeneratorHome from a marshalled stream
 *    @param istream the input stream from which the KeyGeneratorHome is read
 *    @return the KeyGeneratorHome read from the stream
 */
	public static KeyGeneratorHome read(org.omg.CORBA.portable.InputStream istream)
	{
		// The reference read is narrowed, and a reference of another interface yields null instead
		// of an exception.
		return narrow(istream.read_Object());
	}

/**
 *    Write  KeyGeneratorHome to a marshalled stream
 *    @param ostream the output stream to write the KeyGeneratorHome to
 *    @param value KeyGeneratorHome which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,KeyGeneratorHome value)
	{
		// The cast requires value to be a CORBA object; otherwise ClassCastException.
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to KeyGeneratorHome
 *    @param obj the CORBA Object
 *    @return the KeyGeneratorHome stub, or null if obj is not a KeyGeneratorHome
 */

	public static KeyGeneratorHome narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may need the remote object to answer, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:CtsComponents/KeyGeneratorHome:1.0"))
		{
			KeyGeneratorHome result;
			// The stub wraps the reference as this ORB's ObjectRef, so references of other classes
			// fail.
			result = new com.sybase.ejb.cts.KeyGeneratorHome_Stub((com.sybase.CORBA.ObjectRef) obj);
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
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// The singleton ORB is enough to build the TypeCode, which is cached in _type.
			_type = orb.create_interface_tc(id(),"KeyGeneratorHome");
		}
		return _type;
	}

/**
 *    insert KeyGeneratorHome into an any
 *    @param a an any
 *    @param value KeyGeneratorHome which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , KeyGeneratorHome value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract KeyGeneratorHome from an any
 *    @param a the Any from which data is extracted
 */
	public static KeyGeneratorHome extract(org.omg.CORBA.Any a)
	{
		// Only an any of this TypeCode is read. Others raise BAD_OPERATION.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for KeyGeneratorHome
 */
	public static String id()
	{
		return "IDL:CtsComponents/KeyGeneratorHome:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
