/*
 * Visitor interface for code generators. Each Definition subclass shown calls the overload for its
 * own class from type or generate, so Java's overload choice picks the generator method without
 * casts. The type overloads give the target-language name of a type, receiving n and def unchanged
 * from Definition.type. The generate overloads write the output for one definition, and skeleton
 * receives a list of definitions, as CSGenerator shows.
 */
package com.sybase.CORBA.idl;

/**
 * A code generator: the type name of each IDL type and the output for each definition.
 */
interface Generator {
  /**
   * Built-in IDL types each have their own class and overload, including binary, date, decimal,
   * money, time and timestamp.
   */
  String type(TypeAny t, Options o, int n, Definition def);
  String type(TypeBinary t, Options o, int n, Definition def);
  String type(TypeBoolean t, Options o, int n, Definition def);
  String type(TypeChar t, Options o, int n, Definition def);
  String type(TypeDate t, Options o, int n, Definition def);
  String type(TypeDecimal t, Options o, int n, Definition def);
  String type(TypeDouble t, Options o, int n, Definition def);
  String type(TypeFloat t, Options o, int n, Definition def);
  String type(TypeLong t, Options o, int n, Definition def);
  String type(TypeLongDouble t, Options o, int n, Definition def);
  String type(TypeLongLong t, Options o, int n, Definition def);
  String type(TypeMoney t, Options o, int n, Definition def);
  String type(TypeObject t, Options o, int n, Definition def);
  String type(TypeOctet t, Options o, int n, Definition def);
  String type(TypeShort t, Options o, int n, Definition def);
  String type(TypeString t, Options o, int n, Definition def);
  String type(TypeTime t, Options o, int n, Definition def);
  String type(TypeTimestamp t, Options o, int n, Definition def);
  String type(TypeULong t, Options o, int n, Definition def);
  String type(TypeULongLong t, Options o, int n, Definition def);
  String type(TypeUShort t, Options o, int n, Definition def);
  String type(TypeWChar t, Options o, int n, Definition def);
  String type(TypeWString t, Options o, int n, Definition def);
  /**
   * Constructed types; EnumDef, ExceptionDef and FixedDef reach these by passing this from their
   * type methods.
   */
  String type(AliasDef t, Options o, int n, Definition def);
  String type(ArrayDef t, Options o, int n, Definition def);
  String type(EnumDef t, Options o, int n, Definition def);
  String type(ExceptionDef t, Options o, int n, Definition def);
  String type(FixedDef t, Options o, int n, Definition def);
  String type(InterfaceDef t, Options o, int n, Definition def);
  String type(SequenceDef t, Options o, int n, Definition def);
  String type(StructDef t, Options o, int n, Definition def);
  String type(UnionDef t, Options o, int n, Definition def);

  /**
   * One generate per kind of definition. FileDef's overload receives the outermost scope, whose
   * members are the definitions parsed at its top level.
   */
  void generate(AliasDef d, Options o) throws Exception;
  void generate(ArrayDef d, Options o) throws Exception;
  void generate(AttributeDef d, Options o) throws Exception;
  void generate(ConstDef d, Options o) throws Exception;
  void generate(EnumDef d, Options o) throws Exception;
  void generate(ExceptionDef d, Options o) throws Exception;
  void generate(FileDef d, Options o) throws Exception;
  void generate(FixedDef d, Options o) throws Exception;
  void generate(InterfaceDef d, Options o) throws Exception;
  void generate(ModuleDef d, Options o) throws Exception;
  void generate(OperationDef d, Options o) throws Exception;
  void generate(SequenceDef d, Options o) throws Exception;
  void generate(StructDef d, Options o) throws Exception;
  void generate(UnionDef d, Options o) throws Exception;

  /**
   * stub takes one interface, while skeleton takes a whole list, from which CSGenerator picks
   * operations with InterfaceDef.operations.
   */
  void stub(InterfaceDef d, Options o) throws Exception;
  void skeleton(List defs, Options o) throws Exception;
}
