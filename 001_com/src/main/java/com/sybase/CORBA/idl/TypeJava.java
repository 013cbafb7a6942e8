/*
 * Gives the generated-code text for a type named by a Java class. When the java, ejb and jdbc
 * options are all off and the generator is neither IDL nor HTML, it defers to TypeBinary.
 * Otherwise mode bit 0x40 asks for a read expression, bit 0x80 asks for a write expression, both
 * using '?' as the placeholder, and any other mode gives the class name.
 */
package com.sybase.CORBA.idl;

class TypeJava extends Definition {
  TypeJava(String file, int line, String imp) {
    super(file, line, imp);
  }
  String type(Options opts, int mode, Definition def) {
    if (!opts.java && !opts.ejb && !opts.jdbc && 
       (opts.generator == null || !(opts.generator instanceof IDLGenerator)) &&
       (opts.generator == null || !(opts.generator instanceof HTMLGenerator)))
    {
      return new TypeBinary(_file, _line).type(opts, mode, def);
    }
    if ((mode & 0x40) != 0) {
      // The two EJB context types are rebuilt from an object context read from the stream, instead
      // of from a serialized binary value.
      if (_name.equals("javax.ejb.SessionContext")) {
        return "? = new com.sybase.ejb.SessionContext(CtsComponents.ObjectContextHelper.read(_input))";
      }
      if (_name.equals("javax.ejb.EntityContext")) {
        return "? = new com.sybase.ejb.EntityContext(CtsComponents.ObjectContextHelper.read(_input))";
      }
      return "? = (" + _name + ")com.sybase.CORBA." +
             "ObjectVal.readObject(BCD.BinaryHelper.read(_input))";
    }
    if ((mode & 0x80) != 0) {
      return "BCD.BinaryHelper.write(_output, com.sybase.CORBA.ObjectVal.writeObject(?))";
    }
    return _name;
  }
}
