package com.sybase.ejb;

/** Define the interface to the JaguarEJB::ObjectContext object.
 *
 * It inherits CtsComponents::ObjectContext (ObjectContextOperations extends that module's
 * operations), so a JaguarEJB context can be passed wherever a CtsComponents one is expected.
 *
 * @interface JaguarEJB::ObjectContext
 *
 */
public interface ObjectContext extends org.omg.CORBA.Object, com.sybase.ejb.ObjectContextOperations,
    CtsComponents.ObjectContext {
}
