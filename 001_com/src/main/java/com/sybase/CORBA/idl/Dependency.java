/*
 * Collects the IDL definitions that a definition refers to and orders module contents so that used
 * definitions come before their users. The add overloads walk return, parameter, raised,
 * inherited, element, member and switch types into a table keyed by global name, following members
 * only when kids is true. top lifts each entry to its outermost module or interface, and
 * setMembers expands modules through Storage and lazyIDL before rebuilding each module's _members
 * with topSort. dropShared screens definitions against the static _shared names, and all lookups
 * go through Definition's global name table.
 */
package com.sybase.CORBA.idl;

import java.util.Enumeration;
import java.util.Hashtable;

class Dependency {

  /* table of globalnames that should not be deleted
   */
  static Hashtable _shared = new Hashtable();

  static {
    // dropShared compares these keys with the global name of each scope around a definition; only
    // key presence matters, never the Boolean value.
    _shared.put("BCD",              Boolean.TRUE);
    _shared.put("CosNaming",        Boolean.TRUE);
    _shared.put("CosTransactions",  Boolean.TRUE);
    _shared.put("CtsComponents",    Boolean.TRUE);
    _shared.put("FenreTra",      Boolean.TRUE);
    _shared.put("CtsServices",      Boolean.TRUE);
    _shared.put("MJD",              Boolean.TRUE);
    _shared.put("RenteFen",   Boolean.TRUE);
  }

  /* all referenced definitions of this definition including itself and its children
   */
  static Hashtable depends(Definition def) {
    // def itself is walked without kids, so only its own references are followed; its members are
    // then walked with kids true, which takes in their whole member trees.
    Hashtable deps = new Hashtable();
    add(deps, def, false);
    add(deps, def._members);
    return deps;
  }

  static void add(Hashtable deps, List members) {
    add(deps, members, true);
  }

  static void add(Hashtable deps, Definition def) {
    add(deps, def, true);
  }

  static void add(Hashtable deps, List members, boolean kids) {
    for (List i = members; !i.isEmpty(); i = i.tail()) {
      add(deps, (Definition)i.head(), kids);
    }
  }

  static void add(Hashtable deps, Definition def, boolean kids) {
    if (def instanceof Undefined) {
      // An unresolved reference is skipped outright when the resolve option is off.
      if (!Definition._options.resolve) return;
      def = def.resolve();
    }

    /* special case of Java types
     */
    if (def instanceof TypeJava) {
      // Every TypeJava is replaced by BCD::Binary, which is loaded on demand first and then walked
      // with the same kids flag.
      lazyIDL("BCD::Binary");
      def = Definition.namesGet("BCD::Binary");
      add(deps, def, kids);
      return;
    }

    String name = def.globalName();
    // The global-name check removes duplicates and also stops recursion on cyclic references.
    if (deps.get(name) != null) return;

    /* remember the definition (dotted kinds, attributes, operations, enumerators
     * and forward declarations are not included)
     */
    if ((def.kind().indexOf('.') != -1) ||
         (def instanceof AttributeDef) ||
         (def instanceof OperationDef) ||
         (def instanceof Enumerator) ||
         def.isForwardDeclaration()) {
        
      /* add BCD and MJD definitions from the table which is most accurate
       */
      if (name.startsWith("BCD::") || name.startsWith("MJD::")) {
        // For these excluded kinds, only BCD:: and MJD:: names are stored, and the stored value is
        // the entry from the name table rather than def itself. Their references are still walked
        // below either way.
        Definition that = Definition.namesGet(name);
        if ((that != null) && !(def instanceof StructMemberDef)) {
          deps.put(name, that);
        }
      }
    } else {
      deps.put(name, def);
    }

    if (def instanceof OperationDef) {
      OperationDef d = (OperationDef)def;
      if (d._return != null) {
        add(deps, d._return._type, kids);
      }
      for (List i = d._parameters; !i.isEmpty(); i = i.tail()) {
        add(deps, ((ParameterDef)i.head())._type, kids);
      }
      for (List i = d._raises; !i.isEmpty(); i = i.tail()) {
        add(deps, (Definition)i.head(), kids);
      }
    } else if (def instanceof AttributeDef) {
      add(deps, ((AttributeDef)def)._type, kids);
    } else if (def instanceof AliasDef) {
      add(deps, ((AliasDef)def)._type, kids);
    } else if (def instanceof ArrayDef) {
      add(deps, ((ArrayDef)def)._element, kids);
    } else if (def instanceof InterfaceDef) {
      add(deps, ((InterfaceDef)def)._inherits, kids);
    } else if (def instanceof SequenceDef) {
      add(deps, ((SequenceDef)def)._element, kids);
    } else if (def instanceof StructMemberDef) {
      add(deps, ((StructMemberDef)def)._type, kids);
    } else if (def instanceof UnionMemberDef) {
      add(deps, ((UnionMemberDef)def)._type, kids);
    } else if (def instanceof UnionDef) {
      add(deps, ((UnionDef)def)._switch, kids);
    }

    // Children are visited after def's own references, and only when kids is true.
    if (kids) add(deps, def._members, kids);
  }

  static Hashtable top(Hashtable deps) {
    Hashtable top = new Hashtable();
    for (Enumeration i = deps.elements(); i.hasMoreElements();) {
      Definition def = (Definition)i.nextElement();
      while (def._scope != null) {
        if ((def._scope instanceof ModuleDef) ||
            (def._scope instanceof InterfaceDef)) {
          def = def._scope;
        } else {
          break;
        }
      }
      if(!def._name.equals("CORBA")) {
        top.put(def._name, def);
      }
    }
    return top;
  }

  static Hashtable setMembers(Hashtable top, boolean all) throws Exception {
    Hashtable modules = new Hashtable();
    List members = List.EMPTY;
    for (Enumeration i = top.elements(); i.hasMoreElements();) {
      Definition def = (Definition)i.nextElement();
      while (def != null) {
        // Every module on each entry's scope chain is collected once by global name. With all set,
        // it is expanded before the recursive pass below.
        if ((def instanceof ModuleDef) && (modules.get(def.globalName()) == null)) {
          if (all) Storage.expandIDL(def.globalName());
          modules.put(def.globalName(), def);
          members = new List(def, members);
        }
        def = def._scope;
      }
    }
    // Sorting by global name and then reversing fixes the order in which modules are rebuilt.
    members = List.reverse(List.sort(ByGlobalName.op, members));
    for (List i = members; !i.isEmpty(); i = i.tail()) {
      ModuleDef module = (ModuleDef)i.head();
      setMembers(module, all);
    }
    return modules;
  }

  static void setMembers(ModuleDef module, boolean all) throws Exception {
    List list = Storage.expandIDL(module.globalName());

    // If the module has no javaPackage property, its IDL is preprocessed and parsed so that its
    // definitions get registered.
    if (Definition.getProperty(module, "javaPackage").equals("")) {
      Preprocessor pp = new Preprocessor(Definition._options, module.globalName());
      new FileDef(pp.tokens());
    }

    // Members are cleared before the names returned by Storage are looked up. Names that still
    // resolve to nothing are skipped.
    module._members = List.EMPTY;
    List mods = List.EMPTY;
    List defs = List.EMPTY;
    for (List i = list; !i.isEmpty(); i = i.tail()) {
      String name = ((String[])i.head())[2];
      lazyIDL(name);
      Definition def = Definition.namesGet(name);
      if (def != null) {
        if (def instanceof ModuleDef) {
          // Without all, nested modules are left out of _members entirely.
          if (all) {
            mods = new List(def, mods);
            setMembers((ModuleDef)def, all);
          }
        } else {
          defs = new List(def, defs);
        }
      }
    }

    /* the sorted members are what topSort walks
     */
    module._members = List.sort(ByKindThenByName.op, defs);
    // Nested modules come first, in the reverse of the order in which Storage listed them,
    // followed by the topologically sorted definitions.
    module._members = List.append(mods, topSort(module));
  }

  static List topSort(Definition def) throws Exception {
    // Each definition is prepended only after its dependencies, so reversing the list puts
    // dependencies first.
    return List.reverse(topSort(def, def.globalName(), List.EMPTY, new Hashtable()));
  }

  static List topSort(Definition def, String module, List list, Hashtable dict) throws Exception {
    // A definition is marked before its dependencies are walked. A cycle back to it returns at
    // once, so it may land after one of its users.
    if (dict.get(def.globalName()) != null) return list;
    dict.put(def.globalName(), def);
    Hashtable deps = new Hashtable();
    add(deps, def, true);
    // Dependencies are visited in kind-then-name order, which keeps the output stable.
    for (List i = IDLGenerator.getListByKindThenByName(deps); !i.isEmpty(); i = i.tail()) {
      list = topSort((Definition)i.head(), module, list, dict);
    }
    // Only named, non-module definitions scoped directly in the module are emitted. Definitions
    // elsewhere are walked but not listed.
    if (!def.anonymous() && 
       !(def instanceof ModuleDef) &&
        (def._scope.globalName().equals(module))) {
      list = new List(def, list);
    }
    return list;
  }

  /* used to perform preprocessing if necessary
   */
  static void lazyIDL(String name, boolean ignoreEx) {
    /* do not bother for empty names
     */
    if (name.equals("")) return;

    /* catch any errors here and ignore them
     */
    try {
      Definition def = Definition.namesGet(name);
      if ((def != null && (def instanceof Undefined))) {
        def = def.resolve();
      }
      // Any dotted name always gets a fresh TypeJava registered, replacing whatever was there, and
      // no parse follows.
      if (name.indexOf('.') != -1) {
        /* hack for java types
         */
        def = new TypeJava("?", 0, name);
        Definition.namesPut(name, def);
      }
      if (def != null) return;
      Preprocessor pp = new Preprocessor(Definition._options, name);
      new FileDef(pp.tokens());
    } catch (Throwable ex) {
      if (!ignoreEx && !Definition._options.ignoreEx) {
        ex.printStackTrace();
      }
    }
  }

  static void lazyIDL(String name) {
    // The option is passed as ignoreEx and is also checked inside, so a trace prints only when
    // that option is false.
    lazyIDL(name, Definition._options.ignoreEx);
  }

  /* prune shared modules unless the regex match on something under
   */
  static Hashtable dropShared(Hashtable dict, String scopeType, String scope) {
    Hashtable drops = new Hashtable();
    String regex;
    if (scopeType.equals("Module") ||
        scopeType.equals("Package")) {
      // Only module and package scopes get a prefix, compared with startsWith. For any other scope
      // type, a shared ancestor always excludes the definition.
      regex = Definition.namesKey(scope);
    } else {
      regex = null;
    }
    for (Enumeration i = dict.elements(); i.hasMoreElements();) {
      boolean y = true;
      Definition d = (Definition)i.nextElement();
      // The walk runs outward until the unnamed root. A shared ancestor clears y, but any shared
      // ancestor whose key starts with the prefix sets it again and ends the walk.
      for (Definition j = d;
           ((j != null) && (j._name.length() > 0)); j = j._scope) {
        if (_shared.get(j.globalName()) != null) {
          y = false;
          if ((regex != null) &&
              Definition.namesKey(j.globalName()).startsWith(regex)) {
            y = true;
            break;
          }
        }
      }
      if (y) {
        // The returned table holds the definitions that pass the test above: those with no shared
        // ancestor, or with one matching the prefix.
        drops.put(d.globalName(), d);
      }
    }
    return drops;
  }
}
