/*
 * Keeps only tag 4 of a float pool entry; its four value bytes are read and dropped.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Float: four bytes.
 */
public class FloatConstant extends Constant {
   public FloatConstant(DataInputStream in) throws IOException {
      super(4, in, 4);
   }
}
