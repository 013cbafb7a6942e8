/*
 * Keeps tag 12 of a name-and-type entry and skips its two two-byte indexes, four bytes in all.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_NameAndType: name and descriptor indexes.
 */
public class NameAndTypeConstant extends Constant {
   public NameAndTypeConstant(DataInputStream in) throws IOException {
      super(12, in, 4);
   }
}
