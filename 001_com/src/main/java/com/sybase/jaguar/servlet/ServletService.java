package com.sybase.jaguar.servlet;

/** Define the interface to the JaguarServlet::ServletService object.
 *
 * @interface JaguarServlet::ServletService
 *
 */
public interface ServletService extends org.omg.CORBA.Object {
}
