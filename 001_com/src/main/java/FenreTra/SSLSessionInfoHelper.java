/*
 * Reads and writes SSLSessionInfo references on CORBA streams and in Any values. read and extract
 * both end in narrow, which checks the reference against the repository ID from id(). insert
 * writes the reference to a stream obtained from the Any, then loads the result back into it under
 * the type code that type() caches in _type.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class SSLSessionInfoHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static SSLSessionInfo read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return SSLSessionInfoHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, SSLSessionInfo value )
    {
        ostr.write_Object( value );
    }

    /**
     * Null obj gives null; a non-ObjectRef that passes _is_a throws ClassCastException.
     */
    public static SSLSessionInfo narrow( org.omg.CORBA.Object obj )
    {
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_SSLSessionInfo( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "SSLSessionInfo" );
        }

        return _type;
    }

    public static void insert( Any _any, SSLSessionInfo value )
    {
	// The output stream comes from the Any itself, so the value ends up encoded in the Any's own
	// form.
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static SSLSessionInfo extract( Any _any )
    {
        // Type codes are compared before reading, so an Any holding any other type throws
        // BAD_OPERATION.
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/SSLSessionInfo:1.0";
    }
}
