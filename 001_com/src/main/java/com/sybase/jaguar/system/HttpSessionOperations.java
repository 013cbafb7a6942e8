package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::HttpSession object.
 *
 * @interface Jaguar::HttpSession
 *
 */
public interface HttpSessionOperations {
    public CtsComponents.Property[] getSessionState();
    public void setSessionState(CtsComponents.Property[] state);
    public void remove();
}
