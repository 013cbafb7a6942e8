/*
 * Keeps only tag 11 of an interface-method reference entry; its two two-byte indexes are read past
 * unparsed.
 */
package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONSTANT_InterfaceMethodref: class and name-and-type indexes.
 */
public class InterfaceMethodrefConstant extends Constant {
   public InterfaceMethodrefConstant(DataInputStream in) throws IOException {
      super(11, in, 4);
   }
}
