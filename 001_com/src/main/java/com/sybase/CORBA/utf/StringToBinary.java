package com.sybase.CORBA.utf;

public class StringToBinary
{
  /**
   * The UTF-8 bytes of the text.
   */
  public static byte[] convert(String s) {
    return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }
}
