package com.sybase.jaguar.system;

/**
 * IDL struct Jaguar::Property: one name/value pair of a repository entity.
 */
public final class Property
{
    public String name;
    public String value;

    public Property() { }

    public Property(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
