package com.sybase.CORBA.hex;

public class StringToBinary
{
  /**
   * The bytes of length hex digits starting at offset; null if the count is odd or a character is
   * not a hex digit.
   */
  public static byte[] convert(String s, int offset, int length) {
    if (length % 2 != 0) return null;
    byte[] b = new byte[length / 2];
    for (int i = 0; i < b.length; i++) {
      int hi = Character.digit(s.charAt(offset + 2 * i), 16);
      int lo = Character.digit(s.charAt(offset + 2 * i + 1), 16);
      if (hi < 0 || lo < 0) return null;
      b[i] = (byte)(hi << 4 | lo);
    }
    return b;
  }
}
