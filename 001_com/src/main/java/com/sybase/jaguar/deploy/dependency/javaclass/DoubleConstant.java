package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Double: eight bytes; the entry takes two pool slots.
 */
public class DoubleConstant extends Constant {
   public DoubleConstant(DataInputStream in) throws IOException {
      super(6, in, 8);
   }
}
