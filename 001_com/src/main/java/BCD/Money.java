package BCD;

final public class Money
{
  public byte[] value;

  // default constructor
  public Money()
  {
  }

  // constructor
  public Money
  (
    byte[] value
  )
  {
    this.value = value;
  } // constructor

}// Money
