package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Long: eight bytes; the entry takes two pool slots.
 */
public class LongConstant extends Constant {
   public LongConstant(DataInputStream in) throws IOException {
      super(5, in, 8);
   }
}
