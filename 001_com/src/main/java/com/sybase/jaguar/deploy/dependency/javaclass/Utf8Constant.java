package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Utf8: a length-prefixed modified UTF-8 string, the format readUTF reads.
 */
public class Utf8Constant extends Constant {
   private String value;

   public Utf8Constant(DataInputStream in) throws IOException {
      super(1);
      value = in.readUTF();
   }

   public String getValue() {
      return value;
   }
}
