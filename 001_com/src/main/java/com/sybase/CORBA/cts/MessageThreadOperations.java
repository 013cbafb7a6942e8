package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageThread object.
 *
 * @interface CtsComponentsInternal::MessageThread
 *
 */
public interface MessageThreadOperations {
    public void init(String method, String param);
}
