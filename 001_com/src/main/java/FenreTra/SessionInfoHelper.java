/*
 * Lets SessionInfo references travel through CORBA streams and Any containers. write stores the
 * bare reference; read gets it back and narrows it against id(), so a reference of the wrong
 * interface comes back as null. insert and extract wrap write and read, with extract accepting
 * only an Any whose type code equals type().
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class SessionInfoHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static SessionInfo read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return SessionInfoHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, SessionInfo value )
    {
        ostr.write_Object( value );
    }

    /**
     * Returns null for a null reference or one of another interface rather than throwing.
     */
    public static SessionInfo narrow( org.omg.CORBA.Object obj )
    {
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_SessionInfo( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        if( _type == null )
        {
            // Built once from the repository ID and the simple name, then stored in _type.
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "SessionInfo" );
        }

        return _type;
    }

    public static void insert( Any _any, SessionInfo value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        // The value written above is loaded into the Any, which records the SessionInfo type code
        // with it.
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static SessionInfo extract( Any _any )
    {
        // Throws BAD_OPERATION on a type mismatch; a matching Any is decoded through read and
        // therefore through narrow.
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/SessionInfo:1.0";
    }
}
