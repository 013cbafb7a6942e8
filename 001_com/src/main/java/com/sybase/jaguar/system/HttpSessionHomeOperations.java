package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::HttpSessionHome object.
 *
 * @interface Jaguar::HttpSessionHome
 *
 */
public interface HttpSessionHomeOperations {
    public HttpSession create(String id);
    public HttpSession findByPrimaryKey(String id);
}
