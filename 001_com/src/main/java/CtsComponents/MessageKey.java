package CtsComponents;

final public class MessageKey
{
  public byte[] value;

  // default constructor
  public MessageKey()
  {
  }

  // constructor
  public MessageKey
  (
    byte[] value
  )
  {
    this.value = value;
  } // constructor

}// MessageKey
