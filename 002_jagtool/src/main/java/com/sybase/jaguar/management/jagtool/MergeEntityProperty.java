/*
 * Holds one property change for a merge: an operation, a property name and a value. Entries sort
 * by name alone.
 */
package com.sybase.jaguar.management.jagtool;

public class MergeEntityProperty implements Comparable {
	private String _mergeop;
	private String _name;
	private String _value;
	
	/**
	 * Empty strings mean the getters never return null before a setter runs.
	 */
	public MergeEntityProperty() {
		_mergeop = "";
		_name = "";
		_value = "";
	}
	
	public MergeEntityProperty(String mergeop, String name, String value) {
		// Case is ignored and a fixed spelling is stored, so appendtolist becomes AppendToList;
		// other text is kept as given, and a null operation throws NullPointerException.
		if (mergeop.equalsIgnoreCase("AppendToList"))
			_mergeop = "AppendToList";
		else if (mergeop.equalsIgnoreCase("PrependTolist"))
			_mergeop = "PrependTolist";
		else if (mergeop.equalsIgnoreCase("RemoveFromList"))
			_mergeop = "RemoveFromList";
		else if (mergeop.equalsIgnoreCase("SetDefault"))
			_mergeop = "SetDefault";
		else if (mergeop.equalsIgnoreCase("Delete"))
			_mergeop = "Delete";
		else
			_mergeop = mergeop;
		_name = name;
		_value = value;
	}
	
	public int compareTo(Object o) {
		// Entries with the same name compare equal whatever their operation or value; any other
		// argument type throws ClassCastException.
		return getName().compareTo(((MergeEntityProperty)o).getName());
	}
	
	public String getMergeOp() {
		return _mergeop;
	}
	
	public String getName() {
		return _name;
	}
	
	public String getValue() {
		return _value;
	}
	
	public void setMergeOp(String mergeop) {
		if (mergeop.equalsIgnoreCase("AppendToList"))
			_mergeop = "AppendToList";
		else if (mergeop.equalsIgnoreCase("PrependTolist"))
			_mergeop = "PrependTolist";
		else if (mergeop.equalsIgnoreCase("RemoveFromList"))
			_mergeop = "RemoveFromList";
		else if (mergeop.equalsIgnoreCase("SetDefault"))
			_mergeop = "SetDefault";
		else if (mergeop.equalsIgnoreCase("Delete"))
			_mergeop = "Delete";
		else
			_mergeop = mergeop;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public void setValue(String value) {
		_value = value;
	}
}
