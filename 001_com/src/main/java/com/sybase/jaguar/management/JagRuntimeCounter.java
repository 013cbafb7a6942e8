package com.sybase.jaguar.management;

/**
 * A runtime monitor counter and its current value.
 */
public class JagRuntimeCounter
{
    private String _name;
    private String _value;

    JagRuntimeCounter(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getCurrentValue()
    {
        return _value;
    }
}
