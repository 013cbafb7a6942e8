/*
 * Implements the CORBA Any by storing a TypeCode together with its value already encoded as CDR
 * bytes. Each insert_* method encodes into a fresh output stream and replaces type and bytes
 * through set; each extract_* method checks the exact kind through in and decodes a new input
 * stream over the bytes. read_value, write_value and equal move values through copy, which walks a
 * TypeCode recursively, with elements and discriminator, to re-encode exactly one value.
 */
package com.sybase.CORBA;

import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CORBA.TypeCodePackage.Bounds;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The value is kept as big-endian CDR bytes aligned relative to the start of the value.
 */
public class Any extends org.omg.CORBA.Any
{
  /**
   * Shared zero-length buffer used after construction and after type(TypeCode).
   */
  private static final byte[] EMPTY = new byte[0];

  private org.omg.CORBA.TypeCode _type;
  /**
   * Encoded bytes of the current value, only meaningful when decoded against _type.
   */
  private byte[] _value;

  public Any() {
    _type = new TypeCode(TCKind.tk_null);
    _value = EMPTY;
  }

  public org.omg.CORBA.TypeCode type() {
    return _type;
  }

  public void type(org.omg.CORBA.TypeCode type) {
    _type = type;
    // Old bytes would not decode under a new type, so they are dropped along with the old type.
    _value = EMPTY;
  }

  public OutputStream create_output_stream() {
    return out();
  }

  public InputStream create_input_stream() {
    return new CDRInputStream(null, _value, 0, _value.length, 0, false);
  }

  /**
   * Going through copy re-encodes the incoming value into this Any's own buffer; _type and _value
   * are assigned only after copy succeeds, so a MARSHAL leaves the previous contents in place.
   */
  public void read_value(InputStream in, org.omg.CORBA.TypeCode type) throws MARSHAL {
    CDROutputStream out = out();
    copy(in, out, type);
    _type = type;
    _value = out.toByteArray();
  }

  public void write_value(OutputStream out) {
    copy(create_input_stream(), out, _type);
  }

  public boolean equal(org.omg.CORBA.Any any) {
    // Types must be equal first; values are then compared as raw encodings, so doubles 0.0 and
    // -0.0 differ while two NaNs with identical bits are equal.
    if (any == null || !_type.equal(any.type())) return false;
    byte[] value;
    if (any instanceof Any) {
      value = ((Any)any)._value;
    } else {
      // An Any of another class is re-encoded into this class's format so its bytes can be
      // compared with _value.
      CDROutputStream out = out();
      any.write_value(out);
      value = out.toByteArray();
    }
    return java.util.Arrays.equals(_value, value);
  }

  private static CDROutputStream out() {
    return new CDROutputStream(null);
  }

  private void set(TCKind kind, CDROutputStream out) {
    set(new TypeCode(kind), out);
  }

  private void set(org.omg.CORBA.TypeCode type, CDROutputStream out) {
    _type = type;
    _value = out.toByteArray();
  }

  private InputStream in(TCKind kind) {
    // The kind must match exactly: an Any whose type is an alias of short reports tk_alias, so
    // extract_short raises BAD_OPERATION on it.
    if (_type.kind().value() != kind.value()) throw new BAD_OPERATION("Any holds " + _type.kind().value());
    return create_input_stream();
  }

  public void insert_short(short v) { CDROutputStream o = out(); o.write_short(v); set(TCKind.tk_short, o); }
  public short extract_short() { return in(TCKind.tk_short).read_short(); }

  public void insert_long(int v) { CDROutputStream o = out(); o.write_long(v); set(TCKind.tk_long, o); }
  public int extract_long() { return in(TCKind.tk_long).read_long(); }

  public void insert_longlong(long v) { CDROutputStream o = out(); o.write_longlong(v); set(TCKind.tk_longlong, o); }
  public long extract_longlong() { return in(TCKind.tk_longlong).read_longlong(); }

  public void insert_ushort(short v) { CDROutputStream o = out(); o.write_ushort(v); set(TCKind.tk_ushort, o); }
  public short extract_ushort() { return in(TCKind.tk_ushort).read_ushort(); }

  public void insert_ulong(int v) { CDROutputStream o = out(); o.write_ulong(v); set(TCKind.tk_ulong, o); }
  public int extract_ulong() { return in(TCKind.tk_ulong).read_ulong(); }

  public void insert_ulonglong(long v) { CDROutputStream o = out(); o.write_ulonglong(v); set(TCKind.tk_ulonglong, o); }
  public long extract_ulonglong() { return in(TCKind.tk_ulonglong).read_ulonglong(); }

  public void insert_float(float v) { CDROutputStream o = out(); o.write_float(v); set(TCKind.tk_float, o); }
  public float extract_float() { return in(TCKind.tk_float).read_float(); }

  public void insert_double(double v) { CDROutputStream o = out(); o.write_double(v); set(TCKind.tk_double, o); }
  public double extract_double() { return in(TCKind.tk_double).read_double(); }

  public void insert_boolean(boolean v) { CDROutputStream o = out(); o.write_boolean(v); set(TCKind.tk_boolean, o); }
  public boolean extract_boolean() { return in(TCKind.tk_boolean).read_boolean(); }

  public void insert_char(char v) { CDROutputStream o = out(); o.write_char(v); set(TCKind.tk_char, o); }
  public char extract_char() { return in(TCKind.tk_char).read_char(); }

  public void insert_wchar(char v) { CDROutputStream o = out(); o.write_wchar(v); set(TCKind.tk_wchar, o); }
  public char extract_wchar() { return in(TCKind.tk_wchar).read_wchar(); }

  public void insert_octet(byte v) { CDROutputStream o = out(); o.write_octet(v); set(TCKind.tk_octet, o); }
  public byte extract_octet() { return in(TCKind.tk_octet).read_octet(); }

  public void insert_string(String v) { CDROutputStream o = out(); o.write_string(v); set(TCKind.tk_string, o); }
  public String extract_string() { return in(TCKind.tk_string).read_string(); }

  public void insert_wstring(String v) { CDROutputStream o = out(); o.write_wstring(v); set(TCKind.tk_wstring, o); }
  public String extract_wstring() { return in(TCKind.tk_wstring).read_wstring(); }

  public void insert_TypeCode(org.omg.CORBA.TypeCode v) {
    CDROutputStream o = out();
    o.write_TypeCode(v);
    set(TCKind.tk_TypeCode, o);
  }
  public org.omg.CORBA.TypeCode extract_TypeCode() { return in(TCKind.tk_TypeCode).read_TypeCode(); }

  public void insert_any(org.omg.CORBA.Any v) { CDROutputStream o = out(); o.write_any(v); set(TCKind.tk_any, o); }
  public org.omg.CORBA.Any extract_any() { return in(TCKind.tk_any).read_any(); }

  public void insert_Object(org.omg.CORBA.Object v) {
    TypeCode type = new TypeCode(TCKind.tk_objref);
    type.id("IDL:omg.org/CORBA/Object:1.0");
    type.name("Object");
    insert_Object(v, type);
  }

  public void insert_Object(org.omg.CORBA.Object v, org.omg.CORBA.TypeCode type) {
    // Any TypeCode other than an objref raises BAD_PARAM before anything is written.
    if (type.kind().value() != TCKind._tk_objref) throw new BAD_PARAM("not an objref TypeCode");
    CDROutputStream o = out();
    o.write_Object(v);
    set(type, o);
  }

  public org.omg.CORBA.Object extract_Object() { return in(TCKind.tk_objref).read_Object(); }

  public void insert_Value(java.io.Serializable v) { throw new NO_IMPLEMENT(); }
  public void insert_Value(java.io.Serializable v, org.omg.CORBA.TypeCode type) { throw new NO_IMPLEMENT(); }
  public java.io.Serializable extract_Value() { throw new NO_IMPLEMENT(); }

  /**
   * Copies one value of type tc from in to out.
   */
  public static void copy(InputStream in, OutputStream out, org.omg.CORBA.TypeCode tc) {
    try {
      // Each case reads exactly one value of kind k from in and writes it to out, recursing for
      // constructed kinds.
      int k = tc.kind().value();
      switch (k) {
        case TCKind._tk_null: case TCKind._tk_void: break;
        case TCKind._tk_short: out.write_short(in.read_short()); break;
        case TCKind._tk_long: out.write_long(in.read_long()); break;
        case TCKind._tk_ushort: out.write_ushort(in.read_ushort()); break;
        // Enums travel as their ulong ordinal, so they copy exactly like ulong.
        case TCKind._tk_ulong: case TCKind._tk_enum: out.write_ulong(in.read_ulong()); break;
        case TCKind._tk_longlong: out.write_longlong(in.read_longlong()); break;
        case TCKind._tk_ulonglong: out.write_ulonglong(in.read_ulonglong()); break;
        case TCKind._tk_float: out.write_float(in.read_float()); break;
        case TCKind._tk_double: out.write_double(in.read_double()); break;
        case TCKind._tk_boolean: out.write_boolean(in.read_boolean()); break;
        case TCKind._tk_char: out.write_char(in.read_char()); break;
        case TCKind._tk_wchar: out.write_wchar(in.read_wchar()); break;
        case TCKind._tk_octet: out.write_octet(in.read_octet()); break;
        case TCKind._tk_string: out.write_string(in.read_string()); break;
        case TCKind._tk_wstring: out.write_wstring(in.read_wstring()); break;
        case TCKind._tk_objref: out.write_Object(in.read_Object()); break;
        case TCKind._tk_TypeCode: out.write_TypeCode(in.read_TypeCode()); break;
        case TCKind._tk_any: {
          // An any carries its TypeCode inline; that TypeCode is copied first and then drives the
          // copy of the value it describes.
          org.omg.CORBA.TypeCode type = in.read_TypeCode();
          out.write_TypeCode(type);
          copy(in, out, type);
          break;
        }
        case TCKind._tk_except:
          // An exception is its repository id followed by its members, so once the id is copied it
          // is handled like a struct.
          out.write_string(in.read_string()); // repository id
          // fall through
        case TCKind._tk_struct: {
          int n = tc.member_count();
          // Members carry no names or separators on the wire, so they must be copied in TypeCode
          // order.
          for (int i = 0; i < n; i++) copy(in, out, tc.member_type(i));
          break;
        }
        case TCKind._tk_union: {
          org.omg.CORBA.TypeCode disc = tc.discriminator_type();
          long d = discriminator(in, out, disc);
          int n = tc.member_count();
          int def = tc.default_index();
          // default_index is -1 when the union has no default member; chosen then stays -1 unless
          // a label matches.
          int chosen = def;
          for (int i = 0; i < n; i++) {
            if (i == def) continue;
            // Each label is decoded by the same discriminator routine into a throwaway stream, so
            // it is widened exactly as d is. Example: labels 1 and 2 on members 0 and 1, default
            // at index 2; d = 2 selects member 1, d = 5 falls back to member 2.
            long label = discriminator(tc.member_label(i).create_input_stream(), out(), disc);
            if (label == d) {
              chosen = i;
              break;
            }
          }
          // With no matching label and no default, only the discriminator is copied.
          if (chosen >= 0) copy(in, out, tc.member_type(chosen));
          break;
        }
        case TCKind._tk_sequence: {
          int n = in.read_ulong();
          // read_ulong returns a Java int, so a length of 2^31 or more arrives negative
          // (0x80000000 reads as -2147483648) and is rejected here before any array is sized.
          if (n < 0) throw new MARSHAL("bad sequence length " + n);
          out.write_ulong(n);
          elements(in, out, tc.content_type(), n);
          break;
        }
        // Arrays take their fixed length from the TypeCode and carry no length on the wire.
        case TCKind._tk_array: elements(in, out, tc.content_type(), tc.length()); break;
        case TCKind._tk_alias: copy(in, out, tc.content_type()); break;
        default: throw new NO_IMPLEMENT("TypeCode kind " + k);
      }
    } catch (BadKind e) {
      // TypeCode queries that do not fit the kind surface as MARSHAL.
      throw new MARSHAL(e.toString());
    } catch (Bounds e) {
      throw new MARSHAL(e.toString());
    }
  }

  private static void elements(InputStream in, OutputStream out, org.omg.CORBA.TypeCode type, int n) {
    // Octet content is moved as one bulk array instead of n single reads.
    if (type.kind().value() == TCKind._tk_octet) {
      byte[] b = new byte[n];
      in.read_octet_array(b, 0, n);
      out.write_octet_array(b, 0, n);
    } else {
      for (int i = 0; i < n; i++) copy(in, out, type);
    }
  }

  // Copies a union discriminator and returns its value for label matching.
  private static long discriminator(InputStream in, OutputStream out, org.omg.CORBA.TypeCode tc) throws BadKind {
    while (tc.kind().value() == TCKind._tk_alias) tc = tc.content_type();
    // Unsigned kinds are masked so the long keeps their unsigned value: a ushort 0xFFFF read as
    // short -1 returns 65535. ulonglong is returned unmasked, but labels go through the same code,
    // so comparisons still agree; boolean becomes 1 or 0.
    switch (tc.kind().value()) {
      case TCKind._tk_short: { short v = in.read_short(); out.write_short(v); return v; }
      case TCKind._tk_ushort: { short v = in.read_ushort(); out.write_ushort(v); return v & 0xffff; }
      case TCKind._tk_long: { int v = in.read_long(); out.write_long(v); return v; }
      case TCKind._tk_ulong: case TCKind._tk_enum: {
        int v = in.read_ulong(); out.write_ulong(v); return v & 0xffffffffL;
      }
      case TCKind._tk_longlong: { long v = in.read_longlong(); out.write_longlong(v); return v; }
      case TCKind._tk_ulonglong: { long v = in.read_ulonglong(); out.write_ulonglong(v); return v; }
      case TCKind._tk_boolean: { boolean v = in.read_boolean(); out.write_boolean(v); return v ? 1 : 0; }
      case TCKind._tk_char: { char v = in.read_char(); out.write_char(v); return v; }
      case TCKind._tk_wchar: { char v = in.read_wchar(); out.write_wchar(v); return v; }
      case TCKind._tk_octet: { byte v = in.read_octet(); out.write_octet(v); return v & 0xff; }
      default: throw new MARSHAL("bad union discriminator kind " + tc.kind().value());
    }
  }
}
