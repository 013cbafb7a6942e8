package CtsComponents;

final public class StorageKey
{
  public byte[] value;

  // default constructor
  public StorageKey()
  {
  }

  // constructor
  public StorageKey
  (
    byte[] value
  )
  {
    this.value = value;
  } // constructor

}// StorageKey
