/*
 * Describes one result-set column: flags, width, scale, name and label, plus its values held in a
 * Data union and a boolean array of null indicators.
 */
package RenteFen;

final public class Column
{
	public int flags;
	public int width;
	public int scale;
	public String name;
	public String label;
	public Data values;		// data values
	public boolean[] nulls;	// null indicators

  // default constructor
  public Column()
  {
  } 

  // constructor
  public Column
  (
    int flags,
    int width,
    int scale,
    String name,
    String label,
		Data values,
		boolean[] nulls
  )
  {
    // The Data object and the nulls array are stored by reference, not copied.
    this.flags = flags;
   	this.width = width;
   	this.scale = scale;
   	this.name = name;
   	this.label = label;
   	this.values = values;
    this.nulls = nulls;
  } // constructor

}// Column
