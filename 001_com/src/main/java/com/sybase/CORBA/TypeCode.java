/*
 * A mutable CORBA TypeCode: built by setter calls, read through the standard accessors, compared
 * by equal and equivalent, and written to or read from CDR by marshal and unmarshal. Recursive
 * types use placeholders made with recursive(id). Once the enclosing type's members are set,
 * fix_recursive_members points each matching placeholder at that type, and every accessor then
 * reads through t(). unmarshal builds TypeCodes with the same setters, while marshal reads any
 * org.omg.CORBA.TypeCode only through its public accessors. Kinds with complex parameters travel
 * as a length-prefixed encapsulation that carries its own byte-order flag.
 */
package com.sybase.CORBA;

import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CORBA.TypeCodePackage.Bounds;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public class TypeCode extends org.omg.CORBA.TypeCode
{
  private TCKind _kind;
  private String _id;
  private String _name;
  /**
   * Parallel arrays, all sized together by member_count(int); labels are read only for unions.
   */
  private String[] _memberNames;
  private org.omg.CORBA.TypeCode[] _memberTypes;
  private org.omg.CORBA.Any[] _memberLabels;
  /**
   * -1 means the union has no default member.
   */
  private int _defaultIndex = -1;
  private org.omg.CORBA.TypeCode _discriminator;
  private org.omg.CORBA.TypeCode _content;
  /**
   * The bound of a string, wstring or sequence, or an array's size; it stays 0 unless set.
   */
  private int _length;
  private short _digits;
  private short _scale;
  // A placeholder stands for the enclosing type with this id; _resolved is that type once fixed.
  private String _recursiveId;
  private TypeCode _resolved;

  public TypeCode(TCKind kind) {
    _kind = kind;
  }

  // Setters used while building a TypeCode.

  public void id(String id) { _id = id; }

  public void name(String name) { _name = name; }

  /**
   * Replaces the arrays, dropping any members set before, so call it first: until then
   * member_name, member_type and member_label index null arrays and throw NullPointerException.
   */
  public void member_count(int count) {
    _memberNames = new String[count];
    _memberTypes = new org.omg.CORBA.TypeCode[count];
    _memberLabels = new org.omg.CORBA.Any[count];
  }

  public void member_name(int index, String name) { _memberNames[index] = name; }

  public void member_type(int index, org.omg.CORBA.TypeCode type) { _memberTypes[index] = type; }

  public void member_label(int index, org.omg.CORBA.Any label) { _memberLabels[index] = label; }

  public void default_index(int index) { _defaultIndex = index; }

  public void discriminator_type(org.omg.CORBA.TypeCode type) { _discriminator = type; }

  public void content_type(org.omg.CORBA.TypeCode type) { _content = type; }

  public void length(int length) { _length = length; }

  public void fixed_digits(short digits) { _digits = digits; }

  public void fixed_scale(short scale) { _scale = scale; }

  /**
   * Makes this object a placeholder: id() answers the given id until the enclosing type's
   * fix_recursive_members sets _resolved.
   */
  public void recursive(String id) { _recursiveId = id; }

  /**
   * Resolves placeholders for this type's id among the members, directly or inside
   * sequence/array/alias content.
   */
  public void fix_recursive_members() {
    // Nothing to do for kinds without members, or before member_count.
    if (_memberTypes == null) return;
    for (int i = 0; i < _memberTypes.length; i++) {
      org.omg.CORBA.TypeCode t = _memberTypes[i];
      // Walks down content chains: for example, a member of type sequence of alias of placeholder
      // reaches the placeholder in three steps, while any other kind, or a foreign TypeCode, ends
      // the walk.
      while (t instanceof TypeCode) {
        TypeCode c = (TypeCode)t;
        if (c._recursiveId != null) {
          // A placeholder that is already resolved, or one that names another id, is left as it
          // is.
          if (c._resolved == null && c._recursiveId.equals(_id)) c._resolved = this;
          break;
        }
        int k = c._kind.value();
        if (k != TCKind._tk_sequence && k != TCKind._tk_array && k != TCKind._tk_alias) break;
        t = c._content;
      }
    }
  }

  // Accessors: a resolved placeholder answers as the type it points at.

  private TypeCode t() {
    // Follows a single hop to the resolved type.
    return _resolved != null ? _resolved : this;
  }

  /**
   * Kinds that carry a repository id and name; id() and name() throw BadKind for every other kind.
   */
  private static boolean hasId(int k) {
    switch (k) {
      case TCKind._tk_objref: case TCKind._tk_struct: case TCKind._tk_union: case TCKind._tk_enum:
      case TCKind._tk_alias: case TCKind._tk_except: case TCKind._tk_value:
      case TCKind._tk_value_box: case TCKind._tk_native: case TCKind._tk_abstract_interface:
        return true;
      default:
        return false;
    }
  }

  /**
   * Kinds with member lists; enum members have names only, so member() rejects typed lookups on
   * enums.
   */
  private static boolean hasMembers(int k) {
    return k == TCKind._tk_struct || k == TCKind._tk_union || k == TCKind._tk_enum
        || k == TCKind._tk_except || k == TCKind._tk_value;
  }

  /**
   * Shared check for the indexed accessors: a wrong kind gives BadKind, and an index outside
   * 0..count-1 gives Bounds, as does any index when member_count was never set. Returns the
   * resolved type, whose arrays the caller then indexes.
   */
  private TypeCode member(int index, boolean typed) throws BadKind, Bounds {
    TypeCode t = t();
    int k = t._kind.value();
    if (!hasMembers(k) || (typed && k == TCKind._tk_enum)) throw new BadKind();
    if (index < 0 || t._memberNames == null || index >= t._memberNames.length) throw new Bounds();
    return t;
  }

  /**
   * Returns the resolved type if its kind is one of kinds, else throws BadKind.
   */
  private TypeCode only(int... kinds) throws BadKind {
    TypeCode t = t();
    for (int k : kinds) if (t._kind.value() == k) return t;
    throw new BadKind();
  }

  public TCKind kind() {
    return t()._kind;
  }

  public String id() throws BadKind {
    // An unresolved placeholder reports the id it stands for before any kind check, so same() can
    // match placeholders on their ids.
    if (_recursiveId != null && _resolved == null) return _recursiveId;
    TypeCode t = t();
    if (!hasId(t._kind.value())) throw new BadKind();
    // An unset id reads as "", and the same holds for name below.
    return t._id == null ? "" : t._id;
  }

  public String name() throws BadKind {
    TypeCode t = t();
    if (!hasId(t._kind.value())) throw new BadKind();
    return t._name == null ? "" : t._name;
  }

  public int member_count() throws BadKind {
    TypeCode t = t();
    if (!hasMembers(t._kind.value())) throw new BadKind();
    // 0 when member_count(int) was never called.
    return t._memberNames == null ? 0 : t._memberNames.length;
  }

  public String member_name(int index) throws BadKind, Bounds {
    String name = member(index, false)._memberNames[index];
    return name == null ? "" : name;
  }

  public org.omg.CORBA.TypeCode member_type(int index) throws BadKind, Bounds {
    return member(index, true)._memberTypes[index];
  }

  public org.omg.CORBA.Any member_label(int index) throws BadKind, Bounds {
    TypeCode t = member(index, true);
    // member(index, true) has already rejected enums; this check narrows the kind to unions.
    if (t._kind.value() != TCKind._tk_union) throw new BadKind();
    org.omg.CORBA.Any label = t._memberLabels[index];
    // A missing label also reads as the zero octet, and unmarshal never stores the default
    // member's label, so both cases give the same answer.
    if (label == null || index == t._defaultIndex) {
      // The default member is labelled with the zero octet.
      label = new Any();
      label.insert_octet((byte)0);
    }
    return label;
  }

  public org.omg.CORBA.TypeCode discriminator_type() throws BadKind {
    return only(TCKind._tk_union)._discriminator;
  }

  public int default_index() throws BadKind {
    // -1 when the union has no default member.
    return only(TCKind._tk_union)._defaultIndex;
  }

  public int length() throws BadKind {
    return only(TCKind._tk_string, TCKind._tk_wstring, TCKind._tk_sequence, TCKind._tk_array)._length;
  }

  public org.omg.CORBA.TypeCode content_type() throws BadKind {
    return only(TCKind._tk_sequence, TCKind._tk_array, TCKind._tk_alias, TCKind._tk_value_box)._content;
  }

  public short fixed_digits() throws BadKind {
    return only(TCKind._tk_fixed)._digits;
  }

  public short fixed_scale() throws BadKind {
    return only(TCKind._tk_fixed)._scale;
  }

  /**
   * Value-type details are not kept, so these three accessors always throw BadKind.
   */
  public short member_visibility(int index) throws BadKind, Bounds {
    throw new BadKind();
  }

  public short type_modifier() throws BadKind {
    throw new BadKind();
  }

  public org.omg.CORBA.TypeCode concrete_base_type() throws BadKind {
    throw new BadKind();
  }

  public org.omg.CORBA.TypeCode get_compact_typecode() {
    // No compaction takes place: names are kept.
    return this;
  }

  /**
   * Strict comparison: ids, names, member names, labels and all parameters must match, whereas
   * equivalent looks through aliases at both ends and ignores names.
   */
  public boolean equal(org.omg.CORBA.TypeCode tc) {
    return same(this, tc, false);
  }

  public boolean equivalent(org.omg.CORBA.TypeCode tc) {
    return same(this, tc, true);
  }

  private static boolean placeholder(org.omg.CORBA.TypeCode tc) {
    return tc instanceof TypeCode && ((TypeCode)tc)._recursiveId != null;
  }

  /**
   * Follows alias content until a non-alias kind is reached; for example, alias A of alias B of
   * long yields the long TypeCode.
   */
  private static org.omg.CORBA.TypeCode strip(org.omg.CORBA.TypeCode tc) throws BadKind {
    while (tc.kind().value() == TCKind._tk_alias) tc = tc.content_type();
    return tc;
  }

  private static String text(String s) {
    return s == null ? "" : s;
  }

  /**
   * BadKind or Bounds thrown by an accessor, for example from a foreign TypeCode, make the result
   * false rather than an error.
   */
  private static boolean same(org.omg.CORBA.TypeCode a, org.omg.CORBA.TypeCode b, boolean equiv) {
    if (a == b) return true;
    if (a == null || b == null) return false;
    try {
      if (equiv) {
        a = strip(a);
        b = strip(b);
      }
      // Recursion goes through placeholders only, so comparing ids there ends it.
      if (placeholder(a) || placeholder(b)) {
        // A placeholder answers id() whatever its kind, so its id is always taken; a side without
        // an id gives null, which never matches.
        String ida = hasId(a.kind().value()) || placeholder(a) ? a.id() : null;
        String idb = hasId(b.kind().value()) || placeholder(b) ? b.id() : null;
        // Example: two struct Node types, each with a member sequence of a placeholder for Node,
        // compare member by member down to the placeholders, and there both ids equal Node's id,
        // so the comparison ends true.
        return ida != null && ida.equals(idb);
      }
      int k = a.kind().value();
      if (k != b.kind().value()) return false;
      if (hasId(k)) {
        // Ids compare with null read as "", and only equal also compares names.
        if (!text(a.id()).equals(text(b.id()))) return false;
        if (!equiv && !text(a.name()).equals(text(b.name()))) return false;
      }
      // Kinds with parameters compare them here, and kinds without parameters match on kind alone.
      switch (k) {
        case TCKind._tk_string: case TCKind._tk_wstring:
          return a.length() == b.length();
        case TCKind._tk_fixed:
          return a.fixed_digits() == b.fixed_digits() && a.fixed_scale() == b.fixed_scale();
        case TCKind._tk_sequence: case TCKind._tk_array:
          return a.length() == b.length() && same(a.content_type(), b.content_type(), equiv);
        case TCKind._tk_alias:
          return same(a.content_type(), b.content_type(), equiv);
        // These kinds go on to the member comparison below.
        case TCKind._tk_struct: case TCKind._tk_except: case TCKind._tk_enum: case TCKind._tk_union:
          break;
        default:
          return true;
      }
      int n = a.member_count();
      if (n != b.member_count()) return false;
      boolean union = k == TCKind._tk_union;
      // A union's default index and discriminator type must match before its members are compared.
      if (union && (a.default_index() != b.default_index()
          || !same(a.discriminator_type(), b.discriminator_type(), equiv))) return false;
      for (int i = 0; i < n; i++) {
        if (!equiv && !text(a.member_name(i)).equals(text(b.member_name(i)))) return false;
        // Enum members have names only, so under equivalent two enums match on their member count
        // alone.
        if (k == TCKind._tk_enum) continue;
        // The default member's label is skipped, because the accessors read it as the zero octet
        // on both sides.
        if (union && i != a.default_index() && !a.member_label(i).equal(b.member_label(i))) return false;
        if (!same(a.member_type(i), b.member_type(i), equiv)) return false;
      }
      return true;
    } catch (BadKind e) {
      return false;
    } catch (Bounds e) {
      return false;
    }
  }

  // CDR encoding.

  public static void marshal(OutputStream out, org.omg.CORBA.TypeCode tc) {
    // Indirection is not written, so a placeholder has no encoding and a recursive type raises
    // MARSHAL.
    if (placeholder(tc)) throw new MARSHAL("recursive TypeCode");
    try {
      int k = tc.kind().value();
      switch (k) {
        // Complex kinds break out to build an encapsulation below, while the other kinds are
        // written inline and return.
        case TCKind._tk_objref: case TCKind._tk_struct: case TCKind._tk_union: case TCKind._tk_enum:
        case TCKind._tk_sequence: case TCKind._tk_array: case TCKind._tk_alias: case TCKind._tk_except:
          break;
        case TCKind._tk_string: case TCKind._tk_wstring:
          out.write_ulong(k);
          out.write_ulong(tc.length());
          return;
        case TCKind._tk_fixed:
          out.write_ulong(k);
          out.write_ushort(tc.fixed_digits());
          out.write_short(tc.fixed_scale());
          return;
        default:
          // Kinds beyond tk_fixed have no encoding here; the remaining simple kinds are written as
          // the kind alone.
          if (k > TCKind._tk_fixed) throw new MARSHAL("unsupported TypeCode kind " + k);
          out.write_ulong(k); // no parameters
          return;
      }
      // Parameters go into a separate stream so that their byte length can be written ahead of
      // them, and nested TypeCodes get their own encapsulations through the recursive marshal
      // calls.
      CDROutputStream e = new CDROutputStream(out.orb());
      e.write_boolean(false); // big-endian
      switch (k) {
        case TCKind._tk_sequence: case TCKind._tk_array:
          marshal(e, tc.content_type());
          e.write_ulong(tc.length());
          break;
        case TCKind._tk_alias:
          e.write_string(tc.id());
          e.write_string(tc.name());
          marshal(e, tc.content_type());
          break;
        case TCKind._tk_objref:
          e.write_string(tc.id());
          e.write_string(tc.name());
          break;
        default: {
          e.write_string(tc.id());
          e.write_string(tc.name());
          org.omg.CORBA.TypeCode disc = null;
          // -1 for kinds other than unions, so no member index matches it.
          int def = -1;
          if (k == TCKind._tk_union) {
            disc = tc.discriminator_type();
            def = tc.default_index();
            marshal(e, disc);
            e.write_long(def);
          }
          int n = tc.member_count();
          e.write_ulong(n);
          for (int i = 0; i < n; i++) {
            if (k == TCKind._tk_union) {
              // The default member's stored label may be missing, so it is written as a zero of
              // the discriminator type; the other labels are copied from their Any's stream as
              // values of type disc.
              if (i == def) writeZero(e, disc);
              else Any.copy(tc.member_label(i).create_input_stream(), e, disc);
            }
            e.write_string(tc.member_name(i));
            if (k != TCKind._tk_enum) marshal(e, tc.member_type(i));
          }
        }
      }
      // Outer framing: the kind, then the encapsulation's length in bytes, then its bytes.
      byte[] bytes = e.toByteArray();
      out.write_ulong(k);
      out.write_ulong(bytes.length);
      out.write_octet_array(bytes, 0, bytes.length);
    } catch (BadKind e) {
      // An accessor failure, for example a foreign TypeCode refusing member_count, surfaces as
      // MARSHAL.
      throw new MARSHAL(e.toString());
    } catch (Bounds e) {
      throw new MARSHAL(e.toString());
    }
  }

  // The label of the default member carries no meaning; it is sent as a zero discriminator value.
  private static void writeZero(OutputStream out, org.omg.CORBA.TypeCode disc) throws BadKind {
    // Aliased discriminators are looked through first; short and ushort both take 2 bytes, and
    // every other kind, such as long, ulong or enum, takes the 4-byte long.
    switch (strip(disc).kind().value()) {
      case TCKind._tk_boolean: out.write_boolean(false); break;
      case TCKind._tk_char: out.write_char('\0'); break;
      case TCKind._tk_wchar: out.write_wchar('\0'); break;
      case TCKind._tk_octet: out.write_octet((byte)0); break;
      case TCKind._tk_short: case TCKind._tk_ushort: out.write_short((short)0); break;
      case TCKind._tk_longlong: case TCKind._tk_ulonglong: out.write_longlong(0L); break;
      default: out.write_long(0); break;
    }
  }

  public static org.omg.CORBA.TypeCode unmarshal(InputStream in) {
    int k = in.read_ulong();
    // -1 is the indirection marker; no stream offsets are tracked here, so it is refused.
    if (k == -1) throw new MARSHAL("TypeCode indirection not supported");
    if (k < 0 || k > TCKind._tk_fixed) throw new MARSHAL("unsupported TypeCode kind " + k);
    TypeCode tc = new TypeCode(TCKind.from_int(k));
    switch (k) {
      case TCKind._tk_objref: case TCKind._tk_struct: case TCKind._tk_union: case TCKind._tk_enum:
      case TCKind._tk_sequence: case TCKind._tk_array: case TCKind._tk_alias: case TCKind._tk_except:
        break;
      case TCKind._tk_string: case TCKind._tk_wstring:
        tc.length(in.read_ulong());
        return tc;
      case TCKind._tk_fixed:
        tc.fixed_digits(in.read_ushort());
        tc.fixed_scale(in.read_short());
        return tc;
      // Kinds up to tk_fixed that have no parameters are complete with the kind alone.
      default:
        return tc;
    }
    int len = in.read_ulong();
    // An encapsulation holds at least its byte-order octet, so a length under 1 is refused,
    // including a ulong above 2^31-1, which reads as negative.
    if (len < 1) throw new MARSHAL("bad TypeCode encapsulation length " + len);
    byte[] b = new byte[len];
    in.read_octet_array(b, 0, len);
    // Reading from a copy of exactly len bytes keeps nested reads inside this encapsulation, and
    // the first octet then sets its byte order.
    CDRInputStream e = new CDRInputStream(in.orb(), b, 0, len, 0, false);
    e.setLittleEndian(e.read_boolean());
    switch (k) {
      case TCKind._tk_sequence: case TCKind._tk_array:
        tc.content_type(unmarshal(e));
        tc.length(e.read_ulong());
        break;
      case TCKind._tk_alias:
        tc.id(e.read_string());
        tc.name(e.read_string());
        tc.content_type(unmarshal(e));
        break;
      case TCKind._tk_objref:
        tc.id(e.read_string());
        tc.name(e.read_string());
        break;
      default: {
        tc.id(e.read_string());
        tc.name(e.read_string());
        org.omg.CORBA.TypeCode disc = null;
        if (k == TCKind._tk_union) {
          disc = unmarshal(e);
          tc.discriminator_type(disc);
          tc.default_index(e.read_long());
        }
        int n = e.read_ulong();
        // Each member holds at least a name, and so at least one byte, so a count above len is
        // refused; this caps the arrays that member_count allocates, for example at 40 when len is
        // 40.
        if (n < 0 || n > len) throw new MARSHAL("bad TypeCode member count " + n);
        tc.member_count(n);
        for (int i = 0; i < n; i++) {
          if (k == TCKind._tk_union) {
            Any label = new Any();
            // Every label is read, the default member's included, so that the stream moves past
            // it; the default member's label is then dropped.
            label.read_value(e, disc);
            if (i != tc._defaultIndex) tc.member_label(i, label);
          }
          tc.member_name(i, e.read_string());
          if (k != TCKind._tk_enum) tc.member_type(i, unmarshal(e));
        }
      }
    }
    // No placeholders are made here, since indirection is refused, so no fix_recursive_members
    // call follows.
    return tc;
  }
}
