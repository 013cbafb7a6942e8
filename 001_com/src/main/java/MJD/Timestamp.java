/*
 * Holds a date and a time value as two doubles, which TimestampHelper writes dateValue first and
 * timeValue second.
 */
package MJD;

final public class Timestamp
{
  public double dateValue;
  public double timeValue;

  // default constructor
  public Timestamp()
  {
  }

  // constructor
  public Timestamp
  (
    double dateValue,
    double timeValue
  )
  {
    this.dateValue = dateValue;
    this.timeValue = timeValue;
  } // constructor

}// Timestamp
