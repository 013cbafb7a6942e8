/*
 * Keeps tag 10 of a method-reference entry; skipping its four index bytes leaves the stream at the
 * next entry.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_Methodref: class and name-and-type indexes.
 */
public class MethodrefConstant extends Constant {
   public MethodrefConstant(DataInputStream in) throws IOException {
      super(10, in, 4);
   }
}
