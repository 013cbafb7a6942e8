/*
 * Log-file viewer operations keyed by int id: listing ids, name, size, position calls and text
 * chunks, plus initialize and destroy.
 */
package com.sybase.jaguar.system;

public interface FileViewerOperations {

  public int initialize();
  public int[] logFileIds();
  public String logName(int id);
  public int size(int id);
  public int getPosition(int id, int offset, int chunk);
  public int setPosition(int id, int offset, int chunk);
  public String text(int id, int offset, int chunk);
  public void destroy();

}
