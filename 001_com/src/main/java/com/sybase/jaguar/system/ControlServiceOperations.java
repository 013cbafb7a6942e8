/*
 * Single remote operation: control takes a parameter string and returns an int.
 */
package com.sybase.jaguar.system;

public interface ControlServiceOperations {
  int control(java.lang.String parms);
}
