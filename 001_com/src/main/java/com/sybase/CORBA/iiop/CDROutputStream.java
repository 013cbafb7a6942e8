/*
 * Writes CDR data into _buffer from a start position, doubling the buffer as needed. Each
 * multi-byte value is padded to its size, counted on _pos plus _base. Every 8-byte alignment is
 * recorded in _wide, so toByteArray(newBase) can lay the bytes out again for another message
 * offset. Connection.send uses that to append arguments after a header whose length is known only
 * later. align moves _pos without writing, so reset and rewind zero the used bytes to keep padding
 * at 0 on reuse.
 */
package com.sybase.CORBA.iiop;

/**
 * CDR encoder over a growing byte buffer. Alignment is counted from the message start: the buffer
 * index plus the base offset that the buffer's first byte has in the message.
 */
public class CDROutputStream extends org.omg.CORBA.portable.OutputStream implements com.sybase.CORBA.AnyOutput
{
  private org.omg.CORBA.ORB _orb;
  private byte[] _buffer;
  /**
   * Where this stream's data begins: toByteArray and rewind work from here, and bytes before it
   * are left as they are.
   */
  private int _start;
  private int _pos;
  private int _base;
  private boolean _little;
  // Positions of the 8-byte aligned items (padding start, data start), so the data can be moved
  // to a base that differs by 4.
  private int[] _wide = new int[8];
  private int _wideCount;

  public CDROutputStream(org.omg.CORBA.ORB orb) {
    this(orb, 64, 0, 0, false);
  }

  public CDROutputStream(org.omg.CORBA.ORB orb, int size, int pos, int base, boolean littleEndian) {
    _orb = orb;
    // At least pos + 8 bytes, so the start position lies inside the buffer even when size is
    // smaller.
    _buffer = new byte[Math.max(size, pos + 8)];
    reset(pos, base, littleEndian);
  }

  void reset(int pos, int base, boolean littleEndian) {
    // Zeroes up to the previous _pos, capped at the buffer length, because align leaves padding
    // bytes unwritten; on a new stream _pos is still 0, so nothing is cleared.
    java.util.Arrays.fill(_buffer, 0, Math.min(_pos, _buffer.length), (byte)0);
    _start = pos;
    _pos = pos;
    _base = base;
    _little = littleEndian;
    _wideCount = 0;
  }

  /**
   * Drops what was written since the start position.
   */
  public void rewind() {
    java.util.Arrays.fill(_buffer, _start, _pos, (byte)0);
    _pos = _start;
    _wideCount = 0;
  }

  public org.omg.CORBA.ORB orb() { return _orb; }
  public byte[] getBuffer() { return _buffer; }
  /**
   * An absolute index into the buffer, so it includes any bytes before _start.
   */
  public int getLength() { return _pos; }
  public int getBase() { return _base; }

  public byte[] toByteArray() {
    // Only the bytes from _start on; the space before it is left out.
    byte[] b = new byte[_pos - _start];
    System.arraycopy(_buffer, _start, b, 0, b.length);
    return b;
  }

  /**
   * The data from the start position, laid out again as if it began at message offset newBase.
   * Only 8-byte
   * items move when the bases differ by 4; every other item keeps its alignment.
   */
  public byte[] toByteArray(int newBase) {
    // A shift that is a multiple of 8, or no 8-byte items, leaves every padding unchanged.
    // Example: _base 0, _start 0 and a 60-byte header give 60 % 8 = 4, which needs the re-layout.
    if ((newBase - _base - _start) % 8 == 0 || _wideCount == 0) return toByteArray();
    // The copy is written at newBase with extra room for padding that may grow.
    CDROutputStream o = new CDROutputStream(_orb, _pos + 8 * _wideCount, 0, newBase, _little);
    int from = _start;
    // For each recorded pair, copies up to the old padding start, pads again for newBase, and
    // resumes at the old data start; the old padding bytes are dropped.
    for (int i = 0; i < _wideCount; i += 2) {
      o.write_octet_array(_buffer, from, _wide[i] - from);
      o.align(8);
      from = _wide[i + 1];
    }
    o.write_octet_array(_buffer, from, _pos - from);
    return o.toByteArray();
  }

  /**
   * Grows to twice the size or exactly what is needed, whichever is larger, copying only the bytes
   * written so far.
   */
  private void ensure(int n) {
    if (_pos + n > _buffer.length) {
      byte[] b = new byte[Math.max(_buffer.length * 2, _pos + n)];
      System.arraycopy(_buffer, 0, b, 0, _pos);
      _buffer = b;
    }
  }

  /**
   * Example: _pos 13, _base 0, n 8 gives pad 3 and records (13, 16). ensure(pad + n) also reserves
   * the value's bytes, so put can write without its own check. A pair is recorded even with pad 0,
   * since another base may need padding there.
   */
  void align(int n) {
    int pad = (n - (_pos + _base) % n) % n;
    ensure(pad + n);
    if (n == 8) {
      if (_wideCount == _wide.length) _wide = java.util.Arrays.copyOf(_wide, 2 * _wideCount);
      _wide[_wideCount++] = _pos;
      _wide[_wideCount++] = _pos + pad;
    }
    _pos += pad;
  }

  /**
   * Keeps the low n bytes of v; for example, 0x0102 with n 2 writes 01 02 big-endian and 02 01
   * little-endian.
   */
  private void put(long v, int n) {
    align(n);
    for (int i = 0; i < n; i++) {
      int shift = _little ? 8 * i : 8 * (n - 1 - i);
      _buffer[_pos++] = (byte)(v >>> shift);
    }
  }

  /**
   * Copies the buffer up to _pos, including any bytes before _start. The reader starts at _start
   * with the same base and byte order, so its alignment matches the writer's.
   */
  public org.omg.CORBA.portable.InputStream create_input_stream() {
    byte[] b = new byte[_pos];
    System.arraycopy(_buffer, 0, b, 0, _pos);
    return new CDRInputStream(_orb, b, _start, _pos, _base, _little);
  }

  public void write(int b) { write_octet((byte)b); }
  public void write_boolean(boolean v) { write_octet((byte)(v ? 1 : 0)); }
  public void write_char(char v) { write_octet((byte)v); }
  public void write_wchar(char v) { put(v, 2); }
  /**
   * Single octets need no alignment, only room.
   */
  public void write_octet(byte v) { ensure(1); _buffer[_pos++] = v; }
  public void write_short(short v) { put(v, 2); }
  /**
   * Takes a short, so unsigned values from 32768 to 65535 are passed as negatives.
   */
  public void write_ushort(short v) { put(v, 2); }
  public void write_long(int v) { put(v, 4); }
  public void write_ulong(int v) { put(v, 4); }
  public void write_longlong(long v) { put(v, 8); }
  public void write_ulonglong(long v) { put(v, 8); }
  public void write_float(float v) { put(Float.floatToIntBits(v), 4); }
  public void write_double(double v) { put(Double.doubleToLongBits(v), 8); }

  /** The callers send null for a string they leave unset: it goes as the empty string. */
  public void write_string(String v) {
    if (v == null) v = "";
    byte[] b = v.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    // The length counts the terminator: "abc" is written as 4, then 61 62 63 00. Characters
    // outside Latin-1 are encoded as '?' by getBytes.
    write_ulong(b.length + 1);
    write_octet_array(b, 0, b.length);
    write_octet((byte)0);
  }

  public void write_wstring(String v) {
    // Unlike write_string, a null wstring is refused with BAD_PARAM.
    if (v == null) throw new org.omg.CORBA.BAD_PARAM("null string");
    // Counts UTF-16 units plus the terminator: "ab" is written as 3, then three wchars.
    write_ulong(v.length() + 1);
    write_wchar_array(v.toCharArray(), 0, v.length());
    write_wchar((char)0);
  }

  public void write_boolean_array(boolean[] v, int off, int len) { for (int i = 0; i < len; i++) write_boolean(v[off + i]); }
  public void write_char_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) write_char(v[off + i]); }
  public void write_wchar_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) write_wchar(v[off + i]); }
  public void write_short_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) write_short(v[off + i]); }
  public void write_ushort_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) write_ushort(v[off + i]); }
  public void write_long_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) write_long(v[off + i]); }
  public void write_ulong_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) write_ulong(v[off + i]); }
  public void write_longlong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) write_longlong(v[off + i]); }
  public void write_ulonglong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) write_ulonglong(v[off + i]); }
  public void write_float_array(float[] v, int off, int len) { for (int i = 0; i < len; i++) write_float(v[off + i]); }
  public void write_double_array(double[] v, int off, int len) { for (int i = 0; i < len; i++) write_double(v[off + i]); }

  /**
   * A bulk copy with no alignment, so any needed padding must come before this call.
   */
  public void write_octet_array(byte[] v, int off, int len) {
    ensure(len);
    System.arraycopy(v, off, _buffer, _pos, len);
    _pos += len;
  }

  public void write_Object(org.omg.CORBA.Object v) { Connection.writeIOR(this, v); }
  public void write_TypeCode(org.omg.CORBA.TypeCode v) { com.sybase.CORBA.TypeCode.marshal(this, v); }

  /**
   * Writes the TypeCode before the value, the order read_any on CDRInputStream reads them in.
   */
  public void write_any(org.omg.CORBA.Any v) {
    write_TypeCode(v.type());
    v.write_value(this);
  }

  /**
   * Copies one value of type tc straight from in to this stream through Any.copy.
   */
  public void write_any(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.TypeCode tc) {
    com.sybase.CORBA.Any.copy(in, this, tc);
  }
}
