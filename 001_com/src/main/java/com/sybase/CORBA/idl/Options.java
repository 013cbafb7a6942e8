/*
 * Holds the settings for one IDL compiler run: input and include lists, per-generator switches,
 * Java, C++ and PB output choices, writers, and shared lookup tables. Fields are plain defaults,
 * filled by other code and read during parsing and generation. For example, InterfaceDef reads
 * generator and props.
 */
package com.sybase.CORBA.idl;

import java.util.Hashtable;
import java.util.Properties;

class Options {
  List files = List.EMPTY;
  List include = List.EMPTY;
  Hashtable versionTable = new Hashtable();
  Hashtable idTable = new Hashtable();

  boolean verbose = false;

  // Java related flags
  String javaVersion = "1.1";
  String javaPackage = "";
  Hashtable javaPackages = new Hashtable();
  boolean javaExceptions = false;

  // All generators
  String folder = "";
  boolean c = false;
  String hppDir;
  boolean cpp = false;
  boolean cs = false;
  boolean ejb = false;
  boolean html = false;
  boolean idl = false;
  boolean java = false;
  boolean jdbc = false;
  boolean pb = false;
  boolean pbFunctionImpl = false;
  boolean reg = false;
  boolean register = true;
  boolean tlb = false;
  boolean tmp = false;
  boolean noPrefix = false;
  boolean pbExceptions = false;
  String pblFileName = "";
  String methodFileName = "";
  String jagproxy = "jagproxy.dll";

  // JDBC specific options
  boolean create = false;
  boolean destroy = false;

  /**
   * Starts as null, yet InterfaceDef.type and generate call through it, so it must be set before
   * generation.
   */
  Generator generator = null;

  String interfaceName = "";
  String componentName = "";
  String implClassName = "";
  CodeWriter cw; // CPP Body
  CodeWriter hw; // CPP Header
  CodeWriter iw; // PB .sru
  boolean saveMIDL = false;
  boolean onlyMIDL = false;
  String tlbDir = null;
  String makefile = "";
  List cppfiles = List.EMPTY;

  /**
   * Has no default, and InterfaceDef.operations(List, Options) calls getProperty on it, so it must
   * be assigned before that call.
   */
  Properties props;
  Hashtable anonymous = new Hashtable();
  boolean cr = false;
  String warning;

  boolean scopedNames = false;

  // CPP
  boolean entityFiles = false;

  Hashtable depends = new Hashtable();
  boolean ignoreEx = false;
  boolean upgrade = false;
  boolean nestedClasses = false;
  Definition cppInterface = null;
  boolean cppSkeleton = false;
  boolean noHelper = false;
  boolean noHolder = false;
  boolean resolve = true;
}
