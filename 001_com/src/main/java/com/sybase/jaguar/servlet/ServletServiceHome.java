package com.sybase.jaguar.servlet;

/** Define the interface to the JaguarServlet::ServletServiceHome object.
 *
 * @interface JaguarServlet::ServletServiceHome
 *
 */
public interface ServletServiceHome extends org.omg.CORBA.Object {
}
