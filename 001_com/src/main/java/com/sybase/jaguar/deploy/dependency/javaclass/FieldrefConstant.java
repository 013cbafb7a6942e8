/*
 * Keeps only tag 9 of a field-reference pool entry; its four index bytes are read and dropped.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Fieldref: class and name-and-type indexes.
 */
public class FieldrefConstant extends Constant {
   public FieldrefConstant(DataInputStream in) throws IOException {
      super(9, in, 4);
   }
}
