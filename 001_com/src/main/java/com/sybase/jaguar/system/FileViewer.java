package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::FileViewer object.
 *
 * @interface Jaguar::FileViewer
 *
 */
public interface FileViewer extends org.omg.CORBA.Object, com.sybase.jaguar.system.FileViewerOperations {
}
