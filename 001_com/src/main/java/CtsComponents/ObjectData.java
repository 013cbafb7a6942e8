/*
 * Holds object state as public fields: a flags integer, a timestamp byte array and a binary data
 * byte array, all assigned without checks.
 */
package CtsComponents;

final public class ObjectData
{
  public int flags;
  public byte[] timestamp;
  public byte[] binaryData;

  // default constructor
  public ObjectData()
  {
  }

  // constructor
  public ObjectData
  (
    int flags,
    byte[] timestamp,
    byte[] binaryData
  )
  {
    this.flags = flags;
    this.timestamp = timestamp;
    this.binaryData = binaryData;
  } // constructor

}// ObjectData
