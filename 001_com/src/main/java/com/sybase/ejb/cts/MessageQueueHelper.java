package com.sybase.ejb.cts;

/**
 *    Helper class for : MessageQueue
 *
 */ 
abstract public class MessageQueueHelper
{

/**
 *    Read  MessageQueue from a marshalled stream
 *    @param istream the input stream from which the MessageQueue is read
 *    @return the MessageQueue read from the stream
 */
	public static MessageQueue read(org.omg.CORBA.portable.InputStream istream)
	{
		// Narrowing turns a reference of another interface into null rather than an exception.
		return narrow(istream.read_Object());
	}

/**
 *    Write  MessageQueue to a marshalled stream
 *    @param ostream the output stream to write the MessageQueue to
 *    @param value MessageQueue which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,MessageQueue value)
	{
		// The cast needs value to be a CORBA object, or ClassCastException follows.
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to MessageQueue
 *    @param obj the CORBA Object
 *    @return the MessageQueue stub, or null if obj is not a MessageQueue
 */

	public static MessageQueue narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may involve the remote object, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:CtsComponents/MessageQueue:1.0"))
		{
			MessageQueue result;
			// Only this ORB's ObjectRef references can be wrapped by the stub.
			result = new com.sybase.ejb.cts.MessageQueue_Stub((com.sybase.CORBA.ObjectRef) obj);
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
			// The singleton ORB is used just to build the TypeCode, which is cached.
			_type = orb.create_interface_tc(id(),"MessageQueue");
		}
		return _type;
	}

/**
 *    insert MessageQueue into an any
 *    @param a an any
 *    @param value MessageQueue which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , MessageQueue value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		// The any receives both the marshalled reference and this interface's TypeCode.
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract MessageQueue from an any
 *    @param a the Any from which data is extracted
 */
	public static MessageQueue extract(org.omg.CORBA.Any a)
	{
		// A differing TypeCode raises BAD_OPERATION before any reading.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for MessageQueue
 */
	public static String id()
	{
		return "IDL:CtsComponents/MessageQueue:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
