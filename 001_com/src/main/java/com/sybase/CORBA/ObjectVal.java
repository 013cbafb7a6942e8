package com.sybase.CORBA;

/**
 * Java values passed as octet sequences: the Java serialization form of the object. A value that
 * cannot be written or read is a MARSHAL error.
 */
public class ObjectVal
{
  public static byte[] writeObject(Object value) {
    try {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
      out.writeObject(value);
      out.close();
      return bytes.toByteArray();
    } catch (java.io.IOException e) {
      throw new org.omg.CORBA.MARSHAL(e.toString());
    }
  }

  public static Object readObject(byte[] data) {
    try {
      java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(data));
      try {
        return in.readObject();
      } finally {
        in.close();
      }
    } catch (java.io.IOException | ClassNotFoundException e) {
      throw new org.omg.CORBA.MARSHAL(e.toString());
    }
  }
}
