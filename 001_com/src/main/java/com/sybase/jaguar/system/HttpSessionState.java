package com.sybase.jaguar.system;

/**
 * State of a Jaguar::HttpSession bean. It is a Java value, sent as its serialized form
 * (com.sybase.CORBA.ObjectVal), not as an IDL type.
 */
public class HttpSessionState implements java.io.Serializable
{
}
