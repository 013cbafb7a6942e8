package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::JVMDebugging object.
 *
 * @interface Jaguar::JVMDebugging
 *
 */
public interface JVMDebugging extends org.omg.CORBA.Object {
}
