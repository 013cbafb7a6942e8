/*
 * Pairs a row count with the Column array; the constructor stores both as given.
 */
package RenteFen;

final public class ResultSet
{
	public int rows;
	public  Column columns[];

  // default constructor
  public ResultSet()
  {
  } 

  // constructor
  public ResultSet
  (
    int rows,
    Column[] columns
  )
  {
   	this.rows = rows;
   	this.columns = columns;
  } // constructor

}// ResultSet
