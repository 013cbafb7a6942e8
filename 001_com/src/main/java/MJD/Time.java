package MJD;

final public class Time
{
  public double timeValue;

  // default constructor
  public Time()
  {
  }

  // constructor
  public Time
  (
    double timeValue
  )
  {
    this.timeValue = timeValue;
  } // constructor

}// Time
