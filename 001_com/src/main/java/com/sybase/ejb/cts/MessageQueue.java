package com.sybase.ejb.cts;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::MessageQueue. No operation of it is called anywhere.
 */
public interface MessageQueue extends EJBObject {
}
