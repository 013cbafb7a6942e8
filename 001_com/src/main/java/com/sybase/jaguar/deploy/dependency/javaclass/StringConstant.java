package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_String: the index of its UTF-8 value.
 */
public class StringConstant extends Constant {
   public StringConstant(DataInputStream in) throws IOException {
      super(8, in, 2);
   }
}
