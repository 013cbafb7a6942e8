package com.sybase.ejb.cts;

/**
 *    Helper class for : KeyGenerator
 *
 */ 
abstract public class KeyGeneratorHelper
{

/**
 *    Read  KeyGenerator from a marshalled stream
 *    @param istream the input stream from which the KeyGenerator is read
 *    @return the KeyGenerator read from the stream
 */
	public static KeyGenerator read(org.omg.CORBA.portable.InputStream istream)
	{
		// The reference is narrowed, so one not of this interface is returned as null.
		return narrow(istream.read_Object());
	}

/**
 *    Write  KeyGenerator to a marshalled stream
 *    @param ostream the output stream to write the KeyGenerator to
 *    @param value KeyGenerator which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,KeyGenerator value)
	{
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to KeyGenerator
 *    @param obj the CORBA Object
 *    @return the KeyGenerator stub, or null if obj is not a KeyGenerator
 */

	public static KeyGenerator narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may involve a remote call, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:CtsComponents/KeyGenerator:1.0"))
		{
			KeyGenerator result;
			// Only references of this ORB's ObjectRef class pass the cast.
			result = new com.sybase.ejb.cts.KeyGenerator_Stub((com.sybase.CORBA.ObjectRef) obj);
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
			// Created once with the singleton ORB, then returned from _type.
			_type = orb.create_interface_tc(id(),"KeyGenerator");
		}
		return _type;
	}

/**
 *    insert KeyGenerator into an any
 *    @param a an any
 *    @param value KeyGenerator which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , KeyGenerator value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		// Reading back sets the any's value and its TypeCode together.
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract KeyGenerator from an any
 *    @param a the Any from which data is extracted
 */
	public static KeyGenerator extract(org.omg.CORBA.Any a)
	{
		// Anything but this interface's TypeCode is rejected with BAD_OPERATION.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for KeyGenerator
 */
	public static String id()
	{
		return "IDL:CtsComponents/KeyGenerator:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
