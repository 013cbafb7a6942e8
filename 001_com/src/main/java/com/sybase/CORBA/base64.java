/*
 * Encodes bytes as standard, padded Base64 text using java.util.Base64.
 */
package com.sybase.CORBA;

public class base64
{
  public static String encode(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }
}
