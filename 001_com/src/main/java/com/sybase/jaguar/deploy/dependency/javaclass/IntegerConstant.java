/*
 * Keeps only tag 3 of an integer pool entry; its four value bytes are read and dropped.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Integer: four bytes.
 */
public class IntegerConstant extends Constant {
   public IntegerConstant(DataInputStream in) throws IOException {
      super(3, in, 4);
   }
}
