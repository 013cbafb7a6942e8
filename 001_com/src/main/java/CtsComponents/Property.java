/*
 * Plain struct pairing a property name with its PropertyValue; both public fields stay null until
 * set.
 */
package CtsComponents;

final public class Property
{
  public String name;
  public PropertyValue value;

  // default constructor
  public Property()
  {
  }

  // constructor
  public Property
  (
    String name,
    PropertyValue value
  )
  {
    this.name = name;
    this.value = value;
  } // constructor

}// Property
