package com.sybase.ejb.cts;

/**
 *    Helper class for : DataStream
 *
 */ 
abstract public class DataStreamHelper
{

/**
 *    Read  DataStream from a marshalled stream
 *    @param istream the input stream from which the DataStream is read
 *    @return the DataStream read from the stream
 */
	public static DataStream read(org.omg.CORBA.portable.InputStream istream)
	{
		// The reference read is narrowed, and one of another interface yields null.
		return narrow(istream.read_Object());
	}

/**
 *    Write  DataStream to a marshalled stream
 *    @param ostream the output stream to write the DataStream to
 *    @param value DataStream which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,DataStream value)
	{
		// value must be a CORBA object, or the cast throws ClassCastException.
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to DataStream
 *    @param obj the CORBA Object
 *    @return the DataStream stub, or null if obj is not a DataStream
 */

	public static DataStream narrow(org.omg.CORBA.Object obj)
	{
		if(obj != null && obj._is_a("IDL:CtsComponents/DataStream:1.0"))
		{
			DataStream result;
			// A matching reference is wrapped in a new stub, and it must be this ORB's ObjectRef.
			result = new com.sybase.ejb.cts.DataStream_Stub((com.sybase.CORBA.ObjectRef) obj);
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
			// The singleton ORB serves only to build the TypeCode, which is then cached.
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			_type = orb.create_interface_tc(id(),"DataStream");
		}
		return _type;
	}

/**
 *    insert DataStream into an any
 *    @param a an any
 *    @param value DataStream which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , DataStream value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract DataStream from an any
 *    @param a the Any from which data is extracted
 */
	public static DataStream extract(org.omg.CORBA.Any a)
	{
		// An any of any other TypeCode raises BAD_OPERATION instead of being read.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for DataStream
 */
	public static String id()
	{
		return "IDL:CtsComponents/DataStream:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
