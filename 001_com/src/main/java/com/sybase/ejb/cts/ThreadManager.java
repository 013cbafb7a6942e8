package com.sybase.ejb.cts;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::ThreadManager. No operation of it is called anywhere.
 */
public interface ThreadManager extends EJBObject {
}
