package com.sybase.CORBA.idl;

import com.sybase.jaguar.deploy.dependency.JClassFileReader;
import com.sybase.jaguar.deploy.dependency.javaclass.JClassFileAnalyser;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the classes a set of classes depends on, searched on a class path. Failures are added
 * to the errors vector.
 */
class DependentClass {
  private JClassFileReader _reader;
  private Vector _errors;
  private Hashtable _classes = new Hashtable();

  DependentClass(String classpath, Vector errors) {
    _errors = errors;
    try {
      _reader = new JClassFileReader(classpath);
    } catch (Exception ex) {
      errors.addElement(ex.toString());
    }
  }

  void setJagDir(String dir) {
    if (_reader != null) _reader.setJagDir(dir);
  }

  /**
   * copyFromJar: classes found in archives are also copied under <jagdir>/html/classes.
   */
  void addDependentClasses(String cls, boolean copyFromJar) {
    if (_reader == null || cls.equals("")) return;
    _reader.setCopyFromJar(copyFromJar);
    try {
      new JClassFileAnalyser(cls, _reader).getDependentClasses(_classes);
    } catch (Throwable ex) {
      _errors.addElement(cls + ": " + ex.toString());
    }
  }

  Enumeration getDependentClasses() {
    return _classes.elements();
  }
}
