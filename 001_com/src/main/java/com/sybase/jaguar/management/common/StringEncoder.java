/*
 * Packs an array of strings into one Base64 text by joining them with ':', and unpacks it again by
 * splitting on ':' while keeping empty fields. main runs a round trip on its own arguments.
 */
package com.sybase.jaguar.management.common;

import java.io.IOException;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringEncoder {

  public static final String DELIMITER = ":";

  public static String base64Encode(String s) {

    if (s == null) {
      return null;
    }
    // Uses the platform default charset, and the MIME encoder breaks long output into lines of 76
    // characters, so encoding and decoding must run with the same default charset.
    byte[] buffer = s.getBytes();
    s = Base64.getMimeEncoder().encodeToString(buffer); // base64 encoding
    return s;
  }

  public static String base64Decode(String s) throws IOException {

    if (s == null) {
      return null;
    }
    byte[] buffer = Base64.getMimeDecoder().decode(s); // base64 decoding
    s = new String(buffer);
    return s;
  }

  public static String encodeArgs(String[] args) {

    String s = "";
    for (int i = 0; i < args.length; i++) {
      if (i > 0) {
        s += DELIMITER;
      }
      // A ':' inside an argument is not escaped, so that argument comes back split in two.
      s += args[i];
    }
    s = base64Encode(s);
    return s;
  }

  public static String[] decodeArgs(String s) throws IOException {

    s = base64Decode(s);
    StringTokenizer st = new StringTokenizer(s, DELIMITER, true);
    Vector v = new Vector();
    // Starting as true lets a leading ':' yield an empty first field; for "a::b" the tokens a, :,
    // :, b give [a, "", b].
    boolean delimSeen = true;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals(DELIMITER)) {
        if (delimSeen) {
          v.addElement("");
        }
        delimSeen = true;
      } else {
        delimSeen = false;
        v.addElement(token);
      }
    }

    // A trailing ':' adds a last empty field, so "a:" gives [a, ""]; an empty string, as produced
    // from an empty array, gives no fields at all.
    if (delimSeen && s.length() > 0) {
      v.addElement("");
    }
    String[] result = new String[v.size()];
    v.copyInto(result);
    return result;
  }

  public static void main(String[] args) {

    String s = StringEncoder.encodeArgs(args);
    System.out.println(s);

    try {
      args = StringEncoder.decodeArgs(s);
    } catch (IOException e) {
      e.printStackTrace();
    }

    for (int i = 0; i < args.length; i++) {
      System.out.println("args[" + i + "] = " + args[i]);
    }
  }
}
