package com.sybase.jaguar.deploy.dependency.javaclass;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One constant-pool entry of a class file, read from the stream after its tag byte.
 */
public class Constant {
   private byte tag;

   Constant(int tag) {
      this.tag = (byte) tag;
   }

   /**
    * An entry whose content the analyser does not use: its length bytes are read past. The
    * analyser reads the kinds it needs nothing of (tags 15 to 20) this way.
    */
   Constant(int tag, DataInputStream in, int length) throws IOException {
      this(tag);
      in.readFully(new byte[length]);
   }

   public byte getTag() {
      return tag;
   }
}
