package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::ServertoJava object.
 *
 * @interface Jaguar::ServertoJava
 *
 */
public interface ServertoJava extends org.omg.CORBA.Object {
}
