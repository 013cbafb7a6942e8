package com.sybase.ejb.CosNaming;

/**
 *    Helper class for : NamingContext
 *
 */ 
abstract public class NamingContextHelper
{

/**
 *    Read  NamingContext from a marshalled stream
 *    @param istream the input stream from which the NamingContext is read
 *    @return the NamingContext read from the stream
 */
	public static NamingContext read(org.omg.CORBA.portable.InputStream istream)
	{
		// Narrowing here means a reference of a different interface is read as null.
		return narrow(istream.read_Object());
	}

/**
 *    Write  NamingContext to a marshalled stream
 *    @param ostream the output stream to write the NamingContext to
 *    @param value NamingContext which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,NamingContext value)
	{
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to NamingContext
 *    @param obj the CORBA Object
 *    @return the NamingContext stub, or null if obj is not a NamingContext
 */

	public static NamingContext narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may ask the remote object, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:omg.org/CosNaming/NamingContext:1.0"))
		{
			NamingContext result;
			// The cast limits this to references of this ORB's ObjectRef class.
			result = new com.sybase.ejb.CosNaming._st_NamingContext((com.sybase.CORBA.ObjectRef) obj);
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
			// Created on first use and cached in _type for later calls.
			_type = orb.create_interface_tc(id(),"NamingContext");
		}
		return _type;
	}

/**
 *    insert NamingContext into an any
 *    @param a an any
 *    @param value NamingContext which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , NamingContext value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		// The any takes both the marshalled reference and this interface's TypeCode.
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract NamingContext from an any
 *    @param a the Any from which data is extracted
 */
	public static NamingContext extract(org.omg.CORBA.Any a)
	{
		// A TypeCode mismatch raises BAD_OPERATION before anything is read.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for NamingContext
 */
	public static String id()
	{
		return "IDL:omg.org/CosNaming/NamingContext:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
