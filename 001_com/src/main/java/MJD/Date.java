package MJD;

final public class Date
{
  public double dateValue;

  // default constructor
  public Date()
  {
  }

  // constructor
  public Date
  (
    double dateValue
  )
  {
    this.dateValue = dateValue;
  } // constructor

}// Date
