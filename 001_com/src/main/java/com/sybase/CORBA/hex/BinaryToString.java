/*
 * Formats a byte range as hexadecimal text, high nibble first.
 */
package com.sybase.CORBA.hex;

public class BinaryToString
{
  /**
   * Two lowercase hex digits per byte.
   */
  public static String convert(byte[] data, int offset, int length) {
    StringBuffer s = new StringBuffer(2 * length);
    for (int i = offset; i < offset + length; i++) {
      // Masking after the shift drops sign extension: byte -1 shifts to -1, and & 15 gives 'f'.
      s.append(Character.forDigit((data[i] >> 4) & 15, 16));
      s.append(Character.forDigit(data[i] & 15, 16));
    }
    return s.toString();
  }
}
