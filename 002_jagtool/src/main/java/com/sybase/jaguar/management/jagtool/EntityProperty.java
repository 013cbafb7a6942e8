/*
 * Holds one name/value pair; ordering compares names only, so equal names compare as equal
 * whatever the values.
 */
package com.sybase.jaguar.management.jagtool;

/**
 * Container class for entity property information.
 */
public class EntityProperty implements Comparable
{
	private String _name;
  private String _value;

	public EntityProperty()
	{
	}
	
	public EntityProperty(String name, String value)
	{
		_name = name;
		_value = value;
	}
	
	public int compareTo(Object obj)
	{
		// A null name on either side throws NullPointerException.
		EntityProperty ep = (EntityProperty)obj;
		return getName().compareTo(ep.getName());
	}
	
  public String getName()
  {
    return _name;
  }

  public String getValue()
  {
  	return _value;
  }
  
  public void setName(String name)
  {
  	_name = name;
  }
  
  public void setValue(String value)
  {
  	_value = value;
  }
}
