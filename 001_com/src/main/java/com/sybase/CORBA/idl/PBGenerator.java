/*
 * Turns parsed IDL definitions into PowerBuilder export source. The `type` overloads give the PB
 * type name for each IDL type. The `generate` overloads write `.srs`, `.srx` or `.sru` files
 * through `CodeWriter`. The current writer lives in `o.cw`. Generators that open a file close any
 * writer left there, install their own, and usually clear it when done. Member generators
 * (attributes, constants, fixed, operations) write into whatever `o.cw` holds and write nothing
 * when it is null. Interface output walks members and inherited interfaces through
 * `generateIFMembers`, whose flag bits pick operations, events or variables. `generateSkeleton`
 * sets `o.pbFunctionImpl` for one pass so operations are written with bodies instead of alias
 * declarations.
 */
package com.sybase.CORBA.idl;

import java.util.Hashtable;

/**
 * PowerBuilder generator class
 */
class PBGenerator implements Generator
{
	//---------------------------------------------------------------------
	// Kinds of generated PB class
	//---------------------------------------------------------------------
	private static final int CLS_STRUCTURE = 1;
	/**
	 * `getClassTypeExtention` maps these kinds to file extensions: structures to srs, proxies to
	 * srx, and both NVO and exception classes to sru.
	 */
	private static final int CLS_PROXY     = 2;
	private static final int CLS_NVO       = 3;
	private static final int CLS_EXCEPTION = 4;

	/**
	 * Bit flags for `generateIFMembers`, combined with `|`; `generate(InterfaceDef)` passes all
	 * three, while `generateSkeleton` passes them one at a time and then `GEN_OPS|GEN_EVENTS`.
	 */
	private static final int GEN_OPS		= 0x00000001;
	private static final int GEN_EVENTS		= 0x00000010;
	private static final int GEN_VARIABLES	= 0x00000100;

	//---------------------------------------------------------------------
	// List of reserved words to be mangled
	//---------------------------------------------------------------------
	private static Hashtable _reserved = new Hashtable();
	/**
	 * Keys are stored in lower case and `mangle` lower-cases a name before looking it up, so a
	 * match ignores case; the second group holds type names, including those the `type` methods
	 * return.
	 */
	static
	{
		_reserved.put("alias",Boolean.TRUE);
		_reserved.put("and",Boolean.TRUE);
		_reserved.put("autoinstantiate",Boolean.TRUE);
		_reserved.put("call",Boolean.TRUE);
		_reserved.put("case",Boolean.TRUE);
		_reserved.put("choose",Boolean.TRUE);
		_reserved.put("commit",Boolean.TRUE);
		_reserved.put("connect",Boolean.TRUE);
		_reserved.put("constant",Boolean.TRUE);
		_reserved.put("continue",Boolean.TRUE);
		_reserved.put("cursor",Boolean.TRUE);
		_reserved.put("declare",Boolean.TRUE);
		_reserved.put("delete",Boolean.TRUE);
		_reserved.put("describe",Boolean.TRUE);
		_reserved.put("descriptor",Boolean.TRUE);
		_reserved.put("destroy",Boolean.TRUE);
		_reserved.put("disconnect",Boolean.TRUE);
		_reserved.put("do",Boolean.TRUE);
		_reserved.put("dynamic",Boolean.TRUE);
		_reserved.put("else",Boolean.TRUE);
		_reserved.put("elseif",Boolean.TRUE);
		_reserved.put("end",Boolean.TRUE);
		_reserved.put("enumerated",Boolean.TRUE);
		_reserved.put("event",Boolean.TRUE);
		_reserved.put("execute",Boolean.TRUE);
		_reserved.put("exit",Boolean.TRUE);
		_reserved.put("external",Boolean.TRUE);
		_reserved.put("false",Boolean.TRUE);
		_reserved.put("fetch",Boolean.TRUE);
		_reserved.put("first",Boolean.TRUE);
		_reserved.put("for",Boolean.TRUE);
		_reserved.put("forward",Boolean.TRUE);
		_reserved.put("from",Boolean.TRUE);
		_reserved.put("function",Boolean.TRUE);
		_reserved.put("global",Boolean.TRUE);
		_reserved.put("goto",Boolean.TRUE);
		_reserved.put("halt",Boolean.TRUE);
		_reserved.put("if",Boolean.TRUE);
		_reserved.put("immediate",Boolean.TRUE);
		_reserved.put("indirect",Boolean.TRUE);
		_reserved.put("insert",Boolean.TRUE);
		_reserved.put("into",Boolean.TRUE);
		_reserved.put("intrinsic",Boolean.TRUE);
		_reserved.put("is",Boolean.TRUE);
		_reserved.put("last",Boolean.TRUE);
		_reserved.put("library",Boolean.TRUE);
		_reserved.put("loop",Boolean.TRUE);
		_reserved.put("next",Boolean.TRUE);
		_reserved.put("not",Boolean.TRUE);
		_reserved.put("of",Boolean.TRUE);
		_reserved.put("on",Boolean.TRUE);
		_reserved.put("or",Boolean.TRUE);
		_reserved.put("parent",Boolean.TRUE);
		_reserved.put("prepare",Boolean.TRUE);
		_reserved.put("prior",Boolean.TRUE);
		_reserved.put("private",Boolean.TRUE);
		_reserved.put("privateread",Boolean.TRUE);
		_reserved.put("privatewrite",Boolean.TRUE);
		_reserved.put("procedure",Boolean.TRUE);
		_reserved.put("protected",Boolean.TRUE);
		_reserved.put("protectedread",Boolean.TRUE);
		_reserved.put("protectedwrite",Boolean.TRUE);
		_reserved.put("prototypes",Boolean.TRUE);
		_reserved.put("public",Boolean.TRUE);
		_reserved.put("readonly",Boolean.TRUE);
		_reserved.put("ref",Boolean.TRUE);
		_reserved.put("return",Boolean.TRUE);
		_reserved.put("rollback",Boolean.TRUE);
		_reserved.put("rpcfunc",Boolean.TRUE);
		_reserved.put("select",Boolean.TRUE);
		_reserved.put("selectblob",Boolean.TRUE);
		_reserved.put("shared",Boolean.TRUE);
		_reserved.put("static",Boolean.TRUE);
		_reserved.put("step",Boolean.TRUE);
		_reserved.put("subroutine",Boolean.TRUE);
		_reserved.put("super",Boolean.TRUE);
		_reserved.put("system",Boolean.TRUE);
		_reserved.put("systemread",Boolean.TRUE);
		_reserved.put("systemwrite",Boolean.TRUE);
		_reserved.put("then",Boolean.TRUE);
		_reserved.put("this",Boolean.TRUE);
		_reserved.put("to",Boolean.TRUE);
		_reserved.put("trigger",Boolean.TRUE);
		_reserved.put("true",Boolean.TRUE);
		_reserved.put("type",Boolean.TRUE);
		_reserved.put("until",Boolean.TRUE);
		_reserved.put("updateblob",Boolean.TRUE);
		_reserved.put("using",Boolean.TRUE);
		_reserved.put("variables",Boolean.TRUE);
		_reserved.put("while",Boolean.TRUE);
		_reserved.put("with",Boolean.TRUE);
		_reserved.put("within",Boolean.TRUE);

		_reserved.put("any",Boolean.TRUE);
		_reserved.put("blob",Boolean.TRUE);
		_reserved.put("boolean",Boolean.TRUE);
		_reserved.put("char",Boolean.TRUE);
		_reserved.put("character",Boolean.TRUE);
		_reserved.put("date",Boolean.TRUE);
		_reserved.put("datetime",Boolean.TRUE);
		_reserved.put("decimal",Boolean.TRUE);
		_reserved.put("dec",Boolean.TRUE);
		_reserved.put("double",Boolean.TRUE);
		_reserved.put("integer",Boolean.TRUE);
		_reserved.put("int",Boolean.TRUE);
		_reserved.put("long",Boolean.TRUE);
		_reserved.put("real",Boolean.TRUE);
		_reserved.put("string",Boolean.TRUE);
		_reserved.put("time",Boolean.TRUE);
		_reserved.put("unsignedinteger",Boolean.TRUE);
		_reserved.put("unsignedint",Boolean.TRUE);
		_reserved.put("uint",Boolean.TRUE);
		_reserved.put("unsignedlong",Boolean.TRUE);
		_reserved.put("ulong",Boolean.TRUE);
	}

	private static Hashtable _pbKey = new Hashtable();

	/**
	 * Gives the extension that `newFile` appends to the class name, e.g. `CLS_STRUCTURE` with base
	 * `M_S` gives the file name `M_S.srs`.
	 */
	private String getClassTypeExtention( int classType )
	{
		switch ( classType )
		{
			case CLS_NVO:
			case CLS_EXCEPTION:
				return "sru";
			case CLS_PROXY:
				return "srx";
			case CLS_STRUCTURE:
				return "srs";
			default:
				return "Bad Bad Bad";
		}
	}

	/**
	 * Recurses past each `::` and keeps only the text after the last one, e.g. `A::B::C` becomes
	 * `C`, and a name without `::` comes back unchanged.
	 */
	private String removeQualifiers(String s)
    {
		int c = s.indexOf("::");
		if ( c == -1 )
			return s;
		else
			return removeQualifiers(s.substring(c+2));
	}

    /**
     * Replaces every `::` with a single underscore by recursing on the rest, e.g. `M::I::S`
     * becomes `M_I_S`.
     */
    private String colons2unders(String s)
    {
		int c = s.indexOf("::");
		if ( c == -1 )
			return s;
		else
			return s.substring(0,c) + "_" + colons2unders(s.substring(c+2));
	}

	/**
	 * Prefixes an underscore when the lower-cased name is in `_reserved`, keeping the original
	 * case, e.g. `Loop` becomes `_Loop` while `loopCount` is left as is.
	 */
	private String mangle( String nm )
	{
		if ( _reserved.get(nm.toLowerCase()) != null )
			return "_" + nm;
		return nm;
	}

	// Gets a class name from a definition.  If noPrefix is not set,
	// looks at the possibly scoped global name and fixes up colons, etc.
	private String getClassName( Definition d, Options o )
	{
		String cn;

		// With `noPrefix` only the simple name is used, so definitions with the same name in
		// different scopes map to the same class name; otherwise the scoped global name has its
		// `::` turned into underscores before mangling.
		if ( o.noPrefix )
			cn = mangle(d._name);
		else
			cn = mangle(colons2unders(d.globalName()));

		return cn;
	}

	/**
	 * Arrays and non-result-set sequences are named by the wrapper structure class written by
	 * `generate(ArrayDef)` or `generate(SequenceDef)`; every other definition goes through its own
	 * `type` method, which for arrays and sequences would give only the element type.
	 */
	private String typeWithArrayWrapper( Definition d, Options op )
	{
		if ( d instanceof ArrayDef )
			return getClassName( d, op );
		else if ( d instanceof SequenceDef && ! d.isResultSets() )
			return getClassName( d, op );
		else
			return d.type(op,0,d);
	}

	/**
	 * Builds `<base>.<ext>` from the class kind and writes the PB export header as the first line;
	 * it does not touch `o.cw`, so each caller decides whether to install the writer there.
	 */
	private CodeWriter newFile( String base, Options o, int classType )
		throws Exception
	{
		String fname = base + "." + getClassTypeExtention(classType);
		CodeWriter cw = new CodeWriter(o,"",fname,false,false);
		cw.writeln("$PBExportHeader$" + fname);
		return cw;
	}

	/**
	 * Gives the declaration suffix that goes after a name: `[]` for a sequence that is not a
	 * result set, and the array sizes with each `][` collapsed to a comma, so sizes `[3][4]`
	 * become `[3,4]`; every other definition, including result-set sequences, gets an empty
	 * suffix.
	 */
	private String getBounds( Definition d )
	{
		if ( d instanceof SequenceDef )
		{
			SequenceDef sd = (SequenceDef)d;
			if ( d.isResultSets() )
				return "";
			return "[]";
		}
		else if ( d instanceof ArrayDef )
		{
			ArrayDef ad = (ArrayDef)d;
		    ad = (ArrayDef)d;
		    String s = ad.sizes();

		    int c;
		    while ( (c = s.indexOf("][")) != -1 )
		    	s = s.substring(0,c) + "," + s.substring(c+2);
		    return s;
		}

		return "";
	}

	/**
	 * Only builds the `SyntaxError`; a caller has to throw it for the message to take effect.
	 */
	private SyntaxError notSupport( Definition d, String what )
	{
		return new SyntaxError(d,"Sorry, PB generator does not support " + what);
	}

	// The type methods yield the PB type name for the given IDL type.

	public String type( TypeAny t, Options o, int maxNameLength,Definition dec )
	{
		return "Any";
	}

	public String type( TypeBinary t, Options o, int maxNameLength,Definition dec )
	{
		return "Blob";
	}

	public String type( TypeBoolean t, Options o, int maxNameLength,Definition dec )
	{
		return "Boolean";
	}

	public String type( TypeChar t, Options o, int maxNameLength,Definition dec )
	{
		return "Char";
	}

	public String type( TypeDate t, Options o, int maxNameLength,Definition dec )
	{
		return "Date";
	}

	public String type( TypeDecimal t, Options o, int maxNameLength,Definition dec )
	{
		return "Decimal";
	}

	public String type( TypeDouble t, Options o, int maxNameLength,Definition dec )
	{
		return "Double";
	}

	/**
	 * IDL float maps to PB `Real`, while double keeps the name `Double`.
	 */
	public String type( TypeFloat t, Options o, int maxNameLength,Definition dec )
	{
		return "Real";
	}

	public String type( TypeLong t, Options o, int maxNameLength,Definition dec )
	{
		return "Long";
	}

	public String type( TypeLongDouble t, Options o, int maxNameLength,Definition  dec )
	{
		// Types with no PB counterpart here return a name that starts with the `\1` control
		// character rather than a PB type name.
		return "\1longdouble";
	}

	public String type( TypeLongLong t, Options o, int maxNameLength,Definition  dec )
	{
		return "\1longlong";
	}

	public String type( TypeMoney t, Options o, int maxNameLength,Definition  dec )
	{
		return "Decimal";
	}

	public String type( TypeObject t, Options o, int maxNameLength,Definition  dec )
	{
		return "CORBAObject";
	}

	public String type( TypeOctet t, Options o, int maxNameLength,Definition  dec )
	{
		return "Char";
	}

	public String type( TypeShort t, Options o, int maxNameLength,Definition  dec )
	{
		return "Integer";
	}

	public String type( TypeString t, Options o, int maxNameLength,Definition  dec )
	{
		return "String";
	}

	public String type( TypeTime t, Options o, int maxNameLength,Definition dec )
	{
		return "Time";
	}

	public String type( TypeTimestamp t, Options o, int maxNameLength,Definition  dec )
	{
		return "DateTime";
	}

	public String type( TypeULong t, Options o, int maxNameLength,Definition  dec )
	{
		return "UnsignedLong";
	}

	public String type( TypeULongLong t, Options o, int maxNameLength,Definition  dec )
	{
		return "\1ulonglong";
	}

	public String type( TypeUShort t, Options o, int maxNameLength,Definition  dec )
	{
		return "UnsignedInteger";
	}

	public String type( TypeWChar t, Options o, int maxNameLength,Definition  dec )
	{
		return "\1wchar";
	}

	public String type( TypeWString t, Options o, int maxNameLength,Definition  dec )
	{
		return "\1wstring";
	}

	/**
	 * Aliases are looked through, so a typedef produces the PB type of the definition it finally
	 * refers to.
	 */
	public String type( AliasDef d, Options o, int maxNameLength,Definition  dec )
	{ return d.unalias().type(o,maxNameLength,dec); }

	/**
	 * Only the element type is returned; the dimensions are added separately by `getBounds` at
	 * each declaration site.
	 */
	public String type( ArrayDef d, Options o, int maxNameLength,Definition  dec )
	{ return d._element.type(o,maxNameLength,dec); }

	public String type(  EnumDef d, Options o, int maxNameLength,Definition  dec )
	{ return getClassName(d,o); }

	public String type(  ExceptionDef d, Options o, int maxNameLength,Definition  dec )
	{ return getClassName(d,o); }

	public String type(  FixedDef d, Options o, int maxNameLength,Definition  dec )
	{ return "Decimal"; }

	public String type(  InterfaceDef d, Options o, int maxNameLength,Definition  dec )
	{ return getClassName(d,o); }

	/**
	 * Result-set sequences use their raw `_name`, not mangled or prefixed; other sequences give
	 * the element type, and `getBounds` adds `[]` where they are declared.
	 */
	public String type(  SequenceDef d, Options o, int maxNameLength,Definition  dec )
	{
		if ( d.isResultSets() )
			return d._name;

		return d._element.type(o,maxNameLength,dec);
	}

	/**
	 * A result-set struct is referred to by its bare `_name`, bypassing `getClassName`.
	 */
	public String type(  StructDef d, Options o, int maxNameLength,Definition  dec )
	{
		if ( d.isResultSet() )
			return d._name;

		return getClassName(d,o);
	}

	public String type(  UnionDef d, Options o, int maxNameLength,Definition  dec )
	{ return getClassName(d,o); }

	// Defs which produce no PB output
	public void generate( AliasDef d, Options o ) throws Exception {}

	/**
	 * Writes a structure wrapper holding the array as one field named `item`, so the array can be
	 * used as a single PB type.
	 */
	public void generate( ArrayDef d, Options o ) throws Exception
	{

		if ( o.verbose )
			System.out.println("Generating Array:" + d._name);

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_STRUCTURE);

		// A writer still held in `o.cw` is closed before it is replaced so it is not left open;
		// `o.cw` is cleared again at the end.
		if ( o.cw != null )
			o.cw.close();

		o.cw = c;

		c.writeln("global type " + cn + " from structure");
		c.indent();
		c._public();

		String et = typeWithArrayWrapper(d._element,o);
		// For example, a Long element with sizes `[3][4]` writes `Long\t\titem[3,4]`.
		c.writeln(et + "\t\titem" + getBounds(d));
			c.outdent();
		c.writeln("end type");
		c.close();
		// Clearing `o.cw` means later member generators write nothing until another file generator
		// installs a writer.
		o.cw = null;
		return;
	}

	/**
	 * Appends one instance variable line to the file currently in `o.cw`, or does nothing when no
	 * file is open.
	 */
	public void generate( AttributeDef d, Options o )
		throws Exception
	{

		if ( o.verbose )
			System.out.println("Generating Attribute:" + d._name);

		CodeWriter cw = o.cw;

		if ( cw != null )
		{
			cw.writeIndent();

			String tp = d._type.type(o,0,null);

			// Readonly attributes get the `privateWrite` modifier, e.g. a readonly string `name`
			// is written as `privateWrite String\t\tname`.
			if ( d._readonly )
				cw.write("privateWrite ");

			cw.write(tp + "\t\t" + mangle(d._name) + getBounds(d._type));
			cw.newline();
		}
	}

	public void generate( ConstDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating Constant:" + d._name);

		CodeWriter cw = o.cw;

		if ( cw != null )
		{
			String tp = d._type.type(o,0,null);
			// The constant's value text is inserted as it stands, e.g. a long `MAX` with value 10
			// becomes `constant Long MAX = 10`.
			cw.writeln("constant " + tp + " " + mangle(d._name) + " = " + d._value._value);
		}
	}

	/**
	 * Writes the enum as a nonvisual object of Long constants plus a global variable of the same
	 * name; it neither reads nor replaces `o.cw`.
	 */
	public void generate( EnumDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating Enum:" + d._name);

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_PROXY);

		c.writeln("global type " + cn + " from " + "NonVisualObject");
		c.indent();
		c._public();
		int ordinal = 0;

		List en = d._members;
		while (!en.isEmpty())
		{
			Enumerator cur = (Enumerator)en.head();

			// Ordinals count from zero in declaration order, so `{RED, GREEN}` gives `RED = 0` and
			// `GREEN = 1`.
			c.writeln("constant long " + mangle(cur._name) + " = " + Integer.toString(ordinal++));
			en = en.tail();
		}

		c.outdent();
		c.writeln("end type");
		c.writeln("global " + cn + " " + cn);
		c.close();

		return;
	}

	public void generate( ExceptionDef d, Options o )
		throws Exception
	{

		if ( o.verbose )
			System.out.println("Generating Exception:" + d._name);

		// Without the `pbExceptions` option, exceptions produce no file at all.
		if ( !o.pbExceptions )
			return;

		String cn = getClassName(d,o);

		// A class named `PBUserException` in any letter case gets no file;
		// `generate(OperationDef)` also leaves that name out of its throws clauses.
		if ( (cn == null) ||
			 ((cn != null) && cn.equalsIgnoreCase("PBUserException")) )
			return;

		CodeWriter c = newFile(cn,o,CLS_EXCEPTION);

		if ( o.cw != null )
			o.cw.close();

		o.cw = c;

		// The class is declared twice, first in a forward block and then in full, with its members
		// as public instance variables and create/destroy handlers that chain to the ancestor and
		// trigger the constructor and destructor events.
		c.writeln("forward");
		c.writeln("global type " + cn + " from CORBAUserException");
		c.writeln("end type");
		c.writeln("end forward\n");

		c.writeln("global type " + cn + " from CORBAUserException");
		c.writeln("end type");
		c.writeln("global " + cn + " " + cn + "\n");

		c.writeln("type variables");
		c.indent();
		c._public();

		List exml = d._members;
		while (!exml.isEmpty())
		{
			StructMemberDef m = (StructMemberDef)exml.head();
			String tp = m._type.type(o,0,null);

	  		c.writeln(tp + "\t\t" + mangle(m._name) + getBounds(m._type));

			exml = exml.tail();
		}

		c.outdent();

		c.writeln("end variables\n");

		c.writeln("on " + cn + ".create");
		c.writeln("call super::create");
		c.writeln("TriggerEvent( this, \"constructor\" )");
		c.writeln("end on\n");
		c.writeln("on " + cn + ".destroy");
		c.writeln("TriggerEvent( this, \"destructor\" )");
		c.writeln("call super::destroy");
		c.writeln("end on");
		c.close();
		o.cw = null;

		return;
	}

	public void generate( FileDef d, Options o ) throws Exception {}

	/**
	 * Writes a Decimal declaration with the scale in braces into the current file, e.g. scale 2
	 * gives `Decimal amount{2}`; nothing is written when `o.cw` is null.
	 */
	public void generate( FixedDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating FixedDef:" + d._name);

		CodeWriter cw = o.cw;

		if ( cw != null )
		{
			String tp = d.type(o,0,null);
			cw.writeln(tp + " " + mangle(d._name) + "{" + d._scale + "}");
		}

	}

	/**
	 * Emits the members of `d` that `flags` selects. When `al` is non-null it first recurses into
	 * every inherited interface, so ancestor members come before the members of `d`. `al` is the
	 * list of interfaces already visited, which stops cycles and stops repeats. With `al` null
	 * only the members that `d` itself declares are written. The updated list is returned so
	 * sibling recursions share it.
	 */
	private List generateIFMembers( CodeWriter c, Options o, List al,
									InterfaceDef d, int flags )
		throws Exception
	{
		if ( al != null )
		{
	        // do not process cyclic IF defs
	        for ( List ifa = al; !ifa.isEmpty(); ifa=ifa.tail())
	        {
	            InterfaceDef id = (InterfaceDef)ifa.head();
	            // The match is by object identity; when `d` was already visited, nothing is
	            // written and the list comes back unchanged.
	            if ( id == d )
	            	return al;
	        }

			// `d` is added before its parents are visited, so a path leading back to `d` stops at
			// the check above.
			al = new List(d,al);

			List inherits = d._inherits;
			while (!inherits.isEmpty())
			{
				al = generateIFMembers(c,o,al,(InterfaceDef)inherits.head(),flags);
				inherits = inherits.tail();
			}
		}

		// Every call, including each recursive one, balances its own `indent`/`outdent` pair, so
		// parent members end up at the same depth as the members of `d`.
		c.indent();

		boolean a = true;
		// Each flag is tested by its own bit; for example `GEN_OPS|GEN_EVENTS` (0x11) selects all
		// operations but skips constants and attributes.
		boolean genOps = (flags & GEN_OPS ) == 0 ? false : true;
		boolean genEvents = (flags & GEN_EVENTS ) == 0 ? false : true;
		boolean genVariables = (flags & GEN_VARIABLES) == 0 ? false : true;
		List members = d._members;
		while ( !members.isEmpty() )
		{
			Definition cd = (Definition)members.head();

			boolean bEvent = false;
			// Only operations whose names start with `PBEVT_` count as events; all other
			// operations are ordinary functions or subroutines.
			if ( cd instanceof OperationDef )
				bEvent = cd._name.startsWith("PBEVT_");

			if ( ( genOps && cd instanceof OperationDef && !bEvent  ) ||
				 ( genEvents && bEvent ) ||
				 ( genVariables && ( cd instanceof ConstDef ||
				 					cd instanceof AttributeDef ) ) )
			{
				// The public section marker is written once, just before the first member emitted,
				// and never in body mode, where each function writes its own `public`.
				if ( a && !o.pbFunctionImpl )
				{
					c._public();
					a = false;
				}
				cd.generate(o);
			}

			members = members.tail();
		}

		c.outdent();

		return al;
	}

	// Special code to initialize the alreadySeen list with all of the IFs
	private List InitializeAlreadySeen( InterfaceDef idf, List al )
		throws Exception
	{
		List inherits = idf._inherits;
		while (!inherits.isEmpty())
		{
			InterfaceDef id = (InterfaceDef)inherits.head();
		    al = InitializeAlreadySeen(id,new List(id,al));

			inherits = inherits.tail();
		}

		return al;
	}

	public void generate( InterfaceDef d, Options o )
		throws Exception
	{
		// A forward declaration produces no output; only the full definition does.
		if ( d.isForwardDeclaration() )
			return;

		if ( o.verbose )
			System.out.println("Generating Interface:" + d._name);

		// generate this interface's sub defs
		List members = d._members;
		// Nested structs, unions, enums and exceptions are written to their own files first,
		// before this interface's file is opened and installed in `o.cw`.
		while ( !members.isEmpty() )
		{
			Definition def = (Definition)members.head();
			if ( def instanceof StructDef ||
				 def instanceof UnionDef ||
				 def instanceof EnumDef ||
				 def instanceof ExceptionDef )
			{
				def.generate(o);
			}
			else
			{
				if ( def instanceof ExceptionDef )
				{
					String nm;
					nm = getClassName(def,o);
					if (!nm.equalsIgnoreCase("CTS::PBUserException"))
					{
						System.out.println("Generating exception:"+ nm);
						def.generate(o);
					}
				}
			}
			members = members.tail();
		}

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_PROXY);

		if ( o.cw != null )
			o.cw.close();

		o.cw = c;

		int count = 0;
		// generate inherits
		if ( !d._inherits.isEmpty() )
		{
			String inhStr = "";
			List inherits = d._inherits;

			while (!inherits.isEmpty())
			{
				Definition ih = (Definition)inherits.head();
				String name = getClassName(ih,o);
				count++;

				if (count == 1)
					c.writeln("global type " + cn + " from " + name);
				else
				{
					/* gen methods of parent interfaces */
					InterfaceDef prntIf = (InterfaceDef)d._inherits.head();
					List al1=List.EMPTY;
					al1     = new List(d,al1);
					al1     = InitializeAlreadySeen(prntIf,new List(prntIf,al1));

					generateIFMembers(c,o,al1,(InterfaceDef)inherits.head(),
							GEN_OPS|GEN_EVENTS|GEN_VARIABLES);
				}

				inherits = inherits.tail();
			}
		}
		else
			c.writeln("global type " + cn + " from CORBAObject");

		// Generate variables, events and operations
		generateIFMembers(c,o,null,d,GEN_OPS|GEN_EVENTS|GEN_VARIABLES);

		// The type body has just been filled with this interface's own variables, events and
		// operations, each operation written as a declaration with an alias clause.
		c.writeln("end type");
		c.writeln("global " + cn + " " + cn);
		c.writeln("forward prototypes");

		// Only `GEN_OPS` is passed here, so forward prototypes list functions and subroutines
		// again but leave out events and variables.
		generateIFMembers(c,o,null,d,GEN_OPS);

		c.writeln("end prototypes");
		c.close();

		o.cw = null;
		return;
	}

	/**
	 * Generates each member in declaration order; nested modules go through this same method, so
	 * the whole tree is walked.
	 */
	public void generate( ModuleDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating Module:" + d._name);

		List members = d._members;
		while (!members.isEmpty())
		{
			Definition cd = (Definition)members.head();
			cd.generate(o);

			members = members.tail();
		}

		return;
	}

	/**
	 * Cuts the name at the first `__`, e.g. `get__N` becomes `get` and `f__long__N` becomes `f`; a
	 * name without `__` is returned unchanged.
	 */
	private String removeSignature( String nm )
	{
		int c = nm.indexOf("__");
		if ( c == -1 )
			return nm;
		else
			return nm.substring(0,c);
	}

	/**
	 * Writes one operation as a function, subroutine or event into the current file. Names ending
	 * in `__N` drop their last parameter from the list, and names starting with `PBEVT_` become
	 * events. With `pbFunctionImpl` set, a stub body is written; otherwise the declaration ends
	 * with an alias naming the original operation.
	 */
	public void generate( OperationDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating Operation:" + d._name);

		boolean bNoReturn = d._name.endsWith("__N");
		boolean bEvent = d._name.startsWith("PBEVT_");
		CodeWriter cw = o.cw;

		if ( cw != null )
		{
			String prefix;
			String nm;

			if ( bEvent )
			{
				if ( d._return == null )
					prefix = "event";
				else
					prefix = "event type " + d._return._type.type(o,0,null);
				// The signature is stripped first and then the six characters of `PBEVT_`, e.g.
				// `PBEVT_clicked__N` becomes `clicked`.
				nm = mangle(removeSignature(d._name).substring(6));
			}
			else
			{
				if ( o.pbFunctionImpl )
				{
					cw.write("public ");
				}
				// No return value gives a subroutine; otherwise a function whose return type uses
				// the wrapper class name for arrays and sequences.
				if ( d._return == null )
					prefix = "subroutine";
				else
					prefix = "function " + typeWithArrayWrapper(d._return._type,o);
				nm = mangle(removeSignature(d._name));
			}

			cw.writeIndent();

			cw.write(prefix + " " + nm);

			// In body mode an event is written without a parameter list; every other case gets
			// one.
			if ( !bEvent || !o.pbFunctionImpl )
			{
				cw.write(" (");

				List members = d._parameters;
				while (!members.isEmpty())
				{
					// For `__N` operations the last parameter is never written. With parameters
					// `(a, b, c)`, `a` is written with a comma, and at `b` the check below ends
					// the loop before its comma, giving `(a, b)`. With a single parameter, nothing
					// is written.
					if ( bNoReturn && members.tail().isEmpty() )
						break;
					ParameterDef p = (ParameterDef)members.head();
					String pex = "";
					// Modes 16 and 32 both write `REF` before the type; mode 32 also adds `__out`
					// to the parameter name.
					switch ( p._mode )
					{
						case 16:
							cw.write("REF ");
							break;

						case 32:
							pex = "__out";
							cw.write("REF ");
							break;

						default:
							break;
					}

					cw.write(p._type.type(o,0,null));
					// mode 4 parameters are written without a name
					if ( p._mode != 4 )
						cw.write(" " + mangle(p._name) + pex);
					// Bounds go after the name, e.g. a sequence parameter `s` is written as `Long
					// s[]`.
					cw.write(getBounds(p._type));
			
					if ( !members.tail().isEmpty() )
					{
						if ( bNoReturn )
						{
							if ( members.tail().tail().isEmpty() )
							break;
						}
						cw.write(",");
					}
			
					members = members.tail();
				}
				cw.write(")");
			}

			if ( o.pbExceptions )
			{
				List raises = d._raises;
				boolean bgen = false;
				String exlist = null;
				ExceptionDef ex;

				if ( !raises.isEmpty() )
				{
					// if the only exception is PBUserException, don't gen throws
					bgen = true;
					// A raises list holding only `PBUserException` writes no throws clause at all.
					if ( List.length(raises) == 1 )
					{
						ex = ((ExceptionDef)(raises.head()));
						exlist=ex.type(o,0,d._scope);
						if (((String)exlist).
								equalsIgnoreCase("PBUserException"))
							bgen = false;
					}
				}

			    if (bgen)
			    {
					boolean a = false;
					cw.write(" throws ");

					// `PBUserException` is filtered out of longer lists, so raising
					// `(PBUserException, E1)` writes ` throws E1`; the flag `a` puts a comma
					// before each name after the first.
					while (! raises.isEmpty())
					{
						ex = (ExceptionDef)raises.head();
						exlist=ex.type(o,0,d._scope);
						if (!exlist.equalsIgnoreCase("PBUserException"))
						{
							if (a)
								cw.write(", ");
							else
								a = true;
							cw.write(exlist);
						}
						raises = raises.tail();
					}
			    }
			}

			// In body mode a stub is written, such as `Long retCode` followed by `return retCode`,
			// closed by `end event`, `end subroutine` or `end function` to match the prefix.
			if ( o.pbFunctionImpl )
			{
				cw.writeln(";");
				cw.indent();

				if ( d._return == null )
				{
					cw.writeln("return\n");
					cw.outdent();
				}
				else
				{
					cw.writeln(d._return._type.type(o,0,null) + " retCode ");
					cw.writeln("return retCode\n");
					cw.outdent();
				}

				if ( bEvent )
					cw.writeln("end event");
				else
				{
					if ( d._return == null )
						cw.writeln("end subroutine");
					else
						cw.writeln("end function");
				}
			}
			else
			{
				// The alias keeps the full IDL name, including any `__` signature suffix, even
				// though the PB name shown was shortened by `removeSignature`.
				cw.write(" alias for \"" + d._name + "\"");
			}

			cw.newline();
		}

		return;
	}

	/**
	 * Writes the same one-field `item` wrapper as arrays, e.g. a sequence of long gives
	 * `Long\t\titem[]`; unlike `getBounds`, it does not check `isResultSets`.
	 */
	public void generate( SequenceDef d, Options o )
		throws Exception
	{

		if ( o.verbose )
			System.out.println("Generating Sequence:" + d._name);

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_STRUCTURE);

		if ( o.cw != null )
			o.cw.close();

		o.cw = c;

		c.writeln("global type " + cn + " from structure");
		c.indent();
		c._public();

		String et = typeWithArrayWrapper(d._element,o);
		c.writeln(et + "\t\titem" + getBounds(d));
		c.outdent();
		c.writeln("end type");
		c.close();

		o.cw = null;
		return;
	}

	/**
	 * Writes one public field per struct member into a `.srs` structure file, with bounds after
	 * each name for array and sequence members.
	 */
	public void generate( StructDef d, Options o )
		throws Exception
	{

		if ( o.verbose )
			System.out.println("Generating Structure:" + d._name);

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_STRUCTURE);

		if ( o.cw != null )
			o.cw.close();

		o.cw = c;

		c.writeln("global type " + cn + " from structure");
		c.indent();
		c._public();

		List members = d._members;
		while (!members.isEmpty())
		{
			StructMemberDef m = (StructMemberDef)members.head();
			String nm = m._name;
			String tp = m._type.type(o,0,null);

			c.writeln(tp + "\t\t" + mangle(nm) + getBounds(m._type));
			members = members.tail();
		}

		c.outdent();
		c.writeln("end type");
		c.close();
		o.cw = null;
	}

	/**
	 * ANDs an exclusion for every non-default label of every member, e.g. labels 1 and 2 give
	 * `discriminator <> 1 and discriminator <> 2`. When there are no such labels the result is
	 * `(true)`.
	 */
	private String GetDefaultValueExpr( Options o, UnionDef d, String prefix )
	{
		/*
		Build the generated default value expression as follows:
		discriminator <> label1 and discriminator <> label2 etc.
		*/
		String defaultvalue = "";

		List members = d._members;

        while (!members.isEmpty())
        {
        	UnionMemberDef m = (UnionMemberDef)members.head();

            String tp = m._type.type(o,0,null);

            List labels = m._labels;

            while (!labels.isEmpty())
            {
                String label = (String)labels.head();
				if ( !label.equals("default") )
				{
	                if ( ! defaultvalue.equals("") )
						defaultvalue += " and ";
	            	defaultvalue += "discriminator <> " +  prefix + label;
	            }
	            labels = labels.tail();
            }
            members = members.tail();
        }

        if ( ! defaultvalue.equals("") )
        	return defaultvalue;
        else
        	return "(true)";
	}

	/**
	 * Returns the smallest numeric label or -1, whichever is lower, e.g. labels 0, 1 and 2 give
	 * -1. With a non-empty prefix (an enum discriminator) no label is parsed, so the result is
	 * always -1. A label that is not a decimal integer makes `parseLong` throw
	 * `NumberFormatException`.
	 */
	private String GetDefaultValue( Options o, UnionDef d, String prefix )
	{
	   /*
		For default use, get minimum negative value of discriminator.
	   */
		long min = -1;
        List members = d._members;

        while (!members.isEmpty())
        {
        	UnionMemberDef m = (UnionMemberDef)members.head();

            String tp = m._type.type(o,0,null);

            List labels = m._labels;

            while (!labels.isEmpty())
            {
                String label = (String)labels.head();
				if ( !label.equals("default") && prefix.equals("") )
					min = Math.min(Long.parseLong(label),min);
	            labels = labels.tail();
            }
            members = members.tail();
        }

        return Long.toString(min);
	}

	/**
	 * Writes a getter and a setter for each union member. With `bGenCode` false only the
	 * signatures are written, for the prototypes block. With it true, bodies are also written: the
	 * getter returns `GetValue()` when the member's labels match the discriminator, otherwise a
	 * null any. The setter assigns the discriminator and then calls `SetValue`.
	 */
	private void ProcessMembers( Options o, CodeWriter c, UnionDef d,
								 boolean bEnumDiscrim, boolean bGenCode )
		throws Exception
	{
		String exprstr;
		String condition;

		List members = d._members;

        while (!members.isEmpty())
        {
        	condition = "";
        	exprstr = "";
        	String prefix = "";
        	UnionMemberDef m = (UnionMemberDef)members.head();

            String tp = m._type.type(o,0,null);

            // Enum labels are qualified with the switch type's PB name, e.g. `discriminator =
            // Color.RED`.
            if ( bEnumDiscrim )
            	prefix = d._switch.type(o,0,null) + ".";

            if ( bGenCode )
            {
            	List labels = m._labels;

            	// `condition` ORs every label of the member, while `exprstr` keeps only the first
            	// as the setter's assignment. For labels 1 and 2 that gives `discriminator = 1 or
            	// discriminator = 2` and `discriminator = 1`. A leading default label sets
            	// `exprstr` from `GetDefaultValue` instead.
            	while (!labels.isEmpty())
            	{
                	String label = (String)labels.head();
                	String expr;

                	if ( label.equals("default") )
                	{
                    	expr = GetDefaultValueExpr(o,d,prefix);
                    	if ( ! condition.equals("") )
                    	{
							condition += " or (" + expr + ")";
                    	}
                    	else
                    	{
                    		condition = expr;
                        	exprstr = "discriminator = " + GetDefaultValue(o,d,prefix);
                    	}
                	}
                	else
                	{
                    	if ( ! condition.equals("") )
						{
                        	condition += " or discriminator = " + prefix + label;
                    	}
                    	else
                    	{
                        	condition = "discriminator = " + prefix + label;
                        	exprstr = condition;
                    	}
                	}
                	labels = labels.tail();
            	}
            }

        	// getter
        	if ( m._type instanceof SequenceDef || m._type instanceof ArrayDef)
        		c.writeln("function " + "any " + mangle(m._name) + "()");
        	else
				c.writeln("function " + tp + " " + mangle(m._name) + getBounds(m._type)+ "()");

        	if ( bGenCode )
        	{
				c.indent();
				c.writeln("ANY dummy");
				c.writeln("setnull(dummy)");

				c.writeln("if (" + condition + ") then");
				c.indent();
				c.writeln("return GetValue()");
				c.outdent();
				c.writeln("end if");

				c.writeln("return dummy");
				c.outdent();
				c.writeln("end function");
				c.writeln("");
			}
			// setter
			c.writeln("subroutine " + mangle(m._name) + "(" + tp + " newValue" + getBounds(m._type) + ")");

			if ( bGenCode )
			{
				c.indent();
				c.writeln(exprstr);
				c.writeln("SetValue(newValue)");
				c.outdent();
				c.writeln("end subroutine");
				c.writeln("");
			}

            members = members.tail();
        }
	}

	/**
	 * Writes a union as a `CORBAUnion` subclass in a `.srx` file. It holds a private
	 * discriminator, an accessor for it, and the per-member prototypes followed by their bodies.
	 * The writer is never placed in `o.cw`; `o.cw` is only cleared at the end.
	 */
	public void generate( UnionDef d, Options o )
		throws Exception
	{
		String cn,nm;
		boolean enumSwitch;

		if ( o.verbose )
			System.out.println("Generating Union:" + d._name );

		cn = getClassName(d,o);
		// Enum discriminators are stored as `Long`, matching the long constants that
		// `generate(EnumDef)` writes.
		enumSwitch = ( d._switch.unalias() instanceof EnumDef );
		if ( enumSwitch )
			nm = "Long";
		else
			nm = d._switch.type(o,0,null);

		CodeWriter c = newFile(cn,o,CLS_PROXY);

		if ( c != null)
		{
			c.writeln("global type " + cn + " from CORBAUnion");
			c.indent();
			c.writeln("private "  + nm + " discriminator");
			c.outdent();
			c.writeln("end type");
			c.writeln("global " + cn + " " + cn);
			c.writeln("");
			c.writeln("forward prototypes");
			c._public();
			c.indent();
			c.writeln("function " + nm + " discriminator()");

			ProcessMembers(o,c,d,enumSwitch,false);

			c.outdent();
			c.writeln("end prototypes");
			c.writeln("");
			c.writeln("event constructor");
			c.indent();
			c.writeln("SetDiscriminatorType(" + "0" + ")");
			c.outdent();
			c.writeln("end event");
			c.writeln("");
			c.writeln("function " + nm + " discriminator()");
			c.indent();
			c.writeln("return discriminator");
			c.outdent();
			c.writeln("end function");
			c.writeln("");

			ProcessMembers(o,c,d,enumSwitch,true);
			c.close();

			o.cw = null;
		}
		return;
	}

	public void stub( InterfaceDef defs, Options o ) throws Exception {}

	/**
	 * For each interface, generates skeletons for its direct parents and then for itself;
	 * grandparents are not visited, and a parent shared by several interfaces has
	 * `generateSkeleton` run again each time.
	 */
	public void skeleton( List defs, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Entered skeleton method");

		while (!defs.isEmpty())
		{
			InterfaceDef cur = (InterfaceDef)defs.head();

			if ( !cur._inherits.isEmpty() )
			{
				List inherits = cur._inherits;
				while (!inherits.isEmpty())
				{
					generateSkeleton((InterfaceDef)inherits.head(),o);
					inherits = inherits.tail();
				}
			}

			generateSkeleton(cur,o);
			defs = defs.tail();
		}

		return;
	}

	/**
	 * Writes an implementation nonvisual object in a `.sru` file, derived from the first parent or
	 * from `nonvisualobject`. Sections come in order: events in the type body, then variables,
	 * then forward prototypes, then full bodies. Only members declared by `d` itself are included
	 * because every `generateIFMembers` call passes a null list.
	 */
	public void generateSkeleton( InterfaceDef d, Options o )
		throws Exception
	{
		if ( o.verbose )
			System.out.println("Generating Skeleton for Interface:" + d._name);

		String cn = getClassName(d,o);

		CodeWriter c = newFile(cn,o,CLS_NVO);

		if ( o.cw != null )
			o.cw.close();
		o.cw = c;

		String proto = null;

		if ( d._inherits.isEmpty() )
			proto = "global type " + cn + " from " + "nonvisualobject";
		else
		{
			String inherit = getClassName((Definition)d._inherits.head(),o);
			proto = "global type "  + cn + " from " +  inherit;
		}

		c.writeln("forward");
		c.writeln(proto);
		c.writeln("end type");
		c.writeln("end forward");

		c.writeln(proto);

		/*
		events
		 */
		generateIFMembers(c,o,null,d,GEN_EVENTS);

		c.writeln("end type");
		c.writeln("global " + cn + " " + cn);
		c.writeln("type variables");

		generateIFMembers(c,o,null,d,GEN_VARIABLES);
		
		c.writeln("end variables");
		c.writeln("forward prototypes");

		generateIFMembers(c,o,null,d,GEN_OPS);

		c.writeln("end prototypes");

		/* generate operation and event bodies */
		o.pbFunctionImpl = true;
		// Bodies depend on `pbFunctionImpl`, which `generate(OperationDef)` reads. It has to be
		// reset to false afterwards, or later proxy output would get bodies instead of alias
		// declarations.
		generateIFMembers(c,o,null,d,GEN_OPS|GEN_EVENTS);
		o.pbFunctionImpl = false;

		c.newline();
		c.writeln("on " + cn + ".create");
		c.writeln("call super::create");
		c.writeln("TriggerEvent(this, " + "\"constructor\"" + ")");
		c.writeln("end on");
		c.newline();
		c.writeln("on "  + cn + ".destroy");
		c.writeln("TriggerEvent(this, " + "\"destructor\"" + ")");
		c.writeln("call super::destroy");
		c.writeln("end on");
		c.close();

		o.cw = null;
		return;
	}
}
