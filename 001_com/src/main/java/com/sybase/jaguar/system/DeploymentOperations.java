/*
 * Operations of the Jaguar::Deployment CORBA interface, which Deployment extends: temporary-file
 * transfer addressed by name and offset, plus deployment, export, XML configuration and
 * code-generation calls that take Property options. Results come back through return values and
 * CORBA holder parameters.
 */
package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Deployment object.
 *
 * @interface Jaguar::Deployment
 *
 */
public interface DeploymentOperations {
    /**
     * Every operation in this interface declares JaguarException, so each call must handle it.
     */
    public byte[] getTemporaryFile(String name, int offset, int length) throws JaguarException;
    public String putTemporaryFile(String name, String extension, int offset, byte[] data, boolean more) throws JaguarException;
    public boolean deleteTemporaryFile(String name) throws JaguarException;
    /**
     * Holder parameters such as log are CORBA out or inout parameters, so the caller reads the
     * result from the holder's value field after the call returns.
     */
    public boolean deployEntity(String fileName, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean exportEntity(String kind, String name, Property[] options, org.omg.CORBA.StringHolder exportFile, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean configureWithXML(String fileName, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean createXMLConfigFile(String kind, String name, Property[] options, org.omg.CORBA.StringHolder tempFile, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean generateStubs(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean generateSkeletons(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException;
    public boolean generateStubsAndSkeletons(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException;
    /**
     * Each of the three ListHolder parameters carries a separate list back to the caller,
     * alongside the log.
     */
    public boolean generateTlbReg(String kind, String name, Property[] options, ListHolder tlbFiles, ListHolder regFiles, ListHolder midlFiles, org.omg.CORBA.StringHolder log) throws JaguarException;
}
