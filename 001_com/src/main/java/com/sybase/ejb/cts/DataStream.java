package com.sybase.ejb.cts;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::DataStream. No operation of it is called anywhere.
 */
public interface DataStream extends EJBObject {
}
