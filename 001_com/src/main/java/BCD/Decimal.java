package BCD;

final public class Decimal
{
  public byte[] value;

  // default constructor
  public Decimal()
  {
  }

  // constructor
  public Decimal
  (
    byte[] value
  )
  {
    this.value = value;
  } // constructor

}// Decimal
