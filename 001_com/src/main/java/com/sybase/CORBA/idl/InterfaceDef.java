/*
 * Parses an IDL interface declaration into a definition node, and flattens interfaces into one
 * ordered list of operations for the code generators. create either handles a forward declaration,
 * by registering or reusing a placeholder, or hands the full body to the constructor, which reads
 * the inherits list and then each member in turn. The static operations methods walk base
 * interfaces depth-first before each interface's own members. They share one Hashtable keyed by
 * operation name, so the first operation seen with a name wins. The Options overload then filters
 * that list, reads component properties and adds control, home and state operations derived from a
 * control interface's comment tags.
 */
package com.sybase.CORBA.idl;

import java.util.Hashtable;

class InterfaceDef extends Definition {
  /**
   * A forward declaration reuses an existing InterfaceDef or Undefined of the same name; otherwise
   * it creates an Undefined marked as an interface and adds it to the scope's members and the
   * global name table. A full definition is rejected only when a non-Undefined definition of that
   * name already exists in this same scope, so completing an earlier forward declaration is
   * allowed.
   */
  static Definition create(List l, Definition scope) {
    Definition def = IDL.first(l);
    String hndl = scope.scopedName(def._name);
    // The lookup key is lowercased, so two names differing only in case find the same entry.
    Definition prev = (Definition)_names.get(hndl.toLowerCase());
    if (IDL.startsWith(IDL.next(l), ";")) {
      l = IDL.next(l);
      if (prev == null || !(prev instanceof InterfaceDef || prev instanceof Undefined)) {
        prev = new Undefined(def, scope);
        ((Undefined)prev).setInterface();
        scope._members = new List(prev, scope._members);
        namesPut(prev.globalName(), prev);
      }
      // Parsing resumes after the semicolon, even when an earlier definition is being reused.
      prev._after = IDL.skip(l, ";");
      return prev;
    }
    else if (prev != null
      && !(prev instanceof Undefined)
      && prev._scope == scope
    )
      throw new SyntaxError(def, "identifier is already defined in this scope");
    return new InterfaceDef(l, scope);
  }

  private InterfaceDef(List l, Definition scope) {
    // l begins at the interface identifier, which the base constructor consumes; the next step
    // moves past it.
    super(IDL.first(l), scope);
    l = IDL.next(l);
    // Parse the inherits list
    if (IDL.startsWith(l, ":")) {
      l = IDL.next(l);
      boolean first = true;
      while (!IDL.startsWith(l, "{")) {
        if (!first)
          l = IDL.skip(l, ",");
        first = false;
        // Each base name, separated by commas up to "{", is resolved in this scope. TypeObject
        // entries are skipped, interface or forward-declared entries are kept, and anything else
        // is an ExpectError.
        Definition def = IDL.type(l, _scope, false);
        if (def instanceof TypeObject)
          ; // ignore
        else if (def instanceof InterfaceDef
          || def instanceof Undefined)
          _inherits = new List(def, _inherits);
        else
          throw new ExpectError(l, "interface type");
        l = def.after();
      }
      // Reverse the inherits list
      _inherits = List.reverse(_inherits);
    }
    // Parse the body
    l = IDL.skip(l, "{");
    // Members are dispatched on their leading keyword, and any unrecognised start is parsed as an
    // operation. "readonly" must be followed by "attribute". Each member's after() gives the token
    // where the next member starts.
    while (! IDL.startsWith(l, "}")) {
      Definition def;
      if (IDL.startsWith(l, "attribute"))
        def = new AttributeDef(IDL.next(l), this, false);
      else if (IDL.startsWith(l, "const"))
        def = new ConstDef(IDL.next(l), this);
      else if (IDL.startsWith(l, "enum"))
        def = new EnumDef(IDL.next(l), this);
      else if (IDL.startsWith(l, "exception"))
        def = new ExceptionDef(IDL.next(l), this);
      else if (IDL.startsWith(l, "readonly"))
        def = new AttributeDef(IDL.skip(IDL.next(l), "attribute"), this, true);
      else if (IDL.startsWith(l, "struct"))
        def = new StructDef(IDL.next(l), this);
      else if (IDL.startsWith(l, "typedef"))
        def = IDL.typedef(IDL.next(l), this);
      else if (IDL.startsWith(l, "union"))
        def = new UnionDef(IDL.next(l), this);
      else
        def = new OperationDef(l, this);
      l = def.after();
    }
    // The body must close with "}" followed by ";".
    _after = IDL.skip(IDL.skip(l, "}"), ";");
    // Reverse the members list
    _members = List.reverse(_members);
  }

  /**
   * Base interfaces in declaration order once construction ends; stays empty without a ":" clause.
   */
  List _inherits = List.EMPTY;

  String type(Options opt, int indent, Definition scope) {
    return opt.generator.type(this, opt, indent, scope);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  boolean isInterface() {
    return true;
  }

  /**
   * Checks only this interface's own members, not inherited ones; true as soon as any operation
   * reports a result set.
   */
  boolean returnsResultSet() {
    List l = _members;
    while (!l.isEmpty()) {
      if (l.head() instanceof OperationDef
        && ((OperationDef)l.head()).returnsResultSet())
        return true;
      l = l.tail();
    }
    return false;
  }

  boolean returnsResultSets() {
    List l = _members;
    while (!l.isEmpty()) {
      if (l.head() instanceof OperationDef
        && ((OperationDef)l.head()).returnsResultSets())
        return true;
      l = l.tail();
    }
    return false;
  }

  String kind() {
    return "Interface";
  }

  /**
   * Operations whose comment carries the control tag are added unconditionally, so they may repeat
   * a name. Others are added only when the name is not yet in the table. The list is built by
   * prepending, so it is in reverse order.
   */
  private static List addOperation(OperationDef def, List ops,
    Hashtable operationTable
  ) {
    // Do not override previously defined
    if (def._comment.indexOf("<!-- control -->") != -1) {
      ops = new List(def, ops);
    }
    else if ((OperationDef)operationTable.get(def._name) == null) {
      operationTable.put(def._name, def);
      ops = new List(def, ops);
    }
    return ops;
  }

  /**
   * Bases are processed before own members, so an inherited operation claims its name first and a
   * derived redeclaration of that name is dropped. The depth cap ends recursion on cyclic
   * inheritance.
   */
  private static List addOperations(InterfaceDef intf, List ops,
    Hashtable operationTable, int depth
  ) {
    if (depth > 100)
      return ops; // stop on cyclic inheritance
    List l = intf._inherits;
    while (!l.isEmpty()) {
      ops = addOperations(((Definition)l.head()).getInterfaceDef(intf), ops, operationTable, depth + 1);
      l = l.tail();
    }
    l = intf._members;
    while (!l.isEmpty()) {
      if (l.head() instanceof OperationDef)
        ops = addOperation((OperationDef)l.head(), ops, operationTable);
      else if (l.head() instanceof AttributeDef) {
        AttributeDef attr = (AttributeDef)l.head();
        // Each attribute yields the operation built with flag true. The one built with false is
        // added only when the attribute is not readonly and the first actually entered the table,
        // which is seen as a change in table size. For example, an attribute reached twice through
        // two bases adds both operations the first time and neither the second.
        OperationDef op = new OperationDef(attr, true);
        int nameCount = operationTable.size();
        ops = addOperation(op, ops, operationTable);
        // Determine if a new op has been added
        int newNameCount = operationTable.size();
        if (!attr._readonly && nameCount != newNameCount) {
          op = new OperationDef(attr, false);
          // Prepended directly, without a table entry or duplicate check.
          ops = new List(op, ops);
        }
      }
      l = l.tail();
    }
    return ops;
  }

  static List operations(List list) {
    List ops = List.EMPTY;
    List l = list;
    // One table is shared across the whole list, so a name from an earlier interface hides the
    // same name in later ones.
    Hashtable operationTable = new Hashtable();
    while (!l.isEmpty()) {
      ops = addOperations((InterfaceDef)l.head(), ops, operationTable, 0);
      l = l.tail();
    }
    ops = List.reverse(ops);
    return ops;
  }

  //
  //  Collect all operations implied by a list of interfaces, followed by
  //  the control operations of the interface named by
  //    com.sybase.jaguar.component.control=<interface name>
  //
  static List operations(List list, Options opt) {
    // Same collection as operations(List), followed by filtering and the addition of control
    // operations driven by component properties. Here the model defaults to "mts".
    List ops = List.EMPTY;
    List l = list;
    Hashtable operationTable = new Hashtable();
    String name = opt.props.getProperty("com.sybase.jaguar.component.name");     // component name
    String model = opt.props.getProperty("com.sybase.jaguar.component.model", "mts"); // mts, cts, com, ejb component model
    InterfaceDef intf = null;
    while (!l.isEmpty()) {
      InterfaceDef def = (InterfaceDef)l.head();
      ops = addOperations(def, ops, operationTable, 0);
      // The first interface in the list becomes the scope for resolving the key, state, control
      // and home names.
      if (intf == null) intf = def;
      l = l.tail();
    }
    ops = List.reverse(ops);
    //
    // drop the request key getter and, for ejb/cts, getPrimaryKey and remove
    //
    List filtered = List.EMPTY;
    l = ops;
    while (!l.isEmpty()) {
      OperationDef op = (OperationDef)l.head();
      // The request-key getter is dropped from the result but left in the table. For ejb or cts,
      // getPrimaryKey and remove are also taken out of the table, so a control operation of the
      // same name can still be added later.
      boolean isRequestKey = op._return != null && op._name.equals("getRequestKey")
        && op._return._type.globalName().equals("CtsComponents::RequestKey");
      if (!isRequestKey) {
        if ((model.equals("ejb") || model.equals("cts"))
          && (op._name.equals("getPrimaryKey") || op._name.equals("remove")))
          operationTable.remove(op._name);
        else
          filtered = new List(op, filtered);
      }
      l = l.tail();
    }
    ops = List.reverse(filtered);

    if (intf == null)
      return ops;
    //
    // figure out key and state types
    //
    String primaryKey = opt.props.getProperty("com.sybase.jaguar.component.key", "").trim();
    String primaryKeys = opt.props.getProperty("com.sybase.jaguar.component.keys", "").trim();
    String state = opt.props.getProperty("com.sybase.jaguar.component.state", "").trim();
    String psKind = opt.props.getProperty("com.sybase.jaguar.component.ps", "none").trim();
    String getSetState = opt.props.getProperty("com.sybase.jaguar.component.state.gs", "getState,setState").trim();
    boolean getSetStatePublic = false;
    if (getSetState.startsWith("[public]")) {
      getSetState = getSetState.substring(8).trim();
      getSetStatePublic = true;
    }
    Definition keyType = null;
    Definition keysType = null;
    Definition stateType = null;
    // A two-token list of "key ," lets IDL.type parse the property value as a type name ended by
    // the comma.
    if (!primaryKey.equals("")) {
      Definition id = new Definition(name, 0, primaryKey);
      Definition comma = new Definition(name, 0, ",");
      List tmp = new List(id, new List(comma, List.EMPTY));
      keyType = IDL.type(tmp, intf, false);
      if (keyType != null) keyType = keyType.resolve();
    }
    if (!primaryKey.equals("")) {
      // Keys type defaults to the interface's global name plus "Keys"; for example, a global name
      // "Acct" gives "AcctKeys".
      if (primaryKeys.equals("")) primaryKeys = intf.globalName() + "Keys";
      keysType = intf._scope.find(primaryKeys).resolve(); // name must exist
    }
    // A state type is only used under automatic persistence.
    if (!psKind.equals("automatic")) state = "";
    if (!state.equals("")) {
      Definition id = new Definition(name, 0, state);
      Definition comma = new Definition(name, 0, ",");
      List tmp = new List(id, new List(comma, List.EMPTY));
      stateType = IDL.type(tmp, intf, false);
      if (stateType != null) stateType = stateType.resolve();
    }
    // The accessor names are split at the first comma, and blanks fall back to the defaults. For
    // example, "getAccountData,setAccountData" gives stateName "accountData". "fetch,put" gives
    // stateName "state", because the getter has no "get" prefix.
    int k = getSetState.indexOf(",");
    String getState = "";
    String setState = "";
    String stateName = "";
    if (k != -1) {
      getState = getSetState.substring(0, k).trim();
      setState = getSetState.substring(k + 1).trim();
    }
    else
      getState = getSetState;
    if (getState.equals("")) getState = "getState";
    if (setState.equals("")) setState = "setState";
    if (getState.startsWith("get")) {
      stateName = getState.substring(3);
      if (stateName.length() > 0)
        stateName = Character.toLowerCase(stateName.charAt(0))
          + stateName.substring(1);
    }
    if (stateName.equals("")) stateName = "state";
    InterfaceDef homeIntf = null; // com, cts
    InterfaceDef controlIntf = null;
    //
    // get control interface
    //
    String control = opt.props.getProperty("com.sybase.jaguar.component.control", "").trim();
    if (control.length() > 0)
      controlIntf = intf._scope.find(control).getInterfaceDef(intf._scope);
    //
    // get home interface
    //
    String home = opt.props.getProperty("com.sybase.jaguar.component.home", "").trim();
    if (home.length() > 0)
      homeIntf = intf._scope.find(home).getInterfaceDef(intf._scope);
    List tempOps = List.EMPTY;
    if (controlIntf != null) {
      tempOps = addControlOperations(opt, intf, homeIntf, controlIntf, keyType, keysType, stateType,
        getState, setState, stateName, getSetStatePublic, tempOps, operationTable);
      // tempOps was built by prepending, so reversing it restores insertion order before it is
      // joined to ops. Nothing is added when no control interface is named.
      ops = List.append(List.reverse(tempOps), ops);
    }
    return ops;
  }

  /**
   * The first comment tag of each control-interface operation is its command. create, constructed
   * and find commands produce operations derived from the home interface. Every other operation,
   * including untagged ones, is copied as a control operation unless a rule excludes it. Stateless
   * drops bind, unbind and remove outside ejb. Transient with ps "none" drops bind and unbind
   * outside ejb. Stateless or transient drops load and store. Without a key, ps "none" or
   * "automatic" drops load and store unless the comment has a load* or store* marker. Commands
   * starting with "$" are dropped.
   */
  static List addControlOperations(
    Options opt, InterfaceDef intf, InterfaceDef homeIntf,
    InterfaceDef controlIntf, Definition keyType, Definition keysType, Definition stateType,
    String getState, String setState, String stateName, boolean getSetStatePublic,
    List tempOps, Hashtable operationTable
  ) {
    String psKind = opt.props.getProperty("com.sybase.jaguar.component.ps", "none").trim();
    String model = opt.props.getProperty("com.sybase.jaguar.component.model", "com").trim();
    boolean stateless = opt.props.getProperty("com.sybase.jaguar.component.stateless", "false").trim().equals("true");
    boolean isTransient = opt.props.getProperty("com.sybase.jaguar.component.transient", "false").trim().equals("true");
    String primaryKey = opt.props.getProperty("com.sybase.jaguar.component.key", "").trim();
    List l;
    OperationDef firstOp = null;
    l = controlIntf._members;
    while (!l.isEmpty()) {
      if (l.head() instanceof OperationDef) {
        OperationDef op = (OperationDef)l.head();
        String command = parseControl(op._comment);
        if (firstOp == null) firstOp = op;
        if (command != null && command.startsWith("create")) {
          // Plain "create" passes the key types and gets the create tag. Other create-prefixed
          // commands are used only when a key type exists, and they get the created tag with no
          // key types.
          if ((command.equals("create") || keyType != null))
            tempOps = addHomeOperations(opt, "create", op._name, intf,
              homeIntf, (command.equals("create") ? "<!-- create -->" : "<!-- created -->"),
              command.equals("create") ? keyType : null,
              command.equals("create") ? keysType : null,
              tempOps,
              operationTable
            );
        }
        else if (command != null && command.equals("constructed"))
          tempOps = addHomeOperations(opt, "create", op._name, intf, homeIntf,
            "<!-- constructed -->", null, null, tempOps, operationTable);
        else if (command != null && command.equals("find")) {
          // Find operations are added only with a key type, no state type, and ps "component" or
          // "generated".
          if (keyType != null && stateType == null && (psKind.equals("component") || psKind.equals("generated")))
            tempOps = addHomeOperations(opt, "find", op._name, intf, homeIntf, "<!-- find -->", keyType, keysType,
              tempOps, operationTable);
        }
        else if (!(command != null && stateless
          && "bind,unbind,remove".indexOf(command) != -1
          && !model.equals("ejb")
        ) && !(command != null && isTransient
          && "bind,unbind".indexOf(command) != -1
          && !model.equals("ejb") && psKind.equals("none")
        ) && !(command != null && (stateless || isTransient)
          && "load,store".indexOf(command) != -1
        ) && !(command != null && keyType == null
          && command.equals("load")
          && (psKind.equals("none") || psKind.equals("automatic"))
          && op._comment.indexOf("<!-- load* -->") == -1)
          && !(command != null && keyType == null
            && command.equals("store")
            && (psKind.equals("none") || psKind.equals("automatic"))
            && op._comment.indexOf("<!-- store* -->") == -1)
            && !(command != null && command.startsWith("$"))
          ) {
          // The copy keeps the operation's name but moves its scope to intf, so its global name
          // and control-names key fall under the component interface.
          OperationDef controlOp = new OperationDef(op, op._name);
          controlOp._comment = controlDesc("<!-- control --> " + op._comment);
          controlOp._scope = intf;
          tempOps = addOperation(controlOp, tempOps, operationTable);
          Definition._controlNames.put(Definition.namesKey(controlOp.globalName()), controlOp);
        }
      }
      l = l.tail();
    }
    // The state accessors are cloned from the first control operation. They are generated only
    // when a state type exists, the accessors were not declared "[public]", and the control
    // interface has an operation. The setter takes one parameter named stateName; the getter has
    // no parameters and returns the state type.
    if (stateType != null && !getSetStatePublic && firstOp != null) {
      OperationDef controlOp = new OperationDef(firstOp, setState);
      ParameterDef parameter = new ParameterDef(8, stateType);
      parameter._name = stateName;
      controlOp._comment = controlDesc("<!-- control --> <!-- setState -->");
      controlOp._scope = intf;
      controlOp._return = null;
      controlOp._parameters = new List(parameter, List.EMPTY);
      controlOp._raises = List.EMPTY;
      tempOps = addOperation(controlOp, tempOps, operationTable);
      Definition._controlNames.put(Definition.namesKey(controlOp.globalName()), controlOp);
      controlOp = new OperationDef(firstOp, getState);
      parameter = new ParameterDef(4, stateType);
      controlOp._comment = controlDesc("<!-- control --> <!-- getState -->");
      controlOp._scope = intf;
      controlOp._return = parameter;
      controlOp._parameters = List.EMPTY;
      controlOp._raises = List.EMPTY;
      tempOps = addOperation(controlOp, tempOps, operationTable);
      Definition._controlNames.put(Definition.namesKey(controlOp.globalName()), controlOp);
    }
    return tempOps;
  }

  /**
   * Each home operation whose name starts with prefix is renamed to suffix plus the rest of its
   * name; for example, prefix "create", suffix "init" and home "createById" give "initById". An
   * interface return becomes the key type (pk tag). A sequence return becomes the keys type (rs
   * tag for a result set, ks otherwise). Any other return becomes null. These are added without a
   * table check.
   */
  private static List addHomeOperations(
    Options opt, String prefix, String suffix, InterfaceDef intf,
    InterfaceDef homeIntf, String commentTag, Definition keyType, Definition keysType,
    List ops, Hashtable operationTable
  ) {
    if (homeIntf == null) return ops;
    List l = homeIntf._members;
    while (!l.isEmpty()) {
      if (l.head() instanceof OperationDef) {
        OperationDef op = (OperationDef)l.head();
        if (op._name.startsWith(prefix)) {
          String name = suffix + op._name.substring(prefix.length());
          OperationDef homeOp = new OperationDef(op, name);
          MethodProps.getMethod(opt.props, name).getProperty("com.sybase.jaguar.method.flags", "");
          homeOp._comment = "<!-- control --> " + commentTag;
          if (op._return != null) {
            Definition type = op._return._type;
            type = type.resolve();
            if (type instanceof InterfaceDef && keyType != null) {
              homeOp._return = new ParameterDef(4, keyType);
              homeOp._comment += " <!-- pk -->";
            }
            else if (type instanceof SequenceDef && keysType != null) {
              homeOp._return = new ParameterDef(4, keysType);
              if (keysType.isResultSet())
                homeOp._comment += " <!-- rs -->";
              else
                homeOp._comment += " <!-- ks -->";
            }
            else
              homeOp._return = null;
          }
          homeOp._comment = controlDesc(homeOp._comment);
          homeOp._scope = intf;
          ops = new List(homeOp, ops);
          Definition._controlNames.put(Definition.namesKey(homeOp.globalName()), homeOp);
        }
      }
      l = l.tail();
    }
    return ops;
  }

  /**
   * Newlines become spaces, then double spaces are collapsed one at a time, and the text is cut
   * after the last " -->". For example, "<!-- control --> <!-- load -->  Loads row" becomes "<!--
   * control --> <!-- load -->".
   */
  private static String controlDesc(String desc) {
    String result = desc.replace('\n', ' '); // remove all unix line delimiters
    boolean foundDoubleSpace = true;
    while (foundDoubleSpace) {
      int k = result.indexOf("  "); // replace double spaces
      if (k == -1) break;
      result = result.substring(0, k) + result.substring(k + 1);
    }
    int k = result.lastIndexOf(" -->"); // cut old comment after <!-- control --> tag
    if (k != -1) result = result.substring(0, k + 4);
    return result.trim();
  }

  /**
   * Returns the trimmed text of the first "<!-- ... -->" tag, or null when there is no complete
   * tag; for example, "<!-- find --> by key" gives "find".
   */
  private static String parseControl(String comment) {
    int k = comment.indexOf("<!--");
    if (k < 0) return null;
    int k1 = comment.indexOf("-->", k);
    if (k1 < 0) return null;
    return comment.substring(k + 4, k1).trim();
  }

  /**
   * Wraps the single interface in a one-element list and runs the same name-deduplicated
   * collection.
   */
  static List operations(InterfaceDef intf) {
    List list = new List(intf, List.EMPTY);
    return operations(list);
  }
}
