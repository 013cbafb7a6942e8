package com.sybase.CORBA.utf;

public class BinaryToString
{
  /**
   * The text of UTF-8 bytes.
   */
  public static String convert(byte[] data) {
    return new String(data, java.nio.charset.StandardCharsets.UTF_8);
  }
}
