/*
 * Carries SSLSession references across CORBA streams and Any values. Every reference read back
 * passes through narrow, so callers get either a wrapped _st_SSLSession or null. insert and
 * extract build on write and read, and both tag or check the Any with the type code that type()
 * derives from id() and caches.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class SSLSessionHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static SSLSession read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return SSLSessionHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, SSLSession value )
    {
        ostr.write_Object( value );
    }

    public static SSLSession narrow( org.omg.CORBA.Object obj )
    {
        // A null or non-matching reference returns null.
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_SSLSession( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        // The ORB is initialised only while _type is still unset; after that the stored type code
        // is returned.
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "SSLSession" );
        }

        return _type;
    }

    public static void insert( Any _any, SSLSession value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static SSLSession extract( Any _any )
    {
        // An Any holding any other type code throws BAD_OPERATION before anything is read.
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/SSLSession:1.0";
    }
}
