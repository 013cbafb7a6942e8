/*
 * Moves SSLCallback object references through CORBA streams and Any containers. write puts the raw
 * reference on a stream; read takes one off and passes it to narrow, which checks it against the
 * repository ID from id(). insert and extract reuse write and read, and both depend on the type
 * code that type() caches in _type.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class SSLCallbackHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static SSLCallback read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return SSLCallbackHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, SSLCallback value )
    {
        ostr.write_Object( value );
    }

    public static SSLCallback narrow( org.omg.CORBA.Object obj )
    {
        // Returns null, not an exception, when obj is null or not an SSLCallback.
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_SSLCallback( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "SSLCallback" );
        }

        return _type;
    }

    public static void insert( Any _any, SSLCallback value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static SSLCallback extract( Any _any )
    {
        if( !_any.type().equal( type() ) )
        {
            // A mismatched type code throws, but a matching one can still give null if narrow
            // rejects the stored reference.
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        // This repository ID is used both by the _is_a check in narrow and as the ID of the
        // interface type code.
        return "IDL:FenreTra/SSLCallback:1.0";
    }
}
