package com.sybase.jaguar.server;

/**
 * Sets the context class loader of the calling thread.
 */
public class ClassLoaderSetter {
  public static void setThreadClassLoader(ClassLoader loader) {
    Thread.currentThread().setContextClassLoader(loader);
  }
}
