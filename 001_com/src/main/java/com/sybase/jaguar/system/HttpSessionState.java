package com.sybase.jaguar.system;

/**
 * State of a Jaguar::HttpSession bean. It is a Java value, sent as its serialized form
 * (com.sybase.CORBA.ObjectVal), not as an IDL type: the session's id and its properties
 * (CtsComponents::Properties) in their CDR form.
 */
public class HttpSessionState implements java.io.Serializable
{
    public String id;
    public byte[] properties;
}
