/*
 * Reads CDR-encoded primitives, strings, object references, type codes and anys from a byte range.
 * Each multi-byte read first pads _pos up to a multiple of the value's size, counted on _pos plus
 * _base. It then checks that the bytes lie before _end and assembles them in the byte order chosen
 * by _little. reset lets one instance be pointed at successive buffers. References, type codes and
 * anys are decoded by Connection, TypeCode and Any, which read back through this stream.
 */
package com.sybase.CORBA.iiop;

/**
 * CDR decoder over a byte buffer, reading from pos up to end. Alignment is counted from the
 * message start: the buffer index plus the base offset of the buffer's first byte.
 */
public class CDRInputStream extends org.omg.CORBA.portable.InputStream implements com.sybase.CORBA.AnyInput
{
  private org.omg.CORBA.ORB _orb;
  private byte[] _buffer;
  private int _pos;
  private int _end;
  /**
   * Message offset of _buffer[0]; used only to compute padding, never to index the buffer.
   */
  private int _base;
  private boolean _little;

  public CDRInputStream(org.omg.CORBA.ORB orb, byte[] buffer, int pos, int end, int base, boolean littleEndian) {
    _orb = orb;
    reset(buffer, pos, end, base, littleEndian);
  }

  /**
   * Points the stream at new data. A request's reply stream exists before the reply arrives and is
   * filled this way.
   */
  public void reset(byte[] buffer, int pos, int end, int base, boolean littleEndian) {
    _buffer = buffer;
    _pos = pos;
    _end = end;
    _base = base;
    _little = littleEndian;
  }

  public org.omg.CORBA.ORB orb() { return _orb; }
  public void setLittleEndian(boolean littleEndian) { _little = littleEndian; }
  public boolean isLittleEndian() { return _little; }
  public int getPosition() { return _pos; }
  public byte[] getBuffer() { return _buffer; }

  /**
   * Throws MARSHAL when no buffer is set or fewer than n bytes remain before _end; _pos is left
   * where it is.
   */
  private void need(int n) {
    if (_buffer == null || _pos + n > _end)
      throw new org.omg.CORBA.MARSHAL("end of data at " + _pos);
  }

  /**
   * Example: _pos 5, _base 0, n 4 gives (4 - 5 % 4) % 4 = 3, so _pos becomes 8; the outer % n
   * makes an aligned position pad by 0. This may move _pos past _end, which the following need
   * reports.
   */
  private void align(int n) {
    _pos += (n - (_pos + _base) % n) % n;
  }

  /**
   * Aligns before checking so that need tests the padded position. Example: bytes 01 02 with n 2
   * give 0x0102 big-endian and 0x0201 little-endian.
   */
  private long get(int n) {
    align(n);
    need(n);
    long v = 0;
    for (int i = 0; i < n; i++) {
      int shift = _little ? 8 * i : 8 * (n - 1 - i);
      v |= (long)(_buffer[_pos++] & 0xff) << shift;
    }
    return v;
  }

  /**
   * Follows the java.io.InputStream contract: -1 at the end instead of an exception, with no
   * alignment.
   */
  public int read() {
    if (_buffer == null || _pos >= _end) return -1;
    return _buffer[_pos++] & 0xff;
  }

  public boolean read_boolean() { return read_octet() != 0; }
  /**
   * Masking maps the octet to 0..255, one Latin-1 character per byte.
   */
  public char read_char() { return (char)(read_octet() & 0xff); }
  public char read_wchar() { return (char)get(2); }
  public byte read_octet() { need(1); return _buffer[_pos++]; }
  public short read_short() { return (short)get(2); }
  /**
   * Returned as a signed short, so 0xFFFF on the wire comes back as -1.
   */
  public short read_ushort() { return (short)get(2); }
  public int read_long() { return (int)get(4); }
  /**
   * Values above 2^31-1 come back negative; read_string and read_wstring reject such lengths.
   */
  public int read_ulong() { return (int)get(4); }
  public long read_longlong() { return get(8); }
  public long read_ulonglong() { return get(8); }
  public float read_float() { return Float.intBitsToFloat((int)get(4)); }
  public double read_double() { return Double.longBitsToDouble(get(8)); }

  /**
   * The length counts the terminating null. A length of 0, which some peers send for the empty
   * string, reads as "".
   */
  public String read_string() {
    // Example: length 4 followed by 61 62 63 00 gives "abc", and _pos moves past all 4 bytes, so
    // the null is consumed too.
    int len = read_ulong();
    if (len < 0) throw new org.omg.CORBA.MARSHAL("string length " + len);
    if (len == 0) return "";
    need(len);
    String s = new String(_buffer, _pos, len - 1, java.nio.charset.StandardCharsets.ISO_8859_1);
    _pos += len;
    return s;
  }

  public String read_wstring() {
    int len = read_ulong();
    // len counts 2-byte wchars. Capping it at (_end - _pos) / 2 rejects lengths that cannot fit
    // before char[len] is allocated.
    if (len < 0 || len > (_end - _pos) / 2) throw new org.omg.CORBA.MARSHAL("wstring length " + len);
    if (len == 0) return "";
    char[] c = new char[len];
    read_wchar_array(c, 0, len);
    // A trailing 0 is dropped only when present; for example, len 3 ending in 0 yields 2
    // characters.
    return new String(c, 0, c[len - 1] == 0 ? len - 1 : len);
  }

  public void read_boolean_array(boolean[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_boolean(); }
  public void read_char_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_char(); }
  public void read_wchar_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_wchar(); }
  public void read_short_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_short(); }
  public void read_ushort_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ushort(); }
  public void read_long_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_long(); }
  public void read_ulong_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ulong(); }
  public void read_longlong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_longlong(); }
  public void read_ulonglong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ulonglong(); }
  public void read_float_array(float[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_float(); }
  public void read_double_array(double[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_double(); }

  /**
   * No alignment for octets. A negative len is rejected first because need would let it through.
   */
  public void read_octet_array(byte[] v, int off, int len) {
    if (len < 0) throw new org.omg.CORBA.MARSHAL("length " + len);
    need(len);
    System.arraycopy(_buffer, _pos, v, off, len);
    _pos += len;
  }

  public org.omg.CORBA.Object read_Object() { return Connection.readIOR(this); }
  public org.omg.CORBA.TypeCode read_TypeCode() { return com.sybase.CORBA.TypeCode.unmarshal(this); }

  public org.omg.CORBA.Any read_any() {
    org.omg.CORBA.TypeCode tc = read_TypeCode();
    com.sybase.CORBA.Any any = new com.sybase.CORBA.Any();
    any.read_value(this, tc);
    return any;
  }

  /**
   * Copies one value of type tc to out. For an exception the id has been read already, so only
   * the members after it are copied.
   */
  public void read_any(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.TypeCode tc) {
    // For any type other than an exception the whole value is copied by Any.copy. A BadKind or
    // Bounds from the member queries surfaces as MARSHAL.
    if (tc.kind() != org.omg.CORBA.TCKind.tk_except) {
      com.sybase.CORBA.Any.copy(this, out, tc);
      return;
    }
    try {
      for (int i = 0; i < tc.member_count(); i++)
        com.sybase.CORBA.Any.copy(this, out, tc.member_type(i));
    } catch (org.omg.CORBA.UserException e) {
      throw new org.omg.CORBA.MARSHAL(e.toString());
    }
  }
}
