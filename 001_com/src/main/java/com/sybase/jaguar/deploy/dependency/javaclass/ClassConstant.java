package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Class: the pool index of the class's name.
 */
public class ClassConstant extends Constant {
   private int nameIndex;

   public ClassConstant(DataInputStream in) throws IOException {
      super(7);
      nameIndex = in.readUnsignedShort();
   }

   public int getNameIndex() {
      return nameIndex;
   }
}
