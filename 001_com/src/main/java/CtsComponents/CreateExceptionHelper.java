/*
 * Marshals CreateException as a single string, its message, and builds an exception TypeCode with
 * that one string member for use with an Any. Read creates the exception through the no-argument
 * constructor and then fills in the message, so the repository id always comes from id().
 */
package CtsComponents;

public abstract class CreateExceptionHelper {
    private static org.omg.CORBA.TypeCode _type;
    public static CreateException read(org.omg.CORBA.portable.InputStream _input) {
        CreateException _v = new CreateException();
        _v.message = _input.read_string();
        return _v;
    }
    public static void write(org.omg.CORBA.portable.OutputStream _output, CreateException value) {
        _output.write_string(value.message);
    }
    /**
     * Synchronized, so callers racing on the lazy build share one lock and the cached TypeCode is
     * built only once.
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (_type == null) _type = org.omg.CORBA.ORB.init().create_exception_tc(id(), "CreateException", new org.omg.CORBA.StructMember[] {new org.omg.CORBA.StructMember("message", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null)});
        return _type;
    }
    public static void insert(org.omg.CORBA.Any any, CreateException value) {
        org.omg.CORBA.portable.OutputStream _output = any.create_output_stream();
        write(_output, value);
        any.read_value(_output.create_input_stream(), type());
    }
    public static CreateException extract(org.omg.CORBA.Any any) {
        if (!any.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }
    public static java.lang.String id() {
        return "IDL:CtsComponents/CreateException:1.0";
    }
}
