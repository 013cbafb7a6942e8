package com.sybase.jaguar.packager;

/**
 * One merge operation on a repository entity's property: the operation name (for example
 * "AppendToList"), the property key and the value to merge.
 */
public class RepositoryMergeCommand {

    public String _operation;

    public String _key;

    public String _value;

    public RepositoryMergeCommand(String op, String key, String value) {
        _operation = op;
        _key = key;
        _value = value;
    }
}
