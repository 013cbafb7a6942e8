package com.sybase.jaguar.management.jagtool;

/** A class that represents an entity version. */
public class EntityVersion
{
	/** Version separator */
	public static final String SEPARATOR = ".";
	
	/** Major version */
	private int _major;

	/** Minor version */
	private int _minor;

	/**
	 * Constructs an instance.
	 * 
	 * @param version
	 *            the version number.
	 */
	public EntityVersion(String version) throws EntityVersionException
	{
    try
    {
      // The format is "major.minor", so "3.5" gives 3 and 5. No '.' or a non-numeric part throws
      // EntityVersionException. In "1.2.3" the minor part is "2.3", which fails to parse.
      String major = version.substring(0, version.indexOf(SEPARATOR));
      _major = (new Integer(major)).intValue();
    }
    catch (Exception ex)
    {
      throw new EntityVersionException();
    }

    try
    {
      String minor = version.substring(version.indexOf(SEPARATOR) + 1);
      _minor = (new Integer(minor)).intValue();
    }
    catch (Exception ex)
    {
      throw new EntityVersionException();
    }
	}

	/** Returns the major version. */
	public int getMajorVersion()
	{
		return _major;
	}

	/** Returns the minor version. */
	public int getMinorVersion()
	{
		return _minor;
	}
	
	public String toString()
	{
		// Leading zeros are not kept, so "3.05" prints as "3.5".
		return new StringBuffer(String.valueOf(_major)).append(SEPARATOR).append(_minor).toString();
	}
}
